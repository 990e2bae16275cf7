/*
 * Checks whether the backend host answers within short timeouts, off the UI thread, and returns
 * the outcome as the task's Boolean result.
 */
package es.eldelin.hermobile.asynctask;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HostAvailabilityTask extends AsyncTask<String, Void, Boolean> {
    private boolean hasInternet = false;

    @Override
    protected Boolean doInBackground(String... params) {
        // The params given to execute are ignored; the host probed is fixed.
        String url = "https://app-backend.example/";


        try {
            URL urlObject = new URL(url);
            HttpURLConnection urlc = (HttpURLConnection) urlObject.openConnection();
            // 1500 ms caps both the connect and the read phase, so an unreachable host yields
            // false after about 1.5 s per phase.
            urlc.setConnectTimeout(1500);
            urlc.setReadTimeout(1500);
            try {
                // Opening the input stream sends the request; an error status (400 and up) makes
                // getInputStream throw, so that reply counts as false too.
                InputStream in = new BufferedInputStream(urlc.getInputStream());
                hasInternet = true;
            } catch (Exception e) {
                hasInternet = false;
                e.printStackTrace();
            } finally {

                // disconnect runs on both the success and the failure path.
                urlc.disconnect();
            }
        } catch (SocketTimeoutException e) {
            hasInternet = false;
            e.printStackTrace();
        } catch (Exception e) {
            hasInternet = false;
            e.printStackTrace();
        }


        return hasInternet;
    }


}
