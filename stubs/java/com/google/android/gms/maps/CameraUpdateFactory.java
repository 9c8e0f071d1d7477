// Stand-in (stubs/) for Google Play services maps: camera moves; a bounds move picks the largest zoom that fits the box in the given size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition posicao) {
        return new CameraUpdate() {
            public CameraPosition aplicar(CameraPosition atual, int largura, int altura, float densidade) {
                return posicao;
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng alvo, final float zoom) {
        return new CameraUpdate() {
            public CameraPosition aplicar(CameraPosition atual, int largura, int altura, float densidade) {
                return new CameraPosition(alvo, zoom, atual.tilt, atual.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds limites, int padding) {
        return newLatLngBounds(limites, 0, 0, padding);
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds limites, final int largura, final int altura, final int padding) {
        return new CameraUpdate() {
            public CameraPosition aplicar(CameraPosition atual, int larguraMapa, int alturaMapa, float densidade) {
                int l = largura > 0 ? largura : larguraMapa;
                int a = altura > 0 ? altura : alturaMapa;
                double dx = Projection.x(limites.northeast.longitude) - Projection.x(limites.southwest.longitude);
                double dy = Projection.y(limites.southwest.latitude) - Projection.y(limites.northeast.latitude);
                // When the view has no size yet, the room left is taken as one pixel, so a zoom
                // still comes out; the real newLatLngBounds throws IllegalStateException before
                // layout.
                double escala = Math.min(Math.max(l - 2 * padding, 1) / Math.max(dx, 1e-9), Math.max(a - 2 * padding, 1) / Math.max(dy, 1e-9));
                float zoom = (float) (Math.log(escala / (256 * densidade)) / Math.log(2));
                return new CameraPosition(limites.getCenter(), Math.max(2, Math.min(21, zoom)), 0, 0);
            }
        };
    }
}
