package fragments;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import db.RotaDB;

import java.util.List;

import listas.AdapterListaDeRotas;

import negocio.Rota;

import utils.PreferenceUtils;

public class ListaRotasFragment extends ListFragment
{
	/**
	 * Static, so the route list is read once per process and shared by every instance of this
	 * fragment. The adapter lives while the fragment is attached; onResume refreshes its data.
	 */
	private static AdapterListaDeRotas adapter;
	private static List<Rota> rotas;
	/**
	 * Static so the static methods below can reach the host activity without an instance. They
	 * are null while no fragment is attached.
	 */
	private static OnItemSelecionadoListener callbackItemSelecionado;
	private static OnAtualizarDadosRotaListener callbackAtualizarDadosRota;
	private static OnEditarRotaListener callbackEditarRota;
	private static OnDeletarRotaListener callbackDeletarRota;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		if(rotas == null) //carregar as rotas apenas uma vez
		{
			rotas = RotaDB.getInstancia(getActivity()).BuscarRotas();
		}
		
		if(adapter == null)
		{
			adapter = new AdapterListaDeRotas(rotas, getActivity());
		}
		
		// Keeps this instance across configuration changes.
		setRetainInstance(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public interface OnItemSelecionadoListener {
		public void onItemSelecionado(int posicao);
    }
	
	public interface OnAtualizarDadosRotaListener 
	{
        public void onAtualizarDadosRota();
    }
	
	public interface OnEditarRotaListener 
	{
        public void onEditarRota(int posicao);
    }
	
	public interface OnDeletarRotaListener 
	{
        public void onDeletarRota(int posicao);
    }
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		try 
		{
			// The host activity must implement all four listener interfaces, or attaching fails
			// here.
			callbackItemSelecionado = (OnItemSelecionadoListener) activity;
			callbackAtualizarDadosRota = (OnAtualizarDadosRotaListener) activity;
			callbackEditarRota = (OnEditarRotaListener) activity; 
			callbackDeletarRota = (OnDeletarRotaListener) activity; 
		} 
		catch (ClassCastException e) 
		{
			throw new ClassCastException(activity.toString() + " deve implementar as interfaces");
		}
	}
	
	@Override
	public void onDetach() 
	{
		super.onDetach();
		// The adapter and the listeners hold the activity, so they are let go with it and made
		// again for the next one.
		adapter = null;
		callbackItemSelecionado = null;
		callbackAtualizarDadosRota = null;
		callbackEditarRota = null;
		callbackDeletarRota = null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		adapter.AtualizarListaDeRotas();
		setListShown(false);//iniciar progress bar.
		setListAdapter(adapter);
		setListShown(true);//ocultar progress bar.
		
		//mudar focus para última rota vista
		int ultimaRotaAcessada = PreferenceUtils.BuscarPreferencia(getActivity(), "ultimaRotaAcessada");
		if(ultimaRotaAcessada != 0)
		{
			ListView listView = getListView();
			// Example: last accessed row 10 selects row 7, leaving three rows above it in view.
			int posicao = ultimaRotaAcessada-3;//posicionar focus antes da última rota acessada, para melhor visualização.
			listView.setSelection(posicao);//mudar focus
		}
	}
	
	public AdapterListaDeRotas getAdapter()
	{
		return adapter;
	}
	
	public static void AbrirListaMapa(int posicao)
	{
		if (callbackItemSelecionado != null) 
		{
            callbackItemSelecionado.onItemSelecionado(posicao);
        }
	}
	
	public static void AtualizarListaRota()
	{
		if(callbackAtualizarDadosRota != null)
		{
			callbackAtualizarDadosRota.onAtualizarDadosRota();
		}
	}
	
	public static void EditarRota(int posicaoRota)
	{
		if(callbackEditarRota != null)
		{
			callbackEditarRota.onEditarRota(posicaoRota);
		}
	}
	
	public static void DeletarRota(int codigoRota)
	{
		if(callbackDeletarRota != null)
		{
			callbackDeletarRota.onDeletarRota(codigoRota);
		}
	}
}
