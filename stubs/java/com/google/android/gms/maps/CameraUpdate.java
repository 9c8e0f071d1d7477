// Stand-in (stubs/) for Google Play services maps: a camera move, worked out against the current camera and the map's size in pixels.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public interface CameraUpdate {
    CameraPosition aplicar(CameraPosition atual, int largura, int altura, float densidade);
}
