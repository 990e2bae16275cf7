/*
 * Lists the stored recharge history. onCreate sets the toolbar and binds a ListView to
 * RechargeHistoryAdapter, whose rows come from getData. getData picks the JSON source by the
 * user's stored role and maps each record's numeric status and payment codes to text labels.
 */
package es.eldelin.hermobile.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.adapters.RechargeHistoryAdapter;
import es.eldelin.hermobile.activities.adapters.adapterVO.RechargeHistoryVO;
import es.eldelin.hermobile.utils.Constants;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecargasHistoricoActivity extends AppCompatActivity {

    Toolbar toolbar;
    ListView lvRechargesHistory;
    RechargeHistoryAdapter rechargeHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recargas_historico);

        toolbar = findViewById(R.id.recharge_history_app_bar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(getResources().getString(R.string.recargas_activity_title));
            invalidateOptionsMenu();
        }


        lvRechargesHistory = findViewById(R.id.lv_recharge_history);

        rechargeHistoryAdapter = new RechargeHistoryAdapter(
                this,
                R.layout.item_recharge_history,
                getData(this));
        lvRechargesHistory.setAdapter(rechargeHistoryAdapter);
    }

    /**
     * The source depends on the role flags. A representative reads the nested list inside the
     * saved representative records, and a coordinator reads the client recharge list. With neither
     * flag the array stays "[]" and the result is empty.
     */
    public List<RechargeHistoryVO> getData(Activity activity){
        boolean isRepre = SharedPreferencesUtilsNew.readFromPreferencesBoolean(RecargasHistoricoActivity.this, "is_representante_initial", false);
        boolean isCoor = SharedPreferencesUtilsNew.readFromPreferencesBoolean(RecargasHistoricoActivity.this, "is_coordinadora_initial", false);
        // Starts as an empty JSON array, so a missing role or a missing nested list still parses.
        String array = "[]";
        if(isRepre) {
            String repre = SharedPreferencesUtilsNew.readFromPreferencesString(activity, "array_repre_initial","[]");
            try {
                JSONArray jsonArray = new JSONArray(repre);
                // Each object that has an lstRecargas array overwrites the previous pick, so only
                // the last one counts: for [{lstRecargas:[a]},{},{lstRecargas:[b,c]}] the rows are
                // b and c.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONArray subArray = jsonObject.optJSONArray("lstRecargas");
                    if(subArray != null)
                        array = subArray.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Checked after the representative branch, so a user with both flags gets the client list.
        if(isCoor) {
            array = SharedPreferencesUtilsNew.readFromPreferencesString(activity, "array_recharge_client_list_initial","[]");
        }

        List<RechargeHistoryVO> lstRechargeHistory = new ArrayList<>();
        try {
            // A parse error stops the loop but keeps the rows already added, because the catch
            // below only logs.
            JSONArray resultArray = new JSONArray(array);
            for(int x = 0; x < resultArray.length(); x++) {
                JSONObject jsonObj = resultArray.getJSONObject(x);

                RechargeHistoryVO rechargeHistoryItem = new RechargeHistoryVO();

                String dn = jsonObj.optString("movil");
                // optInt gives 0 for a missing amount and truncates a decimal one, so 12.5 shows
                // as 12.
                int importe = jsonObj.optInt("monto");
                String date = jsonObj.optString("creacion");
                int idEstado = jsonObj.optInt("idEstado");
                String estatus = "";
                // An idEstado matching none of the four cases gives an empty status label.
                switch (idEstado){
                    case Constants.ESTATUS_RECARGA_REGISTRADA:
                        estatus = "Registrada";
                        break;
                    case Constants.ESTATUS_RECARGA_APLICADA:
                        estatus = "Aplicada";
                        break;
                    case Constants.ESTATUS_RECARGA_CANCELADA:
                        estatus = "Cancelada";
                        break;
                    case Constants.ESTATUS_RECARGA_ERROR:
                        estatus = "Error";
                        break;
                }
                String tipoPago = "";
                int idTipoPago = jsonObj.optInt("idFormaPago");
                // In the same way, an unknown idFormaPago leaves the payment method label empty.
                switch (idTipoPago){
                    case Constants.FORMA_PAGO_RECARGA_BANCO:
                        tipoPago = "Banco";
                        break;
                    case Constants.FORMA_PAGO_RECARGA_COMISION:
                        tipoPago = "Comisión";
                        break;
                    case Constants.FORMA_PAGO_RECARGA_SIN_COBRO:
                        tipoPago = "Sin costo";
                        break;
                }

                rechargeHistoryItem.setDn(dn);
                rechargeHistoryItem.setMonto(importe);
                rechargeHistoryItem.setFecha(date);
                rechargeHistoryItem.setEstatus(estatus);
                rechargeHistoryItem.setFormaPago(tipoPago);
                lstRechargeHistory.add(rechargeHistoryItem); //Agregar al Arraylist
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lstRechargeHistory;
    }
}
