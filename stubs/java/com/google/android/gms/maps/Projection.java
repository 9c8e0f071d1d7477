// Stand-in (stubs/) for Google Play services maps: a plain Web Mercator projection of the camera onto the map view (tilt and bearing ignored).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Unlike the real projection, tilt and bearing are ignored: a point's Web Mercator offset from the
 * camera target is scaled by 256·density·2^zoom pixels.
 */
public class Projection {

    private final CameraPosition camera;
    private final int largura, altura;
    private final float densidade;

    Projection(CameraPosition camera, int largura, int altura, float densidade) {
        this.camera = camera;
        this.largura = largura;
        this.altura = altura;
        this.densidade = densidade;
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double seno = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + seno) / (1 - seno)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng ponto) {
        double escala = 256 * densidade * Math.pow(2, camera.zoom);
        int px = (int) Math.round((x(ponto.longitude) - x(camera.target.longitude)) * escala + largura / 2.0);
        int py = (int) Math.round((y(ponto.latitude) - y(camera.target.latitude)) * escala + altura / 2.0);
        return new Point(px, py);
    }
}
