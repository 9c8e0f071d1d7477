// Stand-in (stubs/) for Google Mobile Ads: a plain banner view that takes its requests and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdRequest ultimoPedido;

    public AdView(Context context, AttributeSet atributos) {
        super(context, atributos);
        setBackgroundColor(0xFFCFD8DC);
    }

    public void loadAd(AdRequest pedido) {
        ultimoPedido = pedido;
    }

    public void resume() {
    }
}
