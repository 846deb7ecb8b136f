/*
 * Requests job entries keyed by the highest job id stored locally and shows them in the WebView.
 * doInBackground reads that id from Database, requests url plus the id, and writes each entry of
 * the JO array back into Database. onPostExecute passes the body to loadjobData(), or shows a
 * toast if the body contains the text response. The progress dialog is shown and dismissed on
 * every run.
 */
package selvobex.vruksha.backgroundservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import selvobex.sa.WebInterface;
import selvobex.sa.response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import snippet.Database;

public class JobOpportunity extends AsyncTask<String, String, String> {

	String url = "http://www.backend-host.example/jsonsendertemp/jobopportunity/";
	public InputStream is;
	public String json = "response";
	public Context context;
	Database database;
	ProgressDialog pd;
	String minmax, id;
	WebInterface wi;

	public JobOpportunity(Context c) {
		context = c;
		database = new Database(c);
		pd = new ProgressDialog(c);
		wi = response.getInstance().getWebinterface();
	}

	
	protected String doInBackground(String... arg0) {

		database.open();
		String max = database.getMaxJobId();
		database.close();

		try {
			StringBuilder sb = new StringBuilder();

			// Example: a max id of 40 gives .../jobopportunity/40; a null id would give
			// .../jobopportunity/null through string concatenation.
			url = url + max;
			Log.d("url", url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			json = sb.toString();
			Log.d("data Job ", json);

			if (json.contains("No data available")) {

			} else {
				JSONObject obj = new JSONObject(json);
				JSONArray objarray = (JSONArray) obj.get("JO");

				for (int i = 0; i < objarray.length(); i++) {
					JSONObject jobj = objarray.getJSONObject(i);
					// The database is opened and closed around each insert, so a failure on a
					// later entry leaves the earlier rows written.
					database.open();
					database.createJob(jobj.getString("ID"),
							jobj.getString("TITLE"), jobj.getString("LINK"),
							jobj.getString("DESCRIPTION"));
					database.close();

				}
			}

		} catch (Exception e) {
			// Returns json as it stood: response if the request failed, or the raw body if parsing
			// or storing failed.
			e.printStackTrace();
			return json;
		}
		return json;
	}

	
	protected void onPreExecute() {
		super.onPreExecute();
		pd.show();
	}

	
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		pd.dismiss();
		// This is a substring test, so the toast branch covers both a failed request and any body
		// that contains response.
		if (!result.contains("response")) {

			wi.getWebview().post(new Runnable() {

				
				public void run() {
					try {
						wi.getWebview().loadUrl(
								"javascript:loadjobData(" + toScriptValue(result) + ")");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			Toast.makeText(context, "No Data Available", 1000).show();
		}

	}

	/**
	 * Accepts only a JSON object or array and escapes %, U+2028 and U+2029 so the compact JSON can
	 * be embedded in the javascript: URL.
	 */
	private static String toScriptValue(String text) throws JSONException {
		Object value = new JSONTokener(text).nextValue();
		if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
			throw new JSONException("unexpected response");
		}
		return value.toString().replace("%", "\\u0025")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

}
