// Stand-in (stubs/) for Google Play services: the fused location provider handed on to android.location.LocationManager (GPS provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real fused provider, which blends several sources and honours the LocationRequest,
 * this one reads only the GPS provider, ignores the request and asks for every fix (0 ms, 0 m).
 */
public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> ouvintes = new HashMap<>();

    private static LocationManager gerenciador(GoogleApiClient cliente) {
        return (LocationManager) cliente.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public Location getLastLocation(GoogleApiClient cliente) {
        return gerenciador(cliente).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    @SuppressWarnings("MissingPermission")
    public void requestLocationUpdates(GoogleApiClient cliente, LocationRequest pedido, final LocationListener listener) {
        removeLocationUpdates(cliente, listener);
        android.location.LocationListener ouvinte = new android.location.LocationListener() {
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
            public void onStatusChanged(String provider, int status, Bundle extras) { }
            public void onProviderEnabled(String provider) { }
            public void onProviderDisabled(String provider) { }
        };
        ouvintes.put(listener, ouvinte);
        gerenciador(cliente).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, ouvinte, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient cliente, LocationListener listener) {
        android.location.LocationListener ouvinte = ouvintes.remove(listener);
        if (ouvinte != null)
            gerenciador(cliente).removeUpdates(ouvinte);
    }
}
