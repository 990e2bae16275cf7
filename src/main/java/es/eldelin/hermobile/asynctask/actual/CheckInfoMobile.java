/*
 * Looks up a phone number on the server and routes the registration or login flow by whether that
 * line is already registered. onPreExecute shows a non-cancellable loading dialog. doInBackground
 * posts a JSON body holding the msisdn and copies the four-element result of
 * CommonFunctions.manageResponse into fields, which onPostExecute then reads on the UI thread. On
 * success it saves the line's data to shared preferences under "_initial" keys, and then either
 * moves the host activity to STEP_1 or shows a toast, depending on registerFlag and the server's
 * isRegister value. On failure it shows an alert dialog, and the loading dialog is dismissed in
 * every case.
 */
package es.eldelin.hermobile.asynctask.actual;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.loginRegisterNew.RegisterBaseActivity;
import es.eldelin.hermobile.dialogs.AlertDialog;
import es.eldelin.hermobile.dialogs.ProgressDialog;
import es.eldelin.hermobile.utils.CommonFunctions;
import es.eldelin.hermobile.utils.Constants;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;
import es.eldelin.hermobile.ws.ServerConnectionNew;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category Clase que recibe consultar informacion de un IccId
 */
public class CheckInfoMobile extends AsyncTask<String, Void, Void> {

    /**
     * Set from the first element of the manageResponse list. It stays false when no response
     * arrives or an exception is thrown, which sends onPostExecute to the error branch.
     */
    private boolean responseFlag = false;
    /**
     * Chooses between the registration rules and the login rules in onPostExecute.
     */
    private boolean registerFlag = false;
    private Integer responseStatus = 0;
    private Activity originActivity;
    /**
     * Failure text: the server's message when a response arrived, otherwise the generic
     * failed-request string.
     */
    private String mensajeError;
    /**
     * Stays 0 when no response arrives. The value 3 selects a dedicated login message instead of
     * mensajeError.
     */
    private int codeResponse;
    private JSONObject responseJSONObject;
    private ProgressDialog progressDialog;
    private long endTime;
    private String msisdn;

    /**
     * The activity must be a RegisterBaseActivity, because onPostExecute casts it to call goStep.
     */
    public CheckInfoMobile(Activity activity, String msisdn, boolean isRegisterProcess) {
        this.originActivity = activity;
        this.msisdn = msisdn;
        this.registerFlag = isRegisterProcess;
    }

    @Override
    protected void onPreExecute() {
        endTime = System.currentTimeMillis() + 1500;
        // Shown before the background work starts and dismissed only at the very end of
        // onPostExecute, after the branch has run.
        progressDialog = new ProgressDialog(originActivity, originActivity.getString(R.string.loading_message));
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            ServerConnectionNew serverConnection = new ServerConnectionNew();
            String json = buildJson(msisdn);
            // Only index 1 of the returned array is checked, to detect that a response arrived;
            // the whole array then goes to manageResponse.
            Object[] objectResponse = serverConnection.connection(json, "https://backend.example/invher/mobile/getInfoMobile", "POST");

            if (objectResponse[1] != null) {
                // The casts below rely on the list order: flag, JSON body, message, code. A wrong
                // type or a short list throws, and the catch turns that into the generic failure.
                List<Object> cargaDatosResponse = CommonFunctions.manageResponse(objectResponse, originActivity);

                responseFlag = (boolean) cargaDatosResponse.get(0);
                responseJSONObject = (JSONObject) cargaDatosResponse.get(1);
                mensajeError = (String) cargaDatosResponse.get(2);
                codeResponse = (int) cargaDatosResponse.get(3);
            } else {
                mensajeError = originActivity.getString(R.string.mensaje_peticion_fallida);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception leaves responseFlag false, so the user sees the generic failed-request
            // message in an alert.
            mensajeError = originActivity.getString(R.string.mensaje_peticion_fallida);
        }
        return null;
    }

    /**
     * Construye json para enviarlo al web service
     *
     * @return json
     */
    public String buildJson(String msisdn) {
        // Produces a one-field object, e.g. msisdn "5512345678" gives {"msisdn":"5512345678"}. A
        // null msisdn removes the key and yields {}.
        JSONObject json = new JSONObject();
        try {
            json.put("msisdn", msisdn);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    protected void onPostExecute(Void result) {
        if (responseFlag) {

            // Missing fields fall back to the opt defaults: empty string, false or 0. Those
            // defaults are stored rather than causing a failure.
            String phone = responseJSONObject.optString("msisdn");
            String iccid = responseJSONObject.optString("iccid");
            String tc = responseJSONObject.optString("tc");
            boolean isRegister = responseJSONObject.optBoolean("isRegister");
            boolean isActive = responseJSONObject.optBoolean("isActive");
            boolean isRepresentante = responseJSONObject.optBoolean("isRepresentante");
            boolean isCoordinadora = responseJSONObject.optBoolean("isCoordinadora");
            int idSubscription = responseJSONObject.optInt("idSubscription");
            int idEmpleado = responseJSONObject.optInt("idEmpleado");
            String activationDate = responseJSONObject.optString("activationDate");

            // RegisterPatternLogin reads these values later; it uses iccid_initial and
            // id_empleado_initial to build its request.
            SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "phone_initial", phone);
            SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "iccid_initial", iccid);
            SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "tc_initial", tc);
            SharedPreferencesUtilsNew.saveToPreferencesBoolean(originActivity, "is_register_initial", isRegister);
            SharedPreferencesUtilsNew.saveToPreferencesBoolean(originActivity, "is_representante_initial", isRepresentante);
            SharedPreferencesUtilsNew.saveToPreferencesBoolean(originActivity, "is_coordinadora_initial", isCoordinadora);
            SharedPreferencesUtilsNew.saveToPreferencesInt(originActivity, "id_subscription_initial", idSubscription);
            SharedPreferencesUtilsNew.saveToPreferencesInt(originActivity, "id_empleado_initial", idEmpleado);

            // Registration with isRegister true shows the already-registered toast; registration
            // with false goes to STEP_1. Login is the reverse: true goes to STEP_1, false shows
            // the not-registered toast.
            if (registerFlag) {
                if (isRegister) {
                    mensajeError = originActivity.getString(R.string.dialog_info_mobile_already_hermobile);
                    Toast.makeText(originActivity, mensajeError, Toast.LENGTH_LONG).show();
                } else {
                    ((RegisterBaseActivity) originActivity).goStep(Constants.STEP_1);
                }
            } else {
                if (isRegister) {
                    ((RegisterBaseActivity) originActivity).goStep(Constants.STEP_1);
                } else {
                    mensajeError = originActivity.getString(R.string.dialog_info_mobile_not_register);
                    Toast.makeText(originActivity, mensajeError, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Code 3 gets a fixed login message; every other failure shows mensajeError.
            if (codeResponse == 3) {
                AlertDialog dialog = new AlertDialog(originActivity, originActivity.getString(R.string.message_ws_notice), originActivity.getString(R.string.dialog_info_mobile_not_hermobile_login), Constants.ACTION_DISMISS);
                dialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            } else {
                AlertDialog dialog = new AlertDialog(originActivity, originActivity.getString(R.string.message_ws_notice), mensajeError, Constants.ACTION_DISMISS);
                dialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            }


        }

        // Runs after either branch, so the loading dialog stays visible until the toast or alert
        // has been created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
