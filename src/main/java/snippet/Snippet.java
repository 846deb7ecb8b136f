/*
 * Holds a SharedPreferences handle in one static Snippet instance, returned by both getSnippet and
 * getSn, and reads the device's Android ID.
 */
package snippet;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class Snippet {
    public void setYuff(String yuff) {
        this.yuff = yuff;
    }

    String yuff;
    SharedPreferences sp;
    static Snippet sn = new Snippet();

    public static Snippet getSnippet() {
        return sn;
    }

    public SharedPreferences getSp() {

        return sp;
    }
    public String getYuff(){
        return "DSASA";
    }
    public void setSp(SharedPreferences sp) {
        this.sp = sp;
    }


    public static Snippet getSn() {
        return sn;
    }

    public static void setSn(Snippet sn) {
        Snippet.sn = sn;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID through the application context's content resolver, so any
     * Context can be passed.
     */
    public static String getSecure_Id(Context c) {
        return Settings.Secure.getString(c.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String get() {
        return "sssdfdssfdsfsd";
    }


}
