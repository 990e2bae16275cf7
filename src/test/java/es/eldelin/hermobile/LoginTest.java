/*
 * Drives the login and registration screens under Robolectric against the HTTPS backend that
 * BackendStub serves. Each test checks which screen opens next, which toast or dialog appears and
 * what the app keeps in shared preferences. The inherited helpers move between screens and wait
 * for the asynchronous requests. Throughout, the token under "token_app" marks success: a login
 * that worked stores one, and a failed one leaves the default.
 */
package es.eldelin.hermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;

import es.eldelin.hermobile.activities.MainActivityByApp;
import es.eldelin.hermobile.activities.login.PatternLoginActivity;
import es.eldelin.hermobile.activities.login.RegisterActivity;
import es.eldelin.hermobile.activities.login.SignUpPatternActivity;
import es.eldelin.hermobile.activities.loginRegisterNew.LoginActivity;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

public class LoginTest extends AppTestBase {

    /**
     * An empty default lets a test spot a missing session with isEmpty instead of a null check.
     */
    private static String token(android.content.Context context) {
        return SharedPreferencesUtilsNew.readFromPreferencesString(context, "token_app", "");
    }

    /**
     * Goes through the login screen's register button, the path a user takes, rather than building
     * RegisterActivity directly.
     */
    private static RegisterActivity registerScreen() {
        LoginActivity login = startApp();
        click(login, R.id.button_register);
        return next(login, RegisterActivity.class);
    }

    @Test
    public void logInFromTheStartReachesHomeWithTheSessionStored() {
        MainActivityByApp home = logIn("5512345678", 1, 2, 3, 6, 9);
        assertFalse(token(home).isEmpty());
        // The ICCID and balance list come from the backend's login answer for this subscriber.
        assertEquals("8952140000000000001", SharedPreferencesUtilsNew.readFromPreferencesString(home, "iccid_initial", ""));
        assertTrue(SharedPreferencesUtilsNew.readFromPreferencesString(home, "array_saldo_initial", "").contains("App promo"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void wrongPatternClearsTheGridThenTheRightOneGetsIn() {
        PatternLoginActivity pattern = next(sendNumber("5512345678"), PatternLoginActivity.class);
        drawPattern(pattern, 1, 2, 3);
        ViewGroup grid = pattern.findViewById(R.id.grid_pattern);
        // While a drawn pattern is shown the grid's cells are disabled. The first cell turning
        // enabled again after the wrong-pattern toast is how the test knows the grid was cleared
        // for another try.
        assertFalse(grid.getChildAt(0).isEnabled());
        click(pattern, R.id.button_send_pattern);
        waitUntil(() -> pattern.getString(R.string.pattern_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(grid.getChildAt(0).isEnabled());
        // The backend answers a pattern that does not match with an error and no token.
        assertEquals("", token(pattern));

        drawPattern(pattern, 1, 2, 3, 6, 9);
        click(pattern, R.id.button_send_pattern);
        next(pattern, MainActivityByApp.class);
        assertFalse(token(pattern).isEmpty());
    }

    @Test
    public void unknownNumberShowsTheNotACustomerDialog() {
        LoginActivity login = sendNumber("5500000000");
        // The backend finds no subscriber with this number and answers with error code 3.
        waitForAlert(login.getString(R.string.dialog_info_mobile_not_hermobile_login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void numberWithoutPatternIsToldToRegister() {
        // The backend reports isRegister false for a subscriber with no pattern, so the app toasts
        // instead of opening the pattern screen.
        LoginActivity login = sendNumber("5533334444");
        waitUntil(() -> login.getString(R.string.dialog_info_mobile_not_register).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void failedLoginOffersARetryThatSendsThePatternAgain() throws Exception {
        PatternLoginActivity pattern = next(sendNumber("5512345678"), PatternLoginActivity.class);
        // With the server stopped, the login request cannot connect, which the app reports with
        // the failed-request dialog.
        backend.stop();
        drawPattern(pattern, 1, 2, 3, 6, 9);
        click(pattern, R.id.button_send_pattern);
        Dialog dialog = waitForAlert(pattern.getString(R.string.mensaje_peticion_fallida));

        // The new server must be running before OK is tapped so the retry reaches it. It reloads
        // the data file, so this number's pattern has to be in that file.
        backend = BackendStub.start();
        dialog.findViewById(R.id.ok_buttom).performClick();
        next(pattern, MainActivityByApp.class);
        assertFalse(token(pattern).isEmpty());
    }

    @Test
    public void newNumberRegistersItsPatternReachesHomeAndThenLogsInWithIt() {
        RegisterActivity register = registerScreen();
        type(register, R.id.et_phone_login, "5533334444");
        click(register, R.id.button_login);
        SignUpPatternActivity signUp = next(register, SignUpPatternActivity.class);
        drawPattern(signUp, 2, 5, 8);
        click(signUp, R.id.button_send_pattern);
        MainActivityByApp home = next(signUp, MainActivityByApp.class);
        assertFalse(token(home).isEmpty());

        // Clearing the stored session makes the next logIn start logged out. It succeeds only
        // because the backend kept the pattern registered above in memory.
        SharedPreferencesUtilsNew.cleanSharedPreferencesOperation(home);
        logIn("5533334444", 2, 5, 8);
    }

    @Test
    public void registeredNumberGetsItsToastOnTheRegisterScreen() {
        RegisterActivity register = registerScreen();
        type(register, R.id.et_phone_login, "5512345678");
        click(register, R.id.button_login);
        // This subscriber already has a pattern, so the register screen toasts and stays put.
        waitUntil(() -> register.getString(R.string.dialog_info_mobile_already_hermobile).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
