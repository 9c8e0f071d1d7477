// Stand-in (stubs/) for Google Play services maps: the options of a new marker.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    LatLng posicao;
    String titulo, trecho;
    BitmapDescriptor icone;
    boolean plano;

    public MarkerOptions position(LatLng posicao) {
        this.posicao = posicao;
        return this;
    }

    public MarkerOptions title(String titulo) {
        this.titulo = titulo;
        return this;
    }

    public MarkerOptions snippet(String trecho) {
        this.trecho = trecho;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icone) {
        this.icone = icone;
        return this;
    }

    public MarkerOptions flat(boolean plano) {
        this.plano = plano;
        return this;
    }

    /**
     * The anchor is dropped here; the real options keep it.
     */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
