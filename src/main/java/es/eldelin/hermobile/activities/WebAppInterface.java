package es.eldelin.hermobile.activities;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * JavaScript bridge exposed to the page as "Android".
 */
public class WebAppInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    public WebAppInterface(Context c) {
        mContext = c;
    }

    /** Show a toast from the web page */
    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * mContext must be a RechargeWebView, or this cast throws ClassCastException.
     */
    @JavascriptInterface
    public void goBackActivity(){
        ((RechargeWebView)mContext).goBack();
    }

    @JavascriptInterface
    public void sendURLToChrome(){
        ((RechargeWebView)mContext).newIntent();
    }
}
