/*
 * Bridges the pages of a WebView to local storage, background network tasks and device
 * information, so page scripts can read and write data and move between bundled HTML pages. Most
 * data methods open the Database, make one call and close it before returning its result to the
 * script. Navigation methods first store a title, id, job or subject and type in the shared
 * singleton returned by response.getInstance(), then load a detail page whose script reads those
 * values back through the matching getters, so the setter must run before that page loads. WebView
 * work is posted to the view because bridge calls from scripts arrive on a background thread.
 */
package selvobex.sa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import selvobex.PDFShowMainActivity;
import selvobex.vruksha.backgroundservices.Authenticate;
import selvobex.vruksha.backgroundservices.CurrentAffairs;
import selvobex.vruksha.backgroundservices.ExpertTalk;
import selvobex.vruksha.backgroundservices.ImportantLinks;
import selvobex.vruksha.backgroundservices.JobOpportunity;
import selvobex.vruksha.backgroundservices.Kluptya;
import selvobex.vruksha.np.CurlActivity;
import selvobex.vruksha.np.QuestionBankAsync;
import selvobex.vruksha.np.R;
import selvobex.vruksha.np.StudyMaterialAsync;
import selvobex.vruksha.np.UserData;
import selvobex.vruksha.np.http.GeneralKnowledge;
import selvobex.vruksha.np.http.Local_storage;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import snippet.CurrentAffair;
import snippet.CurrentBook;
import snippet.Database;
import snippet.Snippet;

public class WebInterface {
	/**
	 * Used for the database, toasts, intents and system services; getWebview casts it to Activity,
	 * so the instance must be built with an Activity.
	 */
	Context context;
	int pagecounter = 0;
	public boolean b = false;
	/**
	 * Shared Database used by some methods, while others build a fresh one per call; every use
	 * opens and closes it around a single call.
	 */
	Database database;

	/**
	 * Registers this instance with the response singleton so other code can reach the bridge, then
	 * builds the shared Database.
	 */
	public WebInterface(Context c) {
		context = c;
		response.getInstance().setWebinterface(this);
		database = new Database(context);
	}

	/**
	 * Keeps the string in UserData; data_here returns the same value to the page later.
	 */
	@JavascriptInterface
	public void validateItFool(String message) {
		UserData.getInstance().setSs_dd(message);
		System.out.println(UserData.getInstance().getSs_dd());
	}
	/**
	 * Reads the stored GCM id through the shared Database, opening it only for this one call.
	 */
	@JavascriptInterface
	public String  getGCMId() {
		database.open();
		String str = database.getGCMId();
		database.close();
		return str;
	}
	/**
	 * Returns the job listing from the shared Database as a string and logs it under the tag
	 * "jobs".
	 */
	@JavascriptInterface
	public String getJobs(){
		database.open();
		String jo = database.fetchJob();
		database.close();
		Log.d("jobs", jo);
		return jo;
	}
	/**
	 * Starts the JobOpportunity task only when a network is present; otherwise it only shows a
	 * toast and fetches nothing.
	 */
	@JavascriptInterface
	public void loadJobOpportunity() {
		if (check_connectivity()){
		new JobOpportunity(context).execute();
		}else{
			Toast.makeText(context,"Please turn on internet connection" , Toast.LENGTH_LONG).show();}

	}
	/**
	 * Stores the title first, because chalughadamodidetail.html reads it through getTitle after
	 * loading; the load is posted so it runs on the view's thread.
	 */
	@JavascriptInterface
	public void setChalugadamodi(String title){
		response.getInstance().setTitle(title);
		getWebview().post(new Runnable() {
			
			@Override
			
			
			
			public void run() {
				getWebview().loadUrl("file:///android_asset/chalughadamodidetail.html");
			}
		});
		
	}
	
	
	/**
	 * Uses its own Database instance rather than the shared field, and creates a user record of
	 * the given type.
	 */
	@JavascriptInterface
	public void setIds(String type) {
		Database database = new Database(context);
		database.open();
		database.create_user(type);
		database.close();

	}

