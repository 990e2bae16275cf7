/*
 * Asks the backend for a user's status by phone number and process, in three AsyncTask stages that
 * share state through fields. onPreExecute runs on the UI thread and sets hasConecction if any
 * network reported by ConnectivityManager is CONNECTED. doInBackground sends the GET only when
 * that flag is set, and manageResponse stores the parsed body and status. onPostExecute then reads
 * those same fields back on the UI thread, and AsyncTask fixes the order of the stages.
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

/**
 * The String params given to execute are ignored; every input comes from the constructor, and the
 * task produces no result value.
 */
public class CheckPhoneNumber extends AsyncTask<String, Void, Void> {
    private String errorMessage;
    private String newToken;
    private Activity activityOrigin;


    private JSONObject responseJSONObject;
    /**
     * Becomes true only for a 2xx status, so every failure path, including a skipped request,
     * leaves it false.
     */
    private boolean responseOk = false;
    /**
     * Written only in onPreExecute; left false, it makes doInBackground skip the request and
     * onPostExecute do nothing beyond logging.
     */
    private boolean hasConecction = false;
    private Integer responseStatus = 0;
    private String token;
    private String phoneNumber;
    private int process;

    public CheckPhoneNumber(Activity activityOrigin, String token, String phoneNumber, int process) {
        this.activityOrigin = activityOrigin;
        this.token = token;
        this.phoneNumber = phoneNumber;
        this.process = process;

    }

    @Override
    protected void onPreExecute() {
        ConnectivityManager cm = (ConnectivityManager) activityOrigin.getSystemService(Context.CONNECTIVITY_SERVICE);

        // One CONNECTED entry is enough: the loop never breaks, and later entries can only set the
        // flag again, never clear it.
        NetworkInfo[] info = cm.getAllNetworkInfo();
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
                // phoneNumber and process are joined with slashes after the endpoint name, so
                // phoneNumber 123 and process 2 give .../getUserStatus/123/2/value3.
                String url = "https://app-backend.example/api/" + "getUserStatus/" + phoneNumber + "/" + process + "/" +  "value3";
                serverConnection = new ServerConnection();
                Object[] result = serverConnection.connection(activityOrigin, null, url, token, "GET");
                // The reply array is read as [0] parsed body and [1] HTTP status; a null status
                // leaves responseOk false and only sets errorMessage.
                if (result[1] != null) {
                    manageResponse(result);
                } else {
                    errorMessage = "respuesta nula";
                }
            } catch (Exception e) {
                // Any exception, including a failed cast inside manageResponse, lands here before
                // responseOk can be set.
                e.printStackTrace();
                errorMessage = "error en la consulta";
            }
        }
        return null;
    }

    /**
     * Sorts the status by its hundreds: 2xx sets responseOk, while 3xx, 4xx and 5xx set
     * errorMessage to the code plus " - ", so 404 gives "404 - ". A status outside 200–599 changes
     * neither field.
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
        // Logged on every outcome; after a 2xx reply errorMessage is still null, so the log reads
        // "er: null".
        Log.w("respuesta getData", "er: " + errorMessage);
        if (hasConecction) {
            if (responseOk) {
                boolean status = responseJSONObject.optBoolean("status");

            }
        }
    }
}
