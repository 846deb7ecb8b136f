/*
 * Fetches question-bank entries for one type and subject from the server and stores each row in
 * the local database, showing a progress dialog meanwhile. The highest stored id for the pair goes
 * in the request, so only entries the device lacks are asked for. When the task ends, the shared
 * WebView held by the response singleton is switched to the question-bank page. The switch happens
 * whether the fetch succeeded, returned nothing, or failed.
 */
package selvobex.vruksha.np;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import selvobex.sa.response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import snippet.Database;

public class QuestionBankAsync extends AsyncTask<String, String, String> {
    String type, id;
    Context c;
    Database db;
    ProgressDialog pd;
    /**
     * Base URL. doInBackground appends the type, subject id and stored maximum to it.
     */
    public String url = "http://www.app-server.example/jsonsenderpaid/questionbank";
    String totalPage;

    public QuestionBankAsync(String type, String subjectid, Context context) {
        this.type = type;
        this.id = subjectid;
        this.c = context;
        db = new Database(c);
        pd = new ProgressDialog(c);
    }


    @Override
    protected String doInBackground(String... params) {
        db.open();
        // The highest stored id for this type and subject sets the end of the path. For example,
        // type "A", subject "3" and maximum "10" give /questionbank/A/3/10.
        String max = db.maxQuestionBank(type, id);
        db.close();
        url = url + "/" + type + "/" + id + "/" + max;
        Log.d("url", url);
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            HttpResponse httpresponse = httpclient.execute(post);
            HttpEntity entity = httpresponse.getEntity();
            InputStream is = new BufferedHttpEntity(entity).getContent();

            //READ RESPONSE
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            Log.d("data", sb.toString());
            String json = sb.toString();
            // A body holding both "response" and "No data available" means nothing new: the method
            // returns null and nothing is stored.
            if (json.contains("response") && json.contains("No data available")) {
                return null;
            } else {
                JSONArray array = new JSONArray(json);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);

                    db.open();
                    Log.d("loop test", "done");
                    // One row is written per array element, tagged with this task's type and
                    // subject. A missing key makes get throw, which ends the loop and returns
                    // "error".
                    long w = db.createQuestionBook(obj.get("ID").toString(), obj.get("TITLE").toString(), obj.get("TOTALPAGES").toString(),
                            obj.get("LINK").toString(), type, id, obj.get("PAIDSTATUS").toString());
                    db.close();
                    Log.d("id", String.valueOf(w));
                }
            }
        } catch (Exception e) {
            Log.d("hi", String.valueOf(e));
            return "error";
        }
        // Null means success or no new data; only an exception gives a non-null result.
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
        if (this.pd != null) {
            if (this.pd.isShowing()) {
                this.pd.dismiss();
            }
        }
        // Only the "error" result shows the failure toast; success and the no-data case stay
        // silent.
        if (result != null)
            Toast.makeText(c, "The question bank could not be fetched", Toast.LENGTH_LONG).show();
        // The page switch is posted to the WebView's own thread and runs after every outcome.
        response.getInstance().getWebinterface().getWebview().post(new Runnable() {
            public void run() {
                response.getInstance().getWebinterface().getWebview().loadUrl("file:///android_asset/QuestionbankBooks.html");
            }
        });

    }
}
