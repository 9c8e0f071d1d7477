/*
 * Shows deliveries (Entrega) in lista_fragment rows, binding each one through an EntregaListItem
 * holder cached in the row tag. Data comes from the constructor, setData, or AtualizarLista, which
 * reloads from EntregaDB. None of these calls notifyDataSetChanged, so the caller must notify the
 * view after changing data. Item ids are delivery codes.
 */
package listas;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.waydatasolution.entregaway.R;

import db.EntregaDB;

import java.util.ArrayList;

import negocio.Entrega;

public class AdapterListaDeEntregas extends BaseAdapter {

    LayoutInflater inflater = null;

    private Activity contexto;
    private ArrayList<Entrega> dados;

    public AdapterListaDeEntregas(ArrayList<Entrega> dados, Activity contexto) {

        this.dados = dados;
        this.contexto = contexto;
        inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void AtualizarLista() {

        // Swaps in a new list read from the database; the previous list object is left untouched.
        dados = EntregaDB.getInstancia(contexto).BuscarEntregas();

    }

    @Override
    public int getCount() {
        return dados.size();
    }

    @Override
    public Object getItem(int position) {
        return dados.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the delivery code.
        return dados.get(position).getCod();
    }

    public void setData(ArrayList<Entrega> dados) {

        this.dados = dados;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EntregaListItem rowItem;

        if (null == convertView) {

            convertView = inflater.inflate(R.layout.lista_fragment, parent, false);
            rowItem = new EntregaListItem(convertView);
            convertView.setTag(rowItem);

        } else {
            rowItem = (EntregaListItem) convertView.getTag();
        }

        Entrega entrega = dados.get(position);
        // Index of the last row, which the holder compares with the delivery's sequence number;
        // with 5 rows it is 4.
        int ultimaPosicao = dados.size() - 1;

        rowItem.setEntrega(entrega, ultimaPosicao);

        return convertView;
    }


}
