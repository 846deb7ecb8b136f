package selvobex.vruksha.np;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: as on a device, a page load enters the WebView's history and a javascript: call
 * runs in the page shown, leaving getUrl() on that page.
 */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {
	@Implementation
	protected void loadUrl(String url) {
		String page = getUrl();
		super.loadUrl(url);
		if (url.startsWith("javascript:"))
			ReflectionHelpers.setField(this, "originalUrl", page);
		else
			pushEntryToHistory(url);
	}
}
