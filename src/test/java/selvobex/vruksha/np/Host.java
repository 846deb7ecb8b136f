package selvobex.vruksha.np;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import selvobex.sa.WebInterface;

/**
 * Test support: runs the app's AsyncTasks on the calling thread (against the stub server) and
 * reads what the WebView was given.
 */
public class Host {

	public static MainActivity launch() {
		return launch(new Intent());
	}

	public static MainActivity launch(Intent intent) {
		prepare();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs tasks on the calling thread, on a device with an id and mounted external storage. */
	public static void prepare() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
		if (Settings.Secure.getString(settings, Settings.Secure.ANDROID_ID) == null)
			Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static WebInterface bridge(MainActivity activity) {
		return (WebInterface) shadowOf(activity.webview).getJavascriptInterface("android");
	}

	/** The newest javascript: call loaded into the WebView. */
	public static String script(WebView webview) {
		return shadowOf(webview).getLastLoadedUrl();
	}
}
