/*
 * Keeps an Android app's local content and account data in one SQLite database of many tables, and
 * turns query results into strings or JSON text for callers. The nested helper builds every table
 * from the static CREATE statements and seeds counter rows. On a version change it drops every
 * table and rebuilds them, carrying only the stored user id across. open() must run before any
 * other instance method, since each one uses the handle that open() sets. Single-value lookups
 * return the text "false" (or "0" for counters and maxima) when no row matches. List lookups
 * return a JSON array, or an object wrapping one, built row by row from a cursor.
 */
package snippet;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import selvobex.sa.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method works on the one writable handle held in sql_database, so several instances
 * sharing a Context each open their own helper and handle.
 */
@SuppressLint("SimpleDateFormat")
public class Database implements general_variables {
	/**
	 * Null until open() runs; every query and write method dereferences it, so calling them first
	 * throws a NullPointerException.
	 */
	private SQLiteDatabase sql_database;
	Context ourContext;
	/**
	 * Created fresh by each open() call and closed by close(); close() before open() would
	 * dereference null.
	 */
	Databasehelper databasehelper;

	public Database(Context ctx) {
		ourContext = ctx;
	}
	/**
	 * Used as a column name inside several CREATE statements and as the ContentValues key for that
	 * column, so changing it renames the column in new databases only.
	 */
	static String title="title";
	/**
	 * One row per saved payload keyed by a date string in datte; insertData, check_current_date,
	 * getData and check_count all match on that exact text.
	 */
	public static String user = "CREATE TABLE 'gk_panel' ("
			+ "ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "datte TEXT NOT NULL,  "
			+ "datta  TEXT NOT NULL" + ");";
	public static String installationquery = "CREATE TABLE 'installation_table' ("+
			" installation_date TEXT NOT NULL" + ");";
	public static String gcmquery = "CREATE TABLE 'gcmtable' ("+
			" gcmid TEXT NOT NULL" + ");";
	/**
	 * ID here is a plain INTEGER, not a key, so the same ID can be inserted twice; expCounter,
	 * tip_counter and Trick_Data are filled later by updates that touch every row.
	 */
	public static String tip_tricks = "CREATE TABLE 'Tricks' ("
			+ "ID INTEGER , "
			+ title + " TEXT NOT NULL,  imagepath"
			+ "  TEXT NULL,expCounter TEXT NULL,tip_counter TEXT NULL,Trick_Data TEXT NULL,Trick_Date TEXT NULL,"
			+ "description TEXT NOT NULL" + ");";
	public static String linksquery = "CREATE TABLE 'LinkTable'"
			+ " (ID INTEGER , link"
			+ " TEXT NOT NULL, " + title + " TEXT NOT NULL" + ");";
	public static String Expert_Talks = "CREATE TABLE 'Expert_talk'"
			+ " (ID INTEGER , "
			+ title + " TEXT NOT NULL,  "
			+ "imagepath  TEXT NULL,expCounter"
			+ " TEXT NULL,ET_Data TEXT NULL,description TEXT NOT NULL" + ");";
	public static String pr = "CREATE TABLE 'private_table'"
			+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, Private_Key"
			+ " TEXT NOT NULL" + ");";
	public static String user_table = "CREATE TABLE 'userTable'"
			+ " (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "user_id TEXT NOT NULL" + ");";
	public static String Job = "CREATE TABLE 'JobTable'"
			+ " (ID INTEGER , " + title
			+ " TEXT NOT NULL, description TEXT NOT NULL,"
			+ "link TEXT NOT NULL" + ");";
	public static String memberquery = "CREATE TABLE 'memberTable' ("+
			 "UserId TEXT NOT NULL , "
			 +"deviceId TEXT NOT NULL, "
			 +"memberStatus TEXT NOT NULL,"
			 +"expirydate TEXT NOT NULL, "
			 + "username TEXT   NULL ,"
			 + "email TEXT NOT NULL, "
			 +"password TEXT NOT NULL, "
			 +"firstname TEXT NOT NULL,"
			 +"lastname TEXT NOT NULL,"
			 +"city TEXT NOT NULL,"
			 +"qualification TEXT NOT NULL,"
			 +"address TEXT NOT NULL);" ;
	/**
	 * Holds one counter per content table name; onCreate seeds the seven names in table_list with
	 * the default counter 0.
	 */
	public static String Log = "CREATE TABLE 'logtable' ("
			+ "tablename TEXT NOT NULL, " + "counter INTEGER DEFAULT 0"
			+ ");";
	/**
	 * The four map tables share one shape: a text id and an integer data value, read and written
	 * only through the Update/Create map methods.
	 */
	public static String TrickIDMapping = "CREATE TABLE 'trickMap'"
			+ " (" + "id TEXT NOT NULL, data INTEGER DEFAULT 0" + ");";
	public static String ExpertIDMapping = "CREATE TABLE 'expertMap'"
			+ " (" + "id TEXT NOT NULL, data INTEGER DEFAULT 0" + ");";
	public static String JobIDMapping = "CREATE TABLE 'jobMap'"
			+ " (" + "id TEXT NOT NULL, data INTEGER DEFAULT 0" + ");";
	public static String CurrentAffairsIDMapping = "CREATE TABLE 'currentAffairsMap'"
			+ " (" + "id TEXT NOT NULL, data INTEGER DEFAULT 0"
			+ ");";
	public static String currentAffairs = "CREATE TABLE 'currentAffairs'"
			+ " (ID INTEGER , " + title
			+ " TEXT NOT NULL,  "
			+ "imagepath  TEXT NULL,expCounter"
			+ " TEXT NULL,description TEXT NOT NULL,date TEXT NOT NULL" + ");";
	/**
	 * ID is INTEGER PRIMARY KEY, so createBook with an ID already present fails and insert returns
	 * -1 rather than adding a second row.
	 */
	public static String Book="CREATE TABLE 'publishedBook' (ID"
	+ " INTEGER PRIMARY KEY, "
	+ "booktitle TEXT NOT NULL,  imagepath  TEXT NULL,BookDescription TEXT NULL ,totalpages TEXT NULL,link TEXT NOT NULL,memberStatus TEXT NOT NULL" + ");";
	/**
	 * Stores page images as BLOBs, one row per image, with its own autoincrement ID;
	 * fetchBookImage pages through these rows by book.
	 */
	public static String Bookdataquery = "CREATE TABLE bookdatatable ("
	 + "ID INTEGER PRIMARY KEY AUTOINCREMENT , "
	+ "bookid TEXT NOT NULL,  "	+ "image" + "  BLOB NOT NULL,indx TEXT NOT NULL" + ");";
	public static String pages = "CREATE TABLE 'bookpages' (ID"
	+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
    + "bookid TEXT NOT NULL,  pageno  TEXT NULL,pagedescription TEXT NULL" + ");";
	public static String studymaterials = "CREATE TABLE 'studyMaterial' (ID"
	+ " INTEGER, studytype TEXT NOT NULL,  booktitle TEXT NULL ,"
	+"totalpages TEXT NULL,link TEXT NOT NULL, "
	+"subjectid TEXT NOT NULL,memberStatus TEXT NOT NULL" + ");";
