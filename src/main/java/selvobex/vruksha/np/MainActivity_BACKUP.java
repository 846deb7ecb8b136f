/*
 * Hosts one WebView that shows bundled HTML pages, chosen from the navigation drawer, from
 * notification extras, or by back-key handling. onCreate sets up the ad banner, drawer and action
 * bar, then configures the WebView. It then checks the local database for a first run or a
 * returning user and starts the matching fetch tasks. After that it loads the start page, measures
 * the screen, picks a storage folder and schedules three repeating background services. Screen
 * size and storage path are published through the CurrentAffair singleton for other code to read.
 */
package selvobex.vruksha.np;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import selvobex.sa.WebInterface;
import selvobex.services.JobOppurtunity;
import selvobex.vruksha.backgroundservices.CurrentAffairs;
import selvobex.vruksha.backgroundservices.ExpertTalk;
import selvobex.vruksha.backgroundservices.ImportantLinks;
import selvobex.vruksha.backgroundservices.JobOpportunity;
import selvobex.vruksha.backgroundservices.Kluptya;
import selvobex.vruksha.backgroundservices.UserAuthentication;
import selvobex.vruksha.backgroundservices.Verification;
import selvobex.vruksha.backgroundservices.publishedBooks;
import selvobex.vruksha.np.http.GeneralKnowledge;
import selvobex.vruksha.np.http.Local_storage;

import org.json.JSONObject;

import snippet.CurrentAffair;
import snippet.Database;

@SuppressLint("NewApi") public class MainActivity_BACKUP extends ActionBarActivity {

    /**
     * Created in preConfiguration, so it stays null until onCreate has run that step.
     */
    public SimpleDateFormat format;
    /**
     * Pixel size of the default display, filled in by getScreenDisplay.
     */
    public int screen_width, screen_height;
    WebView webview;
    String str, _gk_json = "";
    TextView tv;

    /**
     * Page reloaded when the back key is pressed and the WebView has no history.
     */
    String url = "file:///android_asset/splash.html";

    /**
     * Home page: pressing back while this page is shown asks to exit instead of going back.
     */
    String url1 = "file:///android_asset/index.html";
    String gk_url = "file:///android_asset/generalknowledge.html";

    boolean b = false;
    DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Read from two resource arrays that are used in parallel: a drawer position indexes both, so
     * the arrays must keep the same order and length.
     */
    private String[] mDrawerTitles, urlList;


    /**
     * Chosen in createFolders: external storage when it is mounted, otherwise the app's internal
     * files folder if no path was set yet.
     */
    String data_path;
    String kalpavruksha = "selvobex_vruksha";

    public String projectId = "YOUR_PROJECT_ID";


    public interface ProgressUpdate {
        public void progressUpdate(String data);
        public void onError(String err);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        // Display Banner default
        BannerStandard banner = (BannerStandard) findViewById(R.id.startAppBanner);
        banner.setBackgroundColor(Color.BLACK);  // sets the banner background color to black

