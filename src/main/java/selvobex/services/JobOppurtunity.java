/*
 * Background service that, when a network is up, sends the highest job id stored locally to the
 * server, saves each returned job in the database and posts a notification. onStartCommand runs
 * the inner JobOpportunity task or stops at once. Unlike the date-based services, this task has no
 * lookup gate before its request. Its onPostExecute notifies only for a real payload before
 * stopping the service.
 */
package selvobex.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import selvobex.sa.WebInterface;
import selvobex.sa.response;
import selvobex.vruksha.np.MainActivity;
import selvobex.vruksha.np.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import snippet.Database;

public class JobOppurtunity extends Service {

    /**
     * Start-only service; binding returns no binder.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

    }

    public boolean check_connectivity() {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Connected or connecting both count as online; no active network counts as offline.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    /**
     * Inner class so its onPostExecute can reach start_broadcast and stopSelf of the service.
     */
    public class JobOpportunity extends AsyncTask<String, String, String> {
        public InputStream is;
        /**
         * The current maximum job id is appended to this base to form the request.
         */
        String url = "http://www.content-server.example/jsonsendertemp/jobopportunity/";
        public String json = "true";
        public Context context;

        Database database;
        WebInterface webInterface;
        ProgressDialog pd;
        String id, minmax;

        public JobOpportunity(Context context) {
            this.context = context;
            database = new Database(context);
            pd = new ProgressDialog(context);
            webInterface = response.getInstance().getWebinterface();
        }

        @Override
        protected String doInBackground(String... params) {
            database.open();
            String max = database.getMaxJobId();

            database.close();
            try {

                StringBuilder sb = new StringBuilder();
                // Example: a stored maximum id of 57 requests jobopportunity/57 under the base
                // address.
                url += max;
                Log.d("url", url);

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "utf-8"), 8);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                reader.close();
                httpClient.getConnectionManager().shutdown();

                json = sb.toString();
                Log.d("data JOb ", json);

                // The phrase No data available marks an empty reply and returns "true", so no
                // notification follows.
                if (!json.contains("No data available")) {
                    JSONObject obj = new JSONObject(json);
                    // Each JO element needs ID, TITLE, LINK and DESCRIPTION; a missing key throws
                    // into the catch, after earlier jobs were already saved.
                    JSONArray array = (JSONArray) obj.get("JO");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jobj = array.getJSONObject(i);
                        // The database is opened and closed around every insert, so each job is
                        // written on its own.
                        database.open();
                        database.createJob(jobj.getString("ID"), jobj.getString("TITLE"),
                                jobj.getString("LINK"), jobj.getString("DESCRIPTION"));
                        database.close();

                    }
                } else
                    return "true";

                // The raw body is the success result that onPostExecute checks for the absence of
                // "true".
                return json;
            } catch (Exception e) {
                e.printStackTrace();
                return "true";
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A result without "true" posts the job notification; the service stops in every case.
            if (!result.contains("true"))
                try {
                    start_broadcast();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            stopSelf();

        }
    }

    public void start_broadcast() throws JSONException, IOException {
        try {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("job", "true");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_MAIN);
            // Request code 2 keeps this PendingIntent apart from those of the other services,
            // since their intents differ only in extras.
            PendingIntent pi = PendingIntent.getActivity(this, 2, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle("आजच्या  नौकरीची संधी");
            Uri sound = Uri.parse("android.resource://"
                    + getPackageName() + "/" + R.raw.notification);
            nBuilder.setSound(sound);
            nBuilder.setContentIntent(pi)
                    .setSmallIcon(R.drawable.notificationlogo);
            nBuilder.setAutoCancel(true);

            Notification noti = nBuilder.getNotification();
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager nm = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 123 keeps this notification apart from ids 1 and 124 of the other services.
            nm.notify(123, nBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // When offline, the service ends at once without running the task.
        if (check_connectivity())
            new JobOpportunity(this).execute();
        else
            stopSelf();

        return super.onStartCommand(intent, flags, startId);
    }
}
