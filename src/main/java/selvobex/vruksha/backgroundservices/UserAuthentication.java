/*
 * Background task that GETs this device's member record from the backend, keyed by
 * Snippet.getSecure_Id, and writes its fields into the local member row through updateMember.
 */
package selvobex.vruksha.backgroundservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import selvobex.vruksha.np.JSONParser;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import snippet.Database;
import snippet.Snippet;

/**
 * Fetches this device's member as Verification does and refreshes the stored member's status and
 * expiry date.
 */
public class UserAuthentication extends AsyncTask<String, String, String> {

	String url = "https://backend-host.example/jsonsendertemp/senduserdata";
	Database database;
	Context c;

	public UserAuthentication(Context con) {
		c = con;
		database = new Database(con);
	}

	protected String doInBackground(String... arg0) {
		// url is extended in place each time doInBackground runs.
		url = url + "/" + Snippet.getSecure_Id(c);
		Log.d("url", url);
		String result = new JSONParser().makeHttpRequest(url, "GET", new ArrayList<NameValuePair>());
		// A failed request, or any body containing "false", returns "false" without touching the
		// database.
		if (result == null || result.contains("false")) {
			return "false";
		}
		try {
			// Only the first element of the returned array is read.
			JSONObject obj = new JSONArray(result).getJSONObject(0);
			database.open();
			database.updateMember(obj.getString("PAIDSTATUS"), obj.getString("EXIRYDATE"), obj.getString("ID"));
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The raw body is returned even if parsing or the update failed.
		return result;
	}
}
