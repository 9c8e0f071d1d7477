// Stand-in (stubs/) for Google Play services maps: a marker kept in memory by the GoogleMap stand-in; its state is public to read.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Unlike the real marker, its state sits in public fields, and showInfoWindow only sets a flag, so
 * no info window is drawn.
 */
public class Marker {

    private final List<Marker> marcadoresDoMapa;
    public LatLng posicao;
    public String titulo, trecho;
    public BitmapDescriptor icone;
    public boolean visivel = true;
    public boolean janelaAberta;
    public float rotacao;

    public Marker(MarkerOptions opcoes, List<Marker> marcadoresDoMapa) {
        this.marcadoresDoMapa = marcadoresDoMapa;
        this.posicao = opcoes.posicao;
        this.titulo = opcoes.titulo;
        this.trecho = opcoes.trecho;
        this.icone = opcoes.icone;
    }

    public LatLng getPosition() {
        return posicao;
    }

    public void setPosition(LatLng posicao) {
        this.posicao = posicao;
    }

    public float getRotation() {
        return rotacao;
    }

    public void setRotation(float rotacao) {
        this.rotacao = rotacao;
    }

    public void setIcon(BitmapDescriptor icone) {
        this.icone = icone;
    }

    public boolean isVisible() {
        return visivel;
    }

    public void setVisible(boolean visivel) {
        this.visivel = visivel;
    }

    public void showInfoWindow() {
        janelaAberta = true;
    }

    public void remove() {
        marcadoresDoMapa.remove(this);
    }
}
