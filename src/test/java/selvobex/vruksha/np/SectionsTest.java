/*
 * Each test drives one section of a launched MainActivity through the bridge. It reads the newest
 * javascript: call the WebView got, or the latest toast. General knowledge and current affairs of
 * a day are fetched, stored and shown, with an error for an old date or no network. Expert talk
 * and tips fetch older or newer than the stored ids, and each selection opens its detail page.
 */
package selvobex.vruksha.np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selvobex.sa.WebInterface;

/** The sections' pages: fetches through WebInterface, the answers Java loads, and the detail pages. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
	MainActivity activity;
	WebInterface android;

	@Before
	public void launch() {
		activity = Host.launch();
		android = Host.bridge(activity);
	}

	/**
	 * Formats the day that many days before today as dd-MM-yyyy, the form the bridge takes; 1
	 * gives yesterday.
	 */
	String daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -days);
		return new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
	}

	/**
	 * Idles the main looper first, so work the last call posted has run before the newest script
	 * is read.
	 */
	String script() {
		Host.idle();
		return Host.script(activity.webview);
	}

	void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void generalKnowledgeOfADayIsFetchedStoredAndShown() throws Exception {
		String yesterday = daysAgo(1);
		// Nothing is stored for yesterday before the load, so getData answers "false".
		assertEquals("false", android.getData(yesterday));
		android.loadGeneralData(yesterday);
		assertTrue(script().startsWith("javascript:loadData({\"GK\":[{\"ID\":\"3\""));
		assertTrue(android.getDataByDate(yesterday).contains("Warren Hastings"));
		// A date the server has nothing for makes the page run showError().
		android.loadGeneralData("01-01-2000");
		assertEquals("javascript:showError()", script());
		// Offline, the day just stored is not shown again; the page gets a fixed no-data response.
		offline();
		android.loadGeneralData(yesterday);
		assertEquals("javascript:loadData({\"response\":\"No data Available\"})", script());
	}

	@Test
	public void weekOldGeneralKnowledgeIsRemovedWhenADayIsStored() throws Exception {
		// Storing a day removes one stored seven days back, while the day three days back stays.
		android.youDontknow("{\"GK\":[]}", daysAgo(7));
		android.youDontknow("{\"GK\":[]}", daysAgo(3));
		assertEquals("false", android.getData(daysAgo(7)));
		assertEquals("{\"GK\":[]}", android.getData(daysAgo(3)));
	}

	@Test
	public void currentAffairsOfAPickedDateAndTheirDetail() {
		// Picking a date ten days back and pressing the positive button hands it to the page
		// through setdate, as dd-MM-yyyy.
		android.openDatePickerDialog();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -10);
		picker.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		assertEquals("javascript:setdate(\"" + daysAgo(10) + "\")", script());

		String yesterday = daysAgo(1);
		android.loadCurrentAffairsData(yesterday);
		assertTrue(script().startsWith("javascript:loadcaData({\"CA\":[{\"ID\":\"3\""));
		assertTrue(android.getCurrentAffairs(yesterday).contains("Space mission"));
		// A second load of the now stored day still hands the page the same list.
		android.loadCurrentAffairsData(yesterday);
		assertTrue(script().startsWith("javascript:loadcaData({\"CA\":[{\"ID\":\"3\""));
		android.loadCurrentAffairsData("01-01-2000");
		assertEquals("javascript:showError()", script());
		// setChalugadamodi opens the detail page, and getTitle gives the key under which item 4 is
		// read back.
		android.setChalugadamodi("4");
		Host.idle();
		assertEquals("file:///android_asset/chalughadamodidetail.html", activity.webview.getUrl());
		assertTrue(android.getCurrentAffairsIdMapObject(android.getTitle()).contains("Sriharikota"));
	}

	@Test
	public void expertTalkFetchesNewerAndOlderThanStored() throws Exception {
		// With only id 2 stored, MIN fetches older items (first id 1) and MAX newer ones (first id
		// 3). After that, three items are stored.
		android.deleteExpert();
		android.createExpertTalk("2", "Interview tips", "et2.jpg", "Be calm.");
		android.loadExpertalk("MIN");
		assertTrue(script().startsWith("javascript:loadData({\"ET\":[{\"ID\":\"1\""));
		android.loadExpertalk("MAX");
		assertTrue(script().startsWith("javascript:loadData({\"ET\":[{\"ID\":\"3\""));
		assertEquals(3, android.getExpertTalk().split("\"ID\"").length - 1);
		// A second MAX has nothing newer and ends in a toast.
		android.loadExpertalk("MAX");
		Host.idle();
		assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
		android.setAnubhavkathan("3");
		Host.idle();
		assertEquals("file:///android_asset/anubhavkathandetail.html", activity.webview.getUrl());
		assertTrue(android.getExpertIdMapObject(android.getTitle()).contains("weekly parts"));
	}

	@Test
	public void tipsFetchOlderThanStoredAndOpenTheirDetail() {
		android.deleteRecord();
		android.create_tip("3", "Dates of history", "tt3.jpg", "Link each date to a story.");
		// With only tip 3 stored, MIN hands loadData the older tips and 'MIN' as its second
		// argument.
		android.loadKluptya("MIN");
		assertTrue(script().matches("javascript:loadData\\(\\{\"TT\":\\[\\{\"ID\":\"1\".*\\},'MIN'\\)"));
		assertTrue(android.FetchTrip().contains("Remember the planets"));
		android.setTip("2");
		Host.idle();
		assertEquals("file:///android_asset/klutyadetails.html", activity.webview.getUrl());
		assertTrue(android.getTrickIdMapObject(android.getTitle()).contains("Nachos"));
	}

	@Test
	public void importantLinksAreStoredOnce() {
		// The launch sync already stored the links, so a new load toasts no data and the store
		// still holds three.
		android.loadImportantLinks();
		Host.idle();
		assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
		assertEquals(3, android.FetchImportantLinks().split("\"ID\"").length - 1);
	}

	@Test
	public void jobsAreShownAndOpenTheirDetail() {
		// The launch sync put the jobs into the page with no call from the test.
		assertTrue(Host.script(activity.webview).contains("Clerk recruitment"));
		android.setJob("2");
		Host.idle();
		assertEquals("file:///android_asset/naukrisandhidetails.html", activity.webview.getUrl());
		assertTrue(android.getJobdata(android.getJob()).contains("district offices"));
		// Reloading jobs finds nothing new and toasts.
		android.loadJobOpportunity();
		Host.idle();
		assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
	}
}
