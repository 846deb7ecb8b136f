/*
 * doInBackground reads the date from Local_storage and asks the database whether that day is
 * stored. It then either uses the stored text or POSTs to base + date and passes the answer to
 * WebInterface.youDontknow. json starts as the marker "response" and becomes the stored or fetched
 * text. When status is set, onPostExecute dismisses the dialog and runs loadData with the text, or
 * showError if the marker remains. The constructor captures the WebInterface from the response
 * singleton, so it must be set before construction.
 */
package selvobex.vruksha.np.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import selvobex.sa.WebInterface;
import selvobex.sa.response;
import selvobex.vruksha.backgroundservices.CurrentAffairs;
import selvobex.vruksha.np.JSONParser;

import org.apache.http.NameValuePair;
import org.json.JSONException;

import snippet.Database;

/**
 * Fetches the general knowledge of the date in Local_storage ("0" is today) unless that day is
 * stored already, and stores it through WebInterface.youDontknow under that day.
 */
public class GeneralKnowledge extends AsyncTask<String, String, String> {

	public String url = "http://www.backend-host.example/jsonsendertemp/sendgeneralkno/";
	public String json = "response";
	public Context context;
	Database database;
	ProgressDialog pd;
	boolean status;
	WebInterface wi;

	public GeneralKnowledge(Context c, boolean flag) {
		context = c;
		database = new Database(c);
		pd = new ProgressDialog(c);
		status = flag;
		wi = response.getInstance().getWebinterface();
	}

	protected String doInBackground(String... arg0) {
		String date = Local_storage.getInstance().getInstallationdate();
		try {
			database.open();
			// A result containing "false" means the day must be fetched; any other result is
			// treated as that day's stored data and returned directly.
			String data = database.check_current_date(date);
			database.close();
			if (data.contains("false")) {
				// The request uses the raw date, so "0" is sent unchanged.
				url = url + date;
				Log.d("url", url);
				String answer = new JSONParser().makeHttpRequest(url, "POST", new ArrayList<NameValuePair>());
				if (answer != null) {
					json = answer;
					if (date.equals("0")) {
						// "0" is replaced by today's date only for storing, so the stored row is
						// keyed by a real day in dd-MM-yyyy form.
						date = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
					}
					wi.youDontknow(json, date);
				}
			} else {
				json = data;
			}
		} catch (Exception e) {
			// A database or network exception leaves json as it was, "response" unless it had
			// already been set.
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
			final WebView wv = wi.getWebview();
			wv.post(new Runnable() {
				public void run() {
					String script = "showError()";
					try {
						// If toScriptValue throws, script stays "showError()".
						if (!result.contains("response"))
							script = "loadData(" + CurrentAffairs.toScriptValue(result) + ")";
					} catch (JSONException e) {
						e.printStackTrace();
					}
					wv.loadUrl("javascript:" + script);
				}
			});
		}
	}
}
