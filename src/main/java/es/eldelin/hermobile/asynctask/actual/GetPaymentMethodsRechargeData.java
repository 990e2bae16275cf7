/*
 * Fetches the recharge payment methods with the stored session token. It caches the response's
 * "resultado" array as a JSON string under "array_payments_methods_recharge_initial", then moves
 * the host OriginBaseActivity to the payment-method step. The save comes before goStep, so the
 * step reads the current list. onPreExecute only prepares the loading dialog, and onPostExecute
 * dismisses it before handling the result. On failure the activity stays on its current step and a
 * toast shows the message.
 */
package es.eldelin.hermobile.asynctask.actual;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.OriginBaseActivity;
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
 * @category Clase para actualizar metodos de pago de recarga
 */
public class GetPaymentMethodsRechargeData extends AsyncTask<String, Void, Void> {

    private boolean responseFlag = false;
    private Integer responseStatus = 0;
    private Activity originActivity;
    private String mensajeError;
    private int codeResponse;
    private JSONObject responseJSONObject;
    private ProgressDialog progressDialog;

    /**
     * The activity must be an OriginBaseActivity, because onPostExecute casts it to call goStep.
     */
    public GetPaymentMethodsRechargeData(Activity activity) {
        this.originActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(originActivity, originActivity.getString(R.string.loading_message));
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {

            ServerConnection conn = new ServerConnection();
            String json = buildJson(originActivity);
            // The token RegisterPatternLogin saves under "token_app"; an empty string is sent when
            // none is stored.
            String auth = SharedPreferencesUtilsNew.readFromPreferencesString(originActivity, "token_app", "");
            Object[] ret = conn.connection(originActivity, json, "https://backend.example/invher/mobile/getPaymentMethods", auth, "POST");

            // Index 1 being null means no response arrived; mensajeError then gets the generic
            // failed-request string.
            if (ret[1] != null) {
                // The casts below rely on the list order: flag, JSON body, message, code.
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
            json.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (responseFlag) {
            JSONArray array = responseJSONObject.optJSONArray("resultado");
            // A missing or non-array "resultado" is stored as "[]", so the payment-method step
            // always finds a parseable array.
            if (array == null) {
                array = new JSONArray();
            }
            SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "array_payments_methods_recharge_initial", array.toString());

            ((OriginBaseActivity) originActivity).goStep(Constants.STEP_RECHARGE_FRAGMENT_PAYMENT_METHOD);

        } else {
            // Shows the server's message, or the generic failure text when no response arrived or
            // an exception was thrown.
            Toast.makeText(originActivity, mensajeError, Toast.LENGTH_LONG).show();
        }
    }

}
