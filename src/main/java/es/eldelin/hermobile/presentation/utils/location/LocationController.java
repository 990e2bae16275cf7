/*
 * Shares one network-provider location subscription among any number of listeners. Adding a
 * listener while not connected tries to register this object with the LocationManager. Each fix
 * then goes to every listener in the list, and removing the last listener unregisters the updates.
 * The isConnected flag stops repeated requests from registering twice. If registration throws
 * SecurityException, every listener held at that moment gets onErrorLocating instead.
 */
package es.eldelin.hermobile.presentation.utils.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedList;

public class LocationController implements LocationListener {
    private static final String TAG = LocationController.class.getName();

    private LocationManager locationManager;
    /**
     * Kept in insertion order, and add does not check for duplicates. A listener added twice gets
     * each fix twice and must be dismissed twice.
     */
    private LinkedList<LocationChangeListener> locationListeners;
    private boolean isConnected;

    public interface LocationChangeListener {
        void onLocationChanged(Location location);
        void onErrorLocating();
    }

    public LocationController(LocationManager locationManager) {
        this.locationManager = locationManager;
        this.isConnected = false;
        locationListeners = new LinkedList<>();
    }

    public void requestLocations(LocationChangeListener listener) {
        locationListeners.add(listener);
        if (!isConnected) {
            checkLocationPermissions();
        }
    }

    public void dismissLocations(LocationChangeListener listener) {
        locationListeners.remove(listener);
        // Also runs when the removed listener was never in the list, so dismissing from an empty
        // list still calls disconnect.
        if (locationListeners.size() < 1) {
            disconnect();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i(TAG, "changed location: " + location.getLatitude() + ", " + location.getLongitude());
        publishLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.i(TAG, "connected");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.i(TAG, "disconnected");
    }

    private void connect() {
        Log.i(TAG, "connecting");
        // A minimum time of zero and a minimum distance of zero ask for every update the network
        // provider produces.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        // Set only after the request returns. A SecurityException leaves the flag false, so the
        // next requestLocations tries to connect again.
        isConnected = true;
    }

    private void disconnect() {
        Log.i(TAG, "disconnecting");
        locationManager.removeUpdates(this);
        isConnected = false;
    }

    private void publishLocation(Location location) {
        for(LocationChangeListener listener : locationListeners)
            listener.onLocationChanged(location);
    }
    private void checkLocationPermissions() {
        // Without the location permission the provider refuses, and every listener is told.
        try {
            connect();
        } catch (SecurityException e) {
            for (LocationChangeListener listener : locationListeners)
                listener.onErrorLocating();
        }
    }
}
