/*
 * Checks the home screen's balance tab after a real login against BackendStub, and also checks
 * SaldoAdapter on its own with hand-made SaldoVO lists. rows binds each position to a new holder
 * and flattens the row into one line: title, figures, and either the percentage or ∞, plus markers
 * for a missing icon and zero height. Whole lists can then be compared as strings. The two numbers
 * used to log in get different balances from the stub: one has many entries and the other has
 * nothing left.
 */
package es.eldelin.hermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import es.eldelin.hermobile.activities.MainActivityByApp;
import es.eldelin.hermobile.activities.adapters.SaldoAdapter;
import es.eldelin.hermobile.activities.adapters.adapterVO.SaldoVO;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class BalanceTest extends AppTestBase {

    /** Binds every row as the list does, and gives its title, figures and percentage. */
    private static List<String> rows(RecyclerView list, RecyclerView.Adapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // View type 0 is passed for every row, so the adapter's own type lookup is not used.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            rows.add(text(row, R.id.actual_use_title) + " | " + text(row, R.id.actual_use_data_circular) + " | "
                    + (row.findViewById(R.id.infinity_actual_use).getVisibility() == View.VISIBLE
                    ? "∞" : text(row, R.id.actual_use_precent_circular))
                    + (((ImageView) row.findViewById(R.id.acutal_use_icon_package)).getDrawable() == null ? " | no icon" : "")
                    + (row.getLayoutParams() != null && row.getLayoutParams().height == 0 ? " | hidden" : ""));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Sets only the four figures the adapter is given here; id, units, order and expiry stay
     * unset.
     */
    private static SaldoVO saldo(String name, double total, double use, double sumaS) {
        SaldoVO saldo = new SaldoVO();
        saldo.setName(name);
        saldo.setTotal(total);
        saldo.setUse(use);
        saldo.setSumaS(sumaS);
        return saldo;
    }

    @Test
    public void balanceTabShowsEveryKindOfRowInOrderWithTheExpiryLine() {
        // The stub accepts this pattern for this number; with any other pattern, logIn would time
        // out waiting for the home screen.
        MainActivityByApp home = logIn("5512345678", 1, 2, 3, 6, 9);
        assertEquals(View.VISIBLE, home.findViewById(R.id.actual_use_list_fragment_saldo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.actual_use_message_need_recharge_fragment_saldo).getVisibility());
        // The expired Minutos, the LOAN and the "MB RI" entries are left out; the MB loyalty
        // entry joins the MB row.
        RecyclerView list = home.findViewById(R.id.actual_use_list_fragment_saldo);
        // Each line reads title, then the use text followed by the name (1536.5 shows the
        // two-decimal form), then the percentage. Rows showing ∞ carry no figure before the name.
        assertEquals(List.of("MB Navegación | 1536.5 MB Navegación | 37 %",
                "MB Facebook Y Messenger | 256 MB Facebook Y Messenger | 25 %",
                "MB Facebook, Messenger, Twitter, Instagram y Snapchat | 128 MB Facebook, Messenger, Twitter, Instagram y Snapchat | 25 %",
                "MB WhatsApp | MB WhatsApp | ∞",
                "Minutos | 120 Minutos | 40 %",
                "SMS | SMS | ∞",
                "Pesos | 25 Pesos | 25 %",
                "MB de Promoción | 200 MB de Promoción | 40 %"), rows(list, list.getAdapter()));
        // The expiry text is shown as day-month-year after the "Vigencia: " label.
        assertEquals("Vigencia: 30-06-2031",
                ((TextView) home.findViewById(R.id.tv_expiry_date_fragment_saldo)).getText().toString());
    }

    @Test
    public void adapterHidesPesosUnderOneAndShowsInfinityForLargeBundles() {
        MainActivityByApp home = logIn("5512345678", 1, 2, 3, 6, 9);
        RecyclerView list = home.findViewById(R.id.actual_use_list_fragment_saldo);
        // Datos extra uses 5 of 10, so it shows 50 %. Pesos has a sumaS of 0.5, under one, so its
        // row is hidden with empty figures. Minutos with a total of 600 and RS2 with a total of
        // 900 show ∞.
        LinkedList<SaldoVO> saldos = new LinkedList<>(List.of(saldo("Pesos", 100, 0, 0.5),
                saldo("Minutos", 600, 10, 0), saldo("RS2", 900, 10, 0), saldo("Datos extra", 10, 5, 0)));
        // RS2 is shown under the long MB Facebook title. Pesos and Datos extra have no icon, while
        // Minutos and RS2 keep theirs.
        assertEquals(List.of("Pesos |  |  | no icon | hidden",
                "Minutos | Minutos | ∞",
                "MB Facebook, Messenger, Twitter, Instagram y Snapchat | MB Facebook, Messenger, Twitter, Instagram y Snapchat | ∞",
                "Datos extra |  | 50 % | no icon"), rows(list, new SaldoAdapter(saldos, home)));
    }

    @Test
    public void balanceWithNothingLeftShowsTheRechargeMessageInstead() {
        // This number has no balance left, so the recharge message replaces the list and the
        // expiry section is hidden.
        MainActivityByApp home = logIn("5587654321", 1, 4, 7, 8, 9);
        assertEquals(View.VISIBLE, home.findViewById(R.id.actual_use_message_need_recharge_fragment_saldo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.actual_use_list_fragment_saldo).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ly_expiry_date_section_fragment_saldo).getVisibility());

        // Balances stored since then show when the tab's view is made again.
        SharedPreferencesUtilsNew.saveToPreferencesString(home, "array_saldo_initial", "[{\"accountId\": 1, \"name\": \"MB\", "
                + "\"category\": \"BUNDLE_ACCOUNT\", \"total\": 1024, \"use\": 512, \"balance\": 0, "
                + "\"expiryDate\": \"Dec 31, 2030 11:59:59 PM\", \"activeFrom\": \"Dec 1, 2026 12:00:00 AM\"}]");
        ViewPager pager = home.findViewById(R.id.main_viewpager);
        // Moving two pages away lets the pager destroy page 0's view, and coming back remakes it,
        // so the fragment reads preferences again. false turns off smooth scrolling so each change
        // happens at once.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.findViewById(R.id.actual_use_message_need_recharge_fragment_saldo).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.actual_use_list_fragment_saldo).getVisibility());
        // The month-name expiryDate comes back as day-month-year digits.
        assertEquals("Vigencia: 31-12-2030",
                ((TextView) home.findViewById(R.id.tv_expiry_date_fragment_saldo)).getText().toString());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnIconsAndBars() {
        // A bare RecyclerView with a LinearLayoutManager is enough as the parent; no activity or
        // login is needed.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        SaldoAdapter adapter = new SaldoAdapter(new LinkedList<>(List.of(saldo("RS2", 512, 128, 0),
                saldo("SMS", 500, 500, 0), saldo("App promo", 500, 200, 0))), RuntimeEnvironment.getApplication());
        // Binding one holder to three positions in turn works the way a recycled row does.
        SaldoAdapter.ActualUseHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        // The package5 icon shows for RS2 and must be hidden again when the same holder is bound
        // to SMS.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.acutal_use_icon_package5).getVisibility());
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.acutal_use_icon_package5).getVisibility());
        adapter.bindViewHolder(holder, 2);
        // App promo is bound after SMS and must show the progress bar and data text again, so
        // views hidden for one row come back for the next.
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.actual_use_progressbar).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.actual_use_data).getVisibility());
    }
}
