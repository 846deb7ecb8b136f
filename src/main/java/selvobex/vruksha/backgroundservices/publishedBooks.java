/*
 * POSTs to the published-books endpoint at base + id + "/" + minmax and inserts every element of
 * the "PB" array through createBook. json stays "response" unless a usable answer arrives. The
 * task only returns that text, because it defines no onPostExecute.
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

/**
 * Fetches the published books and stores them in publishedBook, which keeps one row per ID. No
 * caller shows them (getBook lists them), so the flag for showing is not used.
 */
public class publishedBooks extends AsyncTask<String, String, String> {

	String url = "http://www.backend-host.example/jsonsendertemp/publishedbooks/";
	public String json = "response";
	public Context context;
	Database database;
	String minmax, id;

	public publishedBooks(Context c, boolean status, String minmax, String id) {
		context = c;
		database = new Database(c);
		this.minmax = minmax;
		this.id = id;
	}

	protected String doInBackground(String... arg0) {
		try {
			url = url + id + "/" + minmax;
			Log.d("url", url);
			String answer = new JSONParser().makeHttpRequest(url, "POST", new ArrayList<NameValuePair>());
			// A null answer or the server's "No data available" text skips parsing and keeps
			// "response".
			if (answer != null && !answer.contains("No data available")) {
				json = answer;
				JSONArray objarray = new JSONObject(json).getJSONArray("PB");
				for (int i = 0; i < objarray.length(); i++) {
					JSONObject jobj = objarray.getJSONObject(i);
					database.open();
					// Arguments go in the order id, title, link, total pages, paid status. Each
					// value is read with getString, so a missing key throws and ends the loop, and
					// books stored before it stay stored.
					database.createBook(jobj.getString("ID"), jobj.getString("TITLE"), jobj.getString("LINK"),
							jobj.getString("TOTALPAGES"), jobj.getString("PAIDSTATUS"));
					database.close();
				}
			}
		} catch (Exception e) {
			// A parse error stops processing at that element.
			e.printStackTrace();
		}
		return json;
	}
}
