/*
 * Looks up a SIM's msisdn by its iccid through the backend. onPreExecute sets hasConecction when
 * any network is CONNECTED. doInBackground POSTs a JSON body holding the iccid with the
 * constructor's token, but only when that flag is set, and manageResponse keeps the body and
 * status in fields. onPostExecute reads "msisdn" from the body after a 2xx reply.
 */
package es.eldelin.hermobile.asynctask;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import es.eldelin.hermobile.ws.ServerConnection;

import org.json.JSONObject;

public class GetSimData extends AsyncTask<String, Void, Void> {

    /**
     * Endpoint name appended to the API base to form the request URL.
     */
    public static final String URL_GET_SIM_INFO = "getUserInfo";

    private String errorMessage;
    private String newToken;
    private Activity activityOrigin;
    private JSONObject responseJSONObject;
    private boolean responseOk = false;
    /**
     * Stays false when no network is connected; the request and the msisdn read are then both
     * skipped.
     */
    private boolean hasConecction = false;
    private Integer responseStatus = 0;
    private String token;
    private String iccid;


    public GetSimData(Activity activityOrigin, String token, String iccid) {
        this.activityOrigin = activityOrigin;
        this.token = token;
        this.iccid = iccid;
    }

    @Override
    protected void onPreExecute() {
        ConnectivityManager cm = (ConnectivityManager) activityOrigin.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = cm.getAllNetworkInfo();
        // The flag is set once any entry is CONNECTED and never cleared again in the loop.
        for (int n = 0; n < info.length; n++) {
            if (info[n].getState() == NetworkInfo.State.CONNECTED) {
                hasConecction = true;
            }
        }
    }
    /**Ws utilizado
     * para consultar msisdn por iccid
     * */
    @Override
    protected Void doInBackground(String... params) {
        if (hasConecction) {
            ServerConnection serverConnection;
            try {
                serverConnection = new ServerConnection();

                String url = "https://app-backend.example/api/" + URL_GET_SIM_INFO;

                JSONObject jsonObject = new JSONObject();
                // With a null iccid, put removes the key, so the body is sent as "{}".
                jsonObject.put("iccid", iccid);
                Object[] result = serverConnection.connection(activityOrigin, jsonObject.toString(), url, token, "POST");

                // The reply array is read as [0] parsed body and [1] HTTP status; a null status
                // only sets errorMessage.
                if (result[1] != null) {
                    manageResponse(result);
                } else {
                    errorMessage = "respuesta nula";
                }
            } catch (Exception e) {
                // This also catches a JSONException from building the body, and in that case no
                // request is sent.
                e.printStackTrace();
                errorMessage = "error en la consulta";
            }
        }
        return null;
    }

    /**
     * Maps the status by its hundreds: 2xx sets responseOk, and 3xx to 5xx store the code plus " -
     * ", so 401 gives "401 - ".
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
        // Runs on every outcome; after success it logs "er: null".
        Log.w("respuesta getData", "er: " + errorMessage);
        if (hasConecction) {
            if (responseOk) {
                String msisdn = responseJSONObject.optString("msisdn");

            }
        }
    }




}
