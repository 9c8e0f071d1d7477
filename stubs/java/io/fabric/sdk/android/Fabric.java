// Stand-in (stubs/) for Fabric: there is nothing to start.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