public static String questionbankquery = "CREATE TABLE 'questionbanktable' (ID"
	+ " INTEGER, studytype TEXT NULL,  booktitle TEXT NULL ,"
	+"totalpages TEXT NULL,link TEXT NOT NULL, "
	+"subjectid TEXT NOT NULL,memberStatus TEXT NOT NULL,ssubjid TEXT NULL," + title + " TEXT NULL,type TEXT NULL" + ");";
	/**
	 * ID is the rowid alias, so the seed rows in onCreate get IDs 1, 2, 3 and so on in insert
	 * order, and updateCounter and fetchCounter filter on that ID, not on sid.
	 */
	public static String countersquery = "CREATE TABLE 'counterrtable' ("
	+ "ID INTEGER PRIMARY KEY,sid TEXT NOT NULL, "
	+ "counter INTEGER DEFAULT 0,type TEXT NOT NULL"+ ");";
	/**
	 * Unlike counterrtable, onCreate inserts no rows here, so qupdateCounter only changes rows
	 * that some other call has added.
	 */
	public static String qcounterquery = "CREATE TABLE 'qscountertable' ("
	+ "ID INTEGER PRIMARY KEY," 
	+ " counter INTEGER DEFAULT 0,type TEXT NOT NULL"+ ");";
	public static String   QuetionBankquery = "";
	/**
	 * Adds a row each call without removing older ones; fetchInstallationDate reads whichever row
	 * the cursor returns first.
	 */
	public void createInstallationDate(String insertValue) {
		ContentValues cv = new ContentValues();
		cv.put("installation_date", insertValue);
		sql_database.insert("installation_table", null, cv);		
	}
	public void createGCMId(String insertValue) {
		ContentValues cv = new ContentValues();
		cv.put("gcmid", insertValue);
		long w=sql_database.insert("gcmtable", null, cv);
		System.out.println(w);		
	}
	/**
	 * Returns the gcmid of the first row the cursor yields, or "false" when the table is empty.
	 */
	public String getGCMId() {
		Cursor c=sql_database.query("gcmtable", null, null, null, null, null, null);
		if(c.getCount()>0){
			c.moveToFirst();
			return c.getString(c.getColumnIndex("gcmid"));
		}else{
			return "false";
		}
	}
	public String fetchInstallationDate() {
		Cursor c=sql_database.query("installation_table", null, null, null, null, null, null);
		if(c.getCount()>0){
			c.moveToFirst();
			return c.getString(c.getColumnIndex("installation_date"));
		}else{
			return "false";
		}
	}
	/**
	 * username is never set and is the only nullable text column; every other column is NOT NULL,
	 * so a null argument makes the insert fail and w is -1.
	 */
	public void createMember(String userId, String email,String password,String deviceId,String memberStatus,String expiryDate,
			String city, String qualification,String firstname, String lastname,String address) {
		ContentValues cv = new ContentValues();
		cv.put("UserId", userId);
		cv.put("email", email);
		cv.put("password", password);
		cv.put("deviceId", deviceId);
		cv.put("memberStatus", memberStatus);
		cv.put("expirydate", expiryDate);		
		cv.put("lastname", lastname);
		cv.put("firstname", firstname);
		cv.put("qualification", qualification);
		cv.put("city", city);
		cv.put("address", address);
		long w = sql_database.insert("memberTable",null,cv);
		System.out.println("userId"+w);
	}
	/**
	 * Reads the first memberTable row, with no filter, so with several members the answer depends
	 * on cursor order.
	 */
	public String getUserStatus() {
		String[] columns = new String[]{"memberStatus"};		
		Cursor c= sql_database.query("memberTable", columns, null, null, null, null, null);
		if(c.getCount()>0){
			c.moveToFirst();
			return c.getString(c.getColumnIndex("memberStatus"));
		}else{
			return "false";
		}
	}
	public String getUserId() {
		String[] columns = new String[]{"UserId"};		
		Cursor c= sql_database.query("memberTable", columns, null, null, null, null, null);
		if(c.getCount()>0){
			c.moveToFirst();
			return c.getString(c.getColumnIndex("UserId"));
		}else{
			return "false";
		}
	}
	/**
	 * Returns the number of member rows as decimal text, e.g. "0" before any createMember call.
	 */
	public String getCount() {	
		Cursor c= sql_database.query("memberTable", null, null, null, null, null, null);
		return String.valueOf(c.getCount());
	}
	/**
	 * UserId is both the filter and a value written, so it stays the same and only memberStatus
	 * changes; w counts the rows matched.
	 */
	public void UpdateUser(String userId,String memberstatus) {
		ContentValues cv = new ContentValues();
		cv.put("UserId", userId);
		cv.put("memberStatus", memberstatus);
		long w=sql_database.update("memberTable", cv, "UserId=?", new String[] { userId });
		System.out.println("User Updated"+w);	
	}
	/**
	 * Returns how many member rows carry this device id; 0 means none.
	 */
	public int checkMember(String deviceid) {
		String[] columns = new String[] { "UserId" };
		Cursor c = sql_database.query(
				"memberTable", columns, "deviceId=?", new String[] { deviceid },
				null, null, null);
		return c.getCount();
	}
	public String getMemberStatus() {
		String[] columns = new String[]{"memberStatus"};		
		Cursor c= sql_database.query("memberTable", columns, null, null, null, null, null);
		if(c.getCount()>0){
			c.moveToFirst();
			return c.getString(c.getColumnIndex("memberStatus"));
		}else{
			return "false";
		}
	}
	/**
	 * Updates every row whose UserId matches, so duplicate members all get the same status and
	 * expiry.
	 */
	public void updateMember(String memberStatus, String expiredate,
			String userId) {
		ContentValues cv = new ContentValues();
		cv.put("memberStatus", memberStatus);
		cv.put("expirydate", expiredate);
		long w=sql_database.update("memberTable", cv, "UserId=?", new String[] { userId });
		System.out.println("Row Updated"+w);			
	}
	/**
	 * The row is picked by both ID and type, so an ID with a different type is not touched and w
	 * is 0.
	 */
	public void qupdateCounter(String logColumnValue, String type,
			String updateCounter) {
		ContentValues cv = new ContentValues();
		cv.put("counter", updateCounter);
		long w=0;
		if(type.equals("SUBJ")){
	    w = sql_database.update("qscountertable", cv, "ID=? AND  type = ?",
				new String[] { logColumnValue, type });
		}else{
		w	= sql_database.update("qscountertable", cv, "ID=? AND  type = ?",
				new String[] { logColumnValue, type });
		}
		System.out.println(logColumnValue+type+w);
	}
	/**
	 * Returns the counter as decimal text, e.g. "4", or "false" when no row has this ID and type.
	 */
	public String qfetchCounter(String logColumnValue, String type) {
		String[] column = new String[] { "counter"};		
		Cursor c;
		if(type.equals("SUBJ")){	
	    c = sql_database.query("qscountertable", column, "ID=? AND  type = ?",
				new String[] { logColumnValue, type },
				null, null, null);
		}else{
		c = sql_database.query("qscountertable", column, "ID=? AND  type = ?",
				new String[] { logColumnValue, type },
				null, null, null);
		}
		if(c.getCount()>0){
			c.moveToFirst();
			return String.valueOf(c.getInt(c.getColumnIndex("counter")));
		}else{
			return "false";
		}
	}
	/**
	 * Rows from this method carry no ID or studytype, so the ID- and studytype-based queries such
	 * as maxQuestionBank and fetchQuestionBank do not match them.
	 */
	public void createQuestion(String id,String subjectid,String ssubjid,String title,String link,String type,String status) {
		ContentValues cv = new ContentValues();
		cv.put("subjectid", subjectid);
		cv.put("ssubjid", ssubjid);
		cv.put(Database.title, title);
		cv.put("link", link);
		cv.put("type", type);
		cv.put("memberStatus", status);
		long w=sql_database.insert("questionbanktable", null, cv);
		android.util.Log.d("question inserted", String.valueOf(w));		
	}
	/**
	 * Matches on subjectid and ssubjid only; each row becomes {TITLE, LINK, TOTALPAGES}, so two
	 * matches give a two-element array, and no match gives "false".
	 */
	public String fetchQuestion(String subjectid,String ssubjid,String type) {		
		JSONArray array=new JSONArray();
		Cursor c = sql_database.query("questionbanktable", null, "subjectid=? AND ssubjid=?",
				new String[] { subjectid, ssubjid }, null, null, null);
		if(c.getCount()>0){
			c.moveToFirst();
			for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
					JSONObject jobj=new JSONObject();
					// A row whose put throws is left out, and the loop goes on to the next row.
					try {
						jobj.put("TITLE", c.getString(c.getColumnIndex(Database.title)));
						jobj.put("LINK", c.getString(c.getColumnIndex("link")));
						jobj.put("TOTALPAGES", c.getString(c.getColumnIndex("totalpages")));						
						array.put(jobj);	
					}catch (JSONException e){e.printStackTrace();}
		}
		return  array.toString();
		}
		return "false";
	}
	/**
	 * Same as qupdateCounter but on counterrtable; with the seeded rows, ID "3" and type "SUBJ"
	 * names the third SUBJ seed row.
	 */
	public void updateCounter(String logColumnValue, String type,
			String updateCounter) {
		ContentValues cv = new ContentValues();
		cv.put("counter", updateCounter);
		long w=0;
		if(type.equals("SUBJ")){
	    w = sql_database.update("counterrtable", cv, "ID=? AND  type = ?",
				new String[] { logColumnValue, type });
		}else{
		w	= sql_database.update("counterrtable", cv, "ID=? AND  type = ?",
				new String[] { logColumnValue, type });
		}
		System.out.println(logColumnValue+type+w);
	}
	/**
	 * Example: on a fresh database fetchCounter("3", "SUBJ") finds seed row ID 3 with the default
	 * counter and returns "0"; an unmatched ID and type pair returns "false".
	 */
	public String fetchCounter(String logColumnValue, String type) {
		String[] column = new String[] { "counter"};		
		Cursor c;
		if(type.equals("SUBJ")){	
	    c = sql_database.query("counterrtable", column, "ID=? AND  type = ?",
				new String[] { logColumnValue, type },
				null, null, null);
		}else{
		c = sql_database.query("counterrtable", column, "ID=? AND  type = ?",
				new String[] { logColumnValue, type },
				null, null, null);
		}
		if(c.getCount()>0){
		c.moveToFirst();
		return String.valueOf(c.getInt(c.getColumnIndex("counter")));
		}else{
			return "false";
		}
	}

	/**
	 * True only when the whole text is a base-10 int: "12" and "-7" pass, while "12a", null and
	 * "2147483648" (one past Integer.MAX_VALUE) throw NumberFormatException and give false.
	 */
	public boolean parseInteger(String input) {
		try {
			Integer.parseInt(input);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns the new rowid, or -1 when the insert fails, e.g. when link, subjectid or status is
	 * null against a NOT NULL column; ID is not a key, so repeats are stored.
	 */
	public long createStudyBook(String ID, String title, String totalpge,
			String link,String key,String subjectid,String status) {
		ContentValues cv = new ContentValues();
		cv.put("ID",ID);
		cv.put("studytype", key);
		cv.put("booktitle", title);
		cv.put("totalpages", totalpge);
		cv.put("subjectid", subjectid);
		cv.put("link", link);
		cv.put("memberStatus", status);
		long w = sql_database.insert("studyMaterial", null, cv);
		System.out.print("ID" + w);
		return w;
		
	}
	/**
	 * Same columns as createStudyBook, but written into questionbanktable; the title goes to
	 * booktitle, not to the title column that createQuestion fills.
	 */
	public long createQuestionBook(String ID, String title, String totalpge,
			String link,String key,String subjectid,String status) {
		ContentValues cv = new ContentValues();
		cv.put("ID",ID);
		cv.put("studytype", key);
		cv.put("booktitle", title);
		cv.put("totalpages", totalpge);
		cv.put("subjectid", subjectid);
		cv.put("link", link);
		cv.put("memberStatus", status);
		long w = sql_database.insert("questionbanktable", null, cv);
		System.out.print("ID" + w);
		return w;
		
	}
	/**
	 * An aggregate over no matching rows still yields one row, holding NULL, so the count test
	 * passes even when no study material exists for the subject and type.
	 */
	public String maxStudyMaterial(String type,String subjid) {
		String sql = "SELECT MAX(ID) FROM studyMaterial WHERE subjectid=? AND studytype=?"  ;
		System.out.println(sql);
		Cursor c = sql_database.rawQuery(sql, new String[] { subjid, type });
		if (c.getCount() > 0) {
			c.moveToFirst();
			// Without an alias, SQLite names the result column by its expression text, so the
			// lookup must spell MAX(ID) exactly as in the SELECT.
			return String.valueOf(c.getInt(c.getColumnIndex("MAX(ID)")));
		} else {
			return "0";
		}
	}
	public String maxQuestionBank(String type,String subjid) {
		String sql = "SELECT MAX(ID) FROM questionbanktable WHERE subjectid=? AND studytype=?"  ;
		System.out.println(sql);
		Cursor c = sql_database.rawQuery(sql, new String[] { subjid, type });
		if (c.getCount() > 0) {
			c.moveToFirst();
			return String.valueOf(c.getInt(c.getColumnIndex("MAX(ID)")));
		} else {
			return "0";
		}
	}

	/**
	 * Rows are sorted by memberStatus text, highest first, and each becomes {LINK, TOTALPAGES,
	 * TITLE, ID, STATUS}; "false" when nothing matches.
	 */
	public String fetchStudyData(String subjid, String type) {
		String[] columns= new String[]{"booktitle","link","totalpages","ID","memberStatus"};
		JSONArray array = new JSONArray();
		JSONObject jobj=new JSONObject();
		Cursor c = sql_database.query("studyMaterial",columns,
				"studytype=? AND subjectid=?", new String[] { type, subjid }, null, null, "memberStatus DESC");
		if (c.getCount() > 0) {
			try{
			c.moveToFirst();
			for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
				jobj=new JSONObject();
				System.out.println("In Loop");
				jobj.put("LINK", c.getString(c.getColumnIndex("link")));
				jobj.put("TOTALPAGES", c.getString(c.getColumnIndex("totalpages")));
				jobj.put("TITLE", c.getString(c.getColumnIndex("booktitle")));
				jobj.put("ID", c.getString(c.getColumnIndex("ID")));
				jobj.put("STATUS", c.getString(c.getColumnIndex("memberStatus")));				
				array.put(jobj);	
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
	return array.toString();
		}else{
			return "false";
		}
	}
	/**
	 * Reads all columns of questionbanktable but emits the same five keys as fetchStudyData,
	 * taking TITLE from booktitle.
	 */
	public String fetchQuestionBank(String subjid, String type) {
		JSONArray array = new JSONArray();
		JSONObject jobj=new JSONObject();
		Cursor c = sql_database.query("questionbanktable",null,
				"studytype=? AND subjectid=?", new String[] { type, subjid }, null, null, "memberStatus DESC");
		if (c.getCount() > 0) {
			try{
			c.moveToFirst();
			for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
				jobj=new JSONObject();
				jobj.put("LINK", c.getString(c.getColumnIndex("link")));
				jobj.put("TOTALPAGES", c.getString(c.getColumnIndex("totalpages")));
				jobj.put("TITLE", c.getString(c.getColumnIndex("booktitle")));
				jobj.put("ID", c.getString(c.getColumnIndex("ID")));
				jobj.put("STATUS", c.getString(c.getColumnIndex("memberStatus")));				
				array.put(jobj);	
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
	return array.toString();
		}else{
			return "false";
		}
	}

	/**
	 * Returns the totalpages text of the book with this ID, or "false"; the text bookID is
	 * compared against an INTEGER primary key and converted to a number first.
	 */
	public String fetchTotalBookPages(String bookID) {
		String[] columns = new String[] {
			"totalpages"
		};
		Cursor c = sql_database.query("publishedBook", columns,
				"ID=?", new String[] { bookID }, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			return c.getString(c.getColumnIndex("totalpages"));
		} else {
			return "false";
		}
	}	
	public void create_user(String ids) {
		ContentValues cv = new ContentValues();
		cv.put("user_id", ids);
		sql_database.insert("userTable", null, cv);
	}
	/**
	 * Inserts only when bookid and pageno both parse as int and pagedescription is non-empty;
	 * otherwise it returns 0, which callers can tell apart from an insert failure (-1) or a rowid.
	 */
	public long createPage(String bookid,String pageno,String pagedescription) {
		long m=0;
		System.out.println("start");
		if(!"".equals(bookid)&&!"".equals(pageno)&&parseInteger(bookid)&&parseInteger(pageno)&&!"".equals(pagedescription)){
		System.out.println(bookid+pageno+pagedescription);
		ContentValues cv = new ContentValues();
		cv.put("pageno", pageno);
		cv.put("bookid", bookid);
		cv.put("pagedescription", pagedescription);
	    m=	sql_database.insert("bookpages", null, cv);
		}
		return m;
	}
	/**
	 * Returns the number of rows for this page and book; createPages adds rows without checking,
	 * so the count can exceed 1.
	 */
	public int checkPageExistence(String pageno,String bookid) {
		String[] columns = new String[] {"pagedescription"};
		Cursor c = sql_database.query(
				"bookpages", columns, "pageno=? AND bookid=?", new String[] { pageno, bookid },
				null, null, null);
		return c.getCount();
	}
	/**
	 * Returns the first description found for the page and book, or "false".
	 */
	public String fetchPage(String pageno,String bookid) {
		String[] columns = new String[] {
			"pagedescription"
		};
		Cursor c = sql_database.query(
				"bookpages", columns, "pageno=? AND bookid=?", new String[] { pageno, bookid },
				null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			return c.getString(c.getColumnIndex("pagedescription"));
		} else {
			return "false";
		}
	}
	/**
	 * Runs the same query as fetchPage, using chapterID as the page number.
	 */
	public String getPages(String chapterID,String bookid) {
		String[] columns = new String[] {
			"pagedescription"
		};
		Cursor c = sql_database.query("bookpages", columns,
				"pageno=? AND bookid=?", new String[] { chapterID, bookid }, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			return c.getString(c.getColumnIndex("pagedescription"));
		} else {
			return "false";
		}
	}
	/**
	 * Returns how many books are stored, as text, not the largest book ID.
	 */
	public String fetchBookMaxId() {
		
		String[] columns = new String[] {
			"booktitle"
			};
		Cursor c = sql_database.query("publishedBook", 
					columns, null, null, null, null, null);		
		return String.valueOf(c.getCount());
	}

	/**
	 * Reads the first user_id row, normally the one onCreate seeds from the response singleton.
	 */
	public String getId() {
		String[] columns = new String[] {
			"user_id"
		};
		Cursor c = sql_database.query("userTable", columns, null, null,
				null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			return c.getString(c.getColumnIndex("user_id"));
		} else {
			return "false";
		}
	}

	// Methods for Job
	public String getMaxJobId() {
		// Reads column 0 of the single aggregate row, the largest job ID, returned as decimal
		// text.
		String sql = "SELECT  MAX(ID) FROM JobTable";
		Cursor c = sql_database.rawQuery(sql, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			return String.valueOf(c.getInt(0));
		} else {
			return "0";
		}
	}

	/**
	 * Counts the image rows stored for one book id, which is the number of pages fetchBookImage
	 * can page through.
	 */
	public String fetchMaxBookId(String id) {
		Cursor c = sql_database.query("bookdatatable", null,
				"bookid=?", new String[] { id }, null, null, null);
		return String.valueOf(c.getCount());
	}
	/**
	 * Binds limit and offset as text; e.g. offset "10" and limit "5" return at most five images
	 * after skipping the first ten rows for that book, and an empty list when none remain.
	 */
	public ArrayList<byte[]> fetchBookImage(String id,String offset,String limit) {
		
		ArrayList<byte[]> imageList=new ArrayList<byte[]>();
		String sql = "SELECT * FROM bookdatatable WHERE bookid = ? LIMIT ? OFFSET ?";
		Cursor c = sql_database.rawQuery(sql, new String[] { id, limit, offset });
		if (c.getCount() > 0) {
			c.moveToFirst();
			for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
				imageList.add(c.getBlob(c.getColumnIndex(
						"image")));
			}
		}
		return imageList;
	}		
	/**
	 * The update has no WHERE clause, so every Expert_talk row gets the same counter and data; an
	 * empty table means no row changes.
	 */
	public void updateExpCounter(String obj, String counter) {
		ContentValues cv = new ContentValues();
		cv.put("expCounter", counter);
		cv.put("ET_Data", obj);
		sql_database.update("Expert_talk", cv, null, null);
	}
	
	/**
	 * Like updateExpCounter, this writes the same Trick_Data and tip_counter into every row of
	 * Tricks.
	 */
	public void UpdateTipCounter(String obj, String TipCounter) {
		ContentValues values = new ContentValues();
		values.put("Trick_Data",obj);
		values.put("tip_counter", TipCounter);
		sql_database.update("Tricks", values, null, null);
	}
	
	/**
	 * Returns "0" when Expert_talk is empty; when rows exist but updateExpCounter has not run
	 * since they were inserted, the nullable column comes back as null.
	 */
	public String getExpCounter() {
		String[] columns = new String[] {
			"expCounter"
		};
		Cursor c = sql_database.query("Expert_talk", columns, null, null,
				null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			return c.getString(c.getColumnIndex("expCounter"));
		} else {
			return "0";
		}

	}

	public String getTipCounter() {
		String[] columns = new String[] {
			"tip_counter"
		};
		Cursor c = sql_database.query("Tricks", columns, null,
				null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			return c.getString(c.getColumnIndex("tip_counter"));
		} else {
			return "0";
		}
	}
	/**
	 * Each book becomes {TITLE, LINK, ID, TOTALPAGES, STATUS}, ordered by memberStatus text from
	 * highest; "false" when no book is stored.
	 */
	public String getBook() {
		JSONArray array = new JSONArray();
		JSONObject jobj=null;
		android.util.Log.d("id", "user_id");
		String sql = "SELECT * FROM publishedBook  ORDER BY memberStatus DESC";
		Cursor c = sql_database.rawQuery(sql, null);
		System.out.println("count"+c.getCount());
		if (c.getCount() > 0) {
			c.moveToFirst();
			for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
							try{
				jobj=new JSONObject();
				jobj.put("TITLE", c.getString(c.getColumnIndex("booktitle")));
				jobj.put("LINK", c.getString(c.getColumnIndex("link")));
				jobj.put("ID", c.getString(c.getColumnIndex("ID")));
				jobj.put("TOTALPAGES", c.getString(c.getColumnIndex("totalpages")));
				jobj.put("STATUS", c.getString(c.getColumnIndex("memberStatus")));			
				array.put(jobj);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return array.toString();
		} else {
			return "false";
		}
	}
	/**
	 * Opens the database file "hand" at version 318; a device holding a lower version runs
	 * onUpgrade on the first getWritableDatabase call.
	 */
	private static final class Databasehelper extends SQLiteOpenHelper {
		public Databasehelper(Context cont) {
			super(cont, "hand", null, 318);
		}
		String userid;
		String init_count = "0";
		// tables that get a row in logtable on creation
		String[] table_list = { "Expert_talk", "Tricks", "JobTable", "LinkTable",
				"currentAffairs", "publishedBook", "studyMaterial" };

		@SuppressLint("NewApi")
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(user);
			db.execSQL(pr);
			db.execSQL(tip_tricks);
			db.execSQL(Expert_Talks);
			db.execSQL(user_table);
			db.execSQL(linksquery);
			db.execSQL(Job);
			db.execSQL(Log);
			db.execSQL(TrickIDMapping);
			db.execSQL(JobIDMapping);
			db.execSQL(ExpertIDMapping);
			db.execSQL(CurrentAffairsIDMapping);
			db.execSQL(currentAffairs);
			db.execSQL(Book);
			db.execSQL(Bookdataquery);
			db.execSQL(pages);
			db.execSQL(studymaterials);
			db.execSQL(countersquery);
			db.execSQL(questionbankquery);
			db.execSQL(qcounterquery);
			db.execSQL(memberquery);
			db.execSQL(installationquery);
			db.execSQL(gcmquery);
			android.util.Log.d("QUERY", memberquery);
			// Seeds one logtable row per name with counter 0, which is what lets Update_Counter
			// and fetchCounter(String) find these names later.
			for (int i = 0; i < table_list.length; i++) {
				ContentValues cv = new ContentValues();
				cv.put("tablename", table_list[i]);
				db.insert("logtable", null, cv);
			}
			// Adds 16 SUBJ rows, then 8 SSUBJID rows; with an empty table their IDs are 1 to 16
			// and then 17 to 24, while sid restarts at 1 for the second group.
			for (int i = 1; i <= 16; i++) {
				ContentValues cv = new ContentValues();
				cv.put("sid", i);
				cv.put("type", "SUBJ");
				db.insert("counterrtable", null, cv);
			}
			for (int i = 1; i <= 8; i++) {
				ContentValues cv = new ContentValues();
				cv.put("type", "SSUBJID");
				cv.put("sid", i);
				db.insert("counterrtable", null, cv);
			}
			ContentValues cv = new ContentValues();
			cv.put("ID", 17);
			cv.put("type", "SUBJ");
			db.insert("counterrtable", null, cv);
			ContentValues cv1 = new ContentValues();
			System.out.println("id"+response.getInstance().getId());
			// Takes the user id from the response singleton, so on upgrade the value copied out of
			// the old userTable is written back here.
			cv1.put("user_id", response.getInstance().getId());
			db.insert("userTable", null, cv1);			
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs before the drops so the old user_id is copied into the response singleton;
			// moving this after the DROP statements would lose it.
			String[] columns = new String[]{"user_id"};		
			Cursor c= db.query("userTable", columns, null, null, null, null, null);
			System.out.println("coutn"+c.getCount());
			if(c.getCount()>0){
				c.moveToFirst();
				System.out.println(c.getString(c.getColumnIndex("user_id")));
				response.getInstance().setId(c.getString(c.getColumnIndex("user_id")));
			}
			// Each table onCreate makes is dropped here, so all stored content except the user id
			// is erased on a version change.
			db.execSQL("DROP TABLE IF EXISTS'gk_panel'");
			db.execSQL("DROP TABLE IF EXISTS'private_table'");
			db.execSQL("DROP TABLE IF EXISTS'Tricks'");
			db.execSQL("DROP TABLE IF EXISTS'Expert_talk'");
			db.execSQL("DROP TABLE IF EXISTS'userTable'");
			db.execSQL("DROP TABLE IF EXISTS'LinkTable'");
			db.execSQL("DROP TABLE IF EXISTS'logtable'");
			db.execSQL("DROP TABLE IF EXISTS'trickMap'");
			db.execSQL("DROP TABLE IF EXISTS'jobMap'");
			db.execSQL("DROP TABLE IF EXISTS'expertMap'");
			db.execSQL("DROP TABLE IF EXISTS'currentAffairsMap'");
			db.execSQL("DROP TABLE IF EXISTS'currentAffairs'");
			db.execSQL("DROP TABLE IF EXISTS'publishedBook'");
			db.execSQL("DROP TABLE IF EXISTS'bookpages'");
			db.execSQL("DROP TABLE IF EXISTS'studyMaterial'");
			db.execSQL("DROP TABLE IF EXISTS'counterrtable'");
			db.execSQL("DROP TABLE IF EXISTS'bookdatatable'");			
			db.execSQL("DROP TABLE IF EXISTS'questionbanktable'");
			db.execSQL("DROP TABLE IF EXISTS'qscountertable'");
			db.execSQL("DROP TABLE IF EXISTS'installation_table'");
			db.execSQL("DROP TABLE IF EXISTS'JobTable'");
			db.execSQL("DROP TABLE IF EXISTS'memberTable'");
			db.execSQL("DROP TABLE IF EXISTS'gcmtable'");
			onCreate(db);
		}
	}

	/**
	 * Returns this so a caller can chain new Database(ctx).open(); getWritableDatabase may run
	 * onCreate or onUpgrade on this call.
	 */
	public Database open() throws SQLException {
		databasehelper = new Databasehelper(ourContext);
		sql_database = databasehelper.getWritableDatabase();
		return this;
	}
	public void close() {
		databasehelper.close();

	}

	public boolean create_user() {
		return false;
	}
	
	/**
	 * Returns true when insert gives a positive rowid; a null json or date breaks a NOT NULL
	 * column, insert returns -1, and the result is false.
	 */
	public boolean insertData(String json, String d) {
		ContentValues cv = new ContentValues();
		cv.put("datte", d);
		cv.put("datta", json);
		System.out.println("Today date" + d);
		long db = sql_database.insert("gk_panel", null, cv);

		System.out.println("long data" + db);
		return db > 0;
	}

	public void delete_data() {
		sql_database.delete("gk_panel", null, null);

	}

	/**
	 * True when at least one gk_panel row has exactly this date text.
	 */
	public boolean check_data_existence(String DATE) {
		String[] columns = new String[] { "datte",
				"datta" };

		Cursor c = sql_database.query("gk_panel", columns,
				"datte=?", new String[] { DATE }, null,
				null, null);
		if (c.getCount() > 0) {
			return true;
		}
		return false;

	}

	public boolean check_key_existence() {
		String[] column = new String[] { "Private_Key" };
		Cursor c = sql_database.query("private_table", column, null, null,
				null, null, null);
		if (c.getCount() > 0) {
			return true;
		}
		return false;
	}

	public boolean createExpertTalk(String ID, String Title, String ImagePath,
			String Description) {
		ContentValues cv = new ContentValues();
		cv.put(Database.title, Title);
		cv.put("imagepath", ImagePath);
		cv.put("ID", ID);
		cv.put("description", Description);
		long w = sql_database.insert("Expert_talk", null, cv);
		System.out.println("experttalk"+w);
		return w>0;
	}
	/**
	 * Builds {"ET": [...]} with ID, TITLE and IMAGEPATH per row, highest ID first; "false" for an
	 * empty table.
	 */
	public String getExpertTalk() throws JSONException {
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
		String sql = "SELECT * FROM Expert_talk ORDER BY ID  DESC";
		Cursor c = sql_database.rawQuery(sql, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
				JSONObject jobj = new JSONObject();
				jobj.put("ID",
						c.getString(c.getColumnIndex("ID")));
				jobj.put("TITLE",
						c.getString(c.getColumnIndex(Database.title)));
				jobj.put("IMAGEPATH",
						c.getString(c.getColumnIndex("imagepath")));
				array.put(jobj);

			}
			obj.put("ET", array);
			return obj.toString();
			
		} else {
			return "false";
		}

	}	

	/**
	 * moveToFirst on an empty cursor just returns false, so the count check decides between the
	 * stored key and "nokeyexist".
	 */
	public String get_key() {
		String[] column = new String[] { "Private_Key" };
		Cursor c = sql_database.query("private_table", column, null, null,
				null, null, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			return c.getString(c.getColumnIndex("Private_Key"));
		}
		return "nokeyexist";
	}

	/**
	 * Builds {"TT": [...]} from Tricks, highest ID first; both an empty table and an exception
	 * give "false".
	 */
	public String fetchTrip() {
		
		JSONArray array = new JSONArray();
		Cursor c = sql_database.query("Tricks", null, null, null, null,
				null, "ID DESC");
	try{
		if (c.getCount() > 0) {
			c.moveToFirst();
			for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
						JSONObject jobj = new JSONObject();							
						jobj.put("ID",
						c.getString(c.getColumnIndex(
								"ID")));
						jobj.put("TITLE",
						c.getString(c.getColumnIndex(title)));
						jobj.put("IMAGEPATH",
						c.getString(c.getColumnIndex("imagepath")));
						array.put(jobj);
						
					}
			JSONObject obj=new JSONObject();
			obj.put("TT", array);
			return obj.toString();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "false";
	}
	

	/**
	 * The date argument must match the stored date text exactly; matching rows become {"CA":
	 * [...]}.
	 */
	public String fetchCurrentAffairs(String date) {
		Cursor c = sql_database.query("currentAffairs", null, "date=?", new String[] { date }, null,
				null, null);
		JSONArray array = new JSONArray();
		JSONObject obj=new JSONObject();
		if (c.getCount() > 0) {
			c.moveToFirst();
		try{
			if (c.getCount() > 0) {
				c.moveToFirst();
				for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {					
					JSONObject jobj = new JSONObject();							
							jobj.put("ID",
							c.getString(c.getColumnIndex(
									"ID")));
							jobj.put("TITLE",
							c.getString(c.getColumnIndex(title)));
							jobj.put("IMAGEPATH",
							c.getString(c.getColumnIndex("imagepath")));
							array.put(jobj);							
						}
				obj.put("CA", array);
				return obj.toString();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return "false";
		}
		
		return "false";
	}
	/**
	 * The argument is placed into the SQL as the aggregate function name, e.g. "MAX" gives SELECT
	 * MAX(ID) FROM Expert_talk and "MIN" gives the smallest ID.
	 */
	public String getExpertid(String type) {
		String sql = "SELECT "+type+"(ID) FROM Expert_talk";
		Cursor c = sql_database.rawQuery(sql, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			return String.valueOf(c.getInt(0));
		} else {
			return "0";
		}
	}
	/**
	 * Same as getExpertid but on Tricks; SQLite accepts the space between the function name and
	 * its parentheses.
	 */
	public String getTripid(String returnType) {
		String sql = "SELECT "+returnType+" (ID) FROM Tricks";
		Cursor c = sql_database.rawQuery(sql, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			return String.valueOf(c.getInt(0));
		} else {
			return "0";
		}
	}
	public String getMaxImportantLink() {
		String sql = "SELECT  MAX(ID) FROM LinkTable";
		Cursor c = sql_database.rawQuery(sql, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			return String.valueOf(c.getInt(0));
		} else {
			return "0";
		}
	}

	public String getMaxBookID() {
		String sql = "SELECT  MAX(ID) FROM publishedBook";
		Cursor c = sql_database.rawQuery(sql, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			return String.valueOf(c.getInt(0));
		} else {
			return "0";
		}
	}
	/**
	 * Returns the row count of currentAffairs, not the largest ID.
	 */
	public String getCurrentAffairsMaxid() {
		
			String[] columns = new String[] { "ID" };

			Cursor c = sql_database.query("currentAffairs", columns,
			null, null, null,
				null, null);
		return String.valueOf(c.getCount());
	}
	/**
	 * Adds a trick row; returns false when the insert fails, e.g. a null title or description
	 * against a NOT NULL column.
	 */
	public boolean insertRecord(String ID,String Title, String ImagePath,String Description) {
		ContentValues cv = new ContentValues();
		cv.put(title, Title);
		System.out.println("New Record Inserting");
		cv.put("imagepath", ImagePath);
		cv.put("ID", ID);
		cv.put("description", Description);
		long lw = sql_database.insert("Tricks", null, cv);
		System.out.println("New Record" + lw);
		return (lw > 0);
	}

	public boolean createLink(String ID, String title, String link) {
		ContentValues cv = new ContentValues();
		cv.put(Database.title, title);
		System.out.println("New Record Inserting");
		cv.put("link",link);
		cv.put("ID", ID);
		return(sql_database.insert("LinkTable", null, cv) > 0);
	}
	public boolean createJob(String ID, String title, String link,
			String description) {
		ContentValues cv = new ContentValues();
		cv.put(Database.title, title);
		System.out.println("New Record Inserting");
		cv.put("link", link);
		cv.put("ID", ID);
		cv.put("description", description);
		return(sql_database.insert("JobTable", null, cv) > 0);
	}	
	/**
	 * Returns one job as a JSON object with ID, TITLE, LINK and DESCRIPTION, or "false" when no
	 * row has this ID.
	 */
	public String getJobDescription(String ID) {
		Cursor c = sql_database.query("JobTable", null, "ID=?", new String[] { ID }, null, null, null);
		JSONObject jobj = null;
		if (c.getCount() > 0) {
			c.moveToFirst();
			try {
				jobj = new JSONObject();
				jobj.put("ID",
						c.getString(c.getColumnIndex("ID")));
				jobj.put("TITLE",c.getString(c.getColumnIndex(title)));
				jobj.put("LINK",
						c.getString(c.getColumnIndex("link")));
				jobj.put("DESCRIPTION", c.getString(c.getColumnIndex("description")));				
			} catch (Exception ex) {
			}
			return jobj.toString();
		} else {
			return "false";
		}
	}
	/**
	 * Wraps all jobs, highest ID first, as {"JO": [...]}; empty table or failure gives "false".
	 */
	public String fetchJob() {		
		JSONArray array = new JSONArray();
		JSONObject obj=new JSONObject();
		Cursor c = sql_database.query("JobTable",null, null, null,
				null, null, "ID DESC");
		try{
		if (c.getCount() > 0) {
			c.moveToFirst();
			System.out.println("count"+String.valueOf(c.getCount()));
			for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {					
				JSONObject jobj = new JSONObject();							
						jobj.put("ID",
						c.getString(c.getColumnIndex(
								"ID")));
						jobj.put("TITLE",
						c.getString(c.getColumnIndex(title)));
						jobj.put("LINK",
						c.getString(c.getColumnIndex("link")));	
						jobj.put("DESCRIPTION",
								c.getString(c.getColumnIndex("description")));	
						array.put(jobj);
								
					}
			obj.put("JO", array);
			return obj.toString();
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
		return "false";
	}	
	/**
	 * Same pattern as fetchJob for LinkTable, wrapped as {"IL": [...]} without a description.
	 */
	public String fetchLinks() {
		JSONArray array = new JSONArray();
		JSONObject obj=new JSONObject();
		Cursor c = sql_database.query("LinkTable", null, null, null,
				null, null, "ID DESC");
		try{
		if (c.getCount() > 0) {
			c.moveToFirst();
			for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {				
				JSONObject jobj = new JSONObject();							
						jobj.put("ID",
						c.getString(c.getColumnIndex(
								"ID")));
						jobj.put("TITLE",
						c.getString(c.getColumnIndex(title)));
						jobj.put("LINK",
						c.getString(c.getColumnIndex("link")));
						array.put(jobj);						
					}
			obj.put("IL", array);
			return obj.toString();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "false";
	}
	
	public void deleteRecord() {
		sql_database.delete("Tricks", null, null);

	}

	public void deleteExpert() {
		sql_database.delete("Expert_talk", null, null);
	}

	/**
	 * Scans every trick row and returns true if any Trick_Data equals tipData exactly.
	 */
	public boolean check_data_Tip_Existence(String tipData) {
		String[] column = new String[] { "Trick_Data", "Trick_Date" };
		boolean b = false;
		Cursor c = sql_database.query("Tricks", column, null, null,
				null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
				String data = c.getString(c.getColumnIndex("Trick_Data"));
				if (tipData.equals(data))
					b = true;
			}
		}
		return b;
	}

	public boolean create_key(String addsdsds) {
		ContentValues cv = new ContentValues();
		cv.put("Private_Key", addsdsds);
		System.out.println("Private key");
		return sql_database.insert("private_table", null, cv) > 0;
	}

	public void createlink(String link, String date) {
		ContentValues cv = new ContentValues();
		sql_database.insert("LinkTable", null, cv);

	}

	/**
	 * Builds the date of seven days ago in dd-MM-yyyy form and deletes only rows dated exactly
	 * that day; datte must use the same format to match, and older rows are not touched by this
	 * call.
	 */
	public boolean check_count() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -7);// sets the number of days to decrement
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		String date = dateFormat.format(cal.getTime());
		// The text joined into the WHERE clause is produced by SimpleDateFormat from the calendar,
		// so it holds only digits and dashes.
		int c = sql_database.delete("gk_panel",
				"datte='" + date + "'", null);
		if (c > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the payload of the first row with this date, or "false".
	 */
	public String check_current_date(String todays_date) throws JSONException {
		String[] column = new String[] { "datta"};
		Cursor c = sql_database.query("gk_panel", column,
				"datte=?", new String[] { todays_date }, null,
				null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
		return	c.getString(c.getColumnIndex("datta"));
		}
		return "false";
	}

	public void delete_here() {
	}

	/**
	 * Puts each matching payload under keys "0", "1", and so on in cursor order, e.g. two rows
	 * give {"0": ..., "1": ...}; no match gives an empty object.
	 */
	public JSONObject getData(String date) throws JSONException {
		JSONObject json = new JSONObject();
		String[] columns = new String[] { "datte",
				"datta" };
		int i = 0;
		Cursor c = sql_database.query("gk_panel", columns,
				"datte=?", new String[] { date }, null,
				null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
					json.put(String.valueOf(i),
							c.getString(c.getColumnIndex(
									"datta")));
					i++;
				}
			}
		}
		return json;
	}
	/**
	 * Returns true when at least one trickMap row with this id was updated, false when none
	 * exists.
	 */
	public boolean UpdateTricksMap(String id, String dat) {
		ContentValues cv = new ContentValues();
		cv.put("data", dat);
		long w = sql_database.update("trickMap", cv, "id=?", new String[] { id });
		System.out.println("Trick ID updated"+w);
		return (w>0);
	}	
	public void CreateTricksIDMap(String id, String dat) {
			ContentValues cv = new ContentValues();
			cv.put("data", dat);
			cv.put("id", id);
			sql_database.insert("trickMap", null,
					cv);
	}
	/**
	 * Reads the Tricks content table, not trickMap; SQLite column names ignore case, so id matches
	 * ID, and the text id is converted to a number against the INTEGER column.
	 */
	public String getTrickIDMapObj(String id) {
		Cursor c = sql_database.query("Tricks", null, "id=?", new String[] { id }, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();

			JSONObject json=new JSONObject();
			try {
				json.put("ID", c.getString(c.getColumnIndex("ID")));
				json.put("TITLE",c.getString(c.getColumnIndex(title)));
				json.put("IMAGEPATH", c.getString(c.getColumnIndex("imagepath")));
				json.put("DESCRIPTION", c.getString(c.getColumnIndex("description")));
				
				} catch (Exception ex) {
				ex.printStackTrace();
			}
			return json.toString();
		} else {
			return "false";
		}
	}	
	/**
	 * Same lookup on Expert_talk, returning ID, TITLE, IMAGEPATH and DESCRIPTION, or "false" when
	 * nothing matches or a put throws.
	 */
	public String getExpertIDMapObj(String id) {
		Cursor c = sql_database.query("Expert_talk", null, "id=?", new String[] { id }, null, null, null);
		JSONObject json;
		try {
			if (c.getCount() > 0) {
				c.moveToFirst();
				json=new JSONObject();
				json.put("ID", c.getString(c.getColumnIndex("ID")));
				json.put("TITLE",c.getString(c.getColumnIndex(title)));
				json.put("IMAGEPATH", c.getString(c.getColumnIndex("imagepath")));
				json.put("DESCRIPTION", c.getString(c.getColumnIndex("description")));
				return json.toString();
			} else {
				return "false";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "false";
	}
	/**
	 * Same lookup on currentAffairs by ID.
	 */
	public String getCurrentAffairsIDMapObj(String id) {
		Cursor c = sql_database.query("currentAffairs", null, "id=?", new String[] { id }, null, null, null);
		JSONObject json;
		try {
			if (c.getCount() > 0) {
				c.moveToFirst();
				json=new JSONObject();
				json.put("ID", c.getString(c.getColumnIndex("ID")));
				json.put("TITLE",c.getString(c.getColumnIndex(title)));
				json.put("IMAGEPATH", c.getString(c.getColumnIndex("imagepath")));
				json.put("DESCRIPTION", c.getString(c.getColumnIndex("description")));
				return json.toString();
			} else {
				return "false";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "false";
	}
	public boolean UpdateExpertMap(String id, String dat) {
		ContentValues cv = new ContentValues();
		cv.put("data", dat);

		long w = sql_database.update("expertMap", cv, "id=?", new String[] { id });
		System.out.println("expertMap ID updated"+w);
		return (w>0);
	}
	public void CreateCurrentAffairs(String id, String description,String imagepath,String title,String date) {
		ContentValues cv = new ContentValues();
		cv.put(Database.title, title);
		cv.put("description", description);
		cv.put("imagepath", imagepath);
		cv.put("ID", id);
		cv.put("date", date);
		long w = sql_database.insert("currentAffairs", null, cv);
		System.out.println("Inserted Data"+w+("datauser_id"));
	}
	
	public void CreateExpertIDMap(String id, String dat) {
		ContentValues cv = new ContentValues();
		cv.put("data", dat);
		cv.put("id", id);
		long w=sql_database.insert("expertMap", null,
				cv);
		System.out.println("Inserted Data"+w+dat+id);		
	}
	
	public boolean UpdateCurrentAffairsMap(String id, String dat) {
		ContentValues cv = new ContentValues();
		cv.put("data", dat);

		long w = sql_database.update("currentAffairsMap", cv, "id=?", new String[] { id });
		System.out.println("currentAffairsMap ID updated"+w);
		return(w>0);
	}
	public void CreateCurrentAffairsIDMap(String id, String dat) {
		ContentValues cv = new ContentValues();
		cv.put("data", dat);
		cv.put("id", id);
		long w=sql_database.insert("currentAffairsMap", null,
				cv);
		System.out.println("Inserted Data"+w+"data"+id);
	}
	/**
	 * Returns the stored counter as text, or "0" when the table name has no logtable row.
	 */
	public String fetchCounter(String table_name) {
		String[] columns = new String[] { "counter" };
		String count = "0";
		Cursor c = sql_database.query("logtable", columns, "tablename=?",
				new String[] { table_name }, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			count = c.getString(c.getColumnIndex("counter"));
		}
		return count;
	}
	/**
	 * Updates 0 rows when tableName is not one of the names seeded into logtable.
	 */
	public void Update_Counter(String update_Counter, String tableName) {
		// The counter arrives as text; the column's INTEGER affinity stores numeric text such as
		// "5" as the integer 5.
		ContentValues values = new ContentValues();
		values.put("counter", update_Counter);
		System.out.println("updateCountercounter"+update_Counter);
		long w = sql_database.update("logtable", values, "tablename= ?",
				new String[] { tableName });		
	System.out.println("Updated"+w);
	}
	/**
	 * ID lands in the INTEGER PRIMARY KEY, so inserting a book whose ID already exists returns -1
	 * instead of a rowid.
	 */
	public long createBook(String ID,String title,String link,String page,String status){
		ContentValues cv= new ContentValues();
		cv.put("booktitle", title);
		cv.put("ID", ID);
		cv.put("totalpages", page);
		cv.put("link", link);
		cv.put("memberStatus",status);
		System.out.println(title+ID+title+ID);
		long w = sql_database.insert("publishedBook", null, cv);
		System.out.println("Book Inserted"+w);
		return w;
	}
	/**
	 * Unlike createPage, this inserts without checking its arguments and returns the rowid or -1.
	 */
	public long createPages(String pageno,String pagedesc,String bookid){
		ContentValues cv= new ContentValues();
		cv.put("pageno", pageno);
		cv.put("pagedescription", pagedesc);
		cv.put("bookid", bookid);		
		return (sql_database.insert("bookpages", null, cv));	
	}
	/**
	 * Writes back the same pageno and bookid it filters on, so matching rows keep their values;
	 * the result is the number of rows that match the pair.
	 */
	public long updatePage(String pageno,String bookid){
		ContentValues cv= new ContentValues();
		cv.put("pageno", pageno);
		cv.put("bookid", bookid);			
		return (sql_database.update("bookpages", cv, "pageno=? AND bookid=?", new String[] { pageno, bookid }));	
	}
}
