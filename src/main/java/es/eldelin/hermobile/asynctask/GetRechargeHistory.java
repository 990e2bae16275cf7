/*
 * Fetches the recharge history and passes it to MainActivityByApp. onPreExecute builds a
 * non-cancelable, transparent progress dialog and shows it only when showDialog is set.
 * doInBackground POSTs the buildJson body with the token read from shared preferences, then
 * unpacks CommonFunctions.manageResponse into the fields. onPostExecute dismisses the dialog and
 * either saves the "resultado" array to preferences and triggers two refresh steps on the
 * activity, or shows an alert carrying mensajeError. It makes no connectivity check before
 * sending.
 */
package es.eldelin.hermobile.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.MainActivityByApp;
import es.eldelin.hermobile.dialogs.AlertDialog;
import es.eldelin.hermobile.dialogs.ProgressDialog;
import es.eldelin.hermobile.utils.CommonFunctions;
import es.eldelin.hermobile.utils.Constants;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;
import es.eldelin.hermobile.ws.ServerConnection;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRechargeHistory extends AsyncTask<String, Void, Void> {
    private boolean showDialog;
    private ProgressDialog progressDialog;
    private JSONObject responseJSONObject;
    /**
     * Stays false unless manageResponse reports success, which sends onPostExecute to the alert
     * branch.
     */
    private boolean responseFlag = false;
    private Integer responseStatus = 0;
    private Activity originActivity;
    private String mensajeError;
    private int codeResponse;


    public GetRechargeHistory(Activity originActivity, boolean showDialog) {
        this.originActivity = originActivity;
        this.showDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built even when showDialog is false, so progressDialog is set by the time
        // onPostExecute runs and dismiss is called on both paths.
        progressDialog = new ProgressDialog(originActivity, originActivity.getString(R.string.loading_title));
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (showDialog) {
            progressDialog.show();
        }

    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            ServerConnection serverConnection = new ServerConnection();
            String bodyTosend = buildJson(originActivity);
            String tokenSharedPref = SharedPreferencesUtilsNew.readFromPreferencesString(originActivity, "token_app", "");
            Object[] result = serverConnection.connection(originActivity, bodyTosend, "https://app-backend.example/api/" + "getRechargeHistory", tokenSharedPref, "POST");
            if (result[1] != null) {
                // Read by position: 0 success flag, 1 body, 2 error message, 3 code. The casts
                // depend on CommonFunctions.manageResponse returning them in that order and with
                // those types.
                List<Object> response = CommonFunctions.manageResponse(result, originActivity);
                responseFlag = (boolean) response.get(0);
                responseJSONObject = (JSONObject) response.get(1);
                mensajeError = (String) response.get(2);
                codeResponse = (Integer) response.get(3);
            } else {
                mensajeError = originActivity.getString(R.string.mensaje_peticion_fallida);
            }
        } catch (Exception e) {
            // On an exception responseFlag stays false, so onPostExecute shows the alert with
            // the failed request's message.
            e.printStackTrace();
            mensajeError = originActivity.getString(R.string.mensaje_peticion_fallida);
        }
        return null;
    }


    /**
     * Builds the POST body as a serialized JSONObject; a JSONException from put is only logged,
     * and the object is serialized as it stands.
     */
    public String buildJson(Activity activity) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();

    }


    @Override
    protected void onPostExecute(final Void result) {
        //ocultar dialog
        if (progressDialog != null) {
            // Dismissed before branching, so the dialog is gone whether the history loads or the
            // alert appears.
            progressDialog.dismiss();
        }

        if (responseFlag) {
            //Update UI
            JSONArray rechargeList = responseJSONObject.optJSONArray("resultado");
            // optJSONArray gives null when "resultado" is missing or not an array; replacing it
            // with an empty array means "[]" is saved instead of nothing.
            if (rechargeList == null) {
                rechargeList = new JSONArray();
            }

            //json list
            SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "array_recharge_client_list_initial", rechargeList.toString());
            ((MainActivityByApp) originActivity).goStep(Constants.STEP_RECHARGE_FRAGMENT_REFRESH_INFO);
            ((MainActivityByApp) originActivity).goStep(Constants.STEP_REFRESH_REPRE_INFO);

        } else {
            // Only an empty message is swapped for the generic text; a null message reaches the
            // alert unchanged.
            if (mensajeError != null) {
                if (mensajeError.equals("")) {
                    mensajeError = "No se pudo actualizar la información, Reinicia la aplicación para actualizar los datos.";
                }
            }
            AlertDialog alert = new AlertDialog(originActivity, originActivity.getString(R.string.message_ws_notice), mensajeError, Constants.ACTION_DISMISS);
            alert.setCancelable(false);
            alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            alert.show();
        }
    }
}
