package com.qualavex.roadtriplookout;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

/**
 * Bound by YellowCarScore. While bound it listens to GPS fixes (only with the location permission)
 * and adds up the distance between successive fixes. The game unbinds in onStop, which destroys the
 * service, so the distance and last fix are static: they last while the app runs, until resetMileage.
 */
public class OdometerService extends Service {

    private static final double METRES_PER_MILE = 1609.344;

    private final IBinder binder = new OdometerBinder();
    private LocationManager locationManager;
    private static Location lastLocation;
    private static double distanceInMetres = 0.0;

    public class OdometerBinder extends Binder {
        OdometerService getOdometer() {
            return OdometerService.this;
        }
    }

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (lastLocation != null) {
                distanceInMetres += location.distanceTo(lastLocation);
            }
            lastLocation = location;
        }

        // Called by Android versions before 30, where these have no default.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, listener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(listener);
        super.onDestroy();
    }

    public double getkm() {
        return distanceInMetres / 1000;
    }

    public double getMiles() {
        return distanceInMetres / METRES_PER_MILE;
    }

    public void resetMileage() {
        distanceInMetres = 0.0;
    }
}
