/*
 * Shows the user's stored balances. getSaldosLst reads a JSON array from shared preferences and
 * drops expired or unparseable entries, LOAN entries and LOYALTY entries not named MB. It merges
 * entries that share a name and gives each row a display order and a validity label. It also sets
 * pesos0 and auxDate as side effects, so onViewCreated must call it before choosing what to show.
 * When pesos0 is set, the recharge message replaces the list; otherwise the rows are sorted with
 * ComparadorOrden, handed to SaldoAdapter, and auxDate fills the expiry line.
 */
package es.eldelin.hermobile.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.adapters.SaldoAdapter;
import es.eldelin.hermobile.activities.adapters.adapterVO.SaldoVO;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaldoFragment extends Fragment {

    View fragmentView;
    private SaldoAdapter actualUseAdapter;

    RecyclerView  actualUseList;
    LinearLayout neddRechargeLayout,expirationDateLayout;
    TextView tvExpiryDate;
    /**
     * Set by getSaldosLst when the recharge message should replace the list: the stored array or
     * the built list is empty, or the single stored entry or single built row has a use of 0.0.
     */
    boolean pesos0 = false;
    boolean length0 = false;
    /**
     * True when the stored array or the built list holds exactly one entry; while reading, it lets
     * a zero use on that entry set pesos0.
     */
    boolean length1 = false;
    /**
     * Validity label for the expiry section, built from the latest expiry among unexpired MB
     * loyalty and bundle entries; it stays empty when there are none.
     */
    String auxDate = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound here because onViewCreated reads these fields right after.
        fragmentView = inflater.inflate(R.layout.saldo_fragment, container, false);
        actualUseList = fragmentView.findViewById(R.id.actual_use_list_fragment_saldo);
        neddRechargeLayout = fragmentView.findViewById(R.id.actual_use_message_need_recharge_fragment_saldo);
        expirationDateLayout = fragmentView.findViewById(R.id.ly_expiry_date_section_fragment_saldo);
        tvExpiryDate = fragmentView.findViewById(R.id.tv_expiry_date_fragment_saldo);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actualUseList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        actualUseList.setLayoutManager(layoutManager);
        // Must run before the visibility check, since it sets pesos0 and auxDate.
        LinkedList<SaldoVO> saldosLst = getSaldosLst();

        if(pesos0 == true){
            neddRechargeLayout.setVisibility(View.VISIBLE);
            actualUseList.setVisibility(View.GONE);
            expirationDateLayout.setVisibility(View.GONE);
        }else{
            neddRechargeLayout.setVisibility(View.GONE);
            actualUseList.setVisibility(View.VISIBLE);
            expirationDateLayout.setVisibility(View.VISIBLE);
            tvExpiryDate.setText(auxDate);
            // Sorts in place by ascending order; Collections.sort is stable, so rows with equal
            // orders keep the order in which they were first added.
            Collections.sort(saldosLst, new ComparadorOrden());
            actualUseAdapter = new SaldoAdapter(saldosLst, getActivity());
            actualUseList.setAdapter(actualUseAdapter);
        }



    }

    /**
     * Returns the rows unsorted. A row's running totals live in its SaldoVO, and the locals sumaS,
     * useSum and totalSum carry them from the name lookup to the branch that updates them.
     */
    public LinkedList<SaldoVO> getSaldosLst() {
        // A missing key gives "[]", which yields an empty list and so the recharge message.
        String  lstSaldo = SharedPreferencesUtilsNew.readFromPreferencesString(getActivity(), "array_saldo_initial", "[]");
        // A recreated view reads the list again, so the flags start over from the stored list.
        pesos0 = false;
        length0 = false;
        length1 = false;
        auxDate = "";

        LinkedList<SaldoVO> saldos = new LinkedList<SaldoVO>();

        try {
            JSONArray jSaldo = new JSONArray(lstSaldo);
            // The raw array size sets length1 before any filtering; an empty array already sets
            // pesos0.
            if(jSaldo.length() == 1 || jSaldo.length() == 0){
                if(jSaldo.length() == 1){
                    length1 = true;
                }
                if(jSaldo.length() == 0){
                    length0 = true;
                    pesos0 = true;
                }
            }
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            Date dateMax = null;
            try {
                // Floor for the running latest expiry: any later expiry replaces it, and df also
                // formats every validity label as day-month-year.
                dateMax = df.parse("01-01-1990");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date dateActivFromMax = dateMax;
            Date dateNow = new Date();




            for(int i =0; i < jSaldo.length(); i++){
                JSONObject saldoFirst = jSaldo.getJSONObject(i);


                // optInt gives 0 and optString an empty string when a key is missing.
                int accountId = saldoFirst.optInt("accountId");
                String name = saldoFirst.optString("name");
                // optDouble gives NaN when the key is missing, and that NaN then carries into
                // every sum it is added to.
                double total = saldoFirst.optDouble("total");
                double use = saldoFirst.optDouble("use");
                // Any name containing the substring RI is skipped, not only names equal to it.
                if(!name.contains("RI")){
                    String units;
                    JSONObject unit = saldoFirst.optJSONObject("unit");
                    if(unit != null){
                        units = unit.optString("name");
                    }else{
                        units = "";
                    }
                    // With one stored entry, a zero use marks the account for recharge even if
                    // that entry is dropped later.
                    if(length1 == true){
                        if(use == 0.0){
                            pesos0 = true;
                        }
                    }

                    String tempExpiryDate = saldoFirst.optString("expiryDate");

                    // Keeps only the first 12 characters for the "MMMM d, yyyy" parser below; a
                    // shorter or missing value becomes empty, fails to parse and drops the entry.
                    if(tempExpiryDate.length() >= 12){
                        tempExpiryDate = tempExpiryDate.substring(0,12);
                    }else{
                        tempExpiryDate = "";
                    }

                    String tempActivFromDate = saldoFirst.optString("activeFrom");

                    if(tempActivFromDate.length() >= 12){
                        tempActivFromDate = tempActivFromDate.substring(0,12);
                    }else{
                        tempActivFromDate = "";
                    }





                    SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
                    Date expiryDate = null;
                    Date activeFromdate = null;
                    // Both dates share one try, so a bad expiry leaves activeFromdate null as well
                    // and the null check below drops the entry.
                    try {
                        expiryDate = sdf.parse(tempExpiryDate);
                        activeFromdate = sdf.parse(tempActivFromDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if(expiryDate != null && activeFromdate != null){

                        // Entries whose expiry is before now are dropped; an expiry equal to now
                        // is kept.
                        if(dateNow.compareTo(expiryDate) <= 0){




                            String category = saldoFirst.optString("category");
                            double initialBalance = saldoFirst.optDouble("balance");
                            SaldoVO saldo = null;
                            double sumaS = 0, useSum = 0, totalSum = 0;
                            if(saldos.size() > 0) {
                                boolean add = true;
                                // Looks for a row with the same name; if several match, the last
                                // one wins. Its sums are taken so this entry adds onto that row
                                // instead of making a new one.
                                for (SaldoVO saldoCopy : saldos) {
                                    if (saldoCopy.getName().equals(name)) {
                                        add = false;
                                        sumaS = saldoCopy.getSumaS();
                                        useSum = saldoCopy.getUse();
                                        totalSum = saldoCopy.getTotal();
                                        saldo = saldoCopy;
                                    }

                                }
                                // New rows are made only for non-LOAN entries and, among LOYALTY
                                // entries, only for MB. Every other case leaves saldo null, and
                                // none of the updating branches below is entered then.
                                if(add && !category.equals("LOAN")){


                                    boolean mb_Loyalty = category.equals("LOYALTY") && name.equals("MB");
                                    boolean allLoyalty = category.equals("LOYALTY");

                                    if (mb_Loyalty || !allLoyalty) {
                                        saldo = new SaldoVO();
                                        saldo.setId(accountId + "");
                                        saldo.setName(name);
                                        saldo.setTotal(total);
                                        saldo.setUse(use);
                                        saldo.setUnits(units);
                                        // A new row starts with the raw balance as sumaS. The App
                                        // promo, Pesos, MB loyalty and bundle branches overwrite
                                        // it with the local sumaS.
                                        saldo.setSumaS(initialBalance);
                                        saldos.add(saldo);
                                    }


                                }
                            }else{
                                // Same creation rules as above, applied to the first entry kept.
                                if(!category.equals("LOAN")){
                                    boolean mb_Loyalty = category.equals("LOYALTY") && name.equals("MB");
                                    boolean allLoyalty = category.equals("LOYALTY");

                                    if (mb_Loyalty || !allLoyalty) {
                                        saldo = new SaldoVO();
                                        saldo.setId(accountId + "");
                                        saldo.setName(name);
                                        saldo.setTotal(total);
                                        saldo.setUse(use);
                                        saldo.setUnits(units);
                                        saldo.setSumaS(initialBalance);
                                        saldos.add(saldo);
                                    }
                                }
                            }

                            // App promo rows get order 10 and their own expiry as label. Use and
                            // total add up across repeated entries, while sumaS keeps the existing
                            // row's value, or 0 for a new row.
                            if(name.equals("App promo")){
                                if(dateNow.compareTo(expiryDate) <= 0){
                                    if(!category.equals("LOAN") && !category.equals("LOYALTY")){
                                        useSum = useSum + use;
                                        totalSum = totalSum + total;
                                        saldo.setOrder(10);
                                        saldo.setExpirationDate("Vigencia: " + df.format(expiryDate));
                                        saldo.setSumaS(sumaS);
                                        saldo.setUse(useSum);
                                        saldo.setTotal(totalSum);
                                    }
                                }
                            }


                            // Adds this entry's balance scaled down by one million. A Pesos entry
                            // with balance 2500000 adds 2.5.
                            if(name.equals("Pesos")){
                                if(dateNow.compareTo(expiryDate) <= 0){
                                    if(!category.equals("LOAN") && !category.equals("LOYALTY")){
                                        // A repeated Pesos entry starts from the existing row's
                                        // sumaS: balances 1000000 then 500000 give 1.0, then 1.5.
                                        sumaS = sumaS + initialBalance / 1000000;
                                        useSum = useSum + use;
                                        totalSum = totalSum + total;
                                        // Order 9 sorts Pesos after the bundle rows and before App
                                        // promo.
                                        saldo.setOrder(9);
                                        saldo.setExpirationDate("Vigencia: " + df.format(expiryDate));
                                        saldo.setSumaS(sumaS);
                                        saldo.setUse(useSum);
                                        saldo.setTotal(totalSum);
                                    }
                                }
                            }


                            if(category.equals("LOYALTY") && name.equals("MB")){
                                if(dateNow.compareTo(expiryDate) <= 0){
                                    // dateMax keeps the latest expiry seen so far across MB
                                    // loyalty and bundle entries, so auxDate ends with the overall
                                    // latest date. Each row's label holds the value dateMax had
                                    // when that row was last updated.
                                    if(dateMax.compareTo(expiryDate) <= 0){
                                        dateMax = expiryDate;
                                    }

                                    if(dateActivFromMax.compareTo(activeFromdate) <= 0){
                                        dateActivFromMax = activeFromdate;
                                    }

                                    auxDate = "Vigencia: " + df.format(dateMax);
                                    useSum = useSum + use;
                                    totalSum = totalSum +total;
                                    // Order 1 is the same as a bundle MB row, and since rows merge
                                    // by name, both kinds add into one MB row.
                                    saldo.setOrder(1);
                                    saldo.setExpirationDate("Vigencia: " + df.format(dateMax));
                                    saldo.setSumaS(sumaS);
                                    saldo.setUse(useSum);
                                    saldo.setTotal(totalSum);
                                }
                            }


                            if(category.equals("BUNDLE_ACCOUNT")){
                                if(dateNow.compareTo(expiryDate) <= 0){
                                    if(dateMax.compareTo(expiryDate) <= 0){
                                        dateMax = expiryDate;
                                    }

                                    if(dateActivFromMax.compareTo(activeFromdate) <= 0){
                                        dateActivFromMax = activeFromdate;
                                    }

                                    auxDate = "Vigencia: " + df.format(dateMax);

                                    // Bundle names not listed below keep order 0, so they sort
                                    // ahead of the named ones. They add no use or total, so a new
                                    // row of that kind ends with use and total 0.
                                    int order = 0;

                                    if(name.equals("MB")){
                                        order = 1;
                                        useSum = useSum + use;
                                        totalSum = totalSum +total;
                                    }

                                    if(name.equals("MB WHAPP")){
                                        order = 4;
                                        useSum = useSum + use;
                                        totalSum = totalSum +total;
                                    }

                                    if(name.equals("RS1")){
                                        order = 2;
                                        useSum = useSum + use;
                                        totalSum = totalSum +total;
                                    }

                                    if(name.equals("RS2")){
                                        order = 3;
                                        useSum = useSum + use;
                                        totalSum = totalSum +total;
                                    }

                                    if(name.equals("Minutos")){
                                        order = 5;
                                        useSum = useSum + use;
                                        totalSum = totalSum +total;
                                    }

                                    if(name.equals("SMS")){
                                        order = 6;
                                        useSum = useSum + use;
                                        totalSum = totalSum +total;
                                    }
                                    // sumaS is written back as taken from the existing row, or 0
                                    // for a new row, replacing the raw balance set at creation.
                                    saldo.setOrder(order);
                                    saldo.setExpirationDate("Vigencia: " + df.format(dateMax));
                                    saldo.setSumaS(sumaS);
                                    saldo.setUse(useSum);
                                    saldo.setTotal(totalSum);

                                }
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // A parse error stops the reading, but rows built so far are kept and the checks below
            // still run, so a malformed stored string leads to the recharge message.
            e.printStackTrace();
        }

        // Checks the built list too, since filtering can leave it empty or with one row. Either an
        // empty list or a single row with zero use sets pesos0, and nothing here clears it.
        if (saldos.size() == 1 || saldos.size() == 0){
            if(saldos.size() == 1){
                length1 = true;
                for (SaldoVO saldo : saldos) {
                    if(saldo.getUse() == 0.0){
                        pesos0 = true;
                    }
                }
            }
            if(saldos.size() == 0){
                length0 = true;
                pesos0 = true;
            }
        }
        return saldos;
    }

    /**
     * A non-static inner class, so each comparator keeps a reference to this fragment.
     */
    class ComparadorOrden implements Comparator<SaldoVO> {
        @Override
        public int compare(SaldoVO first, SaldoVO second) {
            // Ascending by order. The subtraction cannot overflow for the orders 0 to 10 assigned
            // in getSaldosLst.
            return first.getOrder() - second.getOrder();
        }
    }
}
