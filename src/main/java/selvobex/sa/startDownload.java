/*
 * Shows a horizontal progress dialog and starts one LoadBook per page index from 0 to total-1,
 * acting as their ProgressUpdate callback. Each reported index moves the bar, and index total-1
 * closes the dialog and opens CurlActivity.
 */
package selvobex.sa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import selvobex.vruksha.np.CurlActivity;
import selvobex.vruksha.np.MainActivity;

public class startDownload extends AsyncTask<String, String, String> implements
		MainActivity.ProgressUpdate {

	String totalPage;
	ProgressDialog pd;
	Context context;
	MainActivity.ProgressUpdate progressUpdate;

	public startDownload(Context context, String total) {
		totalPage = total;

		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle("Downloading...");
		pd.setMax(Integer.parseInt(total));
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		return "true";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd.show();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		for (int i = 0; i < Integer.parseInt(totalPage); i++)
			new LoadBook(String.valueOf(i), context, this).execute();

	}

	@Override
	public void progressUpdate(String value) {
		// Example with total 5: indices 0 to 3 set the bar, and index 4 dismisses the dialog and
		// launches CurlActivity, whenever it arrives.
		if (Integer.parseInt(value) < Integer.parseInt(totalPage) - 1) {
			pd.setProgress(Integer.parseInt(value));

		} else {
			pd.dismiss();
			context.startActivity(new Intent(context, CurlActivity.class));
		}
	}

	@Override
	public void onError(String data) {
		if (data.equals("true"))
			pd.dismiss();

	}

}
