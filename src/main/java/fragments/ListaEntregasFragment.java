/*
 * List of deliveries loaded from EntregaDB and shown through AdapterListaDeEntregas, with
 * selections passed to the host activity through the static ItemSelecionado callback. The retained
 * instance keeps the data and adapter across configuration changes. Each onResume refreshes the
 * adapter, rebinds it and scrolls back to the last position stored in preferences. On devices
 * matched by AndroidUtils.isAndroid_3_Tablet it also fills a header view that lives in the
 * activity layout.
 */
package fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.waydatasolution.entregaway.R;

import db.EntregaDB;

import java.util.ArrayList;

import listas.AdapterListaDeEntregas;

import negocio.Entrega;

import utils.AndroidUtils;
import utils.PreferenceUtils;

public class ListaEntregasFragment extends ListFragment{

	private ArrayList<Entrega> entregas;
	private AdapterListaDeEntregas adapter;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
    	// Queried only on first creation; afterwards fresh data comes through
    	// adapter.AtualizarLista in onResume.
    	if(entregas == null)
    	{
    		entregas = EntregaDB.getInstancia(getActivity()).BuscarEntregas();
    	}
    	if(adapter == null) {
    		adapter = new AdapterListaDeEntregas(entregas, getActivity()); 
    	}
	      setRetainInstance(true);	      
      // ListFragment's default list view is used; binding happens later in onResume, after the
      // adapter above exists.
      return super.onCreateView(inflater, container, savedInstanceState);
    }
       
       @Override
       public void onAttach(Activity activity) {
               super.onAttach(activity);
               try {
            	   callbackItemSelecionado = (OnItemSelecionadoListener) activity;       
               
               } catch (ClassCastException e) {
                       throw new ClassCastException(activity.toString() + " deve implementar as interfaces");
               }
       }

       @Override
       public void onActivityCreated(Bundle savedInstanceState){
    	   super.onActivityCreated(savedInstanceState);
    	   if(AndroidUtils.isAndroid_3_Tablet(getActivity())){
    		   CriaCabecalho();
    	   }
              
       }
    
    @Override
    public void onResume() 
    { 
    	super.onResume();
	    adapter.AtualizarLista();
	    // Hiding the list, binding the refreshed adapter and showing it again makes ListFragment
	    // redraw its content.
	    setListShown(false);
		setListAdapter(adapter);
		setListShown(true);
		
		/*Recuperar a última posição acessada*/
		int ultimaEntregaAcessada = PreferenceUtils.BuscarPreferencia(getActivity(), "ultimaEntregaAcessada");
		// Position 0 is skipped because the list already starts at the top.
		if(ultimaEntregaAcessada > 0)
		{
			getListView().setSelection(ultimaEntregaAcessada);
		}
    }
    
    public AdapterListaDeEntregas getAdapter()
    {
    	return adapter;
    }

    
    // Container Activity must implement this interface
       static public interface OnItemSelecionadoListener {
               public void onItemSelecionado(long position);
       }

       // Use this instance of the interface to deliver action events
       private static OnItemSelecionadoListener callbackItemSelecionado;
       /**
        * Does nothing when no host has attached; otherwise it passes the position to the most
        * recently attached activity.
        */
       public static void ItemSelecionado(long position)
       {
    	   if(callbackItemSelecionado != null)
    	   {
    		   callbackItemSelecionado.onItemSelecionado(position);
    	   }
       }
	
	public void CriaCabecalho()
	{
		// The header is looked up in the activity layout, not in this fragment's view, so that
		// layout must contain layoutCabecalhoLista or the next line throws NullPointerException.
		View headerList = getActivity().findViewById(R.id.layoutCabecalhoLista);
		TextView tvTitulo = (TextView)headerList.findViewById(R.id.tvCabecalhoLista);
		tvTitulo.setTypeface(AndroidUtils.FontePadraoDaAplicacaoEmNegrito(getActivity()));
		tvTitulo.setText("LISTA DE CLIENTES");
		tvTitulo.setTextColor(Color.WHITE);
		headerList.setBackgroundColor(Color.rgb(0, 148, 229));
		headerList.setVisibility(View.VISIBLE);
	}
}
