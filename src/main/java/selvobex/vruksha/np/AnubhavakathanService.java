/*
 * Checks whether the server holds more expert-talk entries than the local database records, and
 * notifies the user if it does. Each start command launches one Fetching task. That task posts to
 * the count endpoint and compares the reply with the stored "Expert_talk" counter off the main
 * thread. Back on the main thread, it raises a notification that opens MainActivity with an "anu"
 * extra, then stops the service.
 */
package selvobex.vruksha.np;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

import snippet.Database;

public class AnubhavakathanService extends Service{
	private DefaultHttpClient httpclient;
	private String url="http://www.app-server.example/jsonsender/getexperttalkcount";
	private HttpPost post;
	private StringBuilder str;
	private String json;
	public InputStream is;
	@Override
	public void onCreate() {
		super.onCreate();
		httpclient=new DefaultHttpClient();
		post=new HttpPost(url);
		str=new StringBuilder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Fetching().execute();
		// START_NOT_STICKY means the system does not restart the service after killing it, so the
		// next check only happens on a new start command.
		return START_NOT_STICKY;
	}
	
	public void start_broadcast() throws JSONException, IOException{
		try {
			
			
			// The "anu" extra travels with the launch so MainActivity can read it when the
			// notification is tapped.
			Intent i=new Intent(this,MainActivity.class);
			i.putExtra("anu", "true");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_MAIN);
			// With request code 0 and FLAG_UPDATE_CURRENT, a matching PendingIntent the system
			// already holds takes this intent's extras instead of keeping its old ones.
			PendingIntent pi= PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder nBuilder= new NotificationCompat.Builder(this).setContentTitle("नवे  अनुभव कथन");
			
			Uri sound=Uri.parse("android.resource://" + this.getPackageName() + "/"
	                + R.raw.notification);
	    	nBuilder.setSound(sound);
			nBuilder.setContentIntent(pi).setSmallIcon(R.drawable.ic_launcher);
			
			NotificationManager nm=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Id 1 is the same id the other count services use, so a newer notification from any
			// of them replaces the one on screen.
			nm.notify(1, nBuilder.build());
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the local database only for this read and closes it before returning; doInBackground
	 * parses the returned string as an int.
	 */
	public String fetchCounter(){
		Database dw=new Database(this);
		dw.open();
		String counter= dw.fetchCounter("Expert_talk");
		dw.close();
		return counter;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public class Fetching extends AsyncTask< String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	
		/**
		 * Returns true only when parseInt accepts the whole string; null, empty text, a decimal or
		 * a value beyond int range all give false.
		 */
		public boolean isInteger( String input )  
		{  
			boolean cond = false;
		   try  
		   {  
		      Integer.parseInt( input );  
		      cond= true;
		   }  
		   catch( NumberFormatException e )  
		   {  
		      cond= false;  
		   }  
		   return cond;
		}
		
		@Override
		protected String doInBackground(String... params) {
			JSONParser parse = new JSONParser();
			json=parse.makeHttpRequest(url, "POST",new ArrayList<NameValuePair>());
			String res="false";
			if(isInteger(json)){
				String server_counter=json;
				String local_counter=fetchCounter();
				if(Integer.parseInt(server_counter)>Integer.parseInt(local_counter)){
					res="true";
				}
				else{
					res="false";
				}
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result.equals("true")){
				try {
					start_broadcast();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			else{
				System.out.println("No data received");
			}
			stopSelf();
		}		
	}
	
}
