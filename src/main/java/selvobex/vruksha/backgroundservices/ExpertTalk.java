/*
 * Fetches a page of expert-talk entries, stores each one through the shared WebInterface and, when
 * status is true, passes the body to loadData() in the WebView. The request path is built from id
 * and minmax. status also decides whether the progress dialog is shown, and a result containing
 * the text response is reported with a toast instead.
 */
package selvobex.vruksha.backgroundservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;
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

public class ExpertTalk extends AsyncTask<String, String, String> {

	String url = "http://www.backend-host.example/jsonsendertemp/experttalk/";
	public InputStream is;
	public String json = "response";
	public Context context;
	Database database;
	ProgressDialog pd;
	boolean status;
	String minmax, id;
	WebInterface wi;

	/**
	 * status controls all UI work: with false the task still downloads and stores entries, but it
	 * shows no dialog and never touches the WebView.
	 */
	public ExpertTalk(Context c, boolean status, String minmax, String id) {
		context = c;
		database = new Database(c);
		pd = new ProgressDialog(c);
		this.status = status;
		this.minmax = minmax;
		this.id = id;
		wi = response.getInstance().getWebinterface();
	}

	
	protected void onPreExecute() {
		super.onPreExecute();
		if (status) {
			pd.show();
		}
	}

	
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		if (status) {
			pd.dismiss();

			if (!result.contains("response")) {
				final WebView wv = wi.getWebview();
				wv.post(new Runnable() {

					
					public void run() {

						if (!result.equals("response")) {
							try {
								// If toScriptValue rejects the body, the exception is only printed
								// and the page is left unchanged.
								wv.loadUrl("javascript:loadData("
										+ toScriptValue(result) + ")");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				});
			} else {
				Toast.makeText(context, "No Data Available", 1000).show();
			}
		}
	}

	
	protected String doInBackground(String... arg0) {
		try {

			StringBuilder sb = new StringBuilder();

			// Example: id 12 and minmax 5 give .../experttalk/12/5.
			url = url + id + "/" + minmax;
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
			Log.d("data expertTalk", json);

			// A body with this phrase skips parsing but still reaches onPostExecute unchanged.
			if (json.contains("No data available")) {

			} else {
				JSONObject obj = new JSONObject(json);
				JSONArray objarray = (JSONArray) obj.get("ET");

				for (int i = 0; i < objarray.length(); i++) {
					JSONObject jobj = objarray.getJSONObject(i);
					// Each entry is passed as ID, TITLE, IMAGEPATH, DESCRIPTION. A missing key
					// throws JSONException and ends the loop, and the entries before it stay
					// stored.
					wi.createExpertTalk(jobj.getString("ID"),
							jobj.getString("TITLE"),
							jobj.getString("IMAGEPATH"),
							jobj.getString("DESCRIPTION"));

				}
			}

		} catch (Exception e) {
			// json keeps the initial response if the request failed, which onPostExecute shows as
			// No Data Available; after a parse failure it holds the raw body.
			e.printStackTrace();
			
		}
		return json;
	}

	/**
	 * Does the same conversion as in CurrentAffairs: only a JSON object or array is accepted, and
	 * %, U+2028 and U+2029 are escaped so the text survives inside the javascript: URL.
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
