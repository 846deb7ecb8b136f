/*
 * Robolectric tests of MainActivity's launch: the first-launch sync across all sections, the
 * member refresh on a later launch, the offline path, drawer navigation, back-key handling and
 * state restore. Each test goes through Host or Host.prepare, so AsyncTasks run inline and the
 * WebView bridge can be read directly.
 */
package selvobex.vruksha.np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import selvobex.sa.WebInterface;
import snippet.CurrentAffair;
import snippet.Database;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * Same format as the key under which the first launch stores its data, so getData(today) and
	 * getCurrentAffairs(today) find it.
	 */
	String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

	@Test
	public void firstLaunchSyncsEverySectionAndLaterLaunchRefreshesTheMember() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A fresh device id per run gives each run its own backend registration.
		String device = "device-" + System.nanoTime();
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, device);
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("email", device + "@example.com"));
		form.add(new BasicNameValuePair("androidid", device));
		// Registers the device before launch, so the launch sync finds a member and
		// memberAuthentication returns "true".
		new JSONParser().makeHttpRequest("http://www.backend-host.example/jsonsendertemp/registeruser", "POST", form);

		MainActivity activity = Host.launch();
		WebInterface android = Host.bridge(activity);
		assertEquals("file:///android_asset/splash.html", activity.webview.getUrl());
		// The welcome dialog is shown exactly once on first launch.
		assertEquals(1, welcomes());
		assertEquals("true", android.memberAuthentication());
		assertEquals("UNPAID", android.getMemberStatus());
		assertTrue(android.getData(today).contains("GK"));
		assertTrue(android.getCurrentAffairs(today).contains("CA"));
		assertTrue(android.getExpertTalk().contains("ET"));
		assertTrue(android.FetchTrip().contains("TT"));
		// Counting "ID" keys shows that three links were stored.
		assertEquals(3, android.FetchImportantLinks().split("\"ID\"").length - 1);
		assertTrue(android.getBook().contains("PAID"));
		assertTrue(android.getJobs().contains("JO"));
		assertTrue(Host.script(activity.webview).startsWith("javascript:loadjobData({\"JO\""));
		// The launch schedules three alarms.
		assertEquals(3, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		assertTrue(new File(CurrentAffair.getCa().getPathTostorage()).isDirectory());
		assertEquals(activity.screen_width, CurrentAffair.getCa().getScreen_width());
		assertNotEquals(0, activity.screen_width);

		Database db = new Database(context);
		db.open();
		// The local row is set to PAID. The next launch refreshes it from the server, and the
		// assertion after relaunch expects UNPAID.
		db.updateMember("PAID", "2099-01-01", db.getUserId());
		db.close();
		Host.launch();
		assertEquals("UNPAID", android.getMemberStatus());
		// Still one welcome across both launches, so the second launch shows none.
		assertEquals(1, welcomes());
		// Still three links, so the second sync does not duplicate them.
		assertEquals(3, android.FetchImportantLinks().split("\"ID\"").length - 1);
		// With external storage removed, a new activity still ends with a storage directory that
		// exists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(new File(CurrentAffair.getCa().getPathTostorage()).isDirectory());
	}

	long welcomes() {
		// Counts the AlertDialogs titled "Welcome to Kalpavruksha" shown so far in the test.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& "Welcome to Kalpavruksha".equals(shadowOf((AlertDialog) d).getTitle().toString())).count();
	}

	@Test
	public void offlineLaunchSaysSoAndStoresNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the launch toasts the connectivity message and stores nothing,
		// so getJobs returns "false".
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = Host.launch();
		assertEquals("Please turn on internet connectivity", ShadowToast.getTextOfLatestToast());
		assertEquals("false", Host.bridge(activity).getJobs());
	}

	@Test
	public void drawerLoadsItsPageAndEntrySixOpensPayment() {
		MainActivity activity = Host.launch();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// Item 3 loads entry 3 of urlList; item 6 starts PaymentActivity and finishes the main
		// activity.
		shadowOf(drawer).performItemClick(3);
		assertEquals(activity.getResources().getStringArray(R.array.urlList)[3], activity.webview.getUrl());
		shadowOf(drawer).performItemClick(6);
		assertEquals(PaymentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyStepsBackThenAsksOnIndex() {
		MainActivity activity = Host.launch();
		activity.webview.loadUrl("file:///android_asset/index.html");
		activity.webview.loadUrl("file:///android_asset/gk.html");
		// Volume-up is not treated as back, so the page stays on gk.html.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("file:///android_asset/gk.html", activity.webview.getUrl());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("file:///android_asset/index.html", activity.webview.getUrl());
		// On index.html, back shows an "Exit!" dialog instead of navigating, and its positive
		// button finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit!", shadowOf(exit).getTitle());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recreatedActivityRestoresThePageHistory() {
		Host.prepare();
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		first.get().webview.loadUrl("file:///android_asset/gk.html");
		Bundle state = new Bundle();
		first.saveInstanceState(state);
		// The second activity gets the same bundle at create and at restore, and afterwards shows
		// gk.html.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).create(state).start().restoreInstanceState(state).get();
		assertEquals("file:///android_asset/gk.html", second.webview.getUrl());
	}
}
