/*
 * Main activity for the route screen. It checks Google Play Services and the published app
 * version, then fills layoutMenuRotas with a route list, an add/edit route form or a stop map, and
 * acts on the callbacks those fragments and dialogs send back. Opening a route saves its id in
 * preferences, rebuilds the delivery and order tables from the route's stops, and starts the
 * tablet or smartphone navigation activity, sometimes after an interstitial ad. The two menu items
 * are switched on and off to match the fragment shown, so they must have been set by
 * onCreateOptionsMenu before any screen change reaches them.
 */
package main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.waydatasolution.entregaway.R;

import db.EntregaDB;
import db.ParadaDB;
import db.PedidoDB;
import db.RotaDB;

import fragments.AdicionarRotaFragment;
import fragments.FragmentFree;
import fragments.FragmentGeral;
import fragments.ListaDeParadasDialog;
import fragments.ListaRotasFragment;
import fragments.MapaParadasFragment;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import negocio.Entrega;
import negocio.Parada;
import negocio.Pedido;
import negocio.Rota;

import utils.AcoesComunsFree;
import utils.AndroidUtils;
import utils.Constantes;
import utils.ConstantesGerais;
import utils.DataUtils;
import utils.PreferenceUtils;

public class Main extends Activity implements ListaRotasFragment.OnAtualizarDadosRotaListener, ListaRotasFragment.OnItemSelecionadoListener, 
		ListaRotasFragment.OnEditarRotaListener, ListaRotasFragment.OnDeletarRotaListener, AdicionarRotaFragment.OnAbrirMapaParadasListener, 
		AdicionarRotaFragment.OnVoltarListaRotasListener, MapaParadasFragment.OnIrParaNavegacaoListener, 
		ListaDeParadasDialog.OnFocarParadaNoMapaListener, FragmentFree.OnBuscarAutoCompleteListener{

	/**
	 * Built on the first IniciarAplicacao call and reused by later calls to load the banner.
	 */
	private AdRequest adRequest;
	private AdView mAdView;
	/**
	 * Both are null until onCreateOptionsMenu runs. Add-route shows only on the route list, and
	 * home shows only on the form or map.
	 */
	public MenuItem menuAdicionarRota, menuHome;
	/**
	 * Static, so the count of Play Services attempts lasts across activity instances in the same
	 * process. After two failed checks, the next onCreate finishes the activity.
	 */
	private static int numTentativas = 0;
	/**
	 * Alternates between navigations, so the interstitial is tried on every second route opened at
	 * most.
	 */
	private boolean mostrarBannerTotal = false;
	private InterstitialAd anuncioIntersticial;
    private RelativeLayout layoutFragments;
    /**
     * Holds the permission-denied dialog, so only one copy is shown at a time.
     */
    private AlertDialog alerta;
	private String ultimaVersaoPublicada;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());

        // Resets the stored route to 0 on every creation. SetarProximaRota overwrites it when a
        // route is opened.
        PreferenceUtils.SalvarPreferencia(getApplicationContext(), "ultimaRotaAcessada", 0);


		/*************************************************************************************************/
		/** Ajustar a cor da barra de status **/
        /*************************************************************************************************/
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		}


        /*************************************************************************************************/
        /** Buscar no Google Tag Manager a versão publicada do App **/
        /*************************************************************************************************/
        TagManager mTagManager = TagManager.getInstance(this);
        // Loads the Tag Manager container, preferring a fresh network copy and falling back to the
        // bundled raw resource. The result arrives in the callback below, which waits at most 2
        // seconds.
        PendingResult<ContainerHolder> pendingResult = mTagManager.loadContainerPreferFresh("GTM-XXXXXX", R.raw.gtm_n4t83q);
        pendingResult.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {

                try {
                    // Any exception thrown while reading or comparing versions ends in the catch
                    // below, so no dialog is shown.
                    ultimaVersaoPublicada = containerHolder.getContainer().getString("versão publicada");
                    // The version names are compared part by part, so "2.0" is newer than "1.10".
                    // A missing or unreadable published version shows no notice.
                    String versaoAtual = getApplicationContext().getPackageManager().getPackageInfo(
                            getApplicationContext().getPackageName(), 0).versionName;

                    if (VersaoMaisNova(ultimaVersaoPublicada, versaoAtual))
                        AbrirNotificacaoDeAtualizacao();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the version read succeeded, and asks for a newer container
                // for later reads.
                containerHolder.refresh();
            }
        }, 2, TimeUnit.SECONDS);



        /*************************************************************************************************/
        /** Verifica se a página deve ser aberta em modo Horizontal ou Vertical **/
        /*************************************************************************************************/
		boolean isTablet = AndroidUtils.isAndroid_3_Tablet(getApplicationContext());
	    // Phones are locked to portrait and tablets to landscape, with the sensor choosing which
	    // way round.
	    if(!isTablet)
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	    else
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);  


		// Loads the AsyncTask class on the thread running onCreate before any task is built. Any
		// failure is ignored.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) { }

		int statusGoogleServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());


		/*************************************************************************************************/
		/** Verifica se o Google Play Services está disponível **/
		/*************************************************************************************************/
		try {

			// The first two attempts check Play Services. A third onCreate in the same process
			// closes the activity without checking.
			if(numTentativas < 2)
			{
				if(statusGoogleServices != ConnectionResult.SUCCESS)
				{
					// The counter goes up only on failure, so a successful start does not use up
					// an attempt.
					numTentativas++;
					// The request code is matched in onActivityResult.
					Dialog dg = GooglePlayServicesUtil.getErrorDialog(statusGoogleServices, Main.this, ConstantesGerais.REQUEST_GOOGLE_PLAY_SERVICES);
					dg.show();
				}
				else
				{
					// The screen is built only when Play Services is available. Otherwise it waits
					// for onActivityResult.
					IniciarAplicacao(savedInstanceState);
				}
			}
			else
			{
				finish();
			}

		}
		catch(Exception ex){
			// Any exception in the check, including one thrown while showing the dialog, is logged
			// and onCreate goes on to set up the ad.
			Log.i("erro", String.valueOf(ex.getMessage()));
		}




		anuncioIntersticial = new InterstitialAd(this);
		anuncioIntersticial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// When the interstitial closes, the next ad is preloaded and the navigation it delayed is
		// opened. This is the only path to navigation after an ad is shown.
		anuncioIntersticial.setAdListener(new AdListener() {

			public void onAdClosed() {

				NovoAnuncioTelaTotal();

				AbrirNavegacao();
			}
		});

		// Preloads the first interstitial so that isLoaded can be true by the time a route is
		// opened.
		NovoAnuncioTelaTotal();
	}

    /**
     * Called from every onResume, so the request is made again each time the screen returns while
     * permission is still missing, including after a visit to the settings screen.
     */
    private void VerificarPermissaoLocalizacao() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Both permissions are requested whenever either one is missing. The request code is
            // handled in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, Constantes.Permissao_Localizacao);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, Constantes.Permissao_Localizacao);
                }
            }
        }
    }

    /**
     * Returns true only when publicada is newer than atual. A missing trailing part counts as 0,
     * so "1.2" and "1.2.0" compare equal and give false, while "1.3" against "1.2.5" stops at the
     * second part (3 > 2) and gives true. A non-numeric part makes Integer.parseInt throw, and a
     * null argument fails on split. Both reach the caller's catch.
     */
    private static boolean VersaoMaisNova(String publicada, String atual) {
        String[] partesPublicada = publicada.split("\\.");
        String[] partesAtual = atual.split("\\.");
        for (int i = 0; i < Math.max(partesPublicada.length, partesAtual.length); i++) {
            int partePublicada = i < partesPublicada.length ? Integer.parseInt(partesPublicada[i]) : 0;
            int parteAtual = i < partesAtual.length ? Integer.parseInt(partesAtual[i]) : 0;
            if (partePublicada != parteAtual)
                return partePublicada > parteAtual;
        }
        // Every part matched, so the versions are the same and no notice is due.
        return false;
    }

    private void AbrirNotificacaoDeAtualizacao() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Nova Versão Encontrada");
        alertDialog.setMessage("Instale a versão atualizada disponível na Play Store!");
        alertDialog.setPositiveButton("Atualizar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // Opens the app's Play Store page through the market scheme. If no activity
                    // can handle it, nothing happens.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) { }

            }
        });

        alertDialog.setNegativeButton("Agora não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.create().show();
    }

	/**
	 * Builds a new request each time, because a shown interstitial must be loaded again before the
	 * next isLoaded check.
	 */
	private void NovoAnuncioTelaTotal() {
		AdRequest interstitialRequest = new AdRequest.Builder().build();
		anuncioIntersticial.loadAd(interstitialRequest);
	}

	/**
	 * Builds the screen once Play Services is known to work. It is reached from onCreate or from
	 * onActivityResult.
	 */
	private void IniciarAplicacao(Bundle savedInstanceState) {
		Log.i("ENTREGAWAY - LITE", "INICIOU APLICAÇÃO");

		setContentView(R.layout.main_rota_activity);

        layoutFragments = (RelativeLayout) findViewById(R.id.layoutFragments);

		mAdView = (AdView) findViewById(R.id.adView);
		if(adRequest == null)
			adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// On recreation the framework restores the fragments already added, so adding them again
		// only happens on a fresh start. onActivityResult passes null and so always adds them.
		if (savedInstanceState == null) 
		{
			FragmentFree fragFree = new FragmentFree();
			ListaRotasFragment listaRotasFragment = new ListaRotasFragment();

			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			ft.add(R.id.layoutMenuRotas, listaRotasFragment, "fragListaRota");
			ft.add(R.id.layoutFragmentFree, fragFree, "fragFree");

			// Allows the commit after state has been saved, which can happen when this runs from
			// onActivityResult.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		VerificarPermissaoLocalizacao();

        if (mAdView != null) 
            mAdView.resume();
        
        // Null until IniciarAplicacao has run. This makes the area visible again after
        // IrParaModoNavegacao hid it.
        if(layoutFragments != null)
        	layoutFragments.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Empties the delivery and order tables, then refills deliveries from the stops of the given
	 * route only. Afterwards the tables hold just the opened route.
	 */
	private void SetarEntregasRota(int idRotaAberta)
	{
		EntregaDB entregaDB = new EntregaDB(getApplicationContext());
		entregaDB.DeletarTabela();
		PedidoDB.getInstancia(getApplicationContext()).DeletarTabela();

		List<Parada> listaParadas = ParadaDB.getInstancia(getApplicationContext()).BuscarParadas(idRotaAberta);
		
		ArrayList<Entrega> listaEntregas = new ArrayList<>();
		int listaSize = listaParadas.size();
		// Each stop becomes exactly one delivery, in the order BuscarParadas returns them.
		for(int i=0;i<listaSize;i++)
		{
			Entrega entrega = TransformarParadaEmEntrega(listaParadas.get(i));
			listaEntregas.add(entrega);
		}	
	
		entregaDB.SalvarEntregas(listaEntregas);
	}

	/**
	 * Builds one Pedido per stop from the stop code, its sequence as text, and the ids of its
	 * payment method and status. It wraps the Pedido in an Entrega carrying the stop's route,
	 * client, place and coordinates.
	 */
	private Entrega TransformarParadaEmEntrega(Parada parada) {
		
		Pedido pedido = new Pedido(getApplicationContext(), parada.getCod(), Integer.toString(parada.getSequencia()), 0, 0, 0, parada.getFormaDePagamento().getId(), parada.getStatus().getId());
		
		ArrayList<Pedido> listaPedidos = new ArrayList<>();
		listaPedidos.add(pedido);
		
		Entrega entrega = new Entrega(parada.getIdRota(), parada.getCod(), parada.getNomeDoCliente(),
				 parada.getCidade(), parada.getEstado(), parada.getLatitude(), parada.getLongitude(),
				 parada.getSequencia(), listaPedidos);
		
		return entrega;
	}

	/**
	 * Reloads the route list from its adapter. It needs the list fragment to be attached, since
	 * its adapter is used without a null check.
	 */
	@Override
	public void onAtualizarDadosRota() {
		
		// Posts the refresh to the UI thread, because it changes adapter data bound to a list
		// view.
		Main.this.runOnUiThread(new Runnable(){
            public void run(){
            	
            	ListaRotasFragment listaFragment = FragmentFree.GetListaRotasFragment(getFragmentManager());
            	
            	listaFragment.getAdapter().AtualizarListaDeRotas();
				listaFragment.getAdapter().notifyDataSetChanged();
            }
        });
	}

	@Override
	public void onItemSelecionado(int idRotaAberta) {
				
		IrParaModoNavegacao(idRotaAberta);
	}
	
	/**
	 * Order matters here: the route id is saved and the delivery tables are rebuilt before the
	 * navigation activity starts. That activity is opened at the end of this method or, after an
	 * ad, from onAdClosed.
	 */
	private void IrParaModoNavegacao(int idRotaAberta)
	{
		closeOptionsMenu();
		 	
		SetarProximaRota(idRotaAberta);
		SetarEntregasRota(idRotaAberta);
		
		MapaParadasFragment mapaParadasFragment = FragmentFree.GetMapaParadasFragment(getFragmentManager());
		
		// Coming from the stop map, the panel is put back to the route list and the fragment area
		// is hidden until onResume shows it again.
		if(mapaParadasFragment != null)
		{	
			ListaRotasFragment listaRotasFragment = new ListaRotasFragment();
			
			FragmentTransaction ft = FragmentGeral.GetFragmentTransaction(getFragmentManager());
			
			ft.replace(R.id.layoutMenuRotas, listaRotasFragment, "fragListaRota");
			ft.commit();
			
			menuAdicionarRota.setVisible(true);
			menuHome.setVisible(false);

            layoutFragments.setVisibility(View.INVISIBLE);
		}

		// Trace from the start, with the flag false. The first call opens navigation and sets the
		// flag. The second call, if an ad is loaded, clears the flag and shows the ad, and
		// onAdClosed opens navigation. If no ad is loaded, the flag stays true and navigation
		// opens at once.
		if(mostrarBannerTotal && anuncioIntersticial.isLoaded())
		{
			mostrarBannerTotal = false;
			anuncioIntersticial.show();
		}
		else
		{		
			mostrarBannerTotal = true;
			AbrirNavegacao();
		}
	}
	
	/**
	 * Re-checks the device size on each call, so the tablet activity is opened exactly when the
	 * orientation in onCreate was landscape.
	 */
	private void AbrirNavegacao()
	{
		boolean isTablet = AndroidUtils.isAndroid_3_Tablet(this);
		
		if(isTablet)
		{
			Intent novaActivity = new Intent(this, MainTablet.class);
			startActivity(novaActivity);
		}
		else
		{
			Intent novaActivity = new Intent(this, MainSmartphone.class);
			startActivity(novaActivity);
		}
	}
	
	/**
	 * Does nothing if the add-route form is already shown. Otherwise it removes the list or, when
	 * the list is absent, the map, and slides in an empty form with no arguments.
	 */
	public void NovaRota()
	{
		FragmentTransaction ft = FragmentGeral.GetFragmentTransaction(getFragmentManager());
		AdicionarRotaFragment adicionarRotasFragment = FragmentFree.GetAdicionarRotasFragment(getFragmentManager());
		ListaRotasFragment listaRotasFragment = FragmentFree.GetListaRotasFragment(getFragmentManager());
		MapaParadasFragment mapaParadaFragment = FragmentFree.GetMapaParadasFragment(getFragmentManager());

		if(adicionarRotasFragment == null)
		{
			if(listaRotasFragment != null)
				ft.remove(listaRotasFragment);
			else if(mapaParadaFragment != null)
				ft.remove(mapaParadaFragment);
			
			AdicionarRotaFragment fragAddRota = new AdicionarRotaFragment();

			ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit);
			ft.add(R.id.layoutMenuRotas, fragAddRota, "fragAddRota");
			ft.commitAllowingStateLoss();

			menuAdicionarRota.setVisible(false);
			menuHome.setVisible(true);
		}
	}
	
	/***
	 * Ajusta qual será a próxima rota a ser carregada quando a Tela de Navegação for exibida. 
	 * <br>Coloca o id do último objeto selecionado nas SharedPreference.
	 * @param idRota
	 */
	public void SetarProximaRota(int idRota) {
		PreferenceUtils.SalvarPreferencia(getApplicationContext(), "ultimaRotaAcessada", idRota);
	}

	/**
	 * Passes the route id as the "idRota" argument. The form and onBackPressed read it from there
	 * to tell an edit from a new route.
	 */
	@Override
	public void onEditarRota(int idRota) {
		
		Bundle bundle = new Bundle();
		bundle.putInt("idRota", idRota);
		
		AdicionarRotaFragment addRotaFragment = new AdicionarRotaFragment();
		addRotaFragment.setArguments(bundle);
		
		FragmentTransaction ft = FragmentGeral.GetFragmentTransaction(getFragmentManager());
		ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit);
		ft.replace(R.id.layoutMenuRotas, addRotaFragment, "fragAddRota");
		ft.commitAllowingStateLoss();
		
		menuAdicionarRota.setVisible(false);
		menuHome.setVisible(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        
        menuAdicionarRota = menu.findItem(R.id.menuAdicionarRota);
        menuHome = menu.findItem(R.id.menuHome);
        
        // A new menu starts in route-list mode, with add shown and home hidden.
        menuAdicionarRota.setVisible(true);
        menuHome.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }	
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false stops the menu panel from opening.
		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		switch (item.getItemId()) 
		{
			case R.id.menuAdicionarRota:
	
				NovaRota();
				
			return true;
			
			case R.id.menuHome:
	
				ListaRotasFragment listaRotasFragment = FragmentFree.GetListaRotasFragment(getFragmentManager());
								
				// Home only acts when the form or map is shown, and then does the same as the back
				// button.
				if(listaRotasFragment == null)
					onBackPressed();
				
			return true;
	
			case R.id.menuInfo: 
				
				FragmentFree.AbrirInfoDialog(getFragmentManager());
	
			return true;
			   
			default:
		      	return super.onMenuItemSelected(featureId, item);
		}		
	}

	/**
	 * The View parameter fits a click handler set in a layout. It opens the same info dialog as
	 * the menu item.
	 */
	public void MenuInformacoes(View v)
	{			
		FragmentFree.AbrirInfoDialog(getFragmentManager());
	}

	/**
	 * With neither the form nor the map shown, back closes the activity. Otherwise a confirmation
	 * dialog is shown, and the transaction created here is committed only if the user confirms.
	 */
	public void onBackPressed() {
		
		FragmentManager fm = getFragmentManager();
		final FragmentTransaction ft = FragmentGeral.GetFragmentTransaction(fm);
		AdicionarRotaFragment fragAddRota = FragmentFree.GetAdicionarRotasFragment(fm);
		MapaParadasFragment fragMapaParadas = FragmentFree.GetMapaParadasFragment(fm);
		
		if(fragAddRota != null || fragMapaParadas != null)
		{
			// -1 means "no route id". It stays so for a form opened by NovaRota without arguments.
			int idRota = -1;
			
			if(fragMapaParadas != null)
				idRota = fragMapaParadas.getArguments().getInt("idRota");
			else
			{
				Bundle bundle = fragAddRota.getArguments();
				
				if(bundle != null)
					idRota = bundle.getInt("idRota");
			}

			Rota rota = null;
			
			String msgAviso;
			String tituloPositivo;
			String tituloNegativo;
			
			if(idRota != -1)
				rota = RotaDB.getInstancia(getApplicationContext()).BuscarRota(idRota);	
		
			// A route found in the database means an existing route is being edited, so the
			// warning is about losing changes. Any other case is treated as an unfinished new
			// route.
			if(rota != null)
			{
				msgAviso = "Essa ação irá apagar as alterações realizadas.";
				tituloPositivo = "Ok";
				tituloNegativo = "Cancelar";
			}
			else
			{
				msgAviso = "Essa rota NÃO foi concluída. Deseja sair?";
				tituloPositivo = "Sim";
				tituloNegativo = "Não";
			}
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	 
	        // Setting Dialog Title
	        alertDialog.setTitle("Aviso");
	        // Setting Dialog Message
	        alertDialog.setMessage(msgAviso);
	        // On pressing positive button
	        alertDialog.setPositiveButton(tituloPositivo, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog,int which) {
	            	onVoltarListaRotas(ft);
	            }
	        });

	        // on pressing cancel button
	        alertDialog.setNegativeButton(tituloNegativo, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	            }
	        });
	 
	        alertDialog.setCancelable(true);
	        
	        // Showing Alert Message
	        alertDialog.create().show();	
		}
		else
			finish();
	}
	
	@Override
	public void onDeletarRota(final int idRota) {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
 
		// Setting Dialog Title
		alertDialog.setTitle("Aviso");
		// Setting Dialog Message
		alertDialog.setMessage("Deseja deletar essa rota?");
		// On pressing positive button
		alertDialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog,int which) {
		    	
		    	// Uses a new RotaDB rather than the shared instance. The list is then reloaded so
		    	// the deleted route disappears.
		    	new RotaDB(getApplicationContext()).DeletarRotaEAtualizar(idRota);
		    	
                onAtualizarDadosRota();
		    }
		});
		
		// on pressing cancel button
		alertDialog.setNegativeButton("Não", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    dialog.dismiss();
		    }
		});
		
		alertDialog.setCancelable(true);
		
		// Showing Alert Message
		alertDialog.create().show();
	}
	
	/**
	 * Turns the form's route into the map screen's arguments. Each stop is stamped with the
	 * route's sequence as its route id, and the list is passed serialized.
	 */
	@Override
	public void onAbrirMapaParadas(Rota rota, boolean novaRota) {
				
		if(novaRota)
		{
			String dataRota = DataUtils.ConverterDataSemFuso(System.currentTimeMillis());			
			rota.setData(dataRota);	
			
			// A new route gets the current number of stored routes as its sequence. With 3 routes
			// stored it gets 3, and each of its stops gets idRota 3.
			int idRota = RotaDB.getInstancia(getApplicationContext()).BuscarRotas().size();
			rota.setSequenciaDaRota(idRota);	
		}
		
		ArrayList<Parada> listaDeParadas = rota.getListaDeParadas();
			
		for(int i=0;i<listaDeParadas.size();i++)
		{	
			Parada novaParada = listaDeParadas.get(i);
			novaParada.setIdRota(rota.getSequenciaDaRota());
		}		
		
		FragmentManager fm = getFragmentManager();
		MapaParadasFragment mapaParadasFragment = new MapaParadasFragment();

        FragmentTransaction ft = FragmentGeral.GetFragmentTransaction(fm);
		Bundle bundle = new Bundle();
		bundle.putInt("idRota", rota.getSequenciaDaRota());
		bundle.putString("tituloDaRota", rota.getTituloDaRota());
		bundle.putString("dataDaRota", rota.getData());
		bundle.putSerializable("listaDeParadas", rota.getListaDeParadas());
		
		mapaParadasFragment.setArguments(bundle);
		
		ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit);
		ft.replace(R.id.layoutMenuRotas, mapaParadasFragment, "fragMapaRota");
		ft.commitAllowingStateLoss();
	}

	/**
	 * AsyncTask.execute must be called on the main thread, hence the post. A null Void array is
	 * passed as the parameters.
	 */
	@Override
	public void onBuscarAutoComplete(final AsyncTask asyncTask) {
				
        Main.this.runOnUiThread(new Runnable(){
        	
            public void run(){
            
            	// Executa a tarefa somente se ela ainda não terminou
            	if(asyncTask.getStatus() != AsyncTask.Status.FINISHED) 
            		asyncTask.execute((Void [])null);
            }
        });
	}

	@Override
	public void onIrParaNavegacao(int idRota) {
		
		IrParaModoNavegacao(idRota);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == ConstantesGerais.REQUEST_GOOGLE_PLAY_SERVICES)
		{
			// If the user backs out of the Play Services resolution, the app closes; otherwise it
			// starts.
			if(resultCode == RESULT_CANCELED)
			{
				finish();
			}
			else
			{
				// The problem was resolved, so the screen is set up as on a normal start.
				IniciarAplicacao(null);
			}
		}
	}

	@Override
	public void onFocarParadaNoMapa(Parada parada) {

		// Needs the map fragment to be shown, and its map and marker table to be filled.
		MapaParadasFragment mapaParadasFragment = FragmentFree.GetMapaParadasFragment(getFragmentManager());

		mapaParadasFragment.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(parada.getLatitude(), parada.getLongitude()), 15));

		// The key is the trimmed client name, a bar and the sequence, so client "Loja Centro" at
		// sequence 2 gives "Loja Centro|2". A marker is found only if the static hashMarkers map
		// was filled with keys in this same form.
		String chaveMarker = parada.getNomeDoCliente().trim() + "|" + parada.getSequencia();
		mapaParadasFragment.markerEmFoco = MapaParadasFragment.hashMarkers.get(chaveMarker);

		mapaParadasFragment.ivApagarAdicionarParada.setVisibility(View.VISIBLE);
		mapaParadasFragment.markerEmFoco.showInfoWindow();

		// Closes the stop list dialog so the focused marker is visible.
		ListaDeParadasDialog listaParadasDialog = FragmentFree.GetListaParadasAdicionadasDialog(getFragmentManager());
		listaParadasDialog.dismiss();
	}

	/**
	 * Commits the transaction the caller made, so back-press confirmation and other callers share
	 * one path back to the route list, with a slide-right animation.
	 */
	@Override
	public void onVoltarListaRotas(FragmentTransaction ft) {
	
		ListaRotasFragment listaRotasFragment = new ListaRotasFragment();
		
		ft.setCustomAnimations(R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
		ft.replace(R.id.layoutMenuRotas, listaRotasFragment, "fragListaRota");
		ft.commit();
		
		menuAdicionarRota.setVisible(true);
		menuHome.setVisible(false);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the location request code is handled, and any other code is ignored.
        switch (requestCode)
        {
            case Constantes.Permissao_Localizacao:
            {
                // Caso a permissão seja concedida
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    AcoesComunsFree.VerificarSeLocalizacaoEstaAtivada(this);
                }
                // Caso a permissão NÃO tenha sido concedida
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setTitle("AVISO: Permissão Negada");
                    builder.setCancelable(true);

                    builder.setMessage("Para utilizar o controle de jornada é necessária permissão de localização. " +
                            "Acesse as configurações do aplicativo e habilite a permissão de acesso a Local");
                    builder.setNeutralButton("Abrir configurações", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                            // Clearing the field lets a later denial build a fresh dialog.
                            alerta = null;
                        }
                    });

                    // Since onResume asks again on every return, this check keeps denial dialogs
                    // from stacking: a new one is created only when none is showing.
                    if (alerta == null || !alerta.isShowing()) {
                        alerta = builder.create();
                        alerta.show();
                    }
                }
                return;
            }
        }
    }

}
