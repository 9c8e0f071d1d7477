/*
 * Shows one row per status reason (StatusPedido) in layout_item_lista_status rows. Every row gets
 * a new StatusPedidoListItem built with the activity, the general status, the selected delivery
 * and the generic payment method. These four values are fixed at construction and shared by all
 * rows. Item ids are the status ids.
 */
package listas;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.waydatasolution.entregaway.R;

import java.util.List;

import negocio.Entrega;
import negocio.FormaDePagamento;
import negocio.StatusPedido;

public class AdapterListaDeStatusPedido extends BaseAdapter {

    private List<StatusPedido> listaMotivos;
    private Activity mContext;
    private StatusPedido statusGeral;
    private FormaDePagamento formaDePagamentoGenerica;
    private Entrega entregaSelecionada;
    LayoutInflater inflater;

    public AdapterListaDeStatusPedido(Activity contexto, List<StatusPedido> listaMotivos, StatusPedido statusGeral, Entrega entregaSelecionada,  FormaDePagamento formaDePagamentoGenerica) {

        this.listaMotivos = listaMotivos;
        this.mContext = contexto;
        this.statusGeral = statusGeral;
        this.formaDePagamentoGenerica = formaDePagamentoGenerica;
        this.entregaSelecionada = entregaSelecionada;

        inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listaMotivos.size();
    }

    @Override
    public Object getItem(int position) {
        return listaMotivos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the status id, so two reasons with the same id share an id.
        return listaMotivos.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StatusPedidoListItem statusPedidoListItem;

        // convertView is not reused. Each call inflates a new row and builds a new holder from the
        // shared state before binding the reason at this position.
        convertView = inflater.inflate(R.layout.layout_item_lista_status, parent, false);
        statusPedidoListItem = new StatusPedidoListItem(convertView, mContext, statusGeral, entregaSelecionada, formaDePagamentoGenerica );
        convertView.setTag(statusPedidoListItem);

        statusPedidoListItem.setBotaoMotivo(listaMotivos.get(position));

        return convertView;
    }

}
