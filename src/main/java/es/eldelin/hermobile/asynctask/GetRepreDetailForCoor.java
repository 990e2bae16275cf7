/*
 * Requests goal details from the backend and gathers the "numtelefono" of each representative in
 * the reply. onPreExecute sets hasConecction when any network is CONNECTED. doInBackground sends a
 * GET with the constructor's token only in that case, and manageResponse stores the body and
 * status. onPostExecute then reads "goals.representantes" on the UI thread, whether the server
 * sends it as an array or as a single object.
 */
package es.eldelin.hermobile.asynctask;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import es.eldelin.hermobile.ws.ServerConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The String params given to execute are ignored; the token comes from the constructor.
 */
public class GetRepreDetailForCoor extends AsyncTask<String, Void, Void> {
    private String errorMessage;
    private String newToken;
    private Activity activityOrigin;


    private JSONObject responseJSONObject;
    /**
     * Set to true only by a 2xx status in manageResponse; it gates the parsing in onPostExecute.
     */
    private boolean responseOk = false;
    private boolean hasConecction = false;
    private Integer responseStatus = 0;
    private String token;
    private String phoneNumber;
    private int process;

    public GetRepreDetailForCoor(Activity activityOrigin, String token) {
        this.activityOrigin = activityOrigin;
        this.token = token;
    }

    @Override
    protected void onPreExecute() {
        ConnectivityManager cm = (ConnectivityManager) activityOrigin.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] info = cm.getAllNetworkInfo();
        // Any single CONNECTED network sets the flag, and the loop never resets it.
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
                String url = "https://app-backend.example/api/" + "getVendorGoalsDetails";
                serverConnection = new ServerConnection();
                // The GET carries no body; the result is read as [0] parsed body and [1] HTTP
                // status.
                Object[] result = serverConnection.connection(activityOrigin, null, url, token, "GET");
                // A null status skips manageResponse, so responseOk stays false and nothing is
                // parsed afterwards.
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
     * plus " - ", so 503 gives "503 - ". Codes outside 200–599 set neither field.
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
        // Logged on every outcome, including success, when errorMessage is still null.
        Log.w("respuesta getData", "er: " + errorMessage);
        if (hasConecction) {
            if (responseOk) {


                // Starts empty and stays empty when "goals" is missing or holds no
                // representatives.
                List<String> list = new ArrayList<String>();

                JSONObject goals = responseJSONObject.optJSONObject("goals");

                if (goals != null) {

                    // "representantes" may come as an array or as a single object
                    JSONArray representantes = goals.optJSONArray("representantes");
                    // Both lookups are needed because each opt call returns null when the value
                    // has the other type, so at most one of the two is non-null.
                    JSONObject representante = goals.optJSONObject("representantes");

                    if (representantes != null) {

                        //array
                        for (int i = 0; i < representantes.length(); i++) {
                            // Entries that are not objects give null and are skipped; optString
                            // returns an empty string for a missing "numtelefono", so
                            // [{"numtelefono":"1"}, 5] yields ["1"].
                            JSONObject jsonnObj = representantes.optJSONObject(i);
                            if (jsonnObj != null) {
                                String numtelefono = jsonnObj.optString("numtelefono");
                                list.add(numtelefono);
                            }
                        }
                    } else if (representante != null) {
                        // A single object contributes exactly one entry to the list.
                        String numtelefono = representante.optString("numtelefono");
                        list.add(numtelefono);
                    }
                }
            }
        }
    }
}
