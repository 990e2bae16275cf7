/*
 * Binds enrolment history entries to rows of a list. Each row view is inflated once and then
 * reused, and is filled with the entry's number, the first 12 characters of its date, and its
 * status.
 */
package es.eldelin.hermobile.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.adapters.adapterVO.EnrolmentHistoryVO;

import java.util.ArrayList;
import java.util.List;

public class EnrolmentHistoryAdapter extends ArrayAdapter<EnrolmentHistoryVO> {

    /**
     * The constructor replaces this with the same list it gives the superclass, so getView reads
     * the entries that the ArrayAdapter counts.
     */
    private List<EnrolmentHistoryVO> items = new ArrayList<>();
    private Context contexto;

    public EnrolmentHistoryAdapter(Context context, int textViewResourceId, List<EnrolmentHistoryVO> objects) {
        super(context, textViewResourceId, objects);
        contexto = context;
        items = objects;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent){
        View v = convertview;

        if (v == null ){
            // A layout is inflated only when no convertview is supplied. A recycled row is
            // refilled in place, so all three fields are written on every call that has an entry.
            LayoutInflater vi = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_enrolment_history, null);
        }

        EnrolmentHistoryVO item = items.get(position);

        if (item != null){

            TextView tvDn = v.findViewById(R.id.tv_item_enrolment_dn);
            TextView tvDate = v.findViewById(R.id.tv_item_enrolment_date);
            TextView tvEstatus = v.findViewById(R.id.tv_item_enrolment_estatus);

            // Each field is written only if the inflated layout contains that view.
            if(tvDn != null)
                tvDn.setText(item.getDn() );
            if(tvDate != null)
                tvDate.setText(item.getDate().substring(0, 12));
            // Concatenating with an empty string turns the status into text, so the String
            // overload of setText is used whatever type the getter returns.
            if(tvEstatus != null)
                tvEstatus.setText("" + item.getEstatus() );
        }

        return v;
    }
}
