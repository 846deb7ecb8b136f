/*
 * Carries the state of one subject being browsed: title, link, page total, topics, a
 * downloaded-page count, and the Context and WebView in use. One static instance from getInstance
 * is shared, so each setter changes what all other callers read.
 */
package snippet;

import android.content.Context;
import android.webkit.WebView;

public class SubjetMeta {
    public static SubjetMeta sm = new SubjetMeta();
    public String title;
    public String link;
    public String totalpage;
    public Context con;

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String topics;

    public WebView getWebview() {
        return webview;
    }

    public void setWebview(WebView webview) {
        this.webview = webview;
    }

    public WebView webview;
    /**
     * Starts at 0 and can be written through the setter or directly, since the field is public.
     */
    public int totalDownloadedPage;

    public int getTotalDownloadedPage() {
        return totalDownloadedPage;
    }

    public void setTotalDownloadedPage(int totalDownloadedPage) {
        this.totalDownloadedPage = totalDownloadedPage;
    }

    public Context getCon() {
        return con;
    }

    public void setCon(Context con) {
        this.con = con;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static SubjetMeta getInstance() {
        return sm;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * The page total is stored as text in totalpage; getMax and setMax read and write it.
     */
    public String getMax() {
        return totalpage;
    }

    public void setMax(String max) {
        this.totalpage = max;
    }
}
