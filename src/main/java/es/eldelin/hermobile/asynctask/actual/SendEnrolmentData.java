package es.eldelin.hermobile.asynctask.actual;

import android.app.Activity;
import android.os.AsyncTask;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.dialogs.AlertDialog;
import es.eldelin.hermobile.dialogs.ProgressDialog;
import es.eldelin.hermobile.utils.CommonFunctions;
import es.eldelin.hermobile.utils.Constants;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;
import es.eldelin.hermobile.ws.ServerConnection;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//AsyncTask que envía los datos de alta (teléfono e imágenes de identificación y domicilio) al servidor
public class SendEnrolmentData extends AsyncTask<String, Void, Void> {

	private Activity originActivity;
	private ProgressDialog progressDialog;

	//Parámetros de entrada
	private String imageIdFront;
	private String imageIdBack;
	private String imageComprFront;
	private String dn;

	//Variables de respuesta
	private int codeResponse;
	private boolean responseFlag = false;
	private JSONObject responseJSONObject;
	private Integer responseStatus = 0;
	private String mensajeError;

	public SendEnrolmentData(Activity activityOrigen, String imageIdFront, String imageIdBack, String imageComprFront, String dn) {
			this.originActivity = activityOrigen;
			this.imageIdFront = imageIdFront;
			this.imageIdBack = imageIdBack;
			this.imageComprFront = imageComprFront;
			this.dn = dn;
	}

	@Override
	protected void onPreExecute() {
		// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
		progressDialog = new ProgressDialog(originActivity, originActivity.getString(R.string.loading_message));
		progressDialog.setCancelable(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(String... args) {

		try {
			ServerConnection client = new ServerConnection();
			String jsonObject = buildJson(originActivity);
			String tokenCipher = SharedPreferencesUtilsNew.readFromPreferencesString(originActivity,"token_app","");

			// Uses the token that SendPatternLogin stores under token_app. An empty string is sent
			// if none was stored.
			Object[] datos = client.connection(originActivity, jsonObject, "https://backend.example/api/mobile/setRepreRequest", tokenCipher, "POST");

			// A null datos[1] means there is no usable response. responseFlag stays false, so the
			// error dialog shows the failed-request text.
			if(datos[1] != null) {
				//Obtengo los datos de la respuesta y formateo los datos
				List<Object> responseWSArrayList 	= CommonFunctions.manageResponse(datos, originActivity);
				// The list is read by position: flag, JSON body, message, code. A wrong type
				// throws and ends up in the catch below.
				responseFlag 						= (Boolean) responseWSArrayList.get(0);
				responseJSONObject 					= (JSONObject)responseWSArrayList.get(1);
				mensajeError 						= (String)responseWSArrayList.get(2);
				codeResponse 						= (Integer)responseWSArrayList.get(3);
			} else {
				mensajeError = originActivity.getString(R.string.mensaje_peticion_fallida);
			}
		} catch (Exception e) {
			// Any failure leaves the response fields at their defaults, which sends onPostExecute
			// to the error branch with the failed-request text.
			e.printStackTrace();
			mensajeError = originActivity.getString(R.string.mensaje_peticion_fallida);
		}

		return null;
	}

	public String buildJson(Activity activity){
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("telefono",dn);
			// Each image field must hold bare base64, because the JPEG data URI prefix is added
			// here.
			jsonObject.put("idenFrontal","data:image/jpeg;base64,"+imageIdFront);
			jsonObject.put("idenTrasera","data:image/jpeg;base64,"+imageIdBack);
			jsonObject.put("domicilio","data:image/jpeg;base64,"+imageComprFront);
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
			//El envío ha sido correcto, muestro el mensaje de operación correcta
			mensajeError = originActivity.getString(R.string.correct_operation_message);

			// On success the server's message is replaced by a local one.
			AlertDialog alertD = new AlertDialog(originActivity, originActivity.getString(R.string.message_ws_correct), mensajeError, Constants.ACTION_GO_NEXT);

			alertD.setCancelable(false);
			alertD.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			alertD.show();

		} else {
			//Si me devuelve un tipo de error de telefono incorrecto, muestro otro mensaje
			if(codeResponse == 3) {
				// Only code 3 gets its own text. Every other failure shows the message returned by
				// the server.
				mensajeError = "Este télefono no pertenece a la red HerMobile";
			}

			//No se ha podido enviar correctamente, muestro la pantalla de error
			AlertDialog alertD = new AlertDialog(originActivity, originActivity.getString(R.string.message_ws_notice), mensajeError, Constants.ACTION_TRY_AGAIN_CANCEL);
			alertD.setCancelable(false);
			alertD.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			alertD.show();
		}
	}
}