	@JavascriptInterface
	public void createCurrentAffairs(String id, String data, String imagePath,
			String title, String date) {
		Database database = new Database(context);
		database.open();
		database.CreateCurrentAffairs(id, data, imagePath, title, date);
		database.close();
	}
	/**
	 * Keeps subject id and type in response so getStudyMaterialBooks can query with them later.
	 * Online, StudyMaterialAsync fetches the data; offline, the book list page is loaded at once
	 * and shows whatever is already stored.
	 */
	@JavascriptInterface
	public void setStudyMaterial(String subjectid,String type){
		Log.d("type", type+subjectid);
		response.getInstance().setSubjectid(subjectid);
		response.getInstance().setType(type);
		if (check_connectivity()){
			new StudyMaterialAsync(  type,  subjectid,  context).execute();
		}else{
			getWebview().post(new Runnable() {
				@Override
				public void run() {
					getWebview().loadUrl("file:///android_asset/StudyMaterialBooks.html");
				}
			});
			
							}
		
		
		
	}
	/**
	 * Works like setStudyMaterial for the question bank: it stores subject and type, then either
	 * runs QuestionBankAsync or shows a toast and loads the stored book list page.
	 */
	@JavascriptInterface
	public void setQuestionBank(String subjectid,String type){
		Log.d("type", type+subjectid);
		response.getInstance().setSubjectid(subjectid);
		response.getInstance().setType(type);
		if (check_connectivity()){
			new QuestionBankAsync(  type,  subjectid,  context).execute();
		}else{
			Toast.makeText(context,"Please turn On InternetConnectivity" , 1000).show();
			getWebview().post(new Runnable() {
				@Override
				public void run() {
					getWebview().loadUrl("file:///android_asset/QuestionbankBooks.html");
				}
			});
			
							}
		
		
		
	}
	/**
	 * Depends on setStudyMaterial having stored subject id and type in response; it queries with
	 * whatever values are there.
	 */
	@JavascriptInterface
	public String getStudyMaterialBooks(){
		database.open();
		String books = database.fetchStudyData( response.getInstance().getSubjectid(),response.getInstance().getType());
		database.close();
		return books;
		
		
	}
	@JavascriptInterface
	public String getQuestionBankBooks(){
		database.open();
		String books = database.fetchQuestionBank( response.getInstance().getSubjectid(),response.getInstance().getType());
		database.close();
		return books;
		
		
	}
	/**
	 * Passes all three values straight to Database.updateCounter with no checks.
	 */
	@JavascriptInterface
	public void updateCounter(String type, String table, String counter){
		Database database  =new Database(context);
		database.open();
		database.updateCounter(type, table, counter);
		database.close();
		
	}
	/**
	 * Integer.parseInt throws NumberFormatException on text that is not a whole number, and the
	 * error goes back to the calling script.
	 */
	@JavascriptInterface
	public void setStudyPageCounter(String counter ){
		response.getInstance().setStudyPageCounter(Integer.parseInt(counter));
		
	}
	
	/**
	 * Two-argument form, which looks up a counter by table and column; the one-argument
	 * fetchCounter below looks it up by type.
	 */
	@JavascriptInterface
	public String fetchCounter(String table,String column){
		Database database  = new Database(context);
		database.open();
		String data =  database.fetchCounter(table, column);
		database.close();
		return data;
		
	}
	
