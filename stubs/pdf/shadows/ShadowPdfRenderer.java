// Stand-in for the host's PDF renderer: Robolectric has none, so this shadow of
// android.graphics.pdf.PdfRenderer and its Page hands the work on to PDFBox. It holds only what
// selvobex.PDFShowMainActivity calls; no native code runs.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
	@RealObject PdfRenderer realObject;
	PDDocument document;

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException {
		try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
			document = Loader.loadPDF(in.readAllBytes());
		}
	}

	@Implementation
	protected int getPageCount() {
		return document.getNumberOfPages();
	}

	/**
	 * Opens a page with no check that another page is still open or that the index is in range.
	 * Android's openPage throws in both cases.
	 */
	@Implementation
	protected PdfRenderer.Page openPage(int index) {
		PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
				ClassParameter.from(PdfRenderer.class, realObject), ClassParameter.from(int.class, index));
		ShadowPage shadow = Shadow.extract(page);
		shadow.document = document;
		shadow.index = index;
		return page;
	}

	@Implementation
	protected void close() throws IOException {
		document.close();
	}

	@Implements(PdfRenderer.Page.class)
	public static class ShadowPage {
		PDDocument document;
		int index;

		@Implementation
		protected void __constructor__(PdfRenderer renderer, int index) {
		}

		@Implementation
		protected int getWidth() {
			return (int) document.getPage(index).getMediaBox().getWidth();
		}

		@Implementation
		protected int getHeight() {
			return (int) document.getPage(index).getMediaBox().getHeight();
		}

		/** Renders the whole page to the size of the bitmap. */
		@Implementation
		protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
			// Ignores destClip, transform and renderMode and scales the page to the bitmap's
			// width. Android's Page.render draws through the given clip and matrix.
			BufferedImage image = new PDFRenderer(document).renderImage(index, destination.getWidth() / (float) getWidth());
			int w = Math.min(image.getWidth(), destination.getWidth()), h = Math.min(image.getHeight(), destination.getHeight());
			destination.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
		}

		@Implementation
		protected void close() {
		}
	}
}
