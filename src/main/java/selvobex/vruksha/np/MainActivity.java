/*
 * Hosts a WebView that shows bundled HTML pages, with a side drawer whose entries load pages from
 * a resource array. On creation it styles the ad banner and action bar, wires the drawer and
 * WebView, and uses the local Database to tell a first launch from a later one. On a first launch
 * it records the date and starts background fetch tasks from id "0"; on later launches it passes
 * the stored maximum ids instead, and fetches only when a network is up. It then picks the start
 * page from intent extras, and stores screen size and a storage path in the CurrentAffair
 * singleton. Last, it starts services and schedules repeating alarms. The back key walks WebView
 * history, and upload_gk_data pushes JSON into the page's JavaScript.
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
import java.util.Date;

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

import snippet.CurrentAffair;
import snippet.Database;

public class MainActivity extends ActionBarActivity {
	WebView webview;
	String _gk_json="";
	DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] mDrawerTitles;
	private String[] urlList;
	/**
	 * url is the splash page, loaded when no intent extra matches and on back when there is no
	 * history; url1 is the home page, where back asks to exit instead of going back.
	 */
	String url ="file:///android_asset/splash.html";
	String url1 ="file:///android_asset/index.html";
	String gk_url ="file:///android_asset/generalknowledge.html";
	boolean b=false;
	String data_path;
	/**
	 * Folder name that createFolders appends to either the external storage root or the app's
	 * files directory.
	 */
	String kalpavruksha="selvobex_vruksha";
	public int screen_width,screen_height;
	public SimpleDateFormat format;
	public String projectId="YOUR_GCM_PROJECT_ID";
	 TextView tv;
	String str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);	
		// The ad SDK is initialised with this activity before the banner from the inflated layout
		// is styled.
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		BannerStandard banner=(BannerStandard)findViewById(R.id.startAppBanner);
		
		banner.setBackgroundColor(Color.BLACK);
		
		webview=(WebView)findViewById(R.id.webview);	
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);	
		// mDrawerTitles and urlList are parallel arrays: tapping the drawer item at position n
		// loads urlList[n].
		mDrawerTitles  = getResources().getStringArray(R.array.list);
		urlList= getResources().getStringArray(R.array.urlList);	
		mDrawerList = (ListView)findViewById(R.id.left_drawer);		
		mDrawerList.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,mDrawerTitles));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		str="येथे आपले स्वागत आहे";
		setUpActionDrawerToggle();
		// initialize and listener run before getServiceData issues the first loadUrl, so that page
		// already has JavaScript and the "android" interface.
		initialize();
		preConfiguration();	
		listener();
		getServiceData();
		getScreenDisplay();
		createFolders();
		startService();
	}

	/*****
	 * code to bind actionbar and drawer layout
	 */
	public void setUpActionDrawerToggle()
	{
		// Both accessibility strings are app_name, and the open and close overrides only call
		// super.
		mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.drawable.ic_drawer,R.string.app_name,R.string.app_name)
		{
			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}	
		};	
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);	
		ColorDrawable colorDrawable=new ColorDrawable(Color.BLACK);		
		getSupportActionBar().setBackgroundDrawable(colorDrawable);
	}
	private class DrawerItemClickListener implements ListView.OnItemClickListener {		
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the restored drawer state once the activity is fully
		// created.
		mDrawerToggle.syncState();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@SuppressLint("NewApi")
	private void selectItem(int position)
	{
		mDrawerList.setItemChecked(position,true);
		mDrawerLayout.closeDrawer(mDrawerList);
		// Position 6 opens PaymentActivity and finishes this one, which removes it from the back
		// stack. Every other position needs a matching entry in urlList.
		if(position==6)
		{
			Intent i=new Intent(this,PaymentActivity.class);
			startActivity(i);
			finish();

		}else
		{
			webview.loadUrl(urlList[position]);
		}

	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/*
	 * Code to handle back button pressed
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Returned to the framework; true marks the key as handled by this method.
		boolean b=true;
		// Any key press, not only back, closes an open drawer.
		if(mDrawerLayout.isDrawerOpen(mDrawerList))
		{
			mDrawerLayout.closeDrawer(mDrawerList);
		}
		// With history, back goes back on any page except home. On home it shows an exit dialog
		// instead, and the key is consumed either way.
		if((keyCode==KeyEvent.KEYCODE_BACK)&& webview.canGoBack())
		{

			Log.d("url", webview.getUrl());
			Log.d("url", url1);
			String cur_url=webview.getUrl();
			if(!cur_url.equals(url1))
				webview.goBack();
			if(cur_url.equals(url1))
			{
				// Creating alert Dialog with two Buttons

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						MainActivity.this);

				// Setting Dialog Title
				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);				
				alertDialog.setTitle("Exit!");			
				alertDialog.setMessage("Are you sure you want to close?");

				// Setting Positive "Yes" Button
				alertDialog.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Confirming clears history, form data and SSL choices, and deletes the
						// WebView database files before finishing.
						webview.clearHistory();
						webview.clearFormData();
						webview.clearSslPreferences();
						getApplicationContext().deleteDatabase("webview.db");
						getApplicationContext().deleteDatabase("webviewCache.db");
						finish();
					}
				});

				// Setting Negative "NO" Button
				alertDialog.setNegativeButton("No", null);

				// Showing Alert Message
				alertDialog.show();

			}


		}else
		{
			// Back with no history reloads the splash page; every such key is then also passed to
			// the superclass, whose result is returned.
			if(keyCode==KeyEvent.KEYCODE_BACK)
				webview.loadUrl(url);
			b=super.onKeyDown(keyCode, event);
		}
		return b;	
	}

	/*
	 * function to perform operations at onstart or when app is killed and restarted
	 */
	public void preConfiguration()
	{
		// Pattern gives a two-digit day and month followed by a four-digit year.
		format = new SimpleDateFormat("dd-MM-yyyy");
		String dat = format.format(new Date());
		Local_storage.getInstance().setInstallationdate(dat);
		// The database is opened and closed around each single query.
		Database dw= new Database(MainActivity.this);
		dw.open();
		String date=dw.fetchInstallationDate();
		dw.close();	
		dw.open();
		String maxTip=dw.getTripid("MAX");
		dw.close();
		dw.open();
		String maxExpertId=dw.getExpertid("MAX");
		dw.close();		
		// fetchInstallationDate answers the text "false" when no date is stored, which marks the
		// first launch.
		if(date.equals("false"))
		{
			// On a first launch data_path is this root path. If external storage is not mounted,
			// createFolders keeps it, because it only falls back to the files directory when
			// data_path is null.
			data_path="/kalpavruksha";
			File f=new File(data_path);
			if(f.exists())
				f.delete();
			dw.open();	
			dw.createInstallationDate(dat);
			dw.close();		
			new Verification(this).execute();
			
			// On a first launch the shared installation date is reset to "0" after being set to
			// today above.
			Local_storage.getInstance().setInstallationdate("0");
			loadStartup();
			// Without a network only a toast is shown, and nothing is fetched until a later
			// launch.
			boolean connectivity=check_connectivity();
			if(connectivity)
			{					
				new GeneralKnowledge(this,false).execute();
				new CurrentAffairs(this,false).execute();
				// "0" as the last argument starts these fetches from the beginning; the
				// later-launch branch passes the stored maximum ids here.
				new ExpertTalk(this,false,"MAX","0").execute();
				new Kluptya(this,false,"MAX","0").execute();
				new ImportantLinks(this,false,"MAX","0").execute();				
				new publishedBooks(this,false,"true","0").execute();
				new JobOpportunity(this).execute();
			}
			else
			{
				Toast.makeText(this, "Please turn on internet connectivity",Toast.LENGTH_LONG).show();
			}
		}

		else
		{
			Local_storage.getInstance().setInstallationdate(dat);				
			boolean connectivity=check_connectivity();
			if(connectivity)
			{		
				new UserAuthentication(this).execute();
				new GeneralKnowledge(this,false).execute();
				new CurrentAffairs(this,false).execute();
				new ExpertTalk(this,false,"MAX",maxExpertId).execute();
				new Kluptya(this,false,"MAX",maxTip).execute();
				new ImportantLinks(this,false,"MAX","0").execute();				
				new publishedBooks(this,false,"true","0").execute();	
				new JobOpportunity(this).execute();
			}
			else
			{
				Toast.makeText(this, "Please turn on internet connectivity",Toast.LENGTH_LONG).show();
			}
		}
	}

	public void loadStartup()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Welcome to Kalpavruksha");
		dialog.setMessage("We have six very important free sections for you and three paid sections.To get paid section access contact 5550100000,5550100001\t");
		dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();	
	}		
	public void PerformGCMOperation(String dat,Database dw)
	{
	}
	private boolean checkPlayServices() {
		return true;
	}


	/****
	 * check internet connection
	 */
	public boolean check_connectivity()
	{	
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network, as in airplane mode, yields false.
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	/******
	 * function to collect information about the screen and store the dimension of the screen based on the api
	 *  
	 */
	@SuppressLint("NewApi")
	public void getScreenDisplay()
	{
		Display display = getWindowManager().getDefaultDisplay();
		// API 13 and up measure with getSize. Older versions use getWidth and getHeight, and the
		// toast joins the two numbers, so 480 by 800 shows "480800". Both branches store the size
		// in CurrentAffair.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			screen_width=size.x;
			screen_height=size.y;
			CurrentAffair.getCa().setScreen_height(screen_height);
			CurrentAffair.getCa().setScreen_width(screen_width);
		} else {
			screen_width=display.getWidth();
			screen_height=display.getHeight();
			Toast.makeText(this, String.valueOf(screen_width)+String.valueOf(screen_height), 1000).show();
			CurrentAffair.getCa().setScreen_height(screen_height);
			CurrentAffair.getCa().setScreen_width(screen_width);
		}
	}

	/***
	 * function to create selvobex vruksha folder on sd card to get access to physical storage
	 */
	public void createFolders()
	{
		// Mounted external storage always wins. Otherwise the files directory is used only if
		// data_path has not already been set.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{	
			data_path=Environment.getExternalStorageDirectory().toString() + "/" + kalpavruksha; 

		}
		else if(data_path==null)
			data_path=getFilesDir().toString() + "/" + kalpavruksha;
		// The path is stored in CurrentAffair whether mkdirs succeeds or fails, so readers of it
		// must cope with a missing folder.
		File f=new File(data_path);
		if(!f.exists())
		{
			if(f.mkdirs())
			{
				//creation success
				CurrentAffair.getCa().setPathTostorage(data_path);				
			}else
			{
				CurrentAffair.getCa().setPathTostorage(data_path);

			}
		}
		else
		{				
			CurrentAffair.getCa().setPathTostorage(data_path);
		}		
	}
	public interface ProgressUpdate
	{
		public void progressUpdate(String progress);
		public void onError(String message);
	}

	/**
	 * function to return the wifi mac address
	 */
	public String setAddress()
	{
		WifiManager manager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		String address = info.getMacAddress();
		return address;
	}


	/******************
	 * function to determine the request
	 */
	public void getServiceData()
	{		
		// Only the presence of an extra matters, not its value; the first match in this order
		// wins.
		if(getIntent().hasExtra("currenaffairs"))
		{
			webview.loadUrl("file:///android_asset/gk.html");
		}
		else if(getIntent().hasExtra("gk"))
		{
			webview.loadUrl(gk_url);
		}
		else if(getIntent().hasExtra("job"))
		{
			webview.loadUrl("file:///android_asset/naurkrichisandhi.html");
		}
		else
		{
			System.out.println("In else");
			webview.loadUrl(url);
		}
	}

	/**
	 * Backslashes are escaped first, so those added for quotes and line breaks are not doubled
	 * again; for example it's becomes it\'s. String.valueOf turns a null json into the text
	 * "null". post runs the load on the WebView's thread, so this can be called from a background
	 * task.
	 */
	public void upload_gk_data(final String json)
	{	
		// escape the data so it stays inside the single-quoted javascript string
		final String escaped = String.valueOf(json).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		webview.post(new Runnable() {
			@Override
			public void run() {
				webview.loadUrl("javascript:setgkdata('"+escaped+"')");
			}});	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {	    
		super.onSaveInstanceState(outState);
		// The WebView's own history goes into the same bundle, and onRestoreInstanceState reads it
		// back.
		webview.saveState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {	    
		super.onRestoreInstanceState(savedInstanceState);        
		webview.restoreState(savedInstanceState);
		// Settings and the page client are applied again after the restore.
		initialize();
		listener();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toggle consumes taps on the home icon to open or close the drawer.
		if(mDrawerToggle.onOptionsItemSelected(item)){
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/***********
	 * function to start service
	 */
	public void startService()
	{
		Log.d("service", "start true");		
		try
		{
			Intent current=new Intent(this,selvobex.services.CurrentAffairs.class);
			Intent gk=new Intent(this,selvobex.services.GeneralKnowledge.class);
			Intent job=new Intent(this,JobOppurtunity.class);	
			// These three services start at once; the other three run only from the alarms below.
			startService(new Intent(this,AnubhavakathanService.class));
			startService(new Intent(this,CurrentAffairsService.class));
			startService(new Intent(this,KlutyaService.class));
			AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			Calendar firstTrigger=Calendar.getInstance();		
			// Request codes 0, 1 and 2 keep the three PendingIntents distinct. FLAG_UPDATE_CURRENT
			// reuses an existing one on each launch rather than adding another.
			PendingIntent ca= PendingIntent.getService(this, 0, current, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent general= PendingIntent.getService(this, 1, gk, PendingIntent.FLAG_UPDATE_CURRENT);		
			PendingIntent JO= PendingIntent.getService(this, 2, job, PendingIntent.FLAG_UPDATE_CURRENT);		
			//first trigger at 08:30
			firstTrigger.set(Calendar.HOUR_OF_DAY,8);
			firstTrigger.set(Calendar.MINUTE,30);
			firstTrigger.set(Calendar.SECOND,0);	

			//repeating the alarm every 3 hours
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTrigger.getTimeInMillis(),AlarmManager.INTERVAL_HOUR*3, ca);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTrigger.getTimeInMillis(),AlarmManager.INTERVAL_HOUR*3, general);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTrigger.getTimeInMillis(),AlarmManager.INTERVAL_HOUR*3, JO);

			Log.d("end of service", "true");
		}catch(Exception e)
		{
			Log.d("error in service", e.getMessage());
		}
	}

	/************
	 * 
	 * function to initialise the default setting of web view
	 */
	@SuppressLint("NewApi")
	public void initialize(){
		webview.getSettings().setSupportZoom(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setScrollbarFadingEnabled(true);			
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.getSettings().setJavaScriptEnabled(true);
		// Exposes a WebInterface as the JavaScript object "android" to every page loaded in this
		// WebView.
		webview.addJavascriptInterface(new WebInterface(this), "android");	
		// Cached copies are used whenever present, even if stale; the network is used only on a
		// cache miss.
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Remote debugging of page content is enabled only for debuggable builds on KitKat and
		// later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		webview.getSettings().setSaveFormData(false);
	}

	/**
	 * sets the web view client, which prints each finished page url along with the key check
	 */
	public void listener()
	{
		webview.setClickable(false);
		webview.setWebViewClient(new WebViewClient() { 
			@Override
			public void onPageFinished(WebView view, String url)
			{	
				if(view.isShown())						
					System.out.println(url+KGET());				
			} });
	}
	public boolean KGET()
	{
		// Opens the database for just this one check_key_existence query and closes it before
		// returning the answer.
		Database dw=new Database(this);
		dw.open();
		boolean b=dw.check_key_existence();
		dw.close();
		return b;
	}		
	public void setFontType()
	{	 
		Typeface custom_font = Typeface.createFromAsset(getAssets(),"font/LOK.TTF");
		tv.setText(str);

	}


}
