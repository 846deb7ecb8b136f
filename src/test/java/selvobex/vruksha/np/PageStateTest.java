/*
 * Checks the local store through the WebInterface bridge and through a Database opened directly.
 * Most tests launch with no active network, so the store holds only what they write. One test
 * reads an empty store and one writes and reads counters. One writes items and id maps and deletes
 * them, and the last hands page selections on and goes back.
 */
package selvobex.vruksha.np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selvobex.sa.WebInterface;
import snippet.Database;

/** Page state, counters and the store's answers when nothing is stored. */
@RunWith(RobolectricTestRunner.class)
public class PageStateTest {

	/**
	 * The active network is cleared before launch and never restored here, so the launch and every
	 * bridge call after it run offline.
	 */
	WebInterface offlineApp() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		return Host.bridge(Host.launch());
	}

	@Test
	public void emptyStoreAnswersFalseOrZero() throws Exception {
		WebInterface android = offlineApp();
		Database db = new Database(RuntimeEnvironment.getApplication());
		db.open();
		// An empty table gives the string "0" from the id queries, whichever of MAX or MIN is
		// asked.
		assertEquals("0", db.getExpertid("MAX"));
		assertEquals("0", db.getTripid("MIN"));
		assertEquals("0", db.getMaxJobId());
		db.close();
		// The list reads answer "false" when there are no rows. The one-argument fetchCounter
		// answers "0" for a table name that does not exist.
		assertEquals("false", android.getExpertTalk());
		assertEquals("false", android.FetchTrip());
		assertEquals("false", android.FetchImportantLinks());
		assertEquals("false", android.getBook());
		assertEquals("false", android.getCurrentAffairs("01-01-2000"));
		assertEquals("false", android.getExpertIdMapObject("1"));
		assertEquals("false", android.fetchCounter("99", "SUBJ"));
		assertEquals("0", android.fetchCounter("NoSuchTable"));
		assertEquals("0", android.fetchBookMaxId());
	}

	@Test
	public void countersOfEveryKindAreKept() {
		WebInterface android = offlineApp();
		// The three-argument form keeps a counter per id and kind, so the SUBJ counter of id 3 and
		// the SSUBJID counter of id 17 are read back separately.
		android.updateCounter("3", "SUBJ", "12");
		assertEquals("12", android.fetchCounter("3", "SUBJ"));
		android.updateCounter("17", "SSUBJID", "5");
		assertEquals("5", android.fetchCounter("17", "SSUBJID"));
		// The two-argument form keeps one counter per table. After 7 is stored, the non-numeric
		// "Invalid" leaves the counter at 7.
		android.UpdateCounter("7", "Tricks");
		android.UpdateCounter("Invalid", "Tricks");
		assertEquals("7", android.fetchCounter("Tricks"));
		android.setStudyPageCounter("4");
		// The string "4" becomes the int held by the response singleton, the value ReadersTest
		// sets to choose CurlActivity's first page.
		assertEquals(4, selvobex.sa.response.getInstance().getStudyPageCounter());
		Database db = new Database(RuntimeEnvironment.getApplication());
		db.open();
		// Updating a question counter before any question is stored leaves qfetchCounter at
		// "false".
		db.qupdateCounter("1", "SUBJ", "3");
		assertEquals("false", db.qfetchCounter("1", "SUBJ"));
		// A question stored by createQuestion is found by its second, third and sixth values, here
		// 2, 5 and QB.
		db.createQuestion("1", "2", "5", "Algebra", "http://www.app-server.example/q/1.pdf", "QB", "FREE");
		assertTrue(db.fetchQuestion("2", "5", "QB").contains("Algebra"));
		db.close();
	}

	@Test
	public void storedItemsAndIdMapsAreKeptAndDeleted() throws Exception {
		WebInterface android = offlineApp();
		// createBook answers "true" once and "false" for the same id again. fetchBookMaxId then
		// answers "1", not the book's own id 5.
		assertEquals("true", android.createBook("5", "Atlas", "http://www.app-server.example/books/5.pdf", "2", "FREE"));
		assertEquals("false", android.createBook("5", "Atlas", "http://www.app-server.example/books/5.pdf", "2", "FREE"));
		assertEquals("1", android.fetchBookMaxId());
		android.createCurrentAffairs("8", "Budget day", "ca8.jpg", "Budget", "02-02-2026");
		assertTrue(android.getCurrentAffairs("02-02-2026").contains("Budget"));
		// fetchCurrentAffairsId likewise answers "1", though the item's id is 8.
		assertEquals("1", android.fetchCurrentAffairsId());
		android.createExpertTalk("4", "Notes", "et4.jpg", "Keep notes.");
		android.create_tip("6", "Rivers", "tt6.jpg", "North to south.");
		assertTrue(android.getTrickIdMapObject("6").contains("North to south."));
		Database db = new Database(RuntimeEnvironment.getApplication());
		db.open();
		// The tip counter row "seen" exists only once UpdateTipCounter writes it. getTipCounter
		// then reads back 3.
		assertFalse(db.check_data_Tip_Existence("seen"));
		db.UpdateTipCounter("seen", "3");
		assertTrue(db.check_data_Tip_Existence("seen"));
		assertEquals("3", db.getTipCounter());
		db.updateExpCounter("seen", "2");
		assertEquals("2", db.getExpCounter());
		db.close();
		// deleteRecord empties the tips and deleteExpert the expert talks, so both lists answer
		// "false" again.
		android.deleteRecord();
		android.deleteExpert();
		assertEquals("false", android.FetchTrip());
		assertEquals("false", android.getExpertTalk());

		db.open();
		// The map update answers false while no map row exists for id 6. After the bridge writes
		// maps for 6, 4 and 8, updating each to 2 answers true.
		assertFalse(db.UpdateTricksMap("6", "1"));
		db.close();
		android.UpdateTricksIdMap("6", "1");
		android.UpdateExpertIdMap("4", "1");
		android.UpdateCurrentAffairsIdMap("8", "1");
		db.open();
		assertTrue(db.UpdateTricksMap("6", "2"));
		assertTrue(db.UpdateExpertMap("4", "2"));
		assertTrue(db.UpdateCurrentAffairsMap("8", "2"));
		db.close();
	}

	@Test
	public void pageSelectionsAreHandedToTheNextPage() {
		MainActivity activity = Host.launch();
		WebInterface android = Host.bridge(activity);
		// getIds and getId give back exactly what was set. getTIP answers a larger string with 12
		// in quotes.
		android.setIds("user-7");
		assertEquals("user-7", android.getIds());
		android.setID("41");
		assertEquals("41", android.getId());
		android.setTIP("12");
		assertTrue(android.getTIP().contains("\"12\""));
		android.setCurrentAffairDate("03-03-2026");
		assertEquals("03-03-2026", android.getCurrentAffairDate());
		// PageShadow pushes gk.html onto the WebView history, so goback returns to the splash page
		// shown after launch.
		activity.webview.loadUrl("file:///android_asset/gk.html");
		android.goback();
		Host.idle();
		assertEquals("file:///android_asset/splash.html", activity.webview.getUrl());
	}
}
