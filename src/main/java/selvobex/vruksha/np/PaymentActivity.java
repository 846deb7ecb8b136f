/*
 * Shows a payment page in a WebView and returns to MainActivity when the page reaches the success
 * URL or when back is pressed. The device's ANDROID_ID goes to the server as a query parameter, so
 * the server can link the payment to this device. The WebView has JavaScript, DOM storage, pop-up
 * windows and zoom enabled. The same "android" bridge that MainActivity uses is exposed here.
 */
package selvobex.vruksha.np;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import selvobex.sa.WebInterface;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener{

    private Button mUMainButton, mULogoutButton;
    private WebView mUPayWebView;

    private String unique_id;
    private String TAG="checkkk";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // Read before initialize, because the page URL built there appends this id.
        unique_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        initialize();

    }

    void initialize() {

        mUPayWebView = (WebView) findViewById(R.id.webview_payment);

        // watch page loads to detect the payment success page
        mUPayWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("Page_Started", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("Page_Finished", url);

                // The URL must match this string exactly, so a query string, trailing slash or
                // other scheme will not trigger the return.
                if (url.equals("http://app-server.example/testing/payusuccess")){
                    Toast.makeText(getApplicationContext(),"Payment has been made successfully",Toast.LENGTH_LONG).show();

                    Intent i = new Intent(PaymentActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        // A fixed mobile user-agent string is sent, so the server sees every device as the same
        // mobile browser.
        mUPayWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
        mUPayWebView.getSettings().setDomStorageEnabled(true);
        // enable JavaScript
        mUPayWebView.getSettings().setJavaScriptEnabled(true);
        mUPayWebView.getSettings().setSupportMultipleWindows(true);
        mUPayWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // zoom
        mUPayWebView.getSettings().setSupportZoom(true);
        mUPayWebView.getSettings().setBuiltInZoomControls(true);

        // enable scroll bars
        mUPayWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mUPayWebView.setScrollbarFadingEnabled(true);
        mUPayWebView.getSettings().setLoadsImagesAutomatically(true);

        mUPayWebView.addJavascriptInterface(new WebInterface(this), "android");
        // With caching off, each request goes to the network, so the payment pages are always
        // fetched fresh.
        mUPayWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //for html debug
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);
        mUPayWebView.getSettings().setSaveFormData(false);

        // The page is requested with this device's ANDROID_ID as the androidid parameter.
        mUPayWebView.loadUrl("https://app-server.example/testing/payment?androidid="+ unique_id);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    //Activity transition on back button pressed
    public void onBackPressed(){
        // super.onBackPressed finishes this activity, and MainActivity is then started in its
        // place.
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }


    public void doNormalLogout() {
    }

}
