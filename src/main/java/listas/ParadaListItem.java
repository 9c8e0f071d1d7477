/*
 * Binds one stop (Parada) to a list row. The detail line shows city and state, and the title shows
 * the client name, cut down when its measured pixel width exceeds 70% of the screen width. The
 * row's marker image is loaded from a drawable. The constructor looks up the child views once, and
 * setParada is then called for each bind. Each call replaces the row's click listener, so a tap
 * focuses the stop bound last on the map.
 */
package listas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.waydatasolution.entregaway.R;

import fragments.ListaDeParadasDialog;

import negocio.Parada;

import utils.AndroidUtils;
import utils.ConstantesGerais;
import utils.EnumeradoresGeraisUtils;
import utils.StringUtils;
import utils.TelaUtils;

public class ParadaListItem {

    private View view;
    private Context contexto;

    private TextView titulo;
    private TextView detalhes;

    private ImageView ivMarkerListaParadas;

    /**
     * Child views and the context are captured here so every later setParada call reuses them
     * instead of searching the layout again.
     */
    public ParadaListItem(View view) {
        this.titulo = (TextView) view.findViewById(R.id.tvTituloParada);
        this.detalhes = (TextView) view.findViewById(R.id.tvCidadeEstadoParada);
        ivMarkerListaParadas = (ImageView) view.findViewById(R.id.ivMarkerListaParada);

        this.view = view;
        this.contexto = view.getContext();
    }

    public void setParada(final Parada parada) {

        Typeface Fontepadrao = AndroidUtils.FontePadraoDaAplicacaoNormal(contexto);
        String NomeDoCliente = StringUtils.PrimeiraLetraMaiuscula(parada.getNomeDoCliente()).trim();

        String CidadeEstado = parada.getCidade() + " - " + parada.getEstado();
        this.detalhes.setText(CidadeEstado);
        this.detalhes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
        this.detalhes.setTypeface(Fontepadrao);

        int PorcentagemDaTela = 30;
        // Width limit for the title in pixels: screen width minus 30% of it, e.g. 1080 - 1080 *
        // 0.30 = 756; dividing by 100.0 keeps the fraction, whereas integer 30 / 100 would give 0
        // and no reduction at all.
        double PorcentagemLarguraTela =
                TelaUtils.BuscarMedidaComponetesTela(contexto, EnumeradoresGeraisUtils.TELA.LARGURA_DEVICE_PX) -
                        (TelaUtils.BuscarMedidaComponetesTela(contexto, EnumeradoresGeraisUtils.TELA.LARGURA_DEVICE_PX) * (PorcentagemDaTela / 100.0));

        this.titulo.setText(NomeDoCliente);
        this.titulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantesGerais.TAMANHO_FONTE_TEXTO);
        this.titulo.setTypeface(Fontepadrao);

        // Size and typeface must already be set here, since the bounds are measured with the
        // TextView's own paint and would otherwise use the old font and size.
        Rect rect = new Rect();
        Paint paint = titulo.getPaint();
        paint.getTextBounds(NomeDoCliente, 0, NomeDoCliente.length(), rect);
        double larguraTexto = rect.width();

        if (larguraTexto > PorcentagemLarguraTela) {
            StringUtils.TruncarTexto(larguraTexto, NomeDoCliente, 8, PorcentagemLarguraTela, paint, this.titulo, rect);
        }

        // Sets the size again after any truncation call so the title always ends at this size.
        this.titulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantesGerais.TAMANHO_FONTE_TEXTO);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListaDeParadasDialog.FocarParadaNoMapa(parada);
            }
        });

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.marker_paradas);
        Bitmap image = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), conf);

        Canvas canvas = new Canvas(image); // get the mutable bitmap
        canvas.drawBitmap(BitmapFactory.decodeResource(contexto.getResources(), R.drawable.marker_paradas), 0, 0, null);

        ivMarkerListaParadas.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivMarkerListaParadas.setImageBitmap(bitmap);
    }
}
