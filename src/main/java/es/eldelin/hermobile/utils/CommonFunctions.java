/*
 * Static helpers shared by activities: reading web-service replies, Base64-encoding bitmaps,
 * checking connectivity with an alert on failure, decoding images scaled down to a size, and
 * hiding the soft keyboard. Image decoding takes two passes: the first measures the file, and
 * calculateInSampleSize picks the power-of-two reduction used by the second. The connectivity
 * check blocks until its background host probe returns.
 */
package es.eldelin.hermobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.asynctask.HostAvailabilityTask;
import es.eldelin.hermobile.dialogs.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommonFunctions {

    /**
     * Expects params[0] to be the reply JSONObject and params[1] the HTTP status as an Integer. It
     * returns a list of the success flag, the reply, a message and the reply code, in that order.
     * Success needs both a 2xx status and a reply code equal to RESP_OK. For example, status 200
     * with {"response":{"code":0}} gives true, while status 404 gives false with the 4xx string as
     * the message.
     */
    public static List<Object> manageResponse(Object[] params, Activity activity) {

        JSONObject response = (JSONObject) params[0];
        int estadoResponse = (Integer) params[1];

        // The -1 stays when the reply has no "response" object, so such a reply is never a
        // success. A status outside 200 to 599 also leaves the message empty.
        int status = -1;
        boolean responseOk = false;
        String message = "";

        if (estadoResponse >= 200 && estadoResponse < 300) {

            JSONObject status_response = response.optJSONObject("response");

            if (status_response != null) {
                status = status_response.optInt("code");
                message = status_response.optString("message");
            }

            if (status == Constants.RESP_OK) {
                responseOk = true;
            }

        } else if (estadoResponse >= 300 && estadoResponse < 400) {
            message = activity.getString(R.string.mensaje_respuesta_300);
        } else if (estadoResponse >= 400 && estadoResponse < 500) {
            message = activity.getString(R.string.mensaje_respuesta_400);
        } else if (estadoResponse >= 500 && estadoResponse < 600) {
            message = activity.getString(R.string.mensaje_respuesta_500);
        }

        List<Object> responseFinal = new ArrayList<>();
        responseFinal.add(responseOk);
        responseFinal.add(response);
        responseFinal.add(message);
        responseFinal.add(status);

        return responseFinal;
    }

    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        // Base64.DEFAULT wraps its output with newlines, which are stripped here to give one
        // continuous string.
        return imageEncoded.replaceAll("\\n", "");
    }

    public static boolean utilsCheckInternet(Activity activity, int typeAlert) {
        ConnectivityManager connec = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] netInfo = connec.getAllNetworkInfo();
        boolean connect_3g_wifi = false;
        boolean connect_host = false;

        if (netInfo != null) {
            for (int i = 0; i < netInfo.length; i++) {
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    connect_3g_wifi = true;
                }
            }
        }

        try {
            HostAvailabilityTask hostAvailabilityTask = new HostAvailabilityTask();
            hostAvailabilityTask.execute();
            // get() blocks the calling thread until the task finishes. Any exception leaves
            // connect_host false, so the check fails and the alert is shown.
            connect_host = hostAvailabilityTask.get();
        }catch (Exception e){
            e.printStackTrace();
        }

        if (connect_3g_wifi && connect_host) {
            return true;
        }


        String message = activity.getString(R.string.mensaje_sin_internet);

        AlertDialog alert = new AlertDialog(activity, activity.getString(R.string.message_ws_notice), message, typeAlert);
        alert.setCancelable(false);
        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alert.show();
        return false;
    }

    /**
     * Doubles the factor while both half-dimensions divided by it stay above the request. Take a
     * 4000x3000 image and a 500x500 request, so the halves are 2000 and 1500. The test passes at 1
     * and at 2, so the factor doubles to 4. At 4 it fails, since 1500/4 = 375, so 4 is returned
     * and the decode comes out near 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight, which calculateInSampleSize reads. The flag
        // must be cleared before the second decodeFile, which returns the actual bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampledBitmap(String path, Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Uses the default display's size in pixels as the target, so the image is reduced only
        // while it stays larger than the screen.
        return decodeSampledBitmap(path, size.x, size.y);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so that getWindowToken has an object to be
        // called on.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
