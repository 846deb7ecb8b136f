/*
 * AsyncTask that fetches important links, writes each into the local database, and can hand the
 * raw JSON to the page's loadData script. doInBackground reads the stored maximum, builds the URL
 * as base + id + "/" + minmax and POSTs with no form fields. onPreExecute shows the progress
 * dialog and onPostExecute dismisses it, but only when status is true. json starts as the marker
 * "response" and is replaced only by a usable answer; onPostExecute uses that marker to tell
 * success from no data.
 */
package selvobex.vruksha.backgroundservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.ArrayList;

import selvobex.sa.WebInterface;
import selvobex.sa.response;
import selvobex.vruksha.np.JSONParser;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import snippet.Database;

/**
 * Fetches the important links after the larger of the given id and the stored MAX id, so that a
 * link is stored once, and stores them in LinkTable.
 */
public class ImportantLinks extends AsyncTask<String, String, String> {

	/**
	 * Base path. doInBackground appends to it, so the URL is built once per task instance.
	 */
	String url = "http://www.backend-host.example/jsonsendertemp/importantlinks/";
	public String json = "response";
	public Context context;
	Database database;
	ProgressDialog pd;
	boolean status;
	String minmax, id;
	WebInterface wi;

	public ImportantLinks(Context c, boolean status, String minmax, String id) {
		context = c;
		database = new Database(c);
		pd = new ProgressDialog(c);
		this.status = status;
		this.minmax = minmax;
		this.id = id;
		wi = response.getInstance().getWebinterface();
	}

	protected String doInBackground(String... arg0) {
		try {
			database.open();
			String max = database.getMaxImportantLink();
			database.close();
			// Both strings must parse as integers; a NumberFormatException lands in the catch, and
			// the task returns "response". Example: stored max "12" and given id "5" give a URL
			// ending in "12/" followed by minmax.
			if (Integer.parseInt(max) > Integer.parseInt(id)) {
				id = max;
			}
			url = url + id + "/" + minmax;
			Log.d("url", url);
			String answer = new JSONParser().makeHttpRequest(url, "POST", new ArrayList<NameValuePair>());
			// A failed request (null) or the server's "No data available" text leaves json as
			// "response".
			if (answer != null && !answer.contains("No data available")) {
				json = answer;
				JSONArray objarray = new JSONObject(json).getJSONArray("IL");
				for (int i = 0; i < objarray.length(); i++) {
					JSONObject jobj = objarray.getJSONObject(i);
					// The database is opened and closed around each insert, not once for the whole
					// loop.
					database.open();
					database.createLink(jobj.getString("ID"), jobj.getString("TITLE"), jobj.getString("LINK"));
					database.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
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
			// Any result that still contains the marker "response" shows the toast instead of
			// calling loadData.
			if (!result.contains("response")) {
				final WebView wv = wi.getWebview();
				wv.post(new Runnable() {
					public void run() {
						try {
							// The result goes through CurrentAffairs.toScriptValue before it is
							// spliced into the javascript: URL. post runs this on the WebView's
							// thread.
							wv.loadUrl("javascript:loadData(" + CurrentAffairs.toScriptValue(result) + ")");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				Toast.makeText(context, "No Data Available", 1000).show();
			}
		}
	}
}
