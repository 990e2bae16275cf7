/*
 * Checks the home screen's recharge form and what hangs off it: filling from the backend's
 * amounts, payment methods and history, the order of the number checks, refilling after
 * recreation, the recharge web page and its JavaScript bridge, both history screens, and logging
 * out. homeWithForm logs in and waits for all three loads, because they land asynchronously and
 * the history load clears the form. The web test links the pieces: the send button starts
 * RechargeWebView, the bridge finishes it with a result, and that result, handed back to home,
 * clears the form and reloads the history.
 */
package es.eldelin.hermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import es.eldelin.hermobile.activities.MainActivityByApp;
import es.eldelin.hermobile.activities.RecargasHistoricoActivity;
import es.eldelin.hermobile.activities.RechargeWebView;
import es.eldelin.hermobile.activities.WebAppInterface;
import es.eldelin.hermobile.activities.loginRegisterNew.LoginActivity;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends AppTestBase {

    /**
     * Holds one radio button per payment method the backend returned, each with the method's id as
     * its view id.
     */
    private static RadioGroup methods(Activity home) {
        return home.findViewById(R.id.sg_payment_method_recharge_fragment);
    }

    private static MainActivityByApp homeWithForm(String phone, int... pattern) {
        // The wait below needs all three loads: methods in the group, amounts in the spinner, and
        // the history JSON in preferences.
        MainActivityByApp home = logIn(phone, pattern);
        // The history load, last of the three, clears the form when it lands.
        waitUntil(() -> methods(home).getChildCount() > 0
                && ((Spinner) home.findViewById(R.id.sp_amount_recharge_fragment)).getAdapter().getCount() > 0
                && SharedPreferencesUtilsNew.readFromPreferencesString(home, "array_recharge_client_list_initial", null) != null);
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> historyRows(RecargasHistoricoActivity history) {
        ListView list = history.findViewById(R.id.lv_recharge_history);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // are never reused.
            android.view.View row = list.getAdapter().getView(i, null, list);
            // Number, amount, date, status and payment type are joined by single spaces. An empty
            // field, or one whose text ends in a space, shows as a double space in the expected
            // rows.
            rows.add(((TextView) row.findViewById(R.id.tv_item_recharge_dn_recharge)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_item_recharge_amount_recharge)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_item_recharge_date_recharge)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_item_recharge_estatus_recharge)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_item_recharge_payment_type_recharge)).getText());
        }
        return rows;
    }

    @Test
    public void formFillsFromTheBackendAndPrintsTheStoredCommission() {
        MainActivityByApp home = homeWithForm("5587654321", 1, 4, 7, 8, 9);
        Spinner amounts = home.findViewById(R.id.sp_amount_recharge_fragment);
        // Three amounts, with "$100" at position 1.
        assertEquals(3, amounts.getAdapter().getCount());
        assertEquals("$100", amounts.getAdapter().getItem(1));
        // Only payment method 1 is offered.
        assertEquals(1, methods(home).getChildCount());
        assertEquals(1, methods(home).getChildAt(0).getId());
        assertEquals("Comisiones disponibles: $150.50", text(home, R.id.tv_avalaible_commisions_recharge_fragment));
    }

    @Test
    public void numberChecksGiveTheirToastsInOrderBeforeTheSendButtonIsEnabled() {
        MainActivityByApp home = homeWithForm("5512345678", 1, 2, 3, 6, 9);
        // Each edit re-runs the checks in order: main number has ten digits, confirmation has ten
        // digits, both match, a method is chosen. The latest toast names the first that fails.
        // Here the confirmation is typed while the main field is still empty, so the main field's
        // message comes first.
        type(home, R.id.et_dn_confirm_recharge_fragment, "5511223344");
        assertEquals("El campo télefono debe ser de 10 digitos.", ShadowToast.getTextOfLatestToast());
        type(home, R.id.et_dn_confirm_recharge_fragment, "");
        type(home, R.id.et_dn_recharge_fragment, "5511223344");
        assertEquals("El campo para confirmar el télefono debe ser de 10 digitos.", ShadowToast.getTextOfLatestToast());
        type(home, R.id.et_dn_confirm_recharge_fragment, "5511223345");
        assertEquals("Los teléfonos no coinciden.", ShadowToast.getTextOfLatestToast());
        type(home, R.id.et_dn_confirm_recharge_fragment, "5511223344");
        assertEquals("Selecciona un método de pago.", ShadowToast.getTextOfLatestToast());
        // Matching numbers alone leave the send button disabled. Picking a method enables it.
        assertFalse(home.findViewById(R.id.button_send_recharge_fragment).isEnabled());
        methods(home).getChildAt(0).performClick();
        assertTrue(home.findViewById(R.id.button_send_recharge_fragment).isEnabled());
        // No amount is chosen yet: sending asks for one and opens no page.
        click(home, R.id.button_send_recharge_fragment);
        assertEquals("Selecciona un monto.", ShadowToast.getTextOfLatestToast());
        // Peeking shows that no page was started, without taking anything from the queue.
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void aRecreatedHomeFillsItsRestoredFormWhenTheLoadsLand() {
        homeWithForm("5587654321", 1, 4, 7, 8, 9);
        // Builds a second home straight from the controller after logIn, so it starts from the
        // session already in preferences.
        ActivityController<MainActivityByApp> controller = Robolectric.buildActivity(MainActivityByApp.class).setup();
        waitUntil(() -> methods(controller.get()).getChildCount() > 0
                && ((Spinner) controller.get().findViewById(R.id.sp_amount_recharge_fragment)).getAdapter().getCount() > 0);
        // As after a rotation that comes before the amounts have landed.
        SharedPreferencesUtilsNew.deleteFromPreferences(controller.get(), "array_amount_recharge_initial");
        controller.recreate();
        MainActivityByApp home = controller.get();
        // Finding no stored amounts, the recreated home loads them again. The wait is for that
        // write, after which the spinner holds all three.
        waitUntil(() -> SharedPreferencesUtilsNew.readFromPreferencesString(home, "array_amount_recharge_initial", null) != null);
        assertEquals(3, ((Spinner) home.findViewById(R.id.sp_amount_recharge_fragment)).getAdapter().getCount());
    }

    @Test
    public void webRechargeOpensThePageAndItsBridgeReturnsToAClearedFormWithTheHistoryReloaded() {
        MainActivityByApp home = homeWithForm("5512345678", 1, 2, 3, 6, 9);
        type(home, R.id.et_dn_recharge_fragment, "5511223344");
        type(home, R.id.et_dn_confirm_recharge_fragment, "5511223344");
        ((Spinner) home.findViewById(R.id.sp_amount_recharge_fragment)).setSelection(2);
        methods(home).getChildAt(0).performClick();
        // The amount the page URL carries as monto matches this selected text, so the test waits
        // for it before sending.
        waitUntil(() -> "$100".equals(((Spinner) home.findViewById(R.id.sp_amount_recharge_fragment)).getSelectedItem()));
        click(home, R.id.button_send_recharge_fragment);

        // Peek leaves the intent queued so next() can still take it, and keeps it as the request
        // whose result is handed back below.
        Intent request = shadowOf(home).peekNextStartedActivity();
        assertEquals(RechargeWebView.class.getName(), request.getComponent().getClassName());
        RechargeWebView page = next(home, RechargeWebView.class);
        assertEquals("https://www.topup.example/invher/mobile/recargaMobileHer?monto=100&msisdn=5511223344",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_recharge_page_content)).getLastLoadedUrl());

        // Removing the stored history first means the final wait can pass only on a fresh reload
        // after the return.
        SharedPreferencesUtilsNew.deleteFromPreferences(home, "array_recharge_client_list_initial");
        // This is the object the page exposes to its scripts as "Android". Calling it directly
        // plays what the page's JavaScript would do.
        WebAppInterface bridge = (WebAppInterface) shadowOf((android.webkit.WebView)
                page.findViewById(R.id.wv_recharge_page_content)).getJavascriptInterface("Android");
        // goBackActivity finishes the page with RESULT_OK.
        bridge.goBackActivity();
        ShadowActivity pageShadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, pageShadow.getResultCode());

        // Robolectric does not pass a finished activity's result to its caller, so it is delivered
        // to home here. That delivery clears the number field and disables the send button.
        shadowOf(home).receiveResult(request, pageShadow.getResultCode(), pageShadow.getResultIntent());
        assertEquals("", text(home, R.id.et_dn_recharge_fragment));
        assertFalse(home.findViewById(R.id.button_send_recharge_fragment).isEnabled());
        waitUntil(() -> SharedPreferencesUtilsNew.readFromPreferencesString(home, "array_recharge_client_list_initial", "")
                .contains("5512345678"));
    }

    @Test
    public void thePageCanOpenItsUrlInABrowserAndShowToasts() {
        // The page is built straight from an intent carrying token_app, phone_num and
        // amount_recharge, with no login. The number and the amount 50 come back as msisdn and
        // monto in the browser URL.
        Intent intent = new Intent().putExtra("token_app", "t").putExtra("phone_num", "5511223344").putExtra("amount_recharge", 50);
        RechargeWebView page = Robolectric.buildActivity(RechargeWebView.class, intent).setup().get();
        WebAppInterface bridge = (WebAppInterface) shadowOf((android.webkit.WebView)
                page.findViewById(R.id.wv_recharge_page_content)).getJavascriptInterface("Android");
        bridge.showToast("Pago en proceso");
        assertEquals("Pago en proceso", ShadowToast.getTextOfLatestToast());
        // Starts an ACTION_VIEW intent for the page URL and finishes the page.
        bridge.sendURLToChrome();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.topup.example/invher/mobile/recargaMobileHer?monto=50&msisdn=5511223344", browser.getDataString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void representativeHistoryListsItsStoredRecharges() {
        MainActivityByApp home = homeWithForm("5587654321", 1, 4, 7, 8, 9);
        click(home, R.id.b_history_recharge_fragment);
        RecargasHistoricoActivity history = next(home, RecargasHistoricoActivity.class);
        // The third row has an empty date, hence the double space before its status.
        assertEquals(List.of("5511223344 $ 100 Nov 20, 2026 Aplicada Banco",
                "5599887766 $ 50 Nov 28, 2026 Cancelada Comisión",
                "5566778899 $ 20  Registrada Sin costo"), historyRows(history));
    }

    @Test
    public void coordinatorHistoryListsTheRechargesFromTheBackend() {
        MainActivityByApp home = homeWithForm("5511112222", 3, 5, 7);
        click(home, R.id.b_history_recharge_fragment);
        // The backend returns only the recharges whose owner is this coordinator's number.
        RecargasHistoricoActivity history = next(home, RecargasHistoricoActivity.class);
        assertEquals(List.of("5544556677 $ 200 Dec 2, 2026  Registrada Banco",
                "5544556688 $ 100 Dec 5, 2026  Error Sin costo"), historyRows(history));
    }

    @Test
    public void logOutFromTheMenuAsksThenClearsTheSessionAndOpensLogin() {
        MainActivityByApp home = logIn("5512345678", 1, 2, 3, 6, 9);
        // Runs the activity's menu handler for the exit item, which asks for confirmation before
        // anything is cleared.
        shadowOf(home).clickMenuItem(R.id.nav_menu_exit);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.menu_close_session_message),
                ((TextView) confirm.findViewById(R.id.alert_message)).getText().toString());
        assertEquals(android.view.View.VISIBLE, confirm.findViewById(R.id.cancel_buttom).getVisibility());
        // Confirming clears the token, opens login and finishes home.
        confirm.findViewById(R.id.ok_buttom).performClick();
        next(home, LoginActivity.class);
        assertEquals("", SharedPreferencesUtilsNew.readFromPreferencesString(home, "token_app", ""));
        assertTrue(home.isFinishing());
    }
}
