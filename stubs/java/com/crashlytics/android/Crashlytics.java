// Stand-in (stubs/) for Crashlytics: the log goes to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String mensagem) {
        Log.i("Crashlytics", mensagem);
    }
}
