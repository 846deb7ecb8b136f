/*
 * Keeps one mutable record of screen size, the open book's path, a storage path and a date string,
 * reached through the static ca instance so that every getCa caller sees the same values. Ints
 * start at 0 and strings at null until a setter runs.
 */
package snippet;

public class CurrentAffair {
    int screen_width;
    int screen_height;

    public int getScreen_width() {
        return screen_width;
    }

    public void setScreen_width(int screen_width) {
        this.screen_width = screen_width;
    }

    public int getScreen_height() {
        return screen_height;
    }

    public void setScreen_height(int screen_height) {
        this.screen_height = screen_height;
    }

    String currentBookPath;

    public String getCurrentBookPath() {
        return currentBookPath;
    }

    public void setCurrentBookPath(String currentBookPath) {
        this.currentBookPath = currentBookPath;
    }

    String pathTostorage;

    public String getPathTostorage() {
        return pathTostorage;
    }

    public void setPathTostorage(String pathTostorage) {
        this.pathTostorage = pathTostorage;
    }

    /**
     * Created once at class load; setCa replaces it for every later getCa caller.
     */
    public static CurrentAffair ca = new CurrentAffair();
    String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public static CurrentAffair getCa() {
        return ca;
    }

    public void setCa(CurrentAffair ca) {
        CurrentAffair.ca = ca;
    }
}
