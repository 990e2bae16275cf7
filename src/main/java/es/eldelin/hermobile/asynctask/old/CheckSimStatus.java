package es.eldelin.hermobile.asynctask.old;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import es.eldelin.hermobile.ws.ServerConnection;

import org.json.JSONException;
import org.json.JSONObject;

//AsyncTask que consulta al servidor el estado de la tarjeta SIM y espera hasta que se cumple el tiempo de chequeo
public class CheckSimStatus extends AsyncTask<String, Void, Void> {

	private Activity activityFuente;
	
	private String newToken;
	private String iccid;
	private String token;
	private JSONObject chipStatusJSONObject;
	
	private String mensajeError;
	private long endTime;
	
	private boolean responseOk = false;
	private boolean hasConecction = false;
	private Integer responseStatus = 0;

	public CheckSimStatus(Activity activity, String iccid, String token) {
			activityFuente = activity;
			this.iccid = iccid;
			this.token = token;
	}

	@Override
	protected void onPreExecute() {
		//Tiempo de espera de chequeo
		endTime = System.currentTimeMillis() + 2000;
		// endTime is set before the request, so the 2000 ms are counted from the start of the
		// task, not from the response.
		Log.i("Wait","Timer Start: "+System.currentTimeMillis());
		Log.i("Wait","Timer END: "+endTime);
		
		//Obtenemos los datos de la conexión
		ConnectivityManager connec =  (ConnectivityManager)activityFuente.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = connec.getAllNetworkInfo();
		// Any interface in the CONNECTED state counts. With none, doInBackground and onPostExecute
		// do nothing.
		for(int i=0; i<networkInfo.length; i++) {
			if(networkInfo[i].getState()==NetworkInfo.State.CONNECTED) {
				hasConecction = true;
			}
		}
	}

	@Override
	protected Void doInBackground(String... args) {
		//Llamada al WS y espera a su respuesta; si la respuesta llega sin problemas la información es correcta.
		//Después se espera hasta que se cumpla el tiempo de chequeo
		if(hasConecction) {			
			try {
				ServerConnection client = new ServerConnection();
				String jsonObject = buildJson(this.iccid);
				
				// The iccid goes both into the URL path and into the body of this GET.
				Object[] datos = client.connection(activityFuente, jsonObject, "https://backend.example/api/"+this.iccid, null, "GET");
				
				if(datos[1] != null) {
					manageSimStatusResponse(datos);
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}			

			Log.i("Wait","timer after DO: "+System.currentTimeMillis());
			// Loops without sleeping until endTime, even after a failed request. With a
			// connection, the task never finishes before endTime.
			while(System.currentTimeMillis()<endTime){}
			Log.i("Wait","timer finish : "+System.currentTimeMillis());
		}
		return null;
	}

	public String buildJson(String iccid){
		JSONObject jsonObject = new JSONObject();
		
		try {			
			jsonObject.put("iccid",iccid);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject.toString();
	}
	
	//Obtengo los datos de la respuesta y formateo los datos
	private void manageSimStatusResponse(Object[] result) {
		//Parámetros para la respuesta
		chipStatusJSONObject = (JSONObject)result[0];
		responseStatus = (Integer)result[1];

		// Only a 2xx status can set responseOk.
		if(responseStatus>=200 && responseStatus<300) {
			int status = -1;
			try {
				status = chipStatusJSONObject.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String token = null;
			try {
				token = chipStatusJSONObject.getString("token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// -1 marks a missing status, so a server status of -1 also counts as failure. The
			// token must be present and non-empty.
			if(status != -1 && token!= null && !token.equals("")) {
				responseOk = true;
			}
		}
	}	
	
	@Override
	protected void onPostExecute(Void result) {
		if(hasConecction) {
			//Si me ha llegado la respuesta correctamente
			if(responseOk) {
				String token = "";
				String status = "";
				try {
					token = chipStatusJSONObject.getString("token");
					status = chipStatusJSONObject.getInt("status")+"";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
