/*
 * Shows the stored enrolment history as a list. onCreate sets up the toolbar, then fills a
 * ListView through EnrolmentHistoryAdapter with rows that getData builds from a JSON array kept in
 * shared preferences. Nothing is fetched here, so the list shows whatever was last saved under
 * that preference key.
 */
package es.eldelin.hermobile.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.adapters.EnrolmentHistoryAdapter;
import es.eldelin.hermobile.activities.adapters.adapterVO.EnrolmentHistoryVO;
import es.eldelin.hermobile.utils.Constants;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnrolamientosHistoricoActivity extends AppCompatActivity{

    Toolbar toolbar;
    ListView lvEnrolmentHistory;
    EnrolmentHistoryAdapter enrolmentHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrolamientos_historico);

        toolbar = findViewById(R.id.enrolment_history_app_bar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(getResources().getString(R.string.pagos_activity_title));
            invalidateOptionsMenu();
        }

        lvEnrolmentHistory = findViewById(R.id.lv_enrolment_history);

        enrolmentHistoryAdapter = new EnrolmentHistoryAdapter(
                this,
                R.layout.item_sale_order_history,
                getData(this));
        lvEnrolmentHistory.setAdapter(enrolmentHistoryAdapter);
    }


    /**
     * Builds one row per element of the saved JSON array, and the "[]" default makes a missing key
     * give an empty list. If parsing fails part way, for example when the third element is not an
     * object, the exception is caught and the two rows built so far are returned.
     */
    public List<EnrolmentHistoryVO> getData(Activity activity){
        String value = SharedPreferencesUtilsNew.readFromPreferencesString(activity, "array_enrolments_list_initial","[]");
        List<EnrolmentHistoryVO> lstEnrolmentHistory = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(value);
            for(int x = 0; x < array.length(); x++) {
                JSONObject jsonObj = array.getJSONObject(x);

                String dn = jsonObj.optString("movil");
                // optString gives "" for an absent key, so a record with only "creacion" shows
                // that value, while a record with both keys shows "modificacion".
                String date = jsonObj.optString("modificacion");
                if(date.equals(""))
                    date = jsonObj.optString("creacion");
                int idEstado = jsonObj.optInt("idEstado");
                // Any idEstado matching none of the three cases leaves the status label empty, and
                // optInt reads a missing field as 0.
                String estatus = "";
                switch (idEstado){
                    case Constants.ESTATUS_ENROLAMIENTO_REGISTRADA:
                        estatus = "Registrada";
                        break;
                    case Constants.ESTATUS_ENROLAMIENTO_DENEGADA:
                        estatus = "Denegada";
                        break;
                    case Constants.ESTATUS_ENROLAMIENTO_AUTORIZADA:
                        estatus = "Autorizada";
                        break;
                }
                EnrolmentHistoryVO item = new EnrolmentHistoryVO();
                item.setDn(dn);
                item.setDate(date);
                item.setEstatus(estatus);
                lstEnrolmentHistory.add(item); //Agregar al Arraylist
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lstEnrolmentHistory;
    }
}
