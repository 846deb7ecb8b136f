/*
 * Downloads the account recorded for this device and saves it to the local database.
 * doInBackground sends a GET to url plus the id from Snippet.getSecure_Id and returns the body, or
 * the text false on any exception. onPostExecute runs on the UI thread: it skips any result
 * containing false, takes the first element of the JSON array and writes it with
 * Database.createMember.
 */
package selvobex.vruksha.backgroundservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import snippet.Database;
import snippet.Snippet;

public class Verification extends AsyncTask<String, String, String> {

	String url = "https://backend-host.example/jsonsendertemp/senduserdata";
	InputStream is;
	StringBuilder sb;
	Database database;
	Context c;

	public Verification(Context con) {
		c = con;
		database = new Database(con);
	}

	
	protected String doInBackground(String... arg0) {
		try {
			// Example: an id abc turns the URL into .../senduserdata/abc.
			url = url + "/" + Snippet.getSecure_Id(c);
			Log.d("url", url);

			sb = new StringBuilder();
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpPost = new HttpGet(url);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			// the user data carries the password, so only its size is logged
			Log.d(" USERDATA", "received " + sb.length() + " chars");
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		}

	}

	
	protected void onPreExecute() {
		super.onPreExecute();
	}

	
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!result.contains("false")) {

			try {
				// The reply must be a JSON array with at least one object. An empty array or a
				// missing key throws and is only printed, so nothing is stored.
				JSONArray jsonarrray = new JSONArray(result);
				JSONObject obj = jsonarrray.getJSONObject(0);
				database.open();
				// Unlike Authenticate, the paid status and expiry are taken from the server reply,
				// read under upper-case keys.
				database.createMember(obj.getString("ID"),
						obj.getString("EMAIL"), obj.getString("PASSWORD"),
						obj.getString("ANDROIDID"),
						obj.getString("PAIDSTATUS"),
						obj.getString("EXIRYDATE"), obj.getString("CITY"),
						obj.getString("QUALIFICATION"),
						obj.getString("FIRSTNAME"),
						obj.getString("LASTNAME"), obj.getString("ADDRESS"));

				database.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
