/*
 * Compares the server's tricks count with the local "Tricks" counter. If the server is ahead, it
 * shows a notification that opens MainActivity carrying a "klutya" extra. Each start command runs
 * one Fetching task: the request and comparison happen in the background, then the notification
 * and stopSelf run on the main thread. Any exception in the background step leaves an empty
 * result, so nothing is shown.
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

public class KlutyaService extends Service{
	private DefaultHttpClient httpclient;
	private String url="http://www.app-server.example/jsonsender/getbtrickscount";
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
		// The service is not restarted after being killed, so a fresh start command is needed for
		// another check.
		return START_NOT_STICKY;
	}
	
	public void start_broadcast() throws JSONException, IOException{
		try {
			Intent i=new Intent(this,MainActivity.class);
			// The "klutya" extra rides along with the launch so MainActivity can read it.
			i.putExtra("klutya", "true");
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction(Intent.ACTION_MAIN);
			// FLAG_UPDATE_CURRENT with request code 0 overwrites the extras of a matching pending
			// intent the system already holds.
			PendingIntent pi= PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder nBuilder= new NotificationCompat.Builder(this).setContentTitle("आजच्या क्लुप्त्या ");
			
			Uri sound=Uri.parse("android.resource://" + this.getPackageName() + "/"
	                + R.raw.notification);
	    	nBuilder.setSound(sound);
			nBuilder.setContentIntent(pi).setSmallIcon(R.drawable.ic_launcher);
			NotificationManager nm=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 1 is shared with the other count services, so this notification replaces any of
			// theirs still shown.
			nm.notify(1, nBuilder.build());
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The local counter is read from a database opened just for this call and closed before
	 * returning.
	 */
	public String fetchCounter(){
		Database dw=new Database(this);
		dw.open();
		String counter= dw.fetchCounter("Tricks");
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
		 * False for any input parseInt rejects, such as null, empty text, "4.0" or a number
		 * outside int range.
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
			// An empty default means a non-numeric reply or any caught exception gives "", which
			// onPostExecute handles like "false".
			String res="";
			try{
				JSONParser parse = new JSONParser();
				json=parse.makeHttpRequest(url, "POST",new ArrayList<NameValuePair>());
				if(isInteger(json)){
					String server_counter=json;
					String local_counter=fetchCounter();
					// Example: server "15" against local "12" yields "true", while "12" against
					// "12" yields "false".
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
			// Only "true" posts the notification; the service stops itself afterwards either way.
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
