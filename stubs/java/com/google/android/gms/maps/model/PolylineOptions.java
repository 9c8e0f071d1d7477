// Stand-in (stubs/) for Google Play services maps: the points, colour and width of a line.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    private final List<LatLng> pontos = new ArrayList<>();
    private int cor = 0xff000000;
    private float largura = 10;

    /**
     * The flag is dropped here; the real options keep it.
     */
    public PolylineOptions geodesic(boolean geodesica) {
        return this;
    }

    public PolylineOptions width(float largura) {
        this.largura = largura;
        return this;
    }

    public PolylineOptions color(int cor) {
        this.cor = cor;
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> novos) {
        for (LatLng ponto : novos)
            pontos.add(ponto);
        return this;
    }

    public int getColor() {
        return cor;
    }

    public float getWidth() {
        return largura;
    }

    public List<LatLng> getPoints() {
        return pontos;
    }
}
