/*
 * Runs small helpers on Robolectric. It covers LocationController sharing one provider among
 * listeners, and its error path without permission. It also covers CreditCardWatcher's grouping of
 * digits, DateUtils' formats and ages, and ImageHelper's Base64 round trip and photo naming.
 * Native graphics mode makes bitmaps hold real pixel values, so a colour can be checked after
 * encoding and decoding.
 */
package es.eldelin.hermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.EditText;

import es.eldelin.hermobile.presentation.utils.CreditCardWatcher;
import es.eldelin.hermobile.presentation.utils.DateUtils;
import es.eldelin.hermobile.presentation.utils.ImageHelper;
import es.eldelin.hermobile.presentation.utils.location.LocationController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    /**
     * Records each callback as text tagged with the listener's name, so the deliveries and their
     * order can be compared as a list.
     */
    private static LocationController.LocationChangeListener listener(String name, List<String> heard) {
        return new LocationController.LocationChangeListener() {
            @Override
            public void onLocationChanged(Location location) {
                heard.add(name + " " + location.getLatitude() + "," + location.getLongitude());
            }

            @Override
            public void onErrorLocating() {
                heard.add(name + " error");
            }
        };
    }

    /** The platform's check: the provider refuses a caller without the location permission. */
    @Implements(LocationManager.class)
    public static class PermissionCheckingLocationManager extends ShadowLocationManager {
        @Implementation
        @Override
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
            // Only the coarse permission is checked; the test grants and denies both permissions
            // together.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // LocationController is expected to turn this exception into onErrorLocating for
                // each listener.
                throw new SecurityException("location permission missing");
            }
            super.requestLocationUpdates(provider, minTime, minDistance, listener);
        }
    }

    @Test
    @Config(shadows = PermissionCheckingLocationManager.class)
    public void locationFixesReachEveryListenerAndWithoutPermissionEachIsToldOfTheError() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        List<String> heard = new ArrayList<>();

        // Both permissions are granted before the controller is created, so its requests pass the
        // shadow's check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationController controller = new LocationController(locationManager);
        LocationController.LocationChangeListener a = listener("a", heard);
        LocationController.LocationChangeListener b = listener("b", heard);
        // Two listeners share one controller, and both must get the same fix.
        controller.requestLocations(a);
        controller.requestLocations(b);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(19.5);
        fix.setLongitude(-99.25);
        fix.setTime(System.currentTimeMillis());
        // The shadow hands the fix to the provider's listeners, and idling the looper delivers any
        // callbacks posted from there.
        shadowOf(locationManager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // Deliveries follow registration order: a before b.
        assertEquals(List.of("a 19.5,-99.25", "b 19.5,-99.25"), heard);
        // Once the last listener leaves, the provider sends no more updates.
        controller.dismissLocations(a);
        controller.dismissLocations(b);
        // Checked on the shadow's listener list rather than by sending another fix.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        heard.clear();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A new controller, so nothing from the granted run is reused.
        LocationController refused = new LocationController(locationManager);
        refused.requestLocations(listener("c", heard));
        refused.requestLocations(listener("d", heard));
        // Only checks that both errors arrive, not their order.
        assertTrue(heard.contains("c error") && heard.contains("d error"));
    }

    @Test
    public void creditCardWatcherGroupsTheFirstSixteenDigitsByFour() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new CreditCardWatcher());
        // Five digits get a space after the fourth, so 12345 becomes "1234 5".
        field.setText("12345");
        assertEquals("1234 5", field.getText().toString());
        // Dashes are dropped and digits past sixteen are cut off, so 19 digits keep 16 in four
        // groups.
        field.setText("1234-5678-9012-3456-789");
        assertEquals("1234 5678 9012 3456", field.getText().toString());
        // Text that is already grouped stays as typed, with no second space added.
        field.setText("1234 5678");
        assertEquals("1234 5678", field.getText().toString());
    }

    @Test
    public void dateUtilsFormatsDatesTimesAndTheirCombination() {
        // GregorianCalendar months count from 0, so month 2 prints as 03, with the day first.
        long timestamp = new GregorianCalendar(2026, 2, 5, 14, 7, 9).getTimeInMillis();
        assertEquals("05/03/2026 14:07:09", DateUtils.getStringDateTimeFromTimeStamp(timestamp));
        assertEquals("05/03/2026", DateUtils.getStringDateFromTimeStamp(timestamp));
        assertEquals("14:07:09", DateUtils.getStringTimeFromTimeStamp(timestamp));
        // Months count from 0 and day 32 rolls into the next month.
        assertEquals("01/02/2026", DateUtils.dateValuesToString(32, 0, 2026));
        // The same day at midnight: the timestamp minus 14 h 7 min 9 s, which is 50829 seconds.
        // The arguments are day, month from 0, then year.
        assertEquals(timestamp - (14 * 3600 + 7 * 60 + 9) * 1000L, DateUtils.dateValuesToDate(5, 2, 2026));
        // Born 40 years before a birthday three days away: still 39.
        Calendar birthday = Calendar.getInstance();
        // add rolls an overflowing day into the next month or year, so the date stays valid near a
        // month's end.
        birthday.add(Calendar.DAY_OF_MONTH, 3);
        assertEquals(39, DateUtils.getAgeFromBirthday(birthday.get(Calendar.DAY_OF_MONTH),
                birthday.get(Calendar.MONTH), birthday.get(Calendar.YEAR) - 40));
    }

    @Test
    public void imageHelperRoundTripsThroughBase64AndNamesPhotosByTime() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // With a solid colour, any pixel, here (2, 1), must come back unchanged.
        bitmap.eraseColor(Color.rgb(200, 30, 60));
        Bitmap back = ImageHelper.Base64ToBitmap(ImageHelper.bitmapToBase64(bitmap));
        assertEquals(4, back.getWidth());
        assertEquals(3, back.getHeight());
        assertEquals(Color.rgb(200, 30, 60), back.getPixel(2, 1));

        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The file is named between these two readings, so either second is accepted if the clock
        // ticks in between.
        String before = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File photo = ImageHelper.getPhotoFile(dir);
        String after = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Photos go in an images folder under the given directory, and it exists once getPhotoFile
        // returns.
        assertEquals(new File(dir, "images"), photo.getParentFile());
        assertTrue(photo.getParentFile().isDirectory());
        assertTrue(photo.getName().equals(before + ".jpg") || photo.getName().equals(after + ".jpg"));
    }
}
