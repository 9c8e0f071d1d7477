/*
 * View holder for one delivery row. setEntrega writes the sequence, a "code - client" line with
 * the code in bold, and a city/state line in thin italic, each truncated to the measured available
 * width. It then shows a green flag for sequence 0, a red flag for the last sequence, or a marker
 * colored by the orders' generic status. The click handler opens the delivery through
 * ListaEntregasFragment. When sequential registration is enabled, it first blocks the click with a
 * toast if an earlier delivery still has an unregistered order.
 */
package listas;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.waydatasolution.entregaway.R;

import db.EntregaDB;

import fragments.ListaEntregasFragment;

import java.util.ArrayList;

import negocio.Entrega;
import negocio.StatusPedido;

import utils.AndroidUtils;
import utils.ConstantesGerais;
import utils.EnumeradoresGeraisUtils;
import utils.PreferenceUtils;
import utils.StringUtils;
import utils.TelaUtils;

public class EntregaListItem {

    private ImageView ivBandeira;
    private TextView tvSequencia;
    private TextView tvIconeMarker;
    private TextView cliente;
    private TextView localizacao;
    private View containerView;
    /**
     * Taken from the row view; used for resources, assets, screen measurements, preferences and
     * database access.
     */
    private Context contexto;

    public EntregaListItem(View container) {

        ivBandeira = (ImageView) container.findViewById(R.id.ivBandeira);

        tvSequencia = (TextView) container.findViewById(R.id.tvSequencia);

        tvIconeMarker = (TextView) container.findViewById(R.id.tvIconeMarker);

        cliente = (TextView) container.findViewById(R.id.tvCliente);

        localizacao = (TextView) container.findViewById(R.id.tvLocalizacao);

        containerView = container;

        contexto = container.getContext();
    }

    public void setEntrega(final Entrega entrega, int ultimaSequencia) {

        int sequencia = entrega.getSequencia();

        tvSequencia.setText(Integer.toString(sequencia));

        // For code 123 this is "123 - ". Its length later sets where the bold span ends and the
        // normal span begins.
        String codEntrega_SeparadorDeTraco = Long.toString(entrega.getCod()) + " - ";

        String nomeCliente = StringUtils.PrimeirasLetrasMaiusculas(codEntrega_SeparadorDeTraco +  entrega.getNomeDoCliente()).trim();

        String nomeLocalidade = StringUtils.PrimeirasLetrasMaiusculas(entrega.getCidade()) + " - " + entrega.getEstado();

        double larguraDisponivelCliente = 0D;
        // Tablets use the list pane width, other devices the full device width, both in pixels. On
        // a tablet whose list width is not positive, the available width stays 0, so any non-empty
        // name goes to TruncarTexto.
        if(AndroidUtils.isAndroid_3_Tablet(contexto)){
            if (TelaUtils.BuscarMedidaComponetesTela(contexto, EnumeradoresGeraisUtils.TELA.LARGURA_LISTA_PX) > 0) {
                larguraDisponivelCliente = TelaUtils.BuscarMedidaComponetesTela(contexto, EnumeradoresGeraisUtils.TELA.LARGURA_LISTA_PX);
            }
        }else{
            larguraDisponivelCliente = TelaUtils.BuscarMedidaComponetesTela(contexto,EnumeradoresGeraisUtils.TELA.LARGURA_DEVICE_PX);
        }

        Rect boundsCliente = new Rect();
        Paint textPaintCliente = cliente.getPaint();
        // Measures the pixel width of the whole text with the view's current paint.
        textPaintCliente.getTextBounds(nomeCliente, 0, nomeCliente.length(), boundsCliente);

        cliente.setText(nomeCliente);
        cliente.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantesGerais.TAMANHO_FONTE_TEXTO);

        double larguraTextoCliente = boundsCliente.width();

        if(larguraTextoCliente > larguraDisponivelCliente){
            // TruncarTexto receives the view itself, so the text read back from the view below may
            // differ from nomeCliente.
            StringUtils.TruncarTexto(larguraTextoCliente, nomeCliente, 8, larguraDisponivelCliente, textPaintCliente, cliente, boundsCliente);
        }