	@JavascriptInterface
	public String getCurrentAffairs(String date) {
		Database database = new Database(context);
		database.open();
		String jsobj = database.fetchCurrentAffairs(date);
		database.close();
		return jsobj;

	}
	/**
	 * Returns the text "true" when the insert index is positive and "false" otherwise, because the
	 * page script receives a string.
	 */
	@JavascriptInterface
	public String createBook(String table,String title,String path,String total,String flag){
		System.out.println(title+path+table+total);
		Database database = new Database(context);
		database.open();
		long addedIndex = database.createBook(table,title,path,total,flag);
		database.close();	
		return addedIndex>0?"true":"false";
	}
	/**
	 * Posted so that goBack runs on the view's thread.
	 */
	@JavascriptInterface
	public void goback(){
		getWebview().post(new Runnable() {
			
			@Override
			public void run() {
				getWebview().goBack();
			}
		});
	}
	/**
	 * Shows a fixed notice with an ok button that only dismisses it.
	 */
	@JavascriptInterface
	public void loadAlert(){
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("Notice");
		alert.setMessage("माफ करा ही फाईल आपण पाहू शकत नाही. यासाठी आपणाला १ वर्षाचे सदस्यत्व घ्यावे लागेल जे ३९९ र. भरून मिळते.   हे शुल्क आम्ही आमची सेवा वर्षभर देणे व माहितीचा पुरवठा सतत व्हावा यासाठी आहे, इच्छुक विद्यार्थ्यांनी डाव्या कोपऱ्यातील बाणावर क्लिक करावे व  payment या घटकाद्वारे शुल्क भरावे. मदतीसाठी संपर्क ०००००००००१, ०००००००००२");
		alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
	
	@JavascriptInterface
	public String getBook() {
		Database db = new Database(context);
		db.open();
		String data = db.getBook();
		db.close();
		return data;
	}

	@JavascriptInterface
	public String fetchBookMaxId() {
		Database db = new Database(context);
		db.open();
		String id = db.fetchBookMaxId();
		db.close();

		return id;

	}
	/**
	 * Of the four arguments, only the link is passed on, as the extra "mG" to PDFShowMainActivity.
	 */
	@JavascriptInterface
	public void showBook(String link,String codenumber,String pagenumber,String haha){
		Log.d("LINKkkkk1", link);
		Intent i =new Intent(context, PDFShowMainActivity.class);
		i.putExtra("mG", link);

		context.startActivity(i);
	}
	/**
	 * Records the book in CurrentBook, builds the folder path storage/type/id, and opens
	 * CurlActivity when the folder already holds as many files as the page count; otherwise
	 * startDownload fetches the pages.
	 */
	@JavascriptInterface
	public void showMaterial(String link, String id,String pages, String type) {
		
		
		String storagePath = CurrentAffair.getCa().getPathTostorage();
		CurrentBook.getInstance().setId(id);
		CurrentBook.getInstance().setLink(link);
		CurrentBook.getInstance().setTotal(pages);
		
		
		// Book folder below the storage path
		String bookPath =storagePath+"/"+type+"/" + CurrentBook.getInstance().getId();
		
		// Rejects a type or id that would resolve outside the storage folder, for example a type
		// of "../x" or an id that resolves to the storage folder itself; no folder is then
		// created.
		if (!isInsideFolder(storagePath, bookPath)) {
			Log.d("FileS", "Book folder outside storage path");
			return;
		}
		
		createPath(bookPath );
		File f = new File(bookPath);
		
		Log.d("FileS",String.valueOf(f.listFiles().length));
		Log.d("totalPage", pages);
		// A folder with 12 files and pages "12" counts as complete; any other count, including a
		// partial download, starts a new download. pages must parse as an integer.
		if (f.listFiles().length == Integer
				.parseInt(pages)) {

			context.startActivity(new Intent(context,
					CurlActivity.class));

		} else {

			new startDownload(context, pages)
					.execute();
			

		}
	}
	/**
	 * Tells whether path resolves to a folder strictly below base after "..", "." and links are
	 * resolved; any IOException counts as outside.
	 */
	private boolean isInsideFolder(String base, String path) {
		try {
			// A null or empty base falls back to the file system root.
			String root = new File(base == null || base.length() == 0 ? File.separator : base).getCanonicalPath();
			// The trailing separator keeps "/data/app2/x" from matching base "/data/app" through a
			// bare string prefix.
			if (!root.endsWith(File.separator)) {
				root = root + File.separator;
			}
			String target = new File(path).getCanonicalPath();
			// The length check rejects a target that is the base folder itself.
			return target.startsWith(root) && target.length() > root.length();
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Makes the folder and any missing parents, then records the path in CurrentAffair as the
	 * current book folder, even when mkdirs did not create it.
	 */
	public void createPath(String path){
		File directory = new File(path);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		CurrentAffair.getCa().setCurrentBookPath(path);
		
	}
	@JavascriptInterface
	public String getIds() {
		Database db = new Database(context);
		db.open();

		String jobject = db.getId();

		db.close();
		return jobject;
	}

	/**
	 * Adds the id to the TIP collection in response; a JSONException is printed and the id is
	 * dropped.
	 */
	@JavascriptInterface
	public void setTIP(String id) {
		try {
			response.getInstance().add(id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Returns the text form of the whole TIP collection built up by setTIP.
	 */
	@JavascriptInterface
	public String getTIP(){
		return response.getInstance().getTIP().toString();
		
	}

	@JavascriptInterface
	public void createExpertTalk(String id, String title, String imagePath,
			String description) {
		Database database = new Database(context);
		database.open();
		database.createExpertTalk(id, title, imagePath, description);
		database.close();

	}

	@JavascriptInterface
	public String getExpertTalk() throws JSONException {
		Database database = new Database(context);
		database.open();
		String jsonobj = database.getExpertTalk();
		database.close();
		return jsonobj;

	}

	/**
	 * True when there is an active network that is connected or connecting; it says nothing about
	 * whether the server can be reached.
	 */
	@JavascriptInterface
	public boolean check_connectivity() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null
				&& activeNetwork.isConnectedOrConnecting();

	}

	/**
	 * Starts ImportantLinks with fixed arguments true, "true" and "0" only when online.
	 */
	@JavascriptInterface
	public void loadImportantLinks() {
		if (check_connectivity()) {
			new ImportantLinks(context, true, "true", "0").execute();
		} else {
			Toast.makeText(context, "No internet Connectivity", 1000).show();
		}

	}
	@JavascriptInterface
	public void setCurrentAffairDate(String date){
		Log.d("date" , date);
		CurrentAffair.getCa().setDate(date);
	}
	/**
	 * Returns the text "false" when no date has been set or the stored date is empty, so scripts
	 * can test the result as a string.
	 */
	@JavascriptInterface
	public String getCurrentAffairDate(){
		if(CurrentAffair.getCa().getDate() !=null && CurrentAffair.getCa().getDate().length()>0){
			return CurrentAffair.getCa().getDate(); 
		}
		else{
			return "false";
		}
		
	}

	@JavascriptInterface
	public void create_tip(String id, String title, String imagePath,
			String description) {
		Database database = new Database(context);
		database.open();
		database.insertRecord(id, title, imagePath, description);
		database.close();

	}

	@JavascriptInterface
	public String FetchTrip() {
		Database db = new Database(context);
		db.open();
		String jsobj = db.fetchTrip();
		db.close();
		return jsobj;
	}

	@JavascriptInterface
	public String FetchImportantLinks() {
		Database db = new Database(context);
		db.open();
		String jsobj = db.fetchLinks();
		db.close();
		return jsobj;
	}

	@JavascriptInterface
	public String fetchCurrentAffairsId() {
		Database db = new Database(context);
		db.open();
		String id = db.getCurrentAffairsMaxid();
		db.close();

		return id;

	}

	@JavascriptInterface
	public String data_here() {
		return UserData.getInstance().getSs_dd();
	}
	

	@JavascriptInterface
	public void setID(String i) {
		response.getInstance().setId(i);
	}
@JavascriptInterface
	public void setAnubhavkathan(String i) {
		response.getInstance().setTitle(i);
		getWebview().post(new Runnable() {
			
			@Override
			public void run() {
				
				getWebview().loadUrl("file:///android_asset/anubhavkathandetail.html");
			}
		});
	}
/**
 * Despite the different name, setTip and setGadaModi both store the title and load the same
 * klutyadetails.html page.
 */
@JavascriptInterface
	public void setTip(String str) {
		response.getInstance().setTitle(str);
		getWebview().post(new Runnable() {
			
			@Override
			public void run() {
				
				getWebview().loadUrl("file:///android_asset/klutyadetails.html");
			}
		});
	}
	
	@JavascriptInterface
	public void setGadaModi(String str) {
		response.getInstance().setTitle(str);
		getWebview().post(new Runnable() {
			
			@Override
			public void run() {
				
				getWebview().loadUrl("file:///android_asset/klutyadetails.html");
			}
		});
	}

	@JavascriptInterface
	public String fetchCounter(String type) {
		Database db = new Database(context);
		db.open();
		String count = db.fetchCounter(type);
		db.close();
		return count;

	}

	@JavascriptInterface
	public void deleteRecord() {
		Database db = new Database(context);
		db.open();
		db.deleteRecord();
		db
				.close();

	}

	@JavascriptInterface
	public void deleteExpert() {
		Database db = new Database(context);
		db.open();
		db.deleteExpert();
		db.close();

	}

	@JavascriptInterface
	public String getTrickIdMapObject(String type) {
		Database db = new Database(context);
		db.open();
		String jo = db.getTrickIDMapObj(type);
		db.close();

		return jo;
	}

	@JavascriptInterface
	public String getCurrentAffairsIdMapObject(String type) {
		Database db = new Database(context);
		db.open();
		String jo = db.getCurrentAffairsIDMapObj(type);
		db.close();

		return jo;
	}
	/**
	 * Updates the tricks map for this type and, when the update reports false, creates the entry,
	 * so each call either replaces or adds the map.
	 */
	@JavascriptInterface
	public void UpdateTricksIdMap(String type, String data) {
		Database db = new Database(context);
		db.open();
		boolean flag = db.UpdateTricksMap(type, data);
		db.close();
		// The database is reopened here because it was closed right after the update.
		if (!flag) {
			db.open();
			db.CreateTricksIDMap(type, data);
			db.close();
		}

	}

	@JavascriptInterface
	public void UpdateCurrentAffairsIdMap(String type, String data) {
		Database db = new Database(context);
		db.open();
		boolean flag = db.UpdateCurrentAffairsMap(type, data);
		db.close();
		if (!flag) {
			db.open();
			db.CreateCurrentAffairsIDMap(type, data);
			db.close();
		}

	}

	@JavascriptInterface
	public String getExpertIdMapObject(String type) {
		Database db = new Database(context);
		db.open();
		String jo = db.getExpertIDMapObj(type);
		db.close();

		return jo;
	}

	@JavascriptInterface
	public void UpdateExpertIdMap(String type, String data) {
		Database db = new Database(context);
		db.open();
		boolean flag = db.UpdateExpertMap(type, data);
		db.close();
		if (!flag) {
			db.open();
			db.CreateExpertIDMap(type, data);
			db.close();
		}

	}

	/**
	 * Counters containing "Invalid" are ignored, so no row is written for them.
	 */
	@JavascriptInterface
	public void UpdateCounter(String counter, String table) {
		if (!counter.contains("Invalid")) {
			Database database = new Database(context);
			database.open();
			database.Update_Counter(counter, table);
			database.close();
		}

	}
	/**
	 * Stores the data in response's tip json slot; getJobdata does not read it and queries the
	 * database by app instead.
	 */
	@JavascriptInterface
	public void setJobdata(String data){
		response.getInstance().setTip_json(data);
	}
	@JavascriptInterface
	public String  getJobdata(String app){
		database.open();
		String description = database.getJobDescription(app);
		database.close();
		return description;
		
	}
	/**
	 * Stores the job before loading naukrisandhidetails.html, whose script reads it back through
	 * getJob.
	 */
	@JavascriptInterface
	public void setJob(String job){
		response.getInstance().setJob(job);
		getWebview().post(new Runnable() {
			
			@Override
			public void run() {
				
				getWebview().loadUrl("file:///android_asset/naukrisandhidetails.html");
			}
		});
	}
	@JavascriptInterface
	public String getJob(){
		return response.getInstance().getJob();
	}
	@JavascriptInterface
	public String getTitle() {

		return response.getInstance().getTitle();

	}

	@JavascriptInterface
	public String getId() {

		return response.getInstance().getId();

	}

	/**
	 * Returns the Wi-Fi MAC address for type "address" and the secure device id for any other
	 * type.
	 */
	@JavascriptInterface
	public String getHere(String type) {
		String id;
		if (type.equals("address")) {
			id = setAddress();
		} else {
			Snippet sh = new Snippet();
			id = sh.getSecure_Id(context).toString();
		}
		return id;

	}

	/**
	 * Computes an HMAC-SHA1 over the secure device id, or over the Wi-Fi MAC address for type
	 * "address", keyed by the first 13 characters of key, and returns it as lowercase hex.
	 */
	@JavascriptInterface
	public String get_android_data(String key, String type)
			throws InvalidKeyException, NoSuchAlgorithmException {
		Mac sha1;
		Log.d("type", type);
		Snippet sh = new Snippet();
		String test = sh.getSecure_Id(context).toString();
		sha1 = Mac.getInstance("HmacSHA1");
		// The key must have at least 13 characters, or substring throws
		// StringIndexOutOfBoundsException; KGET returns keys cut to this same length.
		SecretKeySpec secret = new SecretKeySpec(
				key.substring(0, 13).getBytes(), "HmacSHA1");
		sha1.init(secret);
		if (type.equals("address")) {
			test = setAddress();
		}
		byte[] digest = sha1.doFinal(test.getBytes());
		// Signum 1 makes the digest a positive number, so the hex text has no minus sign;
		// toString(16) drops leading zero digits.
		BigInteger bigInt = new BigInteger(1, digest);
		String hashtext = bigInt.toString(16);
		// Pad to an even number of hex digits
		if (hashtext.length() % 2 != 0) {
			hashtext = "0" + hashtext;
		}
		return hashtext;

	}

	/**
	 * Stores the given key through create_key and returns that call's success flag.
	 */
	@JavascriptInterface
	public boolean get_key(String sdfdsf) {
		Database d = new Database(context);

		d.open();
		boolean data = d.create_key(sdfdsf);

		d.close();

		return data;
	}

	/**
	 * Only reads the MAC address from the current Wi-Fi connection info and returns it; nothing is
	 * stored.
	 */
	public String setAddress() {
		WifiManager manager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager.getConnectionInfo();
		String address = info.getMacAddress();

		return address;

	}

	/**
	 * Looks up R.id.webview inside the activity's content view; throws ClassCastException when
	 * context is not an Activity.
	 */
	public WebView getWebview() {
		Activity act = (Activity) context;

		return act.getWindow().getDecorView()
				.findViewById(android.R.id.content).findViewById(R.id.webview);
	}

	/**
	 * Opens a date picker set to today and, once a date is chosen, stores it through setDate and
	 * passes it to the page's setdate function as dd-MM-yyyy.
	 */
	@JavascriptInterface
	public void openDatePickerDialog() {

		final WebView webview = getWebview();
		Calendar ca = Calendar.getInstance();
		final DatePickerDialog mDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					int count = 0;

					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

					}

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The chosen date is handled only while the picker view is shown; count is
						// used for printing only.
						if (view.isShown()) {

							count++;

							System.out.println(count);

							// monthOfYear is zero-based, hence the +1: 5 January 2020 arrives as
							// (2020, 0, 5) and becomes "05-01-2020"; %02d pads to at least two
							// digits, so the year stays whole.
							final String szDate = String.format("%02d-%02d-%02d", dayOfMonth,
									monthOfYear + 1, year);
							try {
								setDate(szDate);
							} catch (android.net.ParseException e) {
								e.printStackTrace();
							} catch (java.text.ParseException e) {
								e.printStackTrace();
							}

							webview.post(new Runnable() {

								@Override
								public void run() {

									System.out.println("Tracker" + count);

									// The date is quoted so the page receives it as a string
									// argument.
									webview.loadUrl("javascript:setdate(\"" + szDate
											+ "\")");
								}
							});

						}

					}
				}, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca
						.get(Calendar.DAY_OF_MONTH));
		mDialog.setCancelable(true);
		// Limits the choice to dates from six months ago plus one day up to now; on API levels up
		// to HONEYCOMB no limit is set.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -6);
			cal.add(Calendar.DATE, 1);
			mDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
			mDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		}
		mDialog.show();

	}

