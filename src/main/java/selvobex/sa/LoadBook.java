/*
 * Downloads one page image of the current book, decodes it scaled to the screen, and saves it as
 * Base64 text under the current book path. The background step fetches the book link plus
 * /<index>.jpg, buffers it, reads only its bounds, then decodes with a power-of-two sample size.
 * onPostExecute writes the file and reports the index to the startDownload task, or calls onError
 * on failure.
 */
package selvobex.sa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import selvobex.vruksha.np.MainActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import snippet.CurrentAffair;
import snippet.CurrentBook;

public class LoadBook extends AsyncTask<String, String, Bitmap> {
	String index;
	MainActivity.ProgressUpdate progressUpdate;
	Context context;
	startDownload downloader;
	/**
	 * Shared by both decode passes: the bounds pass fills outWidth and outHeight, which the second
	 * pass reads to pick inSampleSize.
	 */
	final BitmapFactory.Options options = new BitmapFactory.Options();

	public LoadBook(String index, Context context,
			MainActivity.ProgressUpdate progressUpdate) {
		this.index = index;
		this.context = context;
		// The callback must be a startDownload instance because it is cast here; any other
		// ProgressUpdate implementation throws ClassCastException.
		downloader = (startDownload) progressUpdate;
	}


    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a raw 3200 high by 2400 wide image against a 1000 by 600 request halves to 1600
        // and 1200; both exceed the request, so the size becomes 2. Then 800 is not above 1000, so
        // 2 is returned and the bitmap decodes at 1600 by 1200. Images within the request keep 1.
        if (height > reqHeight || width > reqWidth) {

            // Half of the raw height and width
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Largest power of two that keeps both dimensions larger than
            // the requested height and width.
            while((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth){
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


	@Override
	protected Bitmap doInBackground(String... params) {
		Log.d("execution started", "true");
		Bitmap bitmap = null;
		InputStream is = null;

		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost post = new HttpPost(CurrentBook.getInstance().getLink()
					.trim()
					+ "/" + index + ".jpg");
			Log.d("url",
					CurrentBook.getInstance().getLink().trim()
							+ "/" + index + ".jpg");
			HttpResponse response = httpclient.execute(post);
			HttpEntity entity = response.getEntity();
			// For a streamed response this copies the body into memory, so the connection can be
			// shut down below and getContent can be called again for a fresh stream.
			BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);
			is = bufferedEntity.getContent();
			httpclient.getConnectionManager().shutdown();
			options.inJustDecodeBounds = true;
			// The bounds-only pass returns no bitmap and reads its own stream, leaving is unread
			// for the full decode below.
			BitmapFactory.decodeStream(bufferedEntity.getContent(), null, options);
		} catch (Exception e) {
			Log.d("hi", String.valueOf(e));
            downloader.onError("true");
		}

        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, CurrentAffair.getCa().getScreen_width(),CurrentAffair.getCa().getScreen_height());

        bitmap = BitmapFactory.decodeStream(is, null,options);

		return bitmap;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		System.out.println("result" + result);
		if (result != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Re-encodes at JPEG quality 50 and then Base64, so the saved .file holds text
				// rather than raw image bytes.
				result.compress(Bitmap.CompressFormat.JPEG, 50,
						bos);
				byte[] bi = bos.toByteArray();

				String encodedData = Base64.encodeToString(bi, Base64.DEFAULT);

				File f = new File(
						CurrentAffair.getCa().getCurrentBookPath());

				f.mkdirs();
				File file = new File(CurrentAffair.getCa()
						.getCurrentBookPath()
						+ "/" + index + ".file");
				file.createNewFile();

				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(encodedData.getBytes());
				}

				// Runs only after the file is written; a null bitmap skips both the file and this
				// report.
				downloader.progressUpdate(index);

			} catch (Exception e) {
				e.printStackTrace();
				downloader.onError("true");
			}

		}
	}

	/**
	 * Writes the image bytes to a private file named after the page index.
	 * */

	public void createImage(byte[] bi) {

		try {

			try (FileOutputStream out = context.openFileOutput(index + ".file",
					Context.MODE_PRIVATE)) {
				out.write(bi);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
