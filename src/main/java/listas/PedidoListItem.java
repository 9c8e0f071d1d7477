/*
 * Binds one order (Pedido) to a selectable row. The checkbox mirrors the order's selection, and a
 * tap on either the checkbox or the row reports the row position and the new checked state to
 * DetalhesPedidoFragment.onSelecionarPedido. The order code is shown in bold, and a non-zero value
 * is shown formatted with an R$ prefix. The marker icon is coloured by alarm and status.
 */
package listas;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.appcompat.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import fragments.DetalhesPedidoFragment;

import java.text.DecimalFormat;

import negocio.Pedido;

import utils.AndroidUtils;
import utils.EnumeradoresGeraisUtils;

public class PedidoListItem {
    private CheckBox checkBox;
    private TextView numeroPedido;
    private TextView valorPedido;
    private TextView tvIconeMarker;

    private Context contexto;
    private View view;

    public PedidoListItem(View view) {
        // The checkbox id comes from the appcompat R imported above, while the other ids are
        // qualified with the app's own R.
        this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        this.numeroPedido = (TextView) view.findViewById(com.waydatasolution.entregaway.R.id.tvNumeroPedido);
        this.valorPedido = (TextView) view.findViewById(com.waydatasolution.entregaway.R.id.tvValorPedido);
        this.tvIconeMarker = view.findViewById(com.waydatasolution.entregaway.R.id.tvIconeMarkerPedido);
        contexto = view.getContext();
        this.view = view;
    }

    public void setPedido(Pedido pedido, final int position) {
        checkBox.setChecked(pedido.estaSelecionado());

        // A CheckBox toggles itself before this listener runs, so isChecked already holds the new
        // state that is reported.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetalhesPedidoFragment.onSelecionarPedido(position, checkBox.isChecked());
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps flip the checkbox by hand and report the same value the checkbox now
                // shows, keeping the fragment and the view in step.
                if (!checkBox.isChecked()) {
                    checkBox.setChecked(true);
                    DetalhesPedidoFragment.onSelecionarPedido(position, true);
                } else {
                    checkBox.setChecked(false);
                    DetalhesPedidoFragment.onSelecionarPedido(position, false);
                }
            }
        });

        String numero = pedido.getCod();
        Typeface fonteTitulo = AndroidUtils.FontePadraoDaAplicacaoEmNegrito(contexto);

        numeroPedido.setText(numero);
        numeroPedido.setTypeface(fonteTitulo);

        Typeface fonteComplemento = AndroidUtils.FontePadraoDaAplicacaoItalico(contexto);

        if (pedido.getValor() != 0) {
            // Separators follow the default locale and the integer part is optional: 1234.5 gives
            // 1,234.50 under an English locale and 0.5 gives .50.
            DecimalFormat df = new DecimalFormat("###,###.00");
            String valorFormatado = "R$ " + df.format(pedido.getValor());

            valorPedido.setText(valorFormatado);
            valorPedido.setTypeface(fonteComplemento);
            // A recycled row may have hidden it for an order of value 0.
            valorPedido.setVisibility(View.VISIBLE);
        } else {
            valorPedido.setVisibility(View.GONE);
        }

        Typeface customFontMarker = Typeface.createFromAsset(contexto.getAssets(), "icone_marker.ttf");
        tvIconeMarker.setTypeface(customFontMarker);

        // The alarm check comes first, so an order with the alarm enabled is red even when its
        // status id is 0; gray is for status id 0 and green for every other id.
        if (pedido.getStatus().getAlarme() == EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_HABILITADO) {
            tvIconeMarker.setTextColor(contexto.getResources().getColor(com.waydatasolution.entregaway.R.color.color_marker_vermelho));

        } else if (pedido.getStatus().getId() == 0) {
            tvIconeMarker.setTextColor(contexto.getResources().getColor(com.waydatasolution.entregaway.R.color.color_marker_cinza));

        } else {
            tvIconeMarker.setTextColor(contexto.getResources().getColor(com.waydatasolution.entregaway.R.color.color_marker_verde));
        }
    }
}
