// Stand-in (stubs/) for Google Play services maps: keeps the map's control switches.
package com.google.android.gms.maps;

public class UiSettings {

    public boolean barraDeFerramentas = true, botaoMinhaLocalizacao = true, controlesDeZoom;

    public void setMapToolbarEnabled(boolean ativo) {
        barraDeFerramentas = ativo;
    }

    public void setMyLocationButtonEnabled(boolean ativo) {
        botaoMinhaLocalizacao = ativo;
    }

    public void setZoomControlsEnabled(boolean ativo) {
        controlesDeZoom = ativo;
    }
}
