// Stand-in (stubs/) for Google Play services maps: nothing to initialise in the stand-in.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