	/**
	 * Returns the date stored by setDate moved forward one calendar month, e.g. 10 March gives 10
	 * April; Calendar clamps 31 January to the last day of February.
	 */
	public long getDate() {

		Calendar cal = Calendar.getInstance();
		long l = response.getInstance().getDate();
		Date org_date = new Date(l);
		System.out.println("Org_Date" + org_date);
		cal.setTime(org_date);
		cal.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
		cal.add(Calendar.MONTH, 1);

		return cal.getTimeInMillis();
	}

	/**
	 * Parses dd-MM-yyyy in the device's default time zone; setting the calendar's zone before
	 * setTime does not change the instant, so the stored millis are local midnight of that day.
	 */
	public void setDate(String date) throws android.net.ParseException,
			java.text.ParseException {

		Date dat = new SimpleDateFormat("dd-MM-yyyy").parse(date);
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
		cal.setTime(dat);
		response.getInstance().setDate(cal.getTimeInMillis());
	}

	/**
	 * Despite its name, returns the current time, not a stored minimum.
	 */
	public long getMinDate() {

		return System.currentTimeMillis();
	}
	/**
	 * Same lookup as getDataByDate, but it also prints the result length and throws
	 * NullPointerException if check_current_date returns null.
	 */
	@JavascriptInterface
	public String getData(String date) throws JSONException {
		
		Database database = new Database(context);
		database.open();

	
		String jsobj = database.check_current_date(date);
		database.close();
		System.out.println("length"+jsobj.length());
		return jsobj;

	}
	/**
	 * Opens the given database, asks whether data exists for the date and closes it again.
	 */
	public boolean check_data_exist(Database database,String date){

			
			database.open();
			
			
			boolean data = database.check_data_existence(date);

			database.close();
			
		return data;
		
		
	}
	
