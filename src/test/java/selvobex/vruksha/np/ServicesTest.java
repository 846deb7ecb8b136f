/*
 * Checks the alarm-started services, the count services started at launch and the broadcast
 * receiver. What they store and post is compared with the server's rows read from stubs/data.txt.
 * MainActivity launches offline so that only the services fill the store. Notifications are
 * cleared before each start, so each count belongs to one service run.
 */
package selvobex.vruksha.np;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNotificationManager;

import selvobex.sa.WebInterface;
import selvobex.sa.response;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * All three fields share one NotificationManager: cancelling goes through it, and counting
	 * goes through its shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowNotificationManager posted = shadowOf(notifications);

	@Test
	public void alarmsFetchTodaysItemsStoreThemAndNotifyOnce() throws Exception {
		WebInterface bridge = Host.bridge(launchOffline(new Intent()));
		Map<String, Intent> alarms = new HashMap<>();
		// Each alarm's PendingIntent holds the service intent it will start. Keyed by class, one
		// alarm per service gives exactly three entries.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent start = shadowOf(alarm.operation).getSavedIntent();
			alarms.put(start.getComponent().getClassName(), start);
		}
		String[] services = {"selvobex.services.CurrentAffairs", "selvobex.services.GeneralKnowledge", "selvobex.services.JobOppurtunity"};
		String[] pages = {"gk.html", "generalknowledge.html", "naurkrichisandhi.html"};
		assertEquals(3, alarms.size());
		for (int i = 0; i < 3; i++) {
			notifications.cancelAll();
			// Clearing the bridge held by the response singleton makes each service run with no
			// page open.
			response.getInstance().setWebinterface(null); // as in a process where MainActivity never ran
			start(Class.forName(services[i]).asSubclass(Service.class), alarms.get(services[i]));
			// The first run of each service posts one notification. Its tap opens MainActivity on
			// the page at the same index, so CurrentAffairs opens gk.html.
			assertEquals(services[i], 1, posted.size());
			PendingIntent tap = posted.getAllNotifications().get(0).contentIntent;
			assertEquals("file:///android_asset/" + pages[i], launchOffline(shadowOf(tap).getSavedIntent()).webview.getUrl());
		}
		notifications.cancelAll();
		// A second run of each service posts nothing.
		for (String service : services)
			start(Class.forName(service).asSubclass(Service.class), alarms.get(service));
		assertEquals(0, posted.size());

		String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		// The store must then hold exactly the server's current affairs and general knowledge rows
		// whose third column is "0", and every job row.
		assertEquals(ids("ca", true), ids(bridge.getCurrentAffairs(today), "CA"));
		assertEquals(ids("gk", true), ids(bridge.getData(today), "GK"));
		assertEquals(ids("jo", false), ids(bridge.getJobs(), "JO"));
	}

	@Test
	public void launchStartsCountServicesThatNotifyOnlyWhenTheServerHasMore() throws Exception {
		WebInterface bridge = Host.bridge(launchOffline(new Intent()));
		Map<String, Intent> started = new HashMap<>();
		// Drains the services MainActivity started at launch, keyed by class name.
		for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; )
			started.put(s.getComponent().getClassName(), s);
		assertEquals(3, started.size());
		int ca = rows("ca").size(), tips = rows("tt").size();
		// Each case gives a service, the counter table it is compared with and the server's row
		// count for its kind.
		Object[][] cases = {{AnubhavakathanService.class, "Expert_talk", rows("et").size()},
				{CurrentAffairsService.class, "currentAffairs", ca}, {KlutyaService.class, "Tricks", tips}};
		for (Object[] c : cases) {
			int server = (Integer) c[2];
			// The local counter is set one below the server count, then equal to it. With 5 server
			// rows, local 4 must post one notification and local 5 none.
			for (int local : new int[] {server - 1, server}) {
				bridge.UpdateCounter("" + local, (String) c[1]);
				notifications.cancelAll();
				start(((Class<?>) c[0]).asSubclass(Service.class), started.get(((Class<?>) c[0]).getName()));
				assertEquals(c[1] + " at " + local, local < server ? 1 : 0, posted.size());
			}
		}
	}

	@Test
	public void receiverOpensMainActivityWithTheAddress() {
		// The broadcast's adr extra must reach the MainActivity it starts.
		app.sendBroadcast(new Intent("selvobex.vruksha.np.gk").putExtra("adr", "notice-7"));
		Host.idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("notice-7", started.getStringExtra("adr"));
	}

	private static void start(Class<? extends Service> service, Intent intent) {
		// Creates the service, starts it with flags 0 and start id 1, then idles, so posted work
		// is done before the asserts.
		Robolectric.buildService(service, intent).create().startCommand(0, 1);
		Host.idle();
	}

	/** Builds MainActivity without network, so its launch sync stores nothing. */
	private MainActivity launchOffline(Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved and put back after launch, so only the launch runs offline
		// and services started later reach the server.
		NetworkInfo active = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		net.setActiveNetworkInfo(null);
		MainActivity activity = Host.launch(intent);
		net.setActiveNetworkInfo(active);
		return activity;
	}

	/** The stub server's rows of one kind, from stubs/data.txt. */
	private static List<String[]> rows(String kind) throws Exception {
		List<String[]> rows = new ArrayList<>();
		// The path is relative to the working directory. Lines are tab-separated with the kind
		// first, so row[1] is the id and row[2] the column that ids() compares with "0".
		for (String line : Files.readAllLines(Paths.get("stubs/data.txt"), StandardCharsets.UTF_8))
			if (line.startsWith(kind + "\t"))
				rows.add(line.split("\t"));
		return rows;
	}

	/**
	 * Returns the server's ids of one kind, sorted; with todayOnly, only rows whose third column
	 * is "0" count.
	 */
	private static List<String> ids(String kind, boolean todayOnly) throws Exception {
		List<String> ids = new ArrayList<>();
		for (String[] row : rows(kind))
			if (!todayOnly || row[2].equals("0"))
				ids.add(row[1]);
		Collections.sort(ids);
		return ids;
	}

	/**
	 * Returns the sorted ID values of the array under key, so the comparison with the server's
	 * list ignores order.
	 */
	private static List<String> ids(String json, String key) throws Exception {
		List<String> ids = new ArrayList<>();
		JSONArray array = new JSONObject(json).getJSONArray(key);
		for (int i = 0; i < array.length(); i++)
			ids.add(array.getJSONObject(i).getString("ID"));
		Collections.sort(ids);
		return ids;
	}
}
