// Stand-in (stubs/) for Google Play services maps: a plain view that hands its GoogleMap stand-in to getMapAsync through the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private GoogleMap mapa;

    public MapView(Context context, AttributeSet atributos) {
        super(context, atributos);
        setBackgroundColor(0xFFE8E4D8);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mapa == null)
            mapa = new GoogleMap(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onMapReady(mapa);
            }
        });
    }

    public void onCreate(Bundle estado) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
