/*
 * Singleton holder, reached through getInstance, that pages and background tasks use to pass
 * values to each other. The fields are plain and unsynchronized. TIP grows with each add, and no
 * method here empties it.
 */
package selvobex.sa;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shared page state between WebInterface calls: the interface itself, the selected title, id,
 * subject, type, job, tip list and date, and the study page counter.
 */
public class response {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null. Each getter returns
	 * null or zero until its setter is called.
	 */
	static response instance = new response();
	WebInterface webinterface;
	String title, id, subjectid, type, tip_json, job;
	int studyPageCounter;
	/**
	 * Starts as an empty array. getTIP returns this same array, so changes a caller makes to it
	 * are seen by later readers.
	 */
	JSONArray TIP = new JSONArray();
	long date;

	public static response getInstance() {
		return instance;
	}

	public WebInterface getWebinterface() {
		return webinterface;
	}

	public void setWebinterface(WebInterface webinterface) {
		this.webinterface = webinterface;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStudyPageCounter() {
		return studyPageCounter;
	}

	public void setStudyPageCounter(int studyPageCounter) {
		this.studyPageCounter = studyPageCounter;
	}

	/**
	 * Appends in call order; duplicate tips are kept.
	 */
	public void add(String tip) throws JSONException {
		TIP.put(tip);
	}

	public JSONArray getTIP() {
		return TIP;
	}

	public void setTip_json(String tip_json) {
		this.tip_json = tip_json;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
