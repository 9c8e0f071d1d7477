/*
 * Lists routes (Rota) in lista_rotas_fragment rows through a RotaListItem holder cached in each
 * row tag, passing the row position with each route. Data comes from the constructor, setData, or
 * AtualizarListaDeRotas, which reloads from RotaDB. None of these notify the view, so the caller
 * must. getItem returns the route and getItemId returns 0.
 */
package listas;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.waydatasolution.entregaway.R;

import db.RotaDB;

import java.util.List;

import negocio.Rota;

public class AdapterListaDeRotas extends BaseAdapter {

    LayoutInflater inflater = null;

    private Context contexto;
    private List<Rota> rotas;

    public AdapterListaDeRotas(List<Rota> rotas, Context contexto) {

        this.rotas = rotas;
        this.contexto = contexto;

        inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void AtualizarListaDeRotas() {

        Log.i("ENTREGAWAY - LITE", "ATUALIZAR LISTA DE ROTAS");
        // Replaces the reference with a fresh database result instead of editing the current list.
        rotas = RotaDB.getInstancia(contexto).BuscarRotas();

    }

    @Override
    public int getCount() {
        return rotas.size();
    }

    @Override
    public Object getItem(int position) {
        return rotas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setData(List<Rota> rotas) {

        this.rotas = rotas;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RotaListItem rowItem;

        if (null == convertView) {

            convertView = inflater.inflate(R.layout.lista_rotas_fragment, parent, false);
            rowItem = new RotaListItem(convertView);
            convertView.setTag(rowItem);

        } else {
            rowItem = (RotaListItem) convertView.getTag();
        }

        Rota rota = rotas.get(position);
        // The position goes to the holder together with the route.
        rowItem.setRota(rota, position);

        return convertView;
    }


}
