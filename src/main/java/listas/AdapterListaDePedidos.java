/*
 * Lists the orders (Pedido) of one delivery, taken from the Entrega given to the constructor. Rows
 * use layout_item_lista_pedidos with a PedidoListItem holder cached in each row tag, and the row
 * position is passed to the holder with each order. getItemId returns 0 for every row.
 */
package listas;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.waydatasolution.entregaway.R;

import java.util.ArrayList;

import negocio.Entrega;
import negocio.Pedido;

public class AdapterListaDePedidos extends BaseAdapter {

    private ArrayList<Pedido> listaDePedidos;
    LayoutInflater inflater = null;
    private Activity contexto;

    public AdapterListaDePedidos(Entrega entrega, Activity contexto) {

        // The rows show the list that getPedidos returned at construction; showing another
        // delivery needs a new adapter.
        this.listaDePedidos = entrega.getPedidos();
        this.contexto = contexto;
        inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listaDePedidos.size();
    }

    @Override
    public Object getItem(int position) {
        return listaDePedidos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PedidoListItem pedidoListItem;

        // Recycled rows reuse the holder from the tag instead of inflating again.
        if (null == convertView) {

            convertView = inflater.inflate(R.layout.layout_item_lista_pedidos, parent, false);
            pedidoListItem = new PedidoListItem(convertView);
            convertView.setTag(pedidoListItem);

        } else {
            pedidoListItem = (PedidoListItem) convertView.getTag();
        }

        Pedido pedido = listaDePedidos.get(position);

        pedidoListItem.setPedido(pedido, position);

        return convertView;
    }


}
