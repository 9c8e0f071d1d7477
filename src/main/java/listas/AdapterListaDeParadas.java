/*
 * Lists stops (Parada) in lista_paradas_fragment rows, with a ParadaListItem holder cached in each
 * row tag. setData only swaps the reference, so the caller must notify the view afterwards.
 * getItem returns null and getItemId returns 0.
 */
package listas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.waydatasolution.entregaway.R;

import java.util.List;

import negocio.Parada;

public class AdapterListaDeParadas extends BaseAdapter {

	LayoutInflater inflater = null;
	
	private Context contexto;
	private List<Parada> dados ;

	public AdapterListaDeParadas(List<Parada> dados, Context contexto) {
		
		this.dados = dados;
		this.contexto = contexto;
		
		inflater = (LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dados.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(List<Parada> dados) {
		
		this.dados = dados ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ParadaListItem rowItem;

		// Only new rows are inflated and given a holder; recycled rows carry theirs in the tag.
		if (null == convertView) {

			convertView = inflater.inflate(R.layout.lista_paradas_fragment, parent, false);
			
			rowItem = new ParadaListItem(convertView);
			convertView.setTag(rowItem);

		} else {
			rowItem = (ParadaListItem) convertView.getTag();
		}

		Parada parada = dados.get(position);
		rowItem.setParada(parada);
		
		return convertView;
	}
}