        // The span is built from the view's current text, which may be the truncated one.
        final SpannableString s = new SpannableString(cliente.getText());
        // The bold span stops 3 characters before the end of the prefix, dropping " - ". For "123
        // - " (6 chars), characters 0 to 2 are bold.
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, codEntrega_SeparadorDeTraco.length()-3 , 0);

        // The normal span is added only if the text still reaches past the separator, which keeps
        // its end index in range after truncation.
        if(codEntrega_SeparadorDeTraco.length() <= cliente.getText().length()){
            s.setSpan(new StyleSpan(Typeface.NORMAL), codEntrega_SeparadorDeTraco.length(), cliente.getText().length() , 0);
        }

        cliente.setText(s);

        // The location gets 60% of the client width; for example, 600 px available gives 360 px.
        double larguraDisponivelLocalizacao = larguraDisponivelCliente * .6;

        localizacao.setText(nomeLocalidade);
        localizacao.setTextSize(TypedValue.COMPLEX_UNIT_SP, ConstantesGerais.TAMANHO_FONTE_TEXTO);

        Typeface fontLocalizacao = Typeface.createFromAsset(contexto.getAssets(), "Roboto-ThinItalic.ttf");
        localizacao.setTypeface(fontLocalizacao);

        Rect boundsLocalizacao = new Rect();
        Paint textPaintLocalizacao = localizacao.getPaint();
        textPaintLocalizacao.getTextBounds(nomeLocalidade, 0, nomeLocalidade.length(), boundsLocalizacao);

        double larguraTextoLocalizacao = boundsLocalizacao.width();

        if(larguraTextoLocalizacao > larguraDisponivelLocalizacao){
            StringUtils.TruncarTexto(larguraTextoLocalizacao, nomeLocalidade,5, larguraDisponivelLocalizacao, textPaintLocalizacao, localizacao, boundsLocalizacao);
        }

        // Sequence 0 gets a green flag and the adapter's last index gets a red flag; every other
        // delivery shows the numbered marker. With 5 rows, sequences 0 and 4 show flags.
        if (sequencia == 0) {

            tvIconeMarker.setVisibility(View.GONE);
            tvSequencia.setVisibility(View.GONE);
            ivBandeira.setVisibility(View.VISIBLE);
            ivBandeira.setImageBitmap(AndroidUtils.getBitmap(contexto, R.drawable.bandeira_verde));

        } else if (sequencia == ultimaSequencia) {

            tvIconeMarker.setVisibility(View.GONE);
            tvSequencia.setVisibility(View.GONE);
            ivBandeira.setVisibility(View.VISIBLE);
            ivBandeira.setImageBitmap(AndroidUtils.getBitmap(contexto, R.drawable.bandeira_vermelho));

        } else {

            ivBandeira.setVisibility(View.GONE);

            Typeface font = Typeface.createFromAsset(contexto.getAssets(), "icone_marker.ttf");
            tvIconeMarker.setTypeface(font);

            tvIconeMarker.setVisibility(View.VISIBLE);
            tvSequencia.setVisibility(View.VISIBLE);

            // Marker color comes from the generic status of the orders. No status gives gray, an
            // enabled alarm gives red, id 0 gives gray, and anything else gives green. The alarm
            // check comes first, so an alarmed status with id 0 is red.
            StatusPedido statusGenericoEntrega = Entrega.BuscarStatusGenerico(entrega.getPedidos());

            if (statusGenericoEntrega == null) {

                tvIconeMarker.setTextColor(contexto.getResources().getColor(R.color.color_marker_cinza));

            } else if (statusGenericoEntrega.getAlarme() == EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_HABILITADO) {

                tvIconeMarker.setTextColor(contexto.getResources().getColor(R.color.color_marker_vermelho));

            } else if (statusGenericoEntrega.getId() == 0) {

                tvIconeMarker.setTextColor(contexto.getResources().getColor(R.color.color_marker_cinza));

            } else {
                tvIconeMarker.setTextColor(contexto.getResources().getColor(R.color.color_marker_verde));
            }
        }

        // Each bind installs a new listener, so a recycled row always acts on the delivery it now
        // shows; entrega is final so the listener can capture it.
        containerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final String registroSequencial ="RegistroSequencial";

                // The preference RegistroSequencial set to 1 turns on the sequence rule. Any other
                // value opens the delivery directly.
                if(PreferenceUtils.BuscarPreferencia(contexto, registroSequencial) == 1){

                    int sequencia_max = entrega.getSequencia();
                    // Reads from the database on the click, every time, up to this delivery's
                    // sequence.
                    ArrayList<Entrega> entregasAnteriores = EntregaDB.getInstancia(contexto).BuscarEntregasAte(sequencia_max);

                    boolean clienteNaoRegistrado = false;
                    int numeroCliente = 0;

                    // The loop starts at index 1, so the first fetched delivery is never checked,
                    // and it stops at the first hit. For example, an unregistered order at index 2
                    // makes the toast read "2º".
                    for(int i = 1; i < entregasAnteriores.size(); i++){
                        if(entregasAnteriores.get(i).ExistePedidoNaoRegistrado()){
                            numeroCliente = i;
                            clienteNaoRegistrado = true;
                            break;
                        }

                    }

                    if(clienteNaoRegistrado){
                        Toast.makeText(contexto,numeroCliente + "º " + "cliente não registrado. Siga a sequência de atendimento.", Toast.LENGTH_LONG).show();
                    }else{
                        // Selection goes through a static method of the fragment, keyed by the
                        // delivery code.
                        ListaEntregasFragment.ItemSelecionado(entrega.getCod());
                    }
                }else {
                    ListaEntregasFragment.ItemSelecionado(entrega.getCod());
                }
            }
        });

    }


}
