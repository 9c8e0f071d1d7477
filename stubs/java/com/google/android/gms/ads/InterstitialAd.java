// Stand-in (stubs/) for Google Mobile Ads: loadAd makes the interstitial loaded; show() closes it at once and calls onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String idDoBloco;
    private AdListener ouvinte;
    private boolean carregado;
    public int exibicoes;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String idDoBloco) {
        this.idDoBloco = idDoBloco;
    }

    public void setAdListener(AdListener ouvinte) {
        this.ouvinte = ouvinte;
    }

    public void loadAd(AdRequest pedido) {
        carregado = true;
    }

    public boolean isLoaded() {
        return carregado;
    }

    public void show() {
        carregado = false;
        exibicoes++;
        if (ouvinte != null)
            ouvinte.onAdClosed();
    }
}
