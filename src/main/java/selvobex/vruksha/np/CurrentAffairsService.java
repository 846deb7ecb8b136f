/*
 * Runs the same count check as the other services, for current affairs. A Fetching task posts to
 * the count endpoint and compares the numeric reply with the "currentAffairs" database counter. If
 * the server value is larger, it shows a notification that opens MainActivity with a "can" extra.
 * Here doInBackground catches every exception, so a failed request or parse ends as an empty
 * result and no notification.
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

/**
 * Asks the server for a count and posts a notification when it exceeds the local "currentAffairs"
 * counter.
 */
public class CurrentAffairsService extends Service {
	private DefaultHttpClient httpclient;
	private String url="http://www.app-server.example/jsonsender/getcurrentaffairscount";
	private HttpPost post;
	private StringBuilder str;
	public InputStream is;
	private String json;
	
	@Override
	public void onCreate() {
		super.onCreate();
		httpclient=new DefaultHttpClient();
		post=new HttpPost(url);
		str=new StringBuilder();
	}
	
	public void start_broadcast() throws JSONException, IOException{
		try {
			Intent i=new Intent(this,MainActivity.class);
			// "can" is the extra MainActivity receives when the user taps this notification.
			i.putExtra("can", "true");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_MAIN);
			// With request code 0 and FLAG_UPDATE_CURRENT, a pending intent matching this one has
			// its extras overwritten by these.
			PendingIntent pi= PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder nBuilder= new NotificationCompat.Builder(this).setContentTitle("चालू घडामोडी");
			Uri sound=Uri.parse("android.resource://" + this.getPackageName() + "/"
	                + R.raw.notification);
	    	nBuilder.setSound(sound);
			nBuilder.setContentIntent(pi).setSmallIcon(R.drawable.ic_launcher);
			NotificationManager nm=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Shares id 1 with the other services, so posting here replaces whichever of their
			// notifications is on screen.
			nm.notify(1, nBuilder.build());
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Fetching().execute();
		// Not sticky: if the process is killed, the check is not rerun until something starts the
		// service again.
		return  START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Reads the stored counter with a database opened and closed within this call; doInBackground
	 * parses the returned string as an int.
	 */
	public String fetchCounter(){
		Database dw=new Database(this);
		dw.open();
		String counter= dw.fetchCounter("currentAffairs");
		dw.close();
		return counter;
	}
	
	public class Fetching extends AsyncTask< String, String, String>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Any string parseInt rejects, including null, "" or "3.5", yields false.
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
			
			// Starts empty, so a non-numeric reply or a caught exception leaves "", which
			// onPostExecute handles like "false".
			String res="";
			try{
				JSONParser parse = new JSONParser();
				json=parse.makeHttpRequest(url, "POST",new ArrayList<NameValuePair>());
				if(isInteger(json)){
					String server_counter=json;
					String local_counter=fetchCounter();
					// Strictly greater: server "7" against local "7" gives "false", and "8"
					// against "7" gives "true". A local counter that is not an int throws into the
					// catch, and the result stays "".
					if(Integer.parseInt(server_counter)>Integer.parseInt(local_counter)){
						res="true";
					}
					else{
						res="false";
					}
				}
			}catch(Exception e){}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any result other than "true" lands in the else branch; stopSelf follows in both
			// cases and ends the service after this check.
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
