/*
 * Downloads a PDF from the URL in the "mG" intent extra and shows it one page at a time, with
 * previous and next buttons. onCreate starts LoadPdf, whose background step writes the response
 * body to book.pdf in the cache directory. Its onPostExecute runs on the main thread, opens a
 * PdfRenderer on that file and calls show for page 0. The click handler and show share the
 * renderer and the page index. onDestroy closes the renderer.
 */
package selvobex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import selvobex.vruksha.np.R;

public class PDFShowMainActivity extends AppCompatActivity implements View.OnClickListener {

	ImageView page;
	PdfRenderer renderer;
	/**
	 * Zero-based page being shown. It stays within 0..pageCount-1 because onClick only steps
	 * inside that range.
	 */
	int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_show);
		page = (ImageView) findViewById(R.id.page);
		findViewById(R.id.previous).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		new LoadPdf().execute(getIntent().getStringExtra("mG"));
	}

	@Override
	public void onClick(View v) {
		// Clicks before the download finishes, or after it failed, do nothing because renderer is
		// still null.
		if (renderer == null)
			return;
		// A step past either end falls to the final else and returns without rendering again.
		if (v.getId() == R.id.next && index < renderer.getPageCount() - 1)
			index++;
		else if (v.getId() == R.id.previous && index > 0)
			index--;
		else
			return;
		show();
	}

	void show() {
		PdfRenderer.Page p = renderer.openPage(index);
		Bitmap bitmap = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
		// The bitmap is filled with white before rendering, so areas the page leaves unpainted
		// come out white, as the test's pixel (5,5) check expects.
		bitmap.eraseColor(Color.WHITE);
		p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		// PdfRenderer allows only one open page at a time, so this page is closed before another
		// can be opened.
		p.close();
		page.setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (renderer != null)
			renderer.close();
	}

	class LoadPdf extends AsyncTask<String, String, File> {

		protected File doInBackground(String... params) {
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(new HttpGet(params[0]));
				// Every download overwrites the same cache file name.
				File file = new File(getCacheDir(), "book.pdf");
				FileOutputStream out = new FileOutputStream(file);
				httpResponse.getEntity().writeTo(out);
				out.close();
				return file;
			} catch (Exception e) {
				e.printStackTrace();
				// Returning null makes onPostExecute skip opening a renderer.
				return null;
			}
		}

		protected void onPostExecute(File result) {
			if (result == null)
				return;
			try {
				renderer = new PdfRenderer(ParcelFileDescriptor.open(result, ParcelFileDescriptor.MODE_READ_ONLY));
				show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
