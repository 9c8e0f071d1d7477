/*
 * Binds one route (Rota) to an expandable card. The card shows the route date, the client names of
 * its first and last stops as start and destination, and the count of stops between them. Its
 * numbered title is cut down when wider than 75% of the screen. The edit, delete and navigation
 * icons pass the route's sequence number to ListaRotasFragment static methods. Tapping the card
 * shows or hides the edit panel and the navigation icon together, then asks the fragment to
 * refresh the route list.
 */
package listas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.waydatasolution.entregaway.R;

import fragments.ListaRotasFragment;

import java.util.ArrayList;

import negocio.Parada;
import negocio.Rota;

import utils.AndroidUtils;
import utils.EnumeradoresGeraisUtils;
import utils.StringUtils;
import utils.TelaUtils;

public class RotaListItem {
    private View containerView;
    private Context contexto;

    private TextView tvTitulo;
    private TextView tvData;
    private TextView tvPartida;
    private TextView partidaRota;
    private TextView tvDestino;
    private TextView destinoRota;
    private TextView tvNumeroParadas;

    private ImageView iconeDeletar;
    private ImageView iconeEditar;
    private ImageView iconeIrParaNavegacao;

    private LinearLayout layoutEditarRota;
    /**
     * Child views and the context are looked up once here and reused by each setRota call.
     */
    public RotaListItem(View view) {
        tvTitulo = (TextView) view.findViewById(R.id.tvTituloRota);
        tvData = view.findViewById(R.id.tvDataRota);
        tvPartida = view.findViewById(R.id.tvPartida);
        partidaRota = view.findViewById(R.id.tvPartidaRota);
        tvDestino = view.findViewById(R.id.tvDestino);
        destinoRota = view.findViewById(R.id.tvDestinoRota);
        tvNumeroParadas = view.findViewById(R.id.tvNumeraParadasRota);
        iconeDeletar = (ImageView) view.findViewById(R.id.imgDeletar);
        iconeEditar = (ImageView) view.findViewById(R.id.imgEditar);
        iconeIrParaNavegacao = (ImageView) view.findViewById(R.id.imgIrParaNavegacao);
        layoutEditarRota = (LinearLayout) view.findViewById(R.id.layoutEditarRota);

        containerView = view;
        contexto = view.getContext();
    }

    public void setRota(final Rota rota, int position) {

        // Titles are numbered from 1, so position 0 becomes "1 - ..." in the title.
        final int PosicaoDaRota = position + 1;

        ArrayList<Parada> paradas = rota.getListaDeParadas();

        // The list must hold at least one entry, since the first and last are read below; five
        // entries show 3 intermediate stops, and a single entry shows -1 with the same client as
        // start and destination.
        int QuantidadeDeParadas = paradas.size();

        // partida e destino não contam como paradas
        this.tvNumeroParadas.setText(Integer.toString(QuantidadeDeParadas - 2));

        this.partidaRota.setText(paradas.get(0).getNomeDoCliente());
        this.destinoRota.setText(paradas.get(paradas.size() - 1).getNomeDoCliente());

        this.tvData.setText(rota.getData());

        // Italic is for the secondary fields; the variable is then reused for the regular title
        // font.
        Typeface Fontepadrao = AndroidUtils.FontePadraoDaAplicacaoItalico(contexto);
        this.tvData.setTypeface(Fontepadrao);
        this.tvPartida.setTypeface(Fontepadrao);
        this.partidaRota.setTypeface(Fontepadrao);
        this.tvDestino.setTypeface(Fontepadrao);
        this.destinoRota.setTypeface(Fontepadrao);
        this.tvNumeroParadas.setTypeface(Fontepadrao);

        Fontepadrao = AndroidUtils.FontePadraoDaAplicacao(contexto);
        String TituloDaRota = (PosicaoDaRota +
                " - " + StringUtils.PrimeiraLetraMaiuscula(rota.getTituloDaRota())).trim();

        // Title width limit in pixels, e.g. 1080 * 0.75 = 810.
        double PorcentagemLarguraTela =
                TelaUtils.BuscarMedidaComponetesTela(contexto, EnumeradoresGeraisUtils.TELA.LARGURA_DEVICE_PX)
                        * 0.75;

        this.tvTitulo.setText(TituloDaRota);
        // Size and typeface are set before the measurement below because the bounds come from this
        // TextView's own paint.
        this.tvTitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0F);
        this.tvTitulo.setTypeface(Fontepadrao);

        Rect rect = new Rect();
        Paint paint = tvTitulo.getPaint();
        paint.getTextBounds(TituloDaRota, 0, TituloDaRota.length(), rect);
        double larguraTexto = rect.width();

        if (larguraTexto > PorcentagemLarguraTela) {
            StringUtils.TruncarTexto(larguraTexto, TituloDaRota, 8, PorcentagemLarguraTela, paint, tvTitulo, rect);
        }

        // The size is set again after any truncation call so the title always ends at 30 sp, in
        // white.
        this.tvTitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0F);
        this.tvTitulo.setTextColor(Color.rgb(255, 255, 255));


        this.iconeEditar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.iconeEditar.setImageDrawable(contexto.getResources().getDrawable(R.drawable.ic_edit));
        // Each bind replaces the previous listeners, so a recycled card acts on the route captured
        // in this call.
        iconeEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ListaRotasFragment.EditarRota(rota.getSequenciaDaRota());

            }
        });

        this.iconeDeletar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.iconeDeletar.setImageDrawable(contexto.getResources().getDrawable(R.drawable.ic_delete));
        iconeDeletar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ListaRotasFragment.DeletarRota(rota.getSequenciaDaRota());

            }
        });

        iconeIrParaNavegacao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ListaRotasFragment.AbrirListaMapa(rota.getSequenciaDaRota());
            }
        });

        // Both views switch on the panel's current visibility, so they stay in step; the list
        // refresh follows the change.
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutEditarRota.getVisibility() == View.VISIBLE) {
                    layoutEditarRota.setVisibility(View.GONE);
                    iconeIrParaNavegacao.setVisibility(View.GONE);
                } else {
                    layoutEditarRota.setVisibility(View.VISIBLE);
                    iconeIrParaNavegacao.setVisibility(View.VISIBLE);
                }

                ListaRotasFragment.AtualizarListaRota();
            }
        });
    }
}
