/*
 * Checks the path from HTTP to the app. It covers ServerConnection's answer shape on success, on
 * an error status and with no server. It covers how manageResponse reads that shape into a list of
 * success flag, body, message and code. It also covers the toast a task shows when the stored
 * token is refused. All these tests use the BackendStub that AppTestBase starts.
 */
package es.eldelin.hermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import es.eldelin.hermobile.activities.MainActivityByApp;
import es.eldelin.hermobile.utils.CommonFunctions;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;
import es.eldelin.hermobile.ws.ServerConnection;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ConnectionTest extends AppTestBase {

    @Test
    public void requestsWithoutAValidSessionAreRefusedAndTheTasksSaySo() {
        // A token the stub refuses is stored before the home screen starts, so its first requests
        // come back refused.
        SharedPreferencesUtilsNew.saveToPreferencesString(RuntimeEnvironment.getApplication(), "token_app", "expired");
        MainActivityByApp home = Robolectric.buildActivity(MainActivityByApp.class).setup().get();
        // This is the message manageResponse gives for a 4xx status, as the 404 case below shows.
        waitUntil(() -> home.getString(R.string.mensaje_respuesta_400).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was stored under the amounts key, so the default "[]" comes back.
        assertEquals("[]", SharedPreferencesUtilsNew.readFromPreferencesString(home, "array_amount_recharge_initial", "[]"));
    }

    @Test
    public void connectionReadsErrorAnswersAndGivesNoStatusWhenTheServerIsGone() throws Exception {
        ServerConnection connection = new ServerConnection();
        // A bad token gets 401 with a JSON body, which ServerConnection reads from the error
        // stream.
        Object[] refused = connection.connection(null, "{}", "https://backend.example/invher/mobile/getAmounts", "nope", "POST");
        assertEquals(401, refused[1]);
        assertEquals(401, ((JSONObject) refused[0]).getJSONObject("response").getInt("code"));

        Object[] info = connection.connection(null, "{\"msisdn\":\"5512345678\"}", "https://backend.example/invher/mobile/getInfoMobile", null, "POST");
        assertEquals(200, info[1]);
        assertEquals("8952140000000000001", ((JSONObject) info[0]).getString("iccid"));

        // Stopping the stub and setting the field to null makes the next call fail to connect, and
        // stopBackend then skips the null.
        backend.stop();
        backend = null;
        Object[] gone = connection.connection(null, "{}", "https://backend.example/invher/mobile/getAmounts", "t", "POST");
        // Both slots null is the no-server form.
        assertNull(gone[0]);
        assertNull(gone[1]);
    }

    @Test
    public void manageResponseTellsSuccessFromEachKindOfFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        JSONObject ok = new JSONObject("{\"response\":{\"code\":0,\"message\":\"OK\"}}");
        JSONObject refused = new JSONObject("{\"response\":{\"code\":100,\"message\":\"Patrón incorrecto\"}}");

        // Status 200 with response code 0 is the success case shown: true, the body, the message
        // and the code.
        assertEquals(List.of(true, ok, "OK", 0), CommonFunctions.manageResponse(new Object[]{ok, 200}, activity));
        // 201 is a 2xx status, so the body's own code and message decide the result, and a nonzero
        // code such as 100 makes it a failure.
        assertEquals(List.of(false, refused, "Patrón incorrecto", 100), CommonFunctions.manageResponse(new Object[]{refused, 201}, activity));
        JSONObject bare = new JSONObject();
        // A body with no response object gives an empty message and code -1.
        assertEquals(List.of(false, bare, "", -1), CommonFunctions.manageResponse(new Object[]{bare, 200}, activity));
        // 3xx, 4xx and 5xx statuses each map to their own string resource whatever the body says;
        // the 5xx case also gives false and code -1.
        assertEquals(activity.getString(R.string.mensaje_respuesta_300), CommonFunctions.manageResponse(new Object[]{ok, 302}, activity).get(2));
        assertEquals(activity.getString(R.string.mensaje_respuesta_400), CommonFunctions.manageResponse(new Object[]{ok, 404}, activity).get(2));
        List<Object> serverError = CommonFunctions.manageResponse(new Object[]{ok, 503}, activity);
        assertFalse((Boolean) serverError.get(0));
        assertEquals(activity.getString(R.string.mensaje_respuesta_500), serverError.get(2));
        assertEquals(-1, serverError.get(3));
    }
}
