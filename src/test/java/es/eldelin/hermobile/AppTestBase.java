/*
 * Base for app tests under Robolectric. A BackendStub starts before each test and stops after it,
 * and static helpers type, click and draw patterns on real activities. The app's tasks finish on
 * other threads, so the helpers poll with waitUntil, which idles the main looper between checks.
 * next takes the intent an activity has just started and builds the target activity from it, so
 * tests move through screens in the order the app opens them. logIn chains startApp, sendNumber
 * and the pattern screen into one call.
 */
package es.eldelin.hermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import es.eldelin.hermobile.activities.MainActivityByApp;
import es.eldelin.hermobile.activities.login.PatternLoginActivity;
import es.eldelin.hermobile.activities.loginRegisterNew.LoginActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.BackendStub;

/**
 * Runs each test with the backend stand-in, and drives the app as a user would: the tasks work on
 * background threads, so the main looper runs until what the user waits for shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    @After
    public void stopBackend() {
        // A test may stop the backend itself and set the field to null, as ConnectionTest does;
        // this check then skips a second stop.
        if (backend != null) {
            backend.stop();
        }
    }

    protected static void waitUntil(BooleanSupplier condition) {
        // Gives up after 20 seconds of wall time. The condition is checked after each idle, so it
        // can pass on the first round.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs queued main-thread work, such as results that tasks post back, before the
            // condition is read.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A short sleep gives background threads time to progress between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the latest dialog is one of the app's alerts with this message. */
    protected static Dialog waitForAlert(String message) {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog counts, and it is matched only by its alert_message text, so a
            // dismissed latest dialog never matches.
            TextView text = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.alert_message);
            return text != null && message.equals(text.getText().toString());
        });
        // Read again after waiting; nothing runs in between, so this is the dialog that just
        // matched.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the activity to open another one, and starts that one as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the activity started anything other than the expected screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the screen's views and listeners exist
        // when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from its launcher; without a session it opens the login screen. */
    protected static LoginActivity startApp() {
        return next(Robolectric.buildActivity(MainActivityByApp.class).setup().get(), LoginActivity.class);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Touches the pattern's dots (1 to 9) in order. */
    protected static void drawPattern(Activity activity, int... dots) {
        ViewGroup grid = activity.findViewById(R.id.grid_pattern);
        for (int dot : dots) {
            // Relies on the grid holding the nine dots as children 0 to 8 in label order, which is
            // how PatternActivity adds them.
            grid.getChildAt(dot - 1).performClick();
        }
    }

    /** From the app's start, the number typed on the login screen and sent. */
    protected static LoginActivity sendNumber(String phone) {
        LoginActivity login = startApp();
        type(login, R.id.et_phone_login, phone);
        click(login, R.id.button_login);
        return login;
    }

    /** Logs in from the app's start and returns the home screen. */
    protected static MainActivityByApp logIn(String phone, int... pattern) {
        // Each next call waits for a screen change, so the backend's answer must lead through
        // STEP_1 to the pattern screen and then to the home screen, or the wait times out.
        PatternLoginActivity patternScreen = next(sendNumber(phone), PatternLoginActivity.class);
        drawPattern(patternScreen, pattern);
        click(patternScreen, R.id.button_send_pattern);
        return next(patternScreen, MainActivityByApp.class);
    }
}
