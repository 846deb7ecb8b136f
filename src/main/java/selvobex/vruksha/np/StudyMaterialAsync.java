/*
 * Result contract: null means success or no new data, and "error" means the request or parsing
 * failed. onPostExecute toasts on any non-null result but loads the list page in every case, so
 * the page shows whatever is stored after the attempt.
 */
package selvobex.vruksha.np;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import selvobex.sa.response;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import snippet.Database;

/**
 * Fetches the study material books of a type and subject newer than the stored ones, stores them
 * and shows StudyMaterialBooks.html.
 */
public class StudyMaterialAsync extends AsyncTask<String, String, String> {
    String type, id;
    Context c;
    Database db;
    ProgressDialog pd;
    /**
     * Public and not final, so a caller can point the task elsewhere before execute; the test uses
     * an unreachable localhost port.
     */
    public String url = "http://www.app-server.example/jsonsenderpaid/studymaterial";

    public StudyMaterialAsync(String type, String subjectid, Context context) {
        this.type = type;
        this.id = subjectid;
        this.c = context;
        db = new Database(c);
        pd = new ProgressDialog(c);
    }

    @Override
    protected String doInBackground(String... params) {
        db.open();
        // The highest stored value for this type and id becomes the last path segment. For
        // example, type "1", id "pre" and max "4" give .../studymaterial/1/pre/4.
        String max = db.maxStudyMaterial(type, id);
        db.close();
        url = url + "/" + type + "/" + id + "/" + max;
        Log.d("url", url);
        String json = new JSONParser().makeHttpRequest(url, "POST", new ArrayList<NameValuePair>());
        if (json == null || json.contains("No data available")) {
            // A null response (the request failed) maps to "error". The server's "No data
            // available" text maps to null, so having nothing new is not reported as a failure.
            return json == null ? "error" : null;
        }
        try {
            // This body is a top-level JSON array, not an array wrapped in an object as the other
            // endpoints return.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                db.open();
                db.createStudyBook(obj.getString("ID"), obj.getString("TITLE"), obj.getString("TOTALPAGES"),
                        obj.getString("LINK"), type, id, obj.getString("PAIDSTATUS"));
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed body or a missing key stops the loop; books inserted before it stay
            // stored.
            return "error";
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd.show();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Guarded so that dismiss is skipped when the dialog is no longer showing.
        if (pd.isShowing()) {
            pd.dismiss();
        }
        if (result != null)
            Toast.makeText(c, "The study material could not be fetched", Toast.LENGTH_LONG).show();
        // The WebView is reached through the response singleton, so WebInterface must be
        // registered there before this task finishes. post runs the load on the WebView's thread.
        response.getInstance().getWebinterface().getWebview().post(new Runnable() {
            public void run() {
                response.getInstance().getWebinterface().getWebview().loadUrl("file:///android_asset/StudyMaterialBooks.html");
            }
        });
    }
}
