/*
 * Sends the user's hashed pattern and the stored ICCID to the login endpoint, then acts on the
 * reply on the UI thread. onPreExecute prepares the progress dialog, doInBackground posts the JSON
 * from buildJson and fills the response fields through CommonFunctions.manageResponse, and
 * onPostExecute reads those fields once the background step has finished. On success it stores the
 * new app token, the commissions and four JSON lists in shared preferences and calls the
 * activity's goNext; code 100 calls optionalError; any other outcome shows a try-again/cancel
 * dialog. The success and code-100 branches cast the origin activity to PatternLoginActivity, so
 * the task must be started from that activity.
 */
package es.eldelin.hermobile.asynctask.actual;

import android.app.Activity;
import android.os.AsyncTask;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.login.PatternLoginActivity;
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

//Comprueba los datos de login del usuario introducidos
public class SendPatternLogin extends AsyncTask<String, Void, Void> {

	private Activity originActivity;
	private ProgressDialog progressDialog;

	//Parámetros de entrada
	private String patternSha1;
	/**
	 * When false, the progress dialog is still created and later dismissed but never shown, so the
	 * login runs without visible feedback.
	 */
	private boolean showDialog;

	//Variables de respuesta
	private int codeResponse;
	/**
	 * Stays false unless manageResponse reports success, so a failed or missing reply always ends
	 * in one of the error branches of onPostExecute.
	 */
	private boolean responseFlag = false;
	private JSONObject responseJSONObject;
	private Integer responseStatus = 0;
	private String mensajeError;

	public SendPatternLogin(Activity activityOrigen, String patternSha1, boolean showDialog) {
			this.originActivity = activityOrigen;
			this.patternSha1 = patternSha1;
			this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(originActivity, originActivity.getString(R.string.loading_title));
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		if(showDialog) {
			progressDialog.show();
		}
	}

	@Override
	protected Void doInBackground(String... args) {

		try {
			ServerConnection client = new ServerConnection();
			String jsonObject = buildJson(originActivity);

			// No token is sent here; the app token is only obtained from this reply and saved in
			// onPostExecute.
			Object[] datos = client.connection(originActivity, jsonObject, "https://backend.example/api/mobile/loginMobile", null, "POST");

			// A null second element is treated as a failed request and only sets the generic
			// failure message, leaving codeResponse at 0.
			if(datos[1] != null) {
				//Obtengo los datos de la respuesta y formateo los datos
				List<Object> responseWSArrayList 	= CommonFunctions.manageResponse(datos, originActivity);
				// manageResponse is read positionally as flag, body, message and code; a different
				// type in any slot throws and falls into the catch below.
				responseFlag 						= (Boolean) responseWSArrayList.get(0);
				responseJSONObject 					= (JSONObject)responseWSArrayList.get(1);
				mensajeError 						= (String)responseWSArrayList.get(2);
				codeResponse 						= (Integer)responseWSArrayList.get(3);
			} else {
				mensajeError = originActivity.getString(R.string.mensaje_peticion_fallida);
			}
		} catch (Exception e) {
			// Any exception leaves responseFlag false and codeResponse 0, so onPostExecute shows
			// the retry dialog with the failed-request text.
			e.printStackTrace();
			mensajeError = originActivity.getString(R.string.mensaje_peticion_fallida);
		}

		return null;
	}

	public String buildJson(Activity activity){
		JSONObject jsonObject = new JSONObject();

		try {
			// The ICCID comes from the "iccid_initial" preference, with an empty string as the
			// default if it was never saved.
			jsonObject.put("iccid",SharedPreferencesUtilsNew.readFromPreferencesString(originActivity,"iccid_initial",""));
			jsonObject.put("patron",patternSha1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	@Override
	protected void onPostExecute(Void result) {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}

		if(responseFlag) {
			//Procedo a obtener los datos y procedo a loguearme

			String msisdn = responseJSONObject.optString("msisdn");
			String tokenApp	= responseJSONObject.optString("token");

			String patternSha1 = responseJSONObject.optString("patron");
			String iccid = responseJSONObject.optString("iccid");
			String tipoCredito = responseJSONObject.optString("tc");
			boolean isRegister = responseJSONObject.optBoolean("isRegister");
			boolean isActive = responseJSONObject.optBoolean("isActive");
			boolean isRepre = responseJSONObject.optBoolean("isRepresentante");
			boolean isCoord = responseJSONObject.optBoolean("isCoordinadora");
			int idSubscription	= responseJSONObject.optInt("idSubscription");
			int idEmpleado	= responseJSONObject.optInt("idEmpleado");
			String activationDate = responseJSONObject.optString("activationDate");
			double comisiones= responseJSONObject.optDouble("commisions");

			JSONArray lstRepreInfo = responseJSONObject.optJSONArray("lstRepresentanteInfo");
			JSONArray lstBalance = responseJSONObject.optJSONArray("lstBalance");
			JSONArray lstInventarioDisponible = responseJSONObject.optJSONArray("lstInventory");
			JSONArray lstPagos = responseJSONObject.optJSONArray("lstPagos");

			SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "token_app",tokenApp);

			// The double is stored as text, so 12.5 becomes "12.5"; a missing key makes optDouble
			// return NaN, stored as "NaN".
			SharedPreferencesUtilsNew.saveToPreferencesString(originActivity, "comisiones_repre_initial",comisiones+"");

			// Each missing list is replaced with an empty array, so its preference key holds the
			// parseable text "[]" rather than "null".
			if(lstRepreInfo == null) {
				lstRepreInfo = new JSONArray();
			}
			SharedPreferencesUtilsNew.saveToPreferencesString(originActivity,"array_repre_initial",lstRepreInfo.toString());

			if(lstBalance == null) {
				lstBalance = new JSONArray();
			}
			SharedPreferencesUtilsNew.saveToPreferencesString(originActivity,"array_saldo_initial",lstBalance.toString());

			if(lstInventarioDisponible == null) {
				lstInventarioDisponible = new JSONArray();
			}
			SharedPreferencesUtilsNew.saveToPreferencesString(originActivity,"array_inv_coor_initial",lstInventarioDisponible.toString());

			if(lstPagos == null) {
				lstPagos = new JSONArray();
			}
			// The payments list is saved under the "array_inv_hist_initial" key, which is where
			// readers of that preference must look for it.
			SharedPreferencesUtilsNew.saveToPreferencesString(originActivity,"array_inv_hist_initial",lstPagos.toString());

			((PatternLoginActivity) originActivity).goNext();

		} else if(codeResponse == 100) {
			((PatternLoginActivity) originActivity).optionalError();
		} else {
			//No he logrado loguearme correctamente, muestro la pantalla de error
			AlertDialog alertD = new AlertDialog(originActivity, originActivity.getString(R.string.message_ws_notice), mensajeError, Constants.ACTION_TRY_AGAIN_CANCEL);
			alertD.setCancelable(false);
			alertD.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			alertD.show();
		}
	}
}
