/*
 * Backs a list view with plain address strings. It inflates lista_enderecos rows and caches an
 * EnderecoListItem holder in each row's tag, so recycled rows skip the view lookups. LimparLista
 * empties the list and notifies the view. getItem returns null and getItemId returns 0, so items
 * can only be read through the list the caller supplied.
 */
package listas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.waydatasolution.entregaway.R;

import java.util.List;

public class AdapterListaDeEnderecos extends BaseAdapter {

    private List<String> listaDeEnderecos;
    LayoutInflater inflater = null;
    private Context contexto;

    public AdapterListaDeEnderecos(List<String> listaDeEnderecos, Context c) {
        // The list is kept by reference, so LimparLista clears the caller's own list as well.
        this.listaDeEnderecos = listaDeEnderecos;
        this.contexto = c;
        inflater = (LayoutInflater) contexto
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void LimparLista (){

        listaDeEnderecos.clear();
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return listaDeEnderecos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EnderecoListItem enderecoListItem;

        // New rows are inflated and given a holder. Recycled rows reuse the holder stored in their
        // tag.
        if (null == convertView) {

            convertView = inflater.inflate(R.layout.lista_enderecos, parent, false);
            enderecoListItem = new EnderecoListItem(convertView);
            convertView.setTag(enderecoListItem);

        } else {
            enderecoListItem = (EnderecoListItem) convertView.getTag();
        }

        String nomeEndereco = listaDeEnderecos.get(position);

        enderecoListItem.setEndereco(nomeEndereco);

        return convertView;
    }
}
