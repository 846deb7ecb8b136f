/*
 * Opens the two readers on prepared books. CurlActivity reads Base64 JPEG text files, named by
 * index, from the folder set on CurrentAffair. It starts at the page the response singleton holds,
 * and its buttons stop at the first and last page. The PDF reader fetches the book named in the mG
 * extra into the cache as book.pdf.
 */
package selvobex.vruksha.np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selvobex.PDFShowMainActivity;
import selvobex.sa.response;
import snippet.CurrentAffair;
import snippet.CurrentBook;

@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void curlShowsStoredPagesAndTurnsThem() throws Exception {
		// three pages as LoadBook stores them, told apart by their widths 10, 20 and 30
		for (int i = 0; i < 3; i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Each page is a JPEG of width 10, 20 or 30, so the shown bitmap's width tells which
			// file is on screen.
			Bitmap.createBitmap(10 * (i + 1), 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 50, bos);
			FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), i + ".file"));
			out.write(Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT).getBytes());
			out.close();
		}
		CurrentAffair.getCa().setCurrentBookPath(folder.getRoot().getPath());
		CurrentBook.getInstance().setTotal("3");
		// Counter 1 with a total of 3 opens the middle page, of width 20.
		response.getInstance().setStudyPageCounter(1);

		CurlActivity activity = Robolectric.buildActivity(CurlActivity.class).setup().get();
		ImageView page = (ImageView) activity.findViewById(R.id.page);
		assertEquals(20, width(page));
		// Starting from width 20, next gives 30 and a second next stays at 30 on the last page.
		// Previous then gives 20 and 10, and stays at 10 on the first page.
		int[] clicks = {R.id.next, R.id.next, R.id.previous, R.id.previous, R.id.previous};
		int[] widths = {30, 30, 20, 10, 10};
		for (int i = 0; i < clicks.length; i++) {
			activity.findViewById(clicks[i]).performClick();
			assertEquals(widths[i], width(page));
		}
	}

	private static int width(ImageView page) {
		return ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void pdfReaderFetchesTheBookIntoTheCache() throws Exception {
		Host.prepare();
		Intent intent = new Intent().putExtra("mG", "http://www.app-server.example/books/1.pdf");
		PDFShowMainActivity activity = Robolectric.buildActivity(PDFShowMainActivity.class, intent).setup().get();
		Host.idle();

		// The cached file is read as ASCII and checked for a PDF header, a three-page count and
		// the end marker.
		String pdf = new String(Files.readAllBytes(new File(activity.getCacheDir(), "book.pdf").toPath()), "US-ASCII");
		assertTrue(pdf.startsWith("%PDF-1.4") && pdf.contains("/Count 3") && pdf.endsWith("%%EOF"));
		// Robolectric cannot open a PdfRenderer, so no page is shown here; the buttons must still be safe
		activity.findViewById(R.id.next).performClick();
		activity.findViewById(R.id.previous).performClick();
	}
}
