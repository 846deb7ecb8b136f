/*
 * Background service that, when a network is up, looks up today's date in the database and, if the
 * answer contains false, downloads today's general-knowledge payload. It hands the whole JSON body
 * and the date to WebInterface.youDontknow and posts a notification. onStartCommand runs
 * GeneralKnowledgeBack or stops at once; the task's onPostExecute notifies only for a real payload
 * and then stops the service.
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
import java.text.SimpleDateFormat;
import java.util.Date;

import selvobex.sa.WebInterface;
import selvobex.sa.response;
import selvobex.vruksha.np.MainActivity;
import selvobex.vruksha.np.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

import snippet.Database;

public class GeneralKnowledge extends Service {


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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        if (check_connectivity())
            new GeneralKnowledgeBack(this).execute();
        else
            stopSelf();

        return super.onStartCommand(intent, flags, startId);
    }

    public boolean check_connectivity() {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network counts as offline.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }


    public void start_broadcast() throws JSONException, IOException {
        try {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("gk", "true");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_MAIN);
            // Request code 1 and the gk extra keep this PendingIntent apart from the other
            // services' intents, which differ only in extras.
            PendingIntent pi = PendingIntent.getActivity(this, 1, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle("आजच्या चालू घडामोडी");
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
            // Id 124 lets this notification coexist with those of the other services.
            nm.notify(124, nBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class so it can call start_broadcast and stopSelf on the enclosing service.
     */
    public class GeneralKnowledgeBack extends AsyncTask<String, String, String> {

        public InputStream is;
        /**
         * Base address; today's date is appended once before the lookup answer is checked, so it
         * is extended even when no request follows.
         */
        public String url = "http://content-server.example/jsonsendertemp/sendgeneralkno/";
        /**
         * "true" is the no-update result tested in onPostExecute.
         */
        public String json = "true";
        public Context context;

        Database database;
        WebInterface webInterface;
        ProgressDialog pd;
        boolean status;
        SimpleDateFormat format;

        public GeneralKnowledgeBack(Context context) {
            this.context = context;
            database = new Database(context);
            // Prefers the shared WebInterface from the response singleton and creates one only
            // when it is unset.
            webInterface = response.getInstance().getWebinterface();
            if (webInterface == null)
                webInterface = new WebInterface(context);
        }

        @Override
        protected String doInBackground(String... params) {

            // The same dd-MM-yyyy string keys the database lookup, the request path and the stored
            // data.
            format = new SimpleDateFormat("dd-MM-yyyy");
            String todayDate = format.format(new Date());

            try {
                StringBuilder sb = new StringBuilder();
                database.open();
                String data = database.check_current_date(todayDate);
                database.close();

                url += todayDate;

                // Logs the lookup answer under the url tag, not the address.
                Log.d("url", data);

                // Only an answer containing false leads to a request; any other answer returns
                // "true" without using the network.
                if (data.contains("false")) {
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

                    Log.d("date", todayDate);

                    json = sb.toString();
                    if(todayDate.equals("0")){
                         SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                            todayDate = format.format(new Date());
                    }


                    // Unlike the current-affairs service, this body is not parsed here;
                    // youDontknow receives it whole, together with the date.
                    if (!json.contains("No data available")) {
                        webInterface.youDontknow(json,todayDate);
                        return json;
                    } else
                        return "true";
                }

                else
                    return "true";
            } catch (Exception e) {

                e.printStackTrace();
                // Any network, parsing or storage failure is logged and returned as "true", so no
                // notification is shown.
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

            // Notifies only for a result without "true", then stops the service after this single
            // run.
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
}
