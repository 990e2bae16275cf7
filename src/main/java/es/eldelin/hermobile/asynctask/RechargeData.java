/*
 * Fetches the available recharge amounts from the backend. onPreExecute sets hasConecction when
 * any network is CONNECTED. doInBackground sends a GET with the constructor's token only in that
 * case, and manageResponse stores the body and HTTP status. On a 2xx reply, onPostExecute reads
 * "rechargeinfo" and then its "montos_recargas" array out of the body.
 */
package es.eldelin.hermobile.asynctask;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import es.eldelin.hermobile.ws.ServerConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeData extends AsyncTask<String, Void, Void> {
    private String errorMessage;
    private String newToken;
    /**
     * Endpoint name appended to the API base to form the GET URL.
     */
    public static final String URL_GET_RECHARGES = "getRechargeAmounts";


    private Activity activityOrigin;
    private JSONObject responseJSONObject;
    private boolean responseOk = false;
    private boolean hasConecction = false;
    private Integer responseStatus = 0;
    private String token;


    public RechargeData(Activity activityOrigin, String token) {
        this.activityOrigin = activityOrigin;
        this.token = token;
    }

    @Override
    protected void onPreExecute() {
        ConnectivityManager cm = (ConnectivityManager) activityOrigin.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] info = cm.getAllNetworkInfo();
        // One CONNECTED entry is enough, and the loop never clears the flag.
        for (int n = 0; n < info.length; n++) {
            if (info[n].getState() == NetworkInfo.State.CONNECTED) {
                hasConecction = true;
            }
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        if (hasConecction) {
            ServerConnection serverConnection;
            try {
                String url = "https://app-backend.example/api/" + URL_GET_RECHARGES;
                serverConnection = new ServerConnection();
                Object[] result = serverConnection.connection(activityOrigin, null, url, token, "GET");
                // The reply array is read as [0] parsed body and [1] HTTP status; without a
                // status, responseOk stays false.
                if (result[1] != null) {
                    manageResponse(result);
                } else {
                    errorMessage = "respuesta nula";
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = "error en la consulta";
            }
        }
        return null;
    }

    /**
     * Classifies the status by its hundreds: 2xx sets responseOk, and 3xx to 5xx store the code
     * plus " - ", so 302 gives "302 - ".
     */
    private void manageResponse(Object[] result) {
        responseJSONObject = (JSONObject) result[0];
        responseStatus = (Integer) result[1];
        if (responseStatus >= 200 && responseStatus < 300) { //ok
            responseOk = true;
        } else if (responseStatus >= 300 && responseStatus < 400) { //redirect: Acción adicional de usuario requerida
            errorMessage = responseStatus + " - ";
        } else if (responseStatus >= 400 && responseStatus < 500) { //client error: Datos inválidos
            errorMessage = responseStatus + " - ";
        } else if (responseStatus >= 500 && responseStatus < 600) { //server error: Error del servidor
            errorMessage = responseStatus + " - ";
        }
    }


    @Override
    protected void onPostExecute(final Void result) {
        // Logged on every outcome; after success the value is still null.
        Log.w("respuesta getData", "er: " + errorMessage);
        if (hasConecction) {
            if (responseOk) {

                JSONObject jsonObject = null;
                try {
                    // Unlike the opt methods, getJSONObject throws when "rechargeinfo" is missing
                    // or not an object. The exception is logged and jsonObject stays null, which
                    // the check below skips.
                    jsonObject = responseJSONObject.getJSONObject("rechargeinfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonObject != null) {
                    try {
                        // get throws JSONException when "montos_recargas" is missing, and that
                        // exception is caught and logged below.
                        JSONArray montos_recargas = (JSONArray) jsonObject.get("montos_recargas");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }
        }
    }
}
