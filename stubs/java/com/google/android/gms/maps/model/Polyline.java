// Stand-in (stubs/) for Google Play services maps: a line kept in memory by the GoogleMap stand-in.
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {

    public final PolylineOptions opcoes;
    public boolean visivel = true;
    private final List<Polyline> linhasDoMapa;

    public Polyline(PolylineOptions opcoes, List<Polyline> linhasDoMapa) {
        this.opcoes = opcoes;
        this.linhasDoMapa = linhasDoMapa;
    }

    public void setVisible(boolean visivel) {
        this.visivel = visivel;
    }

    public void remove() {
        linhasDoMapa.remove(this);
    }
}
