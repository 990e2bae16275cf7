/*
 * Shows a recharge payment page in a WebView, built from the amount and phone number passed in the
 * starting Intent. The page's script ends the screen through WebAppInterface, either by returning
 * RESULT_OK or by reopening the same address in an external browser.
 */
package es.eldelin.hermobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import es.eldelin.hermobile.R;

public class RechargeWebView extends AppCompatActivity {

    WebView webView;
    String url = "";

    public static final int webViewActivityCode = 601;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_web_view);

        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle("Recarga");
            invalidateOptionsMenu();
        }

        webView = findViewById(R.id.wv_recharge_page_content);

        Bundle data = getIntent().getExtras();
        // The Intent must carry extras, or getExtras is null; a missing amount reads as 0.
        String tokenApp = data.getString("token_app");
        String phoneNum = data.getString("phone_num");
        int amountRecharge = data.getInt("amount_recharge");
        url = "https://www.topup.example/invher/mobile/recargaMobileHer?monto=" + amountRecharge + "&msisdn=" + phoneNum;
        // Registered under the name Android, so page script calls methods such as
        // Android.goBackActivity().
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyWebViewClient());
    }

    public void goBack(){
        Intent intent = new Intent();
        // Reached from the page's script; the empty Intent only signals success to the caller.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void newIntent(){
        // Reuses the same address so the browser shows the page loaded here. Finishing without
        // setResult leaves the caller with RESULT_CANCELED.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
        finish();
    }

    /** Keeps the page's links inside this WebView. */
    private class MyWebViewClient extends WebViewClient {
    }

}
