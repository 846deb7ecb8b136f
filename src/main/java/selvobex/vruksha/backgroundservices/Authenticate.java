/*
 * Registers a user on the backend and copies the returned account into the local database. The
 * constructor takes the form fields. doInBackground posts them, reads the reply and, unless the
 * reply contains the text false, writes one member row to Database. onPostExecute reads that same
 * string in one of three ways: null means the request or the parsing threw, a reply without false
 * calls replaceText() in the shared WebView, and anything else shows an email-already-registered
 * toast.
 */
package selvobex.vruksha.backgroundservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import selvobex.sa.response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import snippet.Database;

public class Authenticate extends AsyncTask<String, String, String> {

	String url = "https://www.backend-host.example/jsonsendertemp/registeruser";

	InputStream is = null;
	StringBuilder sb = null;
	String json = "false";
	Context c;
	Database database;
	List<NameValuePair> list;

	/**
	 * list must not be null, because UrlEncodedFormEntity builds the POST body from it: the pairs
	 * email=a and city=b become email=a&city=b.
	 */
	public Authenticate(Context context,List<NameValuePair> list) {
		c = context;
		database = new Database(c);
		this.list=list;
		sb = new StringBuilder();
	}

	protected String doInBackground(String... args) {
		try {
			Log.d("url", url);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(list));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks, so one is added back; a body with the lines a and b
				// ends up as a, newline, b, newline.
				sb.append(line + "\n");
			}
			json = sb.toString();
			// the response carries the user's password, so only its size is logged
			Log.d("response", "received " + json.length() + " chars");
			
			// This is a substring match on the whole body, so any reply containing false skips
			// parsing and storing but is still returned.
			if(!json.contains("false")){
			JSONObject obj = new JSONObject(json);
			database.open();
			// The member is stored with the fixed status UNPAID and a fixed expiry string; only
			// the other columns come from the server reply.
			database.createMember(obj.getString("id"), obj.getString("email"), obj.getString("password"), obj.getString("androidid"), "UNPAID", "0000-00-00", obj.getString("city"), obj.getString("qualification"), obj.getString("firstname"), obj.getString("lastname"), obj.getString("address"));
			database.close();
			}
			return json;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	
	protected void onPreExecute() {
		super.onPreExecute();
	}

	
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);

		if (result == null) {
			Toast.makeText(c, "Registration failed, please try again", 1000).show();
		} else if (!result.contains("false")) {

			response.getInstance().getWebinterface().getWebview()
					.post(new Runnable() {

						public void run() {
							response.getInstance().getWebinterface()
									.getWebview()
									.loadUrl("javascript:replaceText()");

						}
					});
		} else {

			Toast.makeText(c, "email ID already registered", 1000).show();

		}
	}
}
