/*
 * Fills recharge history rows in a list. It reuses a row view when the list supplies one and
 * inflates item_recharge_history otherwise. Each row shows the recharge's number, its amount with
 * a "$ " prefix, a shortened date, its status and its payment type. Each of these is written only
 * when the layout holds the matching view.
 */
package es.eldelin.hermobile.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.adapters.adapterVO.RechargeHistoryVO;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryAdapter extends ArrayAdapter<RechargeHistoryVO> {

    /**
     * The constructor overwrites this with the same list it passes to the superclass, so positions
     * in getView match the adapter's count.
     */
    private List<RechargeHistoryVO> items = new ArrayList<>();
    private Context contexto;

    public RechargeHistoryAdapter(Context context, int textViewResourceId, List<RechargeHistoryVO> objects) {
        super(context, textViewResourceId, objects);
        contexto = context;
        items = objects;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent){
        View v = convertview;

        if (v == null ){
            LayoutInflater vi = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflation happens only for a new row. A recycled row keeps its views, and all five
            // texts are overwritten below whenever the entry is non-null.
            v = vi.inflate(R.layout.item_recharge_history, null);
        }

        RechargeHistoryVO item = items.get(position);

        if (item != null){
            TextView tvDn = v.findViewById(R.id.tv_item_recharge_dn_recharge);
            TextView tvAmount = v.findViewById(R.id.tv_item_recharge_amount_recharge);
            TextView tvDate = v.findViewById(R.id.tv_item_recharge_date_recharge);
            TextView tvEstatus = v.findViewById(R.id.tv_item_recharge_estatus_recharge);
            TextView tvPaymentType = v.findViewById(R.id.tv_item_recharge_payment_type_recharge);

            // Appending an empty string turns the number, status and payment type into text, so
            // the String overload of setText is used whatever type the getters return.
            if(tvDn != null)
                tvDn.setText(item.getDn() + "");
            if(tvAmount != null)
                tvAmount.setText("$ " + item.getMonto());
            // Only the first 12 characters of the date are shown; a shorter date is shown whole.
            if(tvDate != null)
                tvDate.setText(item.getFecha().substring(0, Math.min(12, item.getFecha().length())));
            if(tvEstatus != null)
                tvEstatus.setText(item.getEstatus() + "");
            if(tvPaymentType != null)
                tvPaymentType.setText("" + item.getFormaPago());
        }

        return v;
    }
}
