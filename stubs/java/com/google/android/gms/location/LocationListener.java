// Stand-in (stubs/) for Google Play services: receives the fixes of the fused location stand-in.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
