/*
 * Registers the device for login by posting the stored iccid, the employee id and the pattern
 * hash, then caches the session data the server returns. buildJson reads the iccid_initial and
 * id_empleado_initial values that CheckInfoMobile saved earlier. On success it stores the token
 * under "token_app", which the other tasks send as their auth value, along with the commissions
 * and four lists, then calls goNext on the SignUpPatternActivity. On failure it shows an alert
 * offering try-again and cancel actions.
 */
package es.eldelin.hermobile.asynctask.actual;

import android.app.Activity;
import android.os.AsyncTask;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.login.SignUpPatternActivity;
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

/**
 * The activity passed in must be a SignUpPatternActivity, because onPostExecute casts it to call
 * goNext.
 */
public class RegisterPatternLogin extends AsyncTask<String, Void, Void> {

    private boolean responseFlag = false;
    private Integer responseStatus = 0;
    private Activity originActivity;
    private String mensajeError;
    private int codeResponse;
    private JSONObject responseJSONObject;
    private ProgressDialog progressDialog;
    /**
     * Sent unchanged as the "patron" field of the request.
     */
    private String patternSha1;

    public RegisterPatternLogin(Activity activity, String shaPattern) {
        this.originActivity = activity;
        this.patternSha1 = shaPattern;
    }

    @Override
    protected void onPreExecute() {
        // Shown before the request, and dismissed without a null check in onPostExecute; AsyncTask
        // always runs onPreExecute first, so the dialog exists by then.
        progressDialog = new ProgressDialog(originActivity, originActivity.getString(R.string.loading_title));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(String... params) {
        try {

            ServerConnection conn = new ServerConnection();
            String json = buildJson(originActivity);
            // Sent with a null auth value, since the session token only comes back in this
            // response.
            Object[] ret = conn.connection(originActivity, json, "https://backend.example/invher/mobile/registerMobile", null, "POST");

            if (ret[1] != null) {
                List<Object> responseWSArrayList = CommonFunctions.manageResponse(ret, originActivity);

                responseFlag = (boolean) responseWSArrayList.get(0);
                responseJSONObject = (JSONObject) responseWSArrayList.get(1);
                mensajeError = (String) responseWSArrayList.get(2);
                codeResponse = (int) responseWSArrayList.get(3);

            } else {
                mensajeError = originActivity.getString(R.string.mensaje_peticion_fallida);
            }

        } catch (Exception e) {
            e.printStackTrace();
            mensajeError = originActivity.getString(R.string.mensaje_peticion_fallida);
        }
        return null;
    }

    /**
     * Construye json para enviarlo al web service
     *
     * @return json
     */
    public String buildJson(Activity c) {
        JSONObject json = new JSONObject();
        try {
            // Falls back to "" and 0 when CheckInfoMobile never stored these values.
            String iccid = SharedPreferencesUtilsNew.readFromPreferencesString(originActivity, "iccid_initial", "");
            int idEmpleado = SharedPreferencesUtilsNew.readFromPreferencesInt(originActivity, "id_empleado_initial", 0);
            json.put("iccid", iccid);
            // 0 means no employee id and is sent as JSON null, e.g. 0 gives "idEmpleado":null
            // while 42 gives "idEmpleado":42.
            if (idEmpleado != 0) {
                json.put("idEmpleado", idEmpleado);
            } else {
                json.put("idEmpleado", JSONObject.NULL);
            }
            json.put("patron", patternSha1);

            json.put("installKey", "XXXX");
            json.put("latitud", 1.1);
            json.put("longitud", 1.1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    protected void onPostExecute(Void result) {
        progressDialog.dismiss();
        if (responseFlag) {
            String phone = responseJSONObject.optString("msisdn");
            String token = responseJSONObject.optString("token");
            String pattern = responseJSONObject.optString("patron");
            String iccid = responseJSONObject.optString("iccid");
            String tc = responseJSONObject.optString("tc");
            boolean isRegister = responseJSONObject.optBoolean("isRegister");
            boolean isActive = responseJSONObject.optBoolean("isActive");
            boolean isRepresentante = responseJSONObject.optBoolean("isRepresentante");
            boolean isCoordinadora = responseJSONObject.optBoolean("isCoordinadora");
            int idSubscription = responseJSONObject.optInt("idSubscription");
            int idEmpleado = responseJSONObject.optInt("idEmpleado");
            // optDouble returns NaN when the field is missing, so the string saved below is then
            // "NaN"; 12.5 would be saved as "12.5".
            double commisions = responseJSONObject.optDouble("commisions");
            String activationDate = responseJSONObject.optString("activationDate");

            JSONArray responseLstRepreInfo = responseJSONObject.optJSONArray("lstRepresentanteInfo");
            JSONArray responseLstBalance = responseJSONObject.optJSONArray("lstBalance");
            JSONArray responseLstInventory = responseJSONObject.optJSONArray("lstInventory");
            JSONArray responseLstPayments = responseJSONObject.optJSONArray("lstPagos");

            // Saved first, because the later tasks read this token as their auth value.
            SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "token_app", token);
            SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "comisiones_repre_initial", "" + commisions);

            // Each missing list is stored as "[]", so every saved key holds a parseable JSON
            // array.
            if (responseLstRepreInfo == null) {
                responseLstRepreInfo = new JSONArray();
            }
            SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "array_repre_initial", responseLstRepreInfo.toString());

            if (responseLstBalance == null) {
                responseLstBalance = new JSONArray();
            }
            SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "array_saldo_initial", responseLstBalance.toString());

            if (responseLstInventory == null) {
                responseLstInventory = new JSONArray();
            }
            SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "array_inv_coor_initial", responseLstInventory.toString());

            if (responseLstPayments == null) {
                responseLstPayments = new JSONArray();
            }
            // The server's lstPagos list goes under the array_inv_hist_initial key.
            SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "array_inv_hist_initial", responseLstPayments.toString());

            ((SignUpPatternActivity) originActivity).goNext();
        } else {
            // Shows the server's message, or the generic failure text, with try-again and cancel
            // actions.
            AlertDialog dialog = new AlertDialog(originActivity, originActivity.getString(R.string.message_ws_notice), mensajeError, Constants.ACTION_TRY_AGAIN_CANCEL);
            dialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
        }
    }
}