	/**
	 * Returns the text "false" when the stored key contains "no"; otherwise its first 13
	 * characters, which needs a stored key of at least that length.
	 */
	@JavascriptInterface
	public String KGET(){
		Database d = new Database(context);
		
		d.open();
		String data = d.get_key();

		d.close();
		return data.contains("no")?"false":data.substring(0, 13);
	}
	
	
	/**
	 * Text containing "response" is ignored; any other text triggers check_count, then is saved
	 * for the date through storeData.
	 */
	@JavascriptInterface
	public void youDontknow(String json,String date){
		if(!json.contains("response")){
			
		
		Database database = new Database(context);
		
		database.open();
		database.check_count();
		database.close();
		
		storeData(database,json,date);
		

	}
	}
	
	@JavascriptInterface
	public String getMemberStatus(){
		database.open();
		String st=database.getMemberStatus();
		database.close();
		return st;
	}
	/**
	 * Returns the text "true" when checkMember finds one or more rows for this device's secure id,
	 * and "false" otherwise.
	 */
	@JavascriptInterface
	public String  memberAuthentication(){
		database.open();
		int number = database.checkMember(Snippet.getSecure_Id(context));
		database.close();
		if(number>=1){
			return "true";
		}
		else{
			return "false";
		}
		
	}
	/**
	 * Parses the registration JSON and sends its fields as form pairs to the Authenticate task.
	 */
	@JavascriptInterface
	public void registerUser(String detail){
		
		
		// detail needs at least ten characters, or charAt throws before the try block can catch
		// it.
		System.out.println(detail.charAt(9));
		try {
		    JSONObject jsonObj = new JSONObject(detail);
		    // Only the field names are logged, the values include the password
		    Log.d("json", String.valueOf(jsonObj.names()));
		    List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair("email", jsonObj.getString("email")));
			params1.add(new BasicNameValuePair("qualification", jsonObj.getString("qualification")));
			params1.add(new BasicNameValuePair("mobileno", jsonObj.getString("mobileno")));
			params1.add(new BasicNameValuePair("password", jsonObj.getString("password")));
			params1.add(new BasicNameValuePair("city", jsonObj.getString("city")));
			params1.add(new BasicNameValuePair("firstname", jsonObj.getString("firstname")));
			params1.add(new BasicNameValuePair("lastname", jsonObj.getString("lastname")));
			params1.add(new BasicNameValuePair("address", jsonObj.getString("address")));
			params1.add(new BasicNameValuePair("androidid", jsonObj.getString("androidid")));
			// All nine keys must be present: getString throws on a missing key, the catch prints
			// it, and no request is sent.
			new Authenticate(context,params1).execute();
		    
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	/**
	 * Same secure id that get_android_data hashes and memberAuthentication checks.
	 */
	@JavascriptInterface
	public String getDeviceId(){
		
		return Snippet.getSecure_Id(context);
	}

	@JavascriptInterface
	public String getDataByDate(String date) throws JSONException{
		Database database = new Database(context);
		database.open();

		String jsobj = database.check_current_date(date);
		database.close();

		
		return jsobj;

	}

	/**
	 * Passes straight through to saveData.
	 */
	public void storeData(Database database, String json, String date) {
		
			saveData(database, json,date);


		
		
	}
	

	/**
	 * Stores the date in Local_storage whether or not a network is present; offline, the page's
	 * loadData receives {"response":"No data Available"} in place of fetched data.
	 */
	@JavascriptInterface
	public void loadGeneralData(String date) {
		
		Local_storage.getInstance().setInstallationdate(date);
		if (check_connectivity()) {
			
			


			new GeneralKnowledge(context, true)

			.execute();
		} else {
			Toast.makeText(context, "No data connection", 2000).show();

			getWebview()
					.post(new Runnable() {

						@Override
						public void run() {

							// Building the reply as a JSONObject makes loadData receive a literal
							// object, not a string.
							JSONObject json = new JSONObject();
							try {
								json.put("response",
										"No data Available");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							getWebview().loadUrl(
									"javascript:loadData(" + json.toString()
											+ ")");

						}

					});

		}
	}

	/**
	 * Unlike loadGeneralData, the date is stored only when online, and offline the page gets no
	 * callback.
	 */
	@JavascriptInterface
	public void loadCurrentAffairsData(String date) {
		if (check_connectivity()) {
			Local_storage.getInstance().setInstallationdate(date);
			new CurrentAffairs(context, true)

			.execute();
			;
		} else {
			Toast.makeText(context, "No data connection", 2000).show();

			

		}
	}

	/**
	 * Reads the expert talk id selected by minmax before starting ExpertTalk with both values.
	 */
	@JavascriptInterface
	public void loadExpertalk(String minmax) {

		if (check_connectivity()) {
			database.open();
			String id = database.getExpertid(minmax);
			database.close();

			new ExpertTalk(context, true, minmax, id)

			.execute();
			;
		} else {
			Toast.makeText(context, "No data connection", 2000).show();

			

		}
	}

	/**
	 * Works like loadExpertalk, using getTripid and the Kluptya task.
	 */
	@JavascriptInterface
	public void loadKluptya(String minmax) {
		if (check_connectivity()) {
			database.open();
			String id = database.getTripid(minmax);
			database.close();

			new Kluptya(context, true, minmax, id)

			.execute();
			
		} else {
			Toast.makeText(context, "No data connection", 2000).show();

			

		}
	}

	/**
	 * Opens the given database, inserts the JSON under the date and closes it.
	 */
	public void saveData(Database database, String json,String date) {
		


		database.open();
		database.insertData(json,date);

		database.close();
		
	}

	/**
	 * Opens the given database, runs delete_data and closes it.
	 */
	public void del(Database database) {
		database.open();

		database.delete_data();

		database.close();
	}

}
