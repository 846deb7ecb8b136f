/*
 * Robolectric tests that drive the published books, study material and question bank flows through
 * the activity's WebInterface. Each asset page's inline script runs in Rhino with a minimal fake
 * document. Every test starts from Host.launch, which runs the launch sync with AsyncTasks
 * executed on the calling thread. Host.idle after a call lets posted WebView work and
 * onPostExecute effects finish. Results are read from started intents, dialogs, toasts and files
 * written under the current book path.
 */
package selvobex.vruksha.np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import selvobex.PDFShowMainActivity;
import selvobex.sa.WebInterface;
import snippet.CurrentAffair;
import snippet.Database;

/** Published books, study material and the question bank, and the paid check in their pages. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {
	MainActivity activity;
	WebInterface android;

	@Before
	public void launch() {
		activity = Host.launch();
		android = Host.bridge(activity);
	}

	/**
	 * Returns the class name of the next activity started by this activity, or null if none was
	 * started. Each call consumes one recorded intent.
	 */
	String started() {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Runs a page's script with this activity's WebInterface as "android"; returns its list items. */
	NativeArray page(String name) throws Exception {
		// Only the text between the first <script> and </script> is evaluated; the offset 8 skips
		// the opening tag.
		String html = new String(Files.readAllBytes(Paths.get("src/main/assets", name)), StandardCharsets.UTF_8);
		Context cx = Context.enter();
		try {
			// Level -1 runs Rhino in interpreted mode.
			cx.setOptimizationLevel(-1);
			cx.setLanguageVersion(Context.VERSION_ES6);
			// Java strings returned by the bridge then reach the script as JS strings, not as
			// wrapped Java objects.
			cx.getWrapFactory().setJavaPrimitiveWrap(false);
			ScriptableObject scope = cx.initStandardObjects();
			ScriptableObject.putProperty(scope, "android", Context.javaToJS(android, scope));
			// The stub document returns the same container for any id and records appended
			// children in items, in order. createElement returns a plain object on which the page
			// sets onclick.
			cx.evaluateString(scope, "var items=[], document={getElementById:function(){return {appendChild:"
					+ "function(c){items.push(c)}}}, createElement:function(){return {}}};", "dom", 1, null);
			cx.evaluateString(scope, html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>")), name, 1, null);
			return (NativeArray) scope.get("items", scope);
		} finally {
			Context.exit();
		}
	}

	void click(NativeArray items, int i) {
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			// Element i is expected to carry an onclick function, which is called with the element
			// as this and no arguments.
			ScriptableObject item = (ScriptableObject) items.get(i);
			((org.mozilla.javascript.Function) item.get("onclick", item)).call(cx, item, item, new Object[0]);
		} finally {
			Context.exit();
		}
	}

	@Test
	public void freeBookShowsItsPagesAndPaidBookOpensOnlyForAPaidMember() throws Exception {
		NativeArray items = page("publishedbooks.html");
		JSONArray books = new JSONArray(android.getBook());
		int free = 0, paid = 0;
		// Keeps the last free and the last paid book in list order. The page's item indexes are
		// used against getBook's array, so both lists must be in the same order.
		for (int i = 0; i < books.length(); i++)
			if (books.getJSONObject(i).getString("STATUS").equals("PAID")) paid = i; else free = i;
		click(items, free);
		Intent book = shadowOf(activity).getNextStartedActivity();
		assertEquals(PDFShowMainActivity.class.getName(), book.getComponent().getClassName());
		// Robolectric only records started activities, so the viewer is built directly from the
		// recorded intent with its "mG" extra.
		PDFShowMainActivity pdf = Robolectric.buildActivity(PDFShowMainActivity.class, book).setup().get();
		// Lets LoadPdf's download and onPostExecute run, so the first page is rendered.
		Host.idle();
		ImageView page = (ImageView) pdf.findViewById(R.id.page);
		assertEquals(Color.WHITE, shown(page).getPixel(5, 5));
		assertEquals(Color.rgb(0, 102, 255), shown(page).getPixel(150, 200)); // the stub's first page
		pdf.findViewById(R.id.next).performClick();
		// The second page must differ from the first page's colour at the same point and must not
		// be blank white.
		int second = shown(page).getPixel(150, 200);
		assertNotEquals(Color.rgb(0, 102, 255), second);
		assertNotEquals(Color.WHITE, second);
		pdf.findViewById(R.id.previous).performClick();
		assertEquals(Color.rgb(0, 102, 255), shown(page).getPixel(150, 200));

		click(items, paid);
		// Without a paid member, clicking a paid book starts nothing and shows a "Notice" dialog.
		assertNull(started());
		assertEquals("Notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		Database db = new Database(RuntimeEnvironment.getApplication());
		db.open();
		// After a member with status PAID is inserted, the same click opens the book, with the
		// book's link as the extra.
		db.createMember("1", "a@example.com", "p", "d", "PAID", "2099-01-01", "c", "q", "f", "l", "a");
		db.close();
		click(items, paid);
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(books.getJSONObject(paid).getString("LINK"), reader.getStringExtra("mG"));
	}

	Bitmap shown(ImageView page) {
		return ((BitmapDrawable) page.getDrawable()).getBitmap();
	}

	@Test
	@Config(qualifiers = "w100dp-h150dp")
	public void studyMaterialIsFetchedDownloadedAndRead() throws Exception {
		// After the fetch, the list page is loaded and two books are stored.
		android.setStudyMaterial("1", "pre");
		Host.idle();
		assertEquals("file:///android_asset/StudyMaterialBooks.html", activity.webview.getUrl());
		JSONArray books = new JSONArray(android.getStudyMaterialBooks());
		assertEquals(2, books.length());
		JSONObject book = books.getJSONObject(1);
		assertEquals("FREE", book.getString("STATUS"));
		// Clicking item 1 downloads that free book's pages into studymaterial/<ID> under the
		// storage path, then starts CurlActivity.
		click(page("StudyMaterialBooks.html"), 1);
		Host.idle();
		assertEquals(CurlActivity.class.getName(), started());
		File folder = new File(CurrentAffair.getCa().getCurrentBookPath());
		assertEquals(folder, new File(CurrentAffair.getCa().getPathTostorage(), "studymaterial/" + book.getString("ID")));
		// One file per page.
		assertEquals(book.getInt("TOTALPAGES"), folder.list().length);
		byte[] stored = Base64.decode(Files.readAllBytes(new File(folder, "0.file").toPath()), Base64.DEFAULT);
		assertEquals(150, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth()); // the stub's 300x400 page, halved for this screen
		// Opening the same book again starts CurlActivity again.
		android.showMaterial(book.getString("LINK"), book.getString("ID"), book.getString("TOTALPAGES"), "studymaterial");
		assertEquals(CurlActivity.class.getName(), started());

		// A second fetch keeps the count at 2, so requesting only newer books adds no duplicates.
		android.setStudyMaterial("1", "pre");
		Host.idle();
		assertEquals(2, new JSONArray(android.getStudyMaterialBooks()).length());
		StudyMaterialAsync failing = new StudyMaterialAsync("1", "pre", activity);
		// Port 1 on localhost is expected to refuse connections. makeHttpRequest then returns null
		// and the task reports "error", which produces the toast.
		failing.url = "http://localhost:1/studymaterial";
		failing.execute();
		Host.idle();
		assertEquals("The study material could not be fetched", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void questionBankIsFetchedAndListed() throws Exception {
		android.setQuestionBank("2", "main");
		Host.idle();
		assertEquals("file:///android_asset/QuestionbankBooks.html", activity.webview.getUrl());
		assertTrue(android.getQuestionBankBooks().contains("Geography main questions"));
		android.setQuestionBank("3", "main");
		Host.idle();
		// A subject with no question bank books yields "false".
		assertEquals("false", android.getQuestionBankBooks());
		QuestionBankAsync failing = new QuestionBankAsync("2", "main", activity);
		failing.url = "http://localhost:1/questionbank";
		failing.execute();
		Host.idle();
		assertEquals("The question bank could not be fetched", ShadowToast.getTextOfLatestToast());
	}
}
