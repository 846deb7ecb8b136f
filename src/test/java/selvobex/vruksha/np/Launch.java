package selvobex.vruksha.np;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric (README: start command): builds MainActivity with the launch
 * sync run to its end, then prints the page the WebView shows and the drawer titles.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() {
		MainActivity activity = Host.launch();
		System.out.println("WebView shows: " + activity.webview.getUrl());
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getCount(); i++)
			System.out.println("drawer " + i + ": " + drawer.getItemAtPosition(i));
	}
}
