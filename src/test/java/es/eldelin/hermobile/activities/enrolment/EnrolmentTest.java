/*
 * Covers the representative enrolment flow behind the home screen's third tab: opening the form
 * and the history, taking three photos through a faked camera, accepting the terms, sending the
 * request and finding it in the history, plus the checks and errors along the way. Each helper
 * builds on the one before: enrolmentTab logs in and selects the tab, formWithPermissions grants
 * camera and storage before opening the form, and formWithPhotos writes short base64 values
 * straight into the three photo fields so tests can skip the camera. Tests also set and read the
 * form's fields, such as dn, directly.
 */
package es.eldelin.hermobile.activities.enrolment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import es.eldelin.hermobile.AppTestBase;
import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.EnrolamientosHistoricoActivity;
import es.eldelin.hermobile.activities.MainActivityByApp;
import es.eldelin.hermobile.utils.SharedPreferencesUtilsNew;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Bitmap code runs on Robolectric's native graphics, so the JPEGs that takePhoto writes are
 * decoded as real images.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnrolmentTest extends AppTestBase {

    private static MainActivityByApp enrolmentTab() {
        MainActivityByApp home = logIn("5512345678", 1, 2, 3, 6, 9);
        ((TabLayout) home.findViewById(R.id.main_tab_layout)).getTabAt(2).select();
        // The tab's content attaches after selection, so the welcome button is looked up until it
        // exists.
        waitUntil(() -> home.findViewById(R.id.button_next_welcome) != null);
        return home;
    }

    /** Plays the camera: a JPEG in the intent's output file, and RESULT_OK. */
    private static void takePhoto(EnrolmentRepActivity form, int imageViewId) throws Exception {
        click(form, imageViewId);
        // Peeking reads the camera request without consuming it.
        Intent camera = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The form chooses this output file and reads the photo from it afterwards.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blank 64x48 JPEG is written where a real camera would save its picture.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        // Consumes the request so the next takePhoto peeks at its own.
        shadowOf(form).getNextStartedActivityForResult();
        // The result carries no data intent, so the form must take the photo from the output file.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static EnrolmentRepActivity formWithPermissions(Activity home) {
        // Granting before the tap matters: without these permissions the form asks for them
        // instead of opening the camera, as the permission test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(home, R.id.button_next_welcome);
        return next(home, EnrolmentRepActivity.class);
    }

    /** The form with its three photos in place, as the camera leaves them. */
    private static EnrolmentRepActivity formWithPhotos() {
        EnrolmentRepActivity form = formWithPermissions(enrolmentTab());
        // Any non-empty value passes checkAllData's photo checks.
        form.imageDocumentFrontBase64 = "AAAA";
        form.imageDocumentBackBase64 = "AAAA";
        form.imageAddressFrontBase64 = "AAAA";
        return form;
    }

    private static void acceptTerms(EnrolmentRepActivity form) {
        // Tapping the terms checkbox opens an AppCompat alert whose positive button accepts.
        // Idling the main looper runs the posted work so the send button's state is current.
        click(form, R.id.cb_enrolment_);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void enrolmentTabOpensTheFormAndTheHistory() {
        MainActivityByApp home = enrolmentTab();
        // The action bar title follows the selected tab.
        assertEquals(home.getString(R.string.home_fragment_enrolamiento), home.getSupportActionBar().getTitle());
        click(home, R.id.button_history_vendor);
        next(home, EnrolamientosHistoricoActivity.class);
        click(home, R.id.button_next_welcome);
        next(home, EnrolmentRepActivity.class);
    }

    @Test
    public void threePhotosAndTheAcceptedTermsSendARequestThatShowsInTheHistory() throws Exception {
        MainActivityByApp home = enrolmentTab();
        EnrolmentRepActivity form = formWithPermissions(home);
        takePhoto(form, R.id.iv_layout_document_type_front);
        takePhoto(form, R.id.iv_layout_document_type_back);
        takePhoto(form, R.id.iv_address_type);
        assertTrue(((ImageView) form.findViewById(R.id.iv_address_type)).getDrawable() instanceof BitmapDrawable);
        // The photo is now a bitmap on screen and a non-empty base64 field.
        assertFalse(form.imageDocumentBackBase64.isEmpty());
        acceptTerms(form);
        assertTrue(form.findViewById(R.id.button_send_enrolment).isEnabled());

        click(form, R.id.button_send_enrolment);
        // Confirming the success dialog resets the form: photo fields empty, send disabled, and
        // the request list reloaded into preferences.
        Dialog success = waitForAlert(form.getString(R.string.correct_operation_message));
        success.findViewById(R.id.ok_buttom).performClick();
        assertEquals("", form.imageDocumentFrontBase64);
        assertFalse(form.findViewById(R.id.button_send_enrolment).isEnabled());
        waitUntil(() -> SharedPreferencesUtilsNew.readFromPreferencesString(form, "array_enrolments_list_initial", "").contains("5512345678"));

        click(home, R.id.button_history_vendor);
        ListView list = next(home, EnrolamientosHistoricoActivity.class).findViewById(R.id.lv_enrolment_history);
        // One row, since the backend keeps only requests owned by the caller and this test has
        // just added one.
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("5512345678", ((TextView) row.findViewById(R.id.tv_item_enrolment_dn)).getText().toString());
        assertEquals("Registrada", ((TextView) row.findViewById(R.id.tv_item_enrolment_estatus)).getText().toString());
        // The backend stamps creacion with this pattern in English when the request arrives. The
        // row shows its first 12 characters, which for a one-digit day include the space before
        // the hour.
        String today = new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.ENGLISH).format(new Date()).substring(0, 12);
        assertEquals(today, ((TextView) row.findViewById(R.id.tv_item_enrolment_date)).getText().toString());
    }

    @Test
    public void withoutPermissionsATapAsksForThemInsteadOfOpeningTheCamera() {
        MainActivityByApp home = enrolmentTab();
        click(home, R.id.button_next_welcome);
        EnrolmentRepActivity form = next(home, EnrolmentRepActivity.class);
        click(form, R.id.iv_layout_document_type_front);
        // Without the permissions, the tap starts Android's permission request, not the camera,
        // for both permissions in this order.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(form).getNextStartedActivityForResult().intent.getAction());
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                List.of(shadowOf(form).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void checkAllDataAsksForEachPhotoThenTheTermsThenATenDigitNumber() {
        MainActivityByApp home = enrolmentTab();
        EnrolmentRepActivity form = formWithPermissions(home);
        List<String> toasts = new ArrayList<>();
        // Photos are checked front, back, then address. Each call toasts the first that is
        // missing.
        form.checkAllData();
        toasts.add(ShadowToast.getTextOfLatestToast());
        form.imageDocumentFrontBase64 = "AAAA";
        form.checkAllData();
        toasts.add(ShadowToast.getTextOfLatestToast());
        form.imageDocumentBackBase64 = "AAAA";
        form.checkAllData();
        toasts.add(ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(form.getString(R.string.error_enrolment_front_image), form.getString(R.string.error_enrolment_back_image),
                form.getString(R.string.error_enrolment_comprobante_image)), toasts);

        // Terms not accepted: nothing is sent and nothing is said.
        form.imageAddressFrontBase64 = "AAAA";
        // Resetting toasts and keeping the latest dialog lets the test prove the next call, with
        // terms not accepted, adds neither.
        ShadowToast.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        form.checkAllData();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        acceptTerms(form);
        // With photos and terms in place, a five-digit number fails the ten-digit check.
        form.dn = "55123";
        form.checkAllData();
        assertEquals(form.getString(R.string.error_enrolment_wrong_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNumberOutsideTheNetworkGetsItsOwnMessage() {
        EnrolmentRepActivity form = formWithPhotos();
        // No subscriber has this number, so the backend answers with error code 3. The dialog
        // shows the app's own text, not the backend message.
        form.dn = "5500000000";
        acceptTerms(form);
        click(form, R.id.button_send_enrolment);
        waitForAlert("Este télefono no pertenece a la red HerMobile");
    }

    @Test
    public void withTheBackendUnreachableTheNoConnectionDialogShows() {
        EnrolmentRepActivity form = formWithPhotos();
        acceptTerms(form);
        // The request now cannot connect, which the form reports as having no internet.
        backend.stop();
        backend = null;
        click(form, R.id.button_send_enrolment);
        waitForAlert(form.getString(R.string.mensaje_sin_internet));
    }

    @Test
    public void historyNamesEachStatusAndFallsBackToTheCreationDate() {
        // Writes four requests with idEstado 1, 2, 3 and 9 to the preferences the history screen
        // reads.
        SharedPreferencesUtilsNew.saveToPreferencesString(RuntimeEnvironment.getApplication(), "array_enrolments_list_initial",
                "[{\"movil\":\"5511111111\",\"creacion\":\"Jan 2, 2026 1:00:00 PM\",\"idEstado\":1},"
                        + "{\"movil\":\"5522222222\",\"creacion\":\"Jan 3, 2026 1:00:00 PM\",\"modificacion\":\"Feb 10, 2026 9:00:00 AM\",\"idEstado\":2},"
                        + "{\"movil\":\"5533333333\",\"creacion\":\"Jan 4, 2026 1:00:00 PM\",\"idEstado\":3},"
                        + "{\"movil\":\"5544444444\",\"creacion\":\"Jan 5, 2026 1:00:00 PM\",\"idEstado\":9}]");
        ListView list = Robolectric.buildActivity(EnrolamientosHistoricoActivity.class).setup().get().findViewById(R.id.lv_enrolment_history);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_item_enrolment_date)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tv_item_enrolment_estatus)).getText());
        }
        // Status 1 reads Registrada, 2 Denegada, 3 Autorizada, and any other value is blank. The
        // date is modificacion when present, else creacion, cut to 12 characters, so a one-digit
        // day keeps a trailing space.
        assertEquals(List.of("Jan 2, 2026 |Registrada", "Feb 10, 2026|Denegada", "Jan 4, 2026 |Autorizada", "Jan 5, 2026 |"), rows);
    }
}
