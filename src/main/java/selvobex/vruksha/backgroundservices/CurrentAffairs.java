/*
 * Loads the current-affairs list for the installation date, trying the local database first and
 * the backend second. doInBackground asks Database for that date's rows. When the answer contains
 * false, it fetches url plus the date, passes each entry of the CA array to the shared
 * WebInterface, and returns the raw body; otherwise it returns the cached data. A progress dialog
 * spans the run, and when the flag is true onPostExecute sends the result to loadcaData() or calls
 * showError().
 */
package selvobex.vruksha.backgroundservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import selvobex.sa.WebInterface;
import selvobex.sa.response;
import selvobex.vruksha.np.http.Local_storage;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import snippet.Database;

public class CurrentAffairs extends AsyncTask<String, String, String> {
	
	public InputStream is;
	public String url = "http://www.backend-host.example/jsonsendertemp/currentaffairs/";
	public String json = "response";
	public Context context;
	Database database;
	ProgressDialog pd;
	boolean status;
	WebInterface wi;
	
	public CurrentAffairs(Context c,boolean flag){
		context = c;
		database = new Database(c);
		pd = new ProgressDialog(c);
		status = flag;
		wi = response.getInstance().getWebinterface();
	}

	
	protected String doInBackground(String... arg0) {
		String date = Local_storage.getInstance().getInstallationdate();
		try{
		StringBuilder sb = new StringBuilder();
		
		database.open();
		String data =  database.fetchCurrentAffairs(date);
		database.close();
			if (data.contains("false")) {
			// The field is changed in place; an AsyncTask instance can be executed only once, so
			// the date is appended once per object.
			url = url + date;
		Log.d("url", url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity httpEntity = httpResponse.getEntity();
		is = httpEntity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"utf-8"), 8);
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		json = sb.toString();
		// The URL was built from the stored date, so a stored 0 still requests
		// .../currentaffairs/0, while the rows are saved under today's date in dd-MM-yyyy form.
		if(date.equals("0")){
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
		      date =  simpleDateFormat.format(new Date());
		}
		Log.d("data from currentAffairs", json);
		// A body containing the text response is not parsed but is returned as is, and
		// onPostExecute turns it into showError().
		if(!json.contains("response")){
		JSONObject obj = new JSONObject(json);
		JSONArray objarray = (JSONArray) obj.get("CA");
		
		for(int i=0;i<objarray.length();i++){
			JSONObject  JOBJ = objarray.getJSONObject(i);
			wi.createCurrentAffairs(JOBJ.getString("ID"), JOBJ.getString("DESCRIPTION"), JOBJ.getString("IMAGEPATH"), JOBJ.getString("TITLE"), date);
		}
		}
	
		} else json = data;
		}catch(Exception e){
			// On failure json keeps its last value: the initial response if the request threw, or
			// the raw body if parsing failed after the read.
			e.printStackTrace();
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
	if(status){
		final WebView wv = wi.getWebview();
		wv.post(new Runnable(){

			
			public void run() {
				if(!result.contains("response")){
				try {
					wv.loadUrl("javascript:loadcaData("+toScriptValue(result)+")");
				} catch (JSONException e) {
					e.printStackTrace();
					wv.loadUrl("javascript:showError()");
				}
				}else{
					wv.loadUrl("javascript:showError()");
				}
				
			}
			
		});
	}
}

	public static String toScriptValue(String text) throws JSONException {
		Object value = new JSONTokener(text).nextValue();
		if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
			throw new JSONException("unexpected response");
		}
		return value.toString().replace("%", "\\u0025")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
	
}