        //initializing variables
        webview = (WebView) findViewById(R.id.webview);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerTitles = getResources().getStringArray(R.array.list);
        urlList = getResources().getStringArray(R.array.urlList);


        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mDrawerTitles));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        str = "येथे आपले स्वागत आहे";

        // The toggle needs mDrawerLayout assigned above. initialize and listener configure the
        // WebView before getServiceData loads the first page, so JavaScript and the "android"
        // interface are already active for that page.
        setUpActionDrawerToggle();
        initialize();
        preConfiguration();
        listener();
        getServiceData();
        getScreenDisplay();
        createFolders();
        startService();

    }

    public void setUpActionDrawerToggle() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };


        // Registering the toggle as the drawer listener keeps the action bar icon in step with the
        // drawer opening and closing.
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        // Together with setHomeButtonEnabled, this makes the app icon tappable; those taps reach
        // onOptionsItemSelected, which hands them to the toggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);

        getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItem(position);
        }
    }

    @SuppressLint("NewApi")
    private void selectItem(int position) {

        // Marks the tapped row and closes the drawer, then loads the URL at the same index of
        // urlList.
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
        webview.loadUrl(urlList[position]);

    }


    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);

        return super.onPrepareOptionsMenu(menu);
    }


    public void onBackPressed() {
        super.onBackPressed();

    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press closes an open drawer first; the key is still handled below.
        boolean b = mDrawerLayout.isDrawerOpen(mDrawerList);
        if (b) {
            mDrawerLayout.closeDrawer(mDrawerList);
        }

        boolean result = true;

        // The back key with page history takes this branch. Any other key, or back with no
        // history, goes to the else branch.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            Log.d("url", webview.getUrl());
            Log.d("url", url1);
            String cur_url = webview.getUrl();
            // From any page other than the home page, back moves one step through history; on the
            // home page a confirmation dialog appears instead.
            if (!cur_url.equals(url1)) {

                webview.goBack();

            } else if (cur_url.equals(url1)) {

                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Exit!")
                        .setMessage("Are you sure you want to close?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // On "Yes", history, form data, SSL choices and the WebView
                                // database files are cleared before finishing, so the next launch
                                // starts with none of this session's browsing state.
                                webview.clearHistory();
                                webview.clearFormData();
                                webview.clearSslPreferences();
                                getApplicationContext().deleteDatabase("webview.db");
                                getApplicationContext().deleteDatabase("webviewCache.db");
                                finish();
                            }

                        })
                        .setNegativeButton("No", null)
                        .show();


            }


        } else {
            // With no history, back reloads the splash page. The key is then also passed to the
            // superclass, and its return value becomes the result.
            if (keyCode == KeyEvent.KEYCODE_BACK)
                webview.loadUrl(url);
            result = super.onKeyDown(keyCode, event);

        }

        return result;
    }


    public void preConfiguration() {
        // Today's date is written as day-month-year with dashes and stored in Local_storage. The
        // first-run branch below replaces it with "0".
        format = new SimpleDateFormat("dd-MM-yyyy");
        String dat = format.format(new java.util.Date());
        Local_storage.getInstance().setInstallationdate(dat);
        Database db = new Database(this);
        db.open();
        // Each query opens and closes the database around a single read.
        String date = db.fetchInstallationDate();
        db.close();
        db.open();
        String maxTip = db.getTripid("MAX");
        db.close();

        db.open();
        String maxExpertId = db.getExpertid("MAX");
        db.close();

        // A stored installation date of "false" is treated as a first run. The date is saved,
        // verification starts, the welcome dialog shows, and ExpertTalk and Kluptya are fetched
        // from id "0". Later runs pass the stored maximum ids (maxExpertId, maxTip) instead.
        if (date.equals("false")) {
            data_path = "/kalpavruksha";
            File f = new File("/kalpavruksha");
            if (f.exists()) { // check if already file exists
                f.delete();
            }
            db.open();
            db.createInstallationDate(dat);
            db.close();
            new Verification(this).execute();
            Local_storage.getInstance().setInstallationdate("0");
            loadStartup();

            // Fetch tasks start only with an active network. Otherwise a toast is shown and
            // nothing is fetched until the next launch.
            if (check_connectivity()) {

                new GeneralKnowledge(this, false).execute();
                new CurrentAffairs(this, false).execute();
                new ExpertTalk(this, false, "MAX", "0").execute();
                new Kluptya(this, false, "MAX", "0").execute();
                new ImportantLinks(this, false, "MAX", "0").execute();
                new publishedBooks(this, false, "true", "0").execute();
                new JobOpportunity(this).execute();

            } else {
                Toast.makeText(this, "Please turn on internet connectivity", Toast.LENGTH_LONG).show();
            }


        } else {
            Local_storage.getInstance().setInstallationdate(dat);
            if (check_connectivity()) {
                // Returning users also run UserAuthentication before the same set of content
                // fetches.
                new UserAuthentication(this).execute();
                new GeneralKnowledge(this, false).execute();
                new CurrentAffairs(this, false).execute();
                new ExpertTalk(this, false, "MAX", maxExpertId).execute();
                new Kluptya(this, false, "MAX", maxTip).execute();
                new ImportantLinks(this, false, "MAX", "0").execute();
                new publishedBooks(this, false, "true", "0").execute();
                new JobOpportunity(this).execute();

            } else {
                Toast.makeText(this, "Please turn on internet connectivity", Toast.LENGTH_LONG).show();
            }
        }

    }

    public void loadStartup() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Welcome to Kalpavruksha");
        dialog.setMessage("We have six very important free sections for you " +
                "and three paid sections." +
                "To get paid section access contact " +
                "5550100001,5550100002\t"
        );
        dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    private boolean checkPlayServices() {
        return true;
    }

    public void PerformGCMOperation(String dat, Database db) {
    }


    public boolean check_connectivity() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no network, which counts as offline here.
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    public void getScreenDisplay() {
        Display display = getWindowManager().getDefaultDisplay();
        // API 13 and later use getSize; older devices use the deprecated getWidth/getHeight and
        // also show the size in a toast. Both branches publish the size to CurrentAffair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screen_width = size.x;
            screen_height = size.y;
            CurrentAffair.getCa().setScreen_height(screen_height);
            CurrentAffair.getCa().setScreen_width(screen_width);
        } else {
            screen_width = display.getWidth();
            screen_height = display.getHeight();
            Toast.makeText(this, String.valueOf(screen_width) + String.valueOf(screen_height), 1000).show();
            CurrentAffair.getCa().setScreen_height(screen_height);
            CurrentAffair.getCa().setScreen_width(screen_width);
        }
    }

    public void createFolders() {
        // External storage is preferred when mounted. The internal folder is used only if
        // data_path is still null, for example when preConfiguration did not set it on a first
        // run.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            data_path = Environment.getExternalStorageDirectory().toString() + "/" + kalpavruksha;
        } else if (data_path == null) {
            data_path = getFilesDir().toString() + "/" + kalpavruksha;
        }
        // The path is passed to CurrentAffair in every branch, whether the folder already existed,
        // was created, or mkdirs failed.
        File f = new File(data_path);
        if (!f.exists()) {
            if (f.mkdirs()) {

                CurrentAffair.getCa().setPathTostorage(data_path);
            } else {
                CurrentAffair.getCa().setPathTostorage(data_path);
            }
        } else {
            CurrentAffair.getCa().setPathTostorage(data_path);
        }

    }


    public String setAddress() {
        // Returns the MAC address string reported by WifiManager for the current Wi-Fi connection.
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String address = info.getMacAddress();
        return address;
    }


    public void getServiceData() {
        //for notification
        if (getIntent().hasExtra("currenaffairs")) {
            webview.loadUrl("file:///android_asset/gk.html");
        } else if (getIntent().hasExtra("gk")) {
            webview.loadUrl("file:///android_asset/generalknowledge.html");
        } else if (getIntent().hasExtra("job")) {
            webview.loadUrl("file:///android_asset/naurkrichisandhi.html");
        } else {
            System.out.println("In else");
            webview.loadUrl("file:///android_asset/splash.html");
        }
    }

    public void upload_gk_data(final String json) {

        // loadUrl is posted to the WebView's thread so callers on other threads can use this
        // method. JSONObject.quote turns the text into a JavaScript string literal; for example
        // {"a":1} is sent as setgkdata("{\"a\":1}").
        webview.post(new Runnable() {
            public void run() {
                // pass the data as a properly escaped JavaScript string literal
                webview.loadUrl("javascript:setgkdata(" + JSONObject.quote(json) + ")");

            }
        });

    }


    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the back-forward list saved by onSaveInstanceState, then applies the WebView
        // settings and page client again.
        webview.restoreState(savedInstanceState);
        initialize();
        listener();
    }

    public void startService() {
        Log.d("service", "start true");
        try {
            Intent current = new Intent(this, selvobex.services.CurrentAffairs.class);
            Intent gk = new Intent(this, selvobex.services.GeneralKnowledge.class);
            Intent job = new Intent(this, JobOppurtunity.class);
            AlarmManager alarmManager;
            Calendar firstTrigger;

            // repeat every three hours starting at 8:30
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            firstTrigger = Calendar.getInstance();
            // Request codes 0, 1 and 2 with FLAG_UPDATE_CURRENT make each launch reuse the same
            // three PendingIntents. setRepeating therefore replaces the earlier alarms rather than
            // adding more.
            PendingIntent ca = PendingIntent
                    .getService(this, 0, current, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent general = PendingIntent
                    .getService(this, 1, gk, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent JO = PendingIntent
                    .getService(this, 2, job, PendingIntent.FLAG_UPDATE_CURRENT);
            firstTrigger.set(Calendar.HOUR_OF_DAY, 8);
            firstTrigger.set(Calendar.MINUTE, 30);
            firstTrigger.set(Calendar.SECOND, 0);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTrigger.getTimeInMillis(),
                    AlarmManager.INTERVAL_HOUR * 3, ca);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTrigger.getTimeInMillis(),
                    AlarmManager.INTERVAL_HOUR * 3, general);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTrigger.getTimeInMillis(),
                    AlarmManager.INTERVAL_HOUR * 3, JO);
            Log.d("end of service", "true");
        } catch (Exception e) {
            Log.d("error in service", e.getMessage());
        }
    }

    public void initialize() {

        webview.getSettings().setSupportZoom(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(true);

        webview.getSettings().setLoadsImagesAutomatically(true);
        // Enable Javascript
        webview.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call WebInterface methods through the global object named "android".
        webview.addJavascriptInterface(new WebInterface(this), "android");
        // Cached copies are used even when expired; the network is used only when nothing is
        // cached.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //for html debug

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);


        webview.getSettings().setSaveFormData(false);


    }

    public void listener() {
        webview.setClickable(false);
        webview.setWebViewClient(new WebViewClient() {


            // After each page finishes loading while the WebView is visible, a database lookup
            // runs and the URL is printed with its boolean result.
            public void onPageFinished(WebView view, final String url) {

                if (view.isShown()) {
                    System.out.println(url + KGET());

                }
            }
        });
    }


    /**
     * Opens the database, checks whether a key row exists, closes it and returns that flag.
     */
    public boolean KGET() {
        Database db = new Database(this);
        db.open();
        boolean b = db.check_key_existence();
        db.close();
        return b;
    }

    public void setFontType() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/LOK.TTF");
        tv.setText(str);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's history in the bundle, where onRestoreInstanceState reads it back.
        webview.saveState(outState);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action bar actions click
        return super.onOptionsItemSelected(item);
    }

}
