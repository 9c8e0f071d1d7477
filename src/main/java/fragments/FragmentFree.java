/*
 * Static helpers for the route screens that build Google Maps web-service request URLs, fetch the
 * XML through GoogleDirectionsGeral and parse it into addresses, place references, autocomplete
 * lists or an optimized stop order. onAttach stores the host activity and its autocomplete
 * callback in static fields. SalvarAlteracoesNoBanco and the scheduled autocomplete therefore
 * depend on some instance having been attached, and the most recently attached activity is the one
 * used. The network helpers report failure through null or empty return values instead of
 * throwing. BuscarEndereco chains a place-details lookup into BuscarCidadeEstado.
 */
package fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.maps.model.LatLng;
import com.waydatasolution.entregaway.R;

import comunicacao.GoogleDirectionsGeral;

import db.ParadaDB;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import negocio.Endereco;
import negocio.Parada;

import org.w3c.dom.Document;

import utils.ConstantesGerais;
import utils.EnumeradoresUtils;
import utils.StringUtils;

public class FragmentFree extends Fragment{

	/**
	 * Static, so every instance and every static helper shares the last activity passed to
	 * onAttach; SalvarAlteracoesNoBanco uses it as the database context.
	 */
	public static Activity mActivity;
	/**
	 * Null until the first AgendarBuscarAutoComplete call, which LiberarThread tolerates.
	 */
	private static ScheduledThreadPoolExecutor threadAutoComplete ;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	    try {
	    	mActivity = activity;
	    	// A host that does not implement OnBuscarAutoCompleteListener fails here, and the
	    	// exception is rethrown with the activity's description.
	    	callbackBuscarAutoComplete = (OnBuscarAutoCompleteListener) activity;
	    } catch (ClassCastException e) {
	      throw new ClassCastException(activity.toString() + " deve implementar as interfaces");
	    }
	}

	/**
	 * setStatusBarColor exists only from API 21, so callers must check the platform version; the
	 * annotation only silences the lint check. The colour shows only with system bar backgrounds
	 * drawn and translucent status cleared.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void CorPadraoBarraDeStatus(Activity context){		
        Window window = context.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
	}
	
	/*Recuperar o nome da cidade e estado*/
	@SuppressWarnings("deprecation")
	public static Endereco BuscarCidadeEstado(LatLng latLng, Endereco endereco){		
		  // Reverse-geocodes the point and lets GoogleDirectionsGeral fill city and state into the
		  // given Endereco. With no document the argument comes back unchanged; on IOException the
		  // result is null, so the caller loses the object it passed. Latitude and longitude are
		  // joined with a comma, e.g. latlng=-23.5,-46.6.
		  String geocoderApi = ConstantesGerais.URL_API_GOOGLE_MAPS + "geocode/xml?";  		  
		  String endereco_lat = "latlng="+latLng.latitude;		
		  String endereco_lng = "," + latLng.longitude;		
		  String key = "&key=YOUR_API_KEY";		
		  String idioma = "&language=pt";
		  String url = geocoderApi + endereco_lat + endereco_lng + key + idioma;

		try {
			GoogleDirectionsGeral gdg = new GoogleDirectionsGeral();
			// The static communication key is reset to 0 before each lookup here and in the other
			// helpers except BuscarAutoComplete, which passes its own key instead.
			GoogleDirectionsGeral.chaveDeComunicacao = 0;
			Document doc = gdg.RealizarComunicacao(url, 0, 20000);

			if(doc != null){
				endereco = gdg.BuscarCidadeEstado(doc, endereco);
			}

		} catch (IOException e) {
			e.printStackTrace();
			endereco = null;
		}
		return endereco;
	}
	
	/*Referência para recuperar as informações da latitude e longitude*/
	@SuppressWarnings("deprecation")
	public static Endereco BuscarEndereco(String place_id){
		  // Fetches place details for place_id, sent as the reference parameter, then feeds the
		  // coordinates parsed from that response into BuscarCidadeEstado to add city and state.
		  String geocoderApi = ConstantesGerais.URL_API_GOOGLE_MAPS + "place/details/xml?";  
		  String placeId = "reference=" + place_id;
		  String sensor = "&sensor=true";
		  String language = "&language=pt";// português 
		  String key = "&key=YOUR_API_KEY";
		  String url = geocoderApi + placeId + sensor + language + key;
		  Endereco endereco = null;
		  
		try {
			GoogleDirectionsGeral gdg = new GoogleDirectionsGeral();
			GoogleDirectionsGeral.chaveDeComunicacao = 0;
			Document doc = gdg.RealizarComunicacao(url, 0, 20000);
			
			if(doc != null){
				// The reference is set on the object handed to the details parser.
				endereco = new Endereco();
				endereco.setReferencia(place_id);
				endereco = gdg.BuscarEnderecoSelecionado(doc, endereco);
				// If this second request throws, BuscarCidadeEstado catches it and returns null,
				// so the whole result is null even though the details were parsed.
				endereco = BuscarCidadeEstado(new LatLng(endereco.getLatitude(), endereco.getLongitude()), endereco);
			}
		} catch (IOException e) {
			e.printStackTrace();
			endereco = null;
		}
		return endereco;
	}

	/*Obter referência de um endereço*/
	@SuppressWarnings("deprecation")
	public static String RecuperarReferencia(LatLng latLng, String nomeParada){

		  // Spaces become '+', newlines are dropped and the text passes through
		  // StringUtils.RetirarAcento; no other characters are escaped before going into the URL.
		  nomeParada = nomeParada.replace(" ", "+");
		  nomeParada = nomeParada.replace("\n", "");
		  nomeParada = StringUtils.RetirarAcento(nomeParada);
		  
		  String geocoderApi = ConstantesGerais.URL_API_GOOGLE_MAPS + "place/nearbysearch/xml?";  
		  String endereco_lat = "location="+latLng.latitude;		
		  String endereco_lng = "," + latLng.longitude;		
		  // A radius of 1 metre restricts the nearby search to places with this name at
		  // practically the given point.
		  String endereco_nome = "&radius=1&name="+nomeParada;		
		  String key = "&key=YOUR_API_KEY";		  
		  String url = geocoderApi + endereco_lat + endereco_lng + endereco_nome + key;
		  // Stays empty when no document arrives or the request throws, so callers get an empty
		  // string rather than null.
		  String referencia = "";
		  
		try {

			GoogleDirectionsGeral gdg = new GoogleDirectionsGeral();
			GoogleDirectionsGeral.chaveDeComunicacao = 0;
			Document doc = gdg.RealizarComunicacao(url, 0, 20000);
			
			if(doc != null){
				referencia = gdg.BuscarReferencia(doc);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return referencia;
	}

	/**
	 * Implemented by the host activity, which receives the AsyncTask once the one-second delay in
	 * AgendarBuscarAutoComplete has passed.
	 */
	static public interface OnBuscarAutoCompleteListener {
	        public void onBuscarAutoComplete(AsyncTask t);
	}
	/**
	 * Set in onAttach; the scheduled Runnable reads it only when it fires, so a host must have
	 * attached by then.
	 */
	public static OnBuscarAutoCompleteListener callbackBuscarAutoComplete;
	/**
	 * Each call builds a new single-thread executor and schedules the callback one second later,
	 * dropping the one still waiting. The callback runs on that executor thread, not the UI thread.
	 */
	public static void AgendarBuscarAutoComplete(final AsyncTask task){
		Runnable buscarAutoComplete = new Runnable() {
            
            @Override
            public void run() {
                    callbackBuscarAutoComplete.onBuscarAutoComplete(task);
            }
		 };
	     LiberarThread(threadAutoComplete);
	     threadAutoComplete = new ScheduledThreadPoolExecutor(1);
	     // A search still waiting when the next one is scheduled is dropped by the shutdown.
	     threadAutoComplete.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
	     threadAutoComplete.schedule(buscarAutoComplete, 1, TimeUnit.SECONDS);
	}
	/**
	 * shutdown stops new tasks and, with the delayed-task policy set to false on every executor,
	 * cancels the waiting search; purge then removes the cancelled task from the queue.
	 */
	private static void LiberarThread(ScheduledThreadPoolExecutor atualizarPeriodicamente){
		if(atualizarPeriodicamente != null){
			atualizarPeriodicamente.shutdown();
			atualizarPeriodicamente.purge();			
		}
	}

	// Recuperar informações do endereço desejado
	public static ArrayList<Endereco> BuscarAutoComplete(Location loc, String textoDigitado, int chaveAutoComplete) {
		// The result is the parsed list when a document arrives, null when no document comes back,
		// and an empty list when the request throws IOException. Spaces in the typed text become
		// '+', e.g. "Rua A" is sent as input=Rua+A.
		ArrayList<Endereco> listaAutoComplete = new ArrayList<Endereco>();
		String placesApi = ConstantesGerais.URL_API_GOOGLE_MAPS + "place/autocomplete/xml?input=";  
		String language = "&language=pt";// português
		String sensorGPS = "&sensor=true";
		double lat = 0;
		double lng = 0;
		textoDigitado = textoDigitado.replace(" ", "+");
		textoDigitado = textoDigitado.replace("\n", "");
		textoDigitado = StringUtils.RetirarAcento(textoDigitado);		
		String localizacao = "";
		String key = "&key=YOUR_API_KEY";
		// Without a location, lat and lng stay 0, so location=0.0,0.0 is still sent.
		if(loc != null){
			lat = loc.getLatitude();
			lng = loc.getLongitude();
		}
		localizacao = "&location=" + lat + "," + lng;
		String url = placesApi + textoDigitado + language + sensorGPS + localizacao + key;

		try {
			GoogleDirectionsGeral gdg = new GoogleDirectionsGeral();
			// The caller's chaveAutoComplete is passed through, and the static key is left as it
			// is.
			Document doc = gdg.RealizarComunicacao(url, chaveAutoComplete, 20000);
			
			if(doc != null){
				listaAutoComplete.addAll(gdg.BuscarListaEnderecos(doc));
			}else{
				listaAutoComplete = null; 
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return listaAutoComplete;
	}
	
	/**
	 * Writes status and payment form as two separate updates of the stop row identified by
	 * codParada and idRota, using the static mActivity, so an instance must have been attached.
	 */
	public static void SalvarAlteracoesNoBanco(long codParada, int idRota, int codStatus, int codFormaDePagamento)
	{
		ParadaDB db = ParadaDB.getInstancia(mActivity);
		db.AtualizarCampo(codParada, idRota, EnumeradoresUtils.TABELA_PARADA.PARADA_STATUS.getStatusCode(), codStatus);
		db.AtualizarCampo(codParada, idRota, EnumeradoresUtils.TABELA_PARADA.PARADA_FORMA_DE_PAGAMENTO.getStatusCode(), codFormaDePagamento);
	}
	// Recupera a sequência de rotas já otimizadas
	public static ArrayList<Integer> BuscarSequenciaRoteirizacao(
			String url, Context context, int chaveConexao) {

		// Stays null when the request throws or yields no document; otherwise it holds the order
		// parsed from the response.
		ArrayList<Integer> sequenciaRota = null;
		GoogleDirectionsGeral gdg = new GoogleDirectionsGeral();
		GoogleDirectionsGeral.chaveDeComunicacao = 0;
				
		try {
			Document doc = gdg.getDocument(url, context, chaveConexao, 20000, 0);
			if (doc != null) {
				sequenciaRota = gdg.getSequenciaDeRota(doc);
			}
		}catch (IOException e) {
			e.printStackTrace();
		}		
		return sequenciaRota;
	}
	
	/**
	 * Keeps the first stop as the start, the last as the end, and takes the middle stops by the
	 * indices in sequenciaRota, counted from 0 over the list after its ends are removed; the
	 * caller's list loses two items and must hold at least two. With P0..P4 and [2,0,1], P3 gets
	 * sequence 1, P1 gets 2 and P2 gets 3, and the result is [P0, P2, P1, P3, P4].
	 */
	public static ArrayList<Parada> AtualizarSequenciaOtimizada(ArrayList<Integer> sequenciaRota, ArrayList<Parada> listaDeParadas) {

		ArrayList<Parada> listaIntermediaria = new ArrayList<>();
		/*Adiciona a posição 0 como parada inicial*/
		listaIntermediaria.add(0, listaDeParadas.get(0));
		/*Adiciona a última posição como a parada final*/
		Parada paradaAux = listaDeParadas.get(listaDeParadas.size() - 1);
		// The final stop's sequence is its original index (size minus one); the start stop's
		// sequence is not changed.
		paradaAux.setSequencia(listaDeParadas.size() - 1);
		listaIntermediaria.add(1, paradaAux);
		/*Deleta as posições 0 e última*/
		listaDeParadas.remove(0);
		listaDeParadas.remove(listaDeParadas.size() - 1);

		/*Iteração das paradas intermediárias na sequência otimizada*/
		for (int i = 0; i < sequenciaRota.size(); i++) {
			Parada parada = listaDeParadas.get(sequenciaRota.get(i));
			parada.setSequencia(i + 1);
			// Inserting at 1 keeps the final stop at the end and places each new stop ahead of
			// those added before it.
			listaIntermediaria.add(1, parada);
		}

		return listaIntermediaria;
	}

	public static void AbrirInfoDialog(FragmentManager fragmentManager) {
		// No arguments are set, so InformacoesFragment takes its no-bundle branch and hides the
		// tvImei, tvDados and tvHorario rows with their values.
		InformacoesFragment infoFragment = new InformacoesFragment();	
		infoFragment.setCancelable(true);
		infoFragment.show(fragmentManager, "fragInfo");		
	}	
	
	/**
	 * These getters return null when no fragment carries the tag, and throw ClassCastException if
	 * the tag belongs to a fragment of another type.
	 */
	public static ListaRotasFragment GetListaRotasFragment(FragmentManager fragmentManager)
	{						
		return (ListaRotasFragment) fragmentManager.findFragmentByTag("fragListaRota");  
	}

	public static MapaParadasFragment GetMapaParadasFragment(FragmentManager fragmentManager) {
		return (MapaParadasFragment) fragmentManager.findFragmentByTag("fragMapaRota");
	}

	public static AdicionarRotaFragment GetAdicionarRotasFragment(FragmentManager fragmentManager)
	{
		return (AdicionarRotaFragment) fragmentManager.findFragmentByTag("fragAddRota");
	}

	public static ListaDeParadasDialog GetListaParadasAdicionadasDialog(FragmentManager fragmentManager)
	{
		return (ListaDeParadasDialog) fragmentManager.findFragmentByTag("fragListaParada");
	}

}
