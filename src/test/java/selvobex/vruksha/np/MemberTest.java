/*
 * Drives the WebInterface bridge of a launched MainActivity, and the payment screen, through three
 * flows. Registration goes from no member to a stored UNPAID member, and a repeated form and an
 * unreachable server each end in a toast. The payment test checks the page address and that only
 * the success page leaves the screen. The key test recomputes the expected HMAC itself.
 */
package selvobex.vruksha.np;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;
import android.webkit.WebView;

import java.math.BigInteger;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import selvobex.sa.WebInterface;
import selvobex.vruksha.backgroundservices.Authenticate;

/** Registration, the payment screen and the device key. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	@Test
	public void registrationStoresTheMemberOnceAndRefusesAKnownEmail() throws Exception {
		MainActivity activity = Host.launch();
		WebInterface android = Host.bridge(activity);
		// Before any registration, both member queries answer the string "false", not a boolean.
		assertEquals("false", android.memberAuthentication());
		assertEquals("false", android.getMemberStatus());
		// The nanoTime suffix gives each run a new email, so this run's first registration uses an
		// address not sent before.
		JSONObject form = new JSONObject().put("email", "member" + System.nanoTime() + "@example.com")
				.put("qualification", "Graduate").put("mobileno", "5550100002").put("password", "secret")
				.put("city", "Pune").put("firstname", "Asha").put("lastname", "Patil").put("address", "2 Hill Road")
				.put("androidid", android.getDeviceId());
		android.registerUser(form.toString());
		// Idling the main looper runs the work the call posted, so the page script and the member
		// state exist before the asserts.
		Host.idle();
		assertEquals("javascript:replaceText()", Host.script(activity.webview));
		assertEquals("true", android.memberAuthentication());
		assertEquals("UNPAID", android.getMemberStatus());
		android.registerUser(form.toString());
		Host.idle();
		assertEquals("email ID already registered", ShadowToast.getTextOfLatestToast());
		// An Authenticate task gets an empty parameter list and has its url field pointed at port
		// 1 on localhost, where the connection is expected to fail, to reach the failure toast.
		Authenticate unreachable = new Authenticate(activity, new ArrayList<NameValuePair>());
		ReflectionHelpers.setField(unreachable, "url", "http://localhost:1/registeruser");
		unreachable.execute();
		Host.idle();
		assertEquals("Registration failed, please try again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paymentPageIsForThisDeviceAndOnlyTheSuccessPageReturns() {
		Host.prepare();
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
		WebView page = (WebView) payment.findViewById(R.id.webview_payment);
		String device = Host.bridge(Host.launch()).getDeviceId();
		// The page is loaded over https with this device's id, the same id the main screen's
		// bridge reports.
		assertEquals("https://app-server.example/testing/payment?androidid=" + device, Host.script(page));
		assertEquals(WebSettings.LOAD_NO_CACHE, page.getSettings().getCacheMode());
		// A finished load of the payment page itself must leave the activity open; only the
		// success page below gives a toast and starts MainActivity.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://app-server.example/testing/payment?androidid=" + device);
		assertFalse(payment.isFinishing());
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://app-server.example/testing/payusuccess");
		assertEquals("Payment has been made successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deviceKeyIsStoredAndHashedWithThisDevice() throws Exception {
		MainActivity activity = Host.launch();
		WebInterface android = Host.bridge(activity);
		// No key is stored yet, so the bridge answers "false" and the activity's own KGET answers
		// false.
		assertEquals("false", android.KGET());
		assertFalse(activity.KGET());
		assertEquals("false", android.getGCMId());
		String key = "0123456789abcdef";
		// get_key keeps only the first 13 characters of the key, as the next assert reads back.
		android.get_key(key);
		assertEquals(key.substring(0, 13), android.KGET());

		// The expected value is HMAC-SHA1 over what getHere("id") returns, keyed with the 13
		// stored characters.
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.substring(0, 13).getBytes(), "HmacSHA1"));
		// BigInteger(1, ...) reads the digest as positive, and toString(16) drops leading zeros,
		// so a first byte of 0x0a gives "a..." of odd length. One "0" is put in front to make it
		// even again.
		String hash = new BigInteger(1, mac.doFinal(android.getHere("id").getBytes())).toString(16);
		assertEquals(hash.length() % 2 == 0 ? hash : "0" + hash, android.get_android_data(key, "id"));
		// validateItFool stores its argument in UserData, and data_here hands it back.
		android.validateItFool("checked");
		assertEquals("checked", android.data_here());
	}
}
