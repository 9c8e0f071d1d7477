/*
 * Dialog listing the stops passed under "listaDeParadas", with a static callback that tells the
 * host activity which stop to focus on the map. The instance is retained, so its adapter is built
 * once and reused when the view is recreated. On pause it dismisses the progress dialog of the
 * MapaParadasFragment found by tag.
 */
package fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.waydatasolution.entregaway.R;

import java.util.ArrayList;

import listas.AdapterListaDeParadas;

import negocio.Parada;

@SuppressWarnings("unchecked")
public class ListaDeParadasDialog extends DialogFragment{

	
	private ListView lvParadasAdicionadas;
	private AdapterListaDeParadas adapter;
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    // Defines the xml file for the fragment
	    View view = inflater.inflate(R.layout.paradas_dialog, container, false);

	  	lvParadasAdicionadas = (ListView) view.findViewById(R.id.lvParadasAdicionadas);
	    
		// The arguments must hold a serializable list under this key; with no arguments
		// getArguments() is null and this throws.
		ArrayList<Parada> paradas = (ArrayList<Parada>) getArguments().getSerializable("listaDeParadas");
	    
	    // Built only on first creation; because the instance is retained, the adapter keeps this
	    // first list even if later arguments differ.
	    if(adapter == null)
	    {
	    	adapter = new AdapterListaDeParadas(paradas, getActivity());
	    }
	    lvParadasAdicionadas.setAdapter(adapter);
	    
	    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    setRetainInstance(true);
	    return view;
	  }
		
       @Override
       public void onAttach(Activity activity) {
               super.onAttach(activity);
               try {
            	   callbackFocarParadaNoMapa = (OnFocarParadaNoMapaListener) activity;       
               
               } catch (ClassCastException e) {
                       throw new ClassCastException(activity.toString() + " deve implementar as interfaces");
               }
       }

       @Override
       public void onActivityCreated(Bundle savedInstanceState){
               super.onActivityCreated(savedInstanceState);
       }

		@Override
		public void onPause() {
			super.onPause();		
			// Assumes the map fragment is present under its tag with a non-null progressDialog;
			// otherwise this throws NullPointerException.
			MapaParadasFragment mapaRotasAddFragment = FragmentFree.GetMapaParadasFragment(getFragmentManager());			
			if(mapaRotasAddFragment.progressDialog.isShowing())
			{
				mapaRotasAddFragment.progressDialog.dismiss();
			}
		}

       // The callback interface that we use to tell the host activity which stop to focus on the map
	/*Interface para focar a parada selecionada no mapa*/
       
       static public interface OnFocarParadaNoMapaListener {
               public void onFocarParadaNoMapa(Parada parada);
       }

       // Use this instance of the interface to deliver action events
       private static OnFocarParadaNoMapaListener callbackFocarParadaNoMapa;
       /**
        * Does nothing until a host activity has attached; after that, the most recently attached
        * one receives the stop.
        */
       public static void FocarParadaNoMapa(Parada parada)
       {
    	   if(callbackFocarParadaNoMapa != null){
    		   callbackFocarParadaNoMapa.onFocarParadaNoMapa(parada);
    	   }
       }
       

}
