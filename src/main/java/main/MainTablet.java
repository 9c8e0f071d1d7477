package main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.waydatasolution.entregaway.R;

import db.EntregaDB;

import fragments.DetalhesPedidoFragment;
import fragments.FragmentFree;
import fragments.FragmentGeral;
import fragments.ListaEntregasFragment;
import fragments.MapaFragment;
import fragments.RegistroPedidoFragment;

import java.util.ArrayList;

import localizacao.MonitorDeLocalizacao;

import negocio.Entrega;
import negocio.Pedido;

import utils.AcoesComunsFree;
import utils.AndroidUtils;
import utils.EnumeradoresGeraisUtils;
import utils.TelaUtils;

/**
 * Tablet screen that shows the delivery list and the map side by side. It answers the callbacks
 * from the list, details and registration fragments.
 */
public class MainTablet extends Activity
	implements 
		ListaEntregasFragment.OnItemSelecionadoListener, 
		FragmentGeral.OnSalvarDadosAlteradosListener, 
		DetalhesPedidoFragment.OnIrParaMapaFragmentListener,
		RegistroPedidoFragment.OnMudarMarkerListener, 
		DetalhesPedidoFragment.OnVoltarParaListaDeEntregasListener,
		DetalhesPedidoFragment.OnSelecionarPedidoListener ,
		DetalhesPedidoFragment.OnAbrirJanelaRegistroPedido
		{
	
	public Activity menu = this;
	/**
	 * This field is non-null only while the custom menu popup is showing, because the dismiss
	 * listener clears it.
	 */
	private PopupWindow popupWindow;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tablet);
		// On recreation the FragmentManager restores the fragments itself, so they are added only
		// on a fresh start.
		if (savedInstanceState == null)
			CriarFragmentGeral();	
		
		// Define a Cor da Barra de Status, caso seja android 5 (lollipop) ou superior
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            FragmentFree.CorPadraoBarraDeStatus(MainTablet.this);  
        
		IniciarAplicacao(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		// Destes os fragments possiveis (detalhes de pedido e lista de entregas), apenas o primeiro pode
				// ser aberto na mesma tela que a lista. Ou seja, quando o fragment de detalhes é nulo
				// significa que obrigatoriamente o atual é o fragment de lista
				if (FragmentGeral.GetDetalhesEntregaFragment(getFragmentManager()) != null){
					
					// É necessário limpar o Marker atual, para que quando o usuario selecionar outra entrega
					// não visualize duas rotas PONTILHADAS no mapa
					MapaFragment mapaFrag = FragmentGeral.GetMapaFragment(getFragmentManager());
					// The map may not be attached yet, so the markers and route target are reset
					// only when it exists.
					if (mapaFrag != null){
						mapaFrag.SetarVisibilidadeMarkers(null, true);
						mapaFrag.destinoAtual = null;
					}
						
					// This pops the back-stack entry that was added when details first opened,
					// which puts the list back into layoutLista.
					super.onBackPressed();
					// Atualiza manualmente a lista de entregas
					FragmentGeral.GetListaFragment(getFragmentManager()).onResume();
				}else{
					// With only the list on screen there is nothing to pop, so back closes the
					// screen.
					finish();
				}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The home item behaves exactly like back, so it also clears the markers and the current
		// route target.
		if (item.getItemId() == R.id.menuHome) {
			onBackPressed();
			return true;
		}
		// Demais itens
		return super.onMenuItemSelected(featureId, item);
	}	

	@Override
    public boolean onMenuOpened(int featureId, Menu menu) {
		
		// Closing the system menu here and returning false below means only the custom popup
		// appears.
		closeOptionsMenu();

		// This prevents a second popup from being built while one is already open.
		if (popupWindow == null){
			LayoutInflater layoutInflater = (LayoutInflater) MainTablet.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
			
			// O view atual e o root da tela
			View viewAtual = findViewById(android.R.id.content).getRootView();
			
			if (viewAtual == null){
				// Se ele for nulo, usa o view do fragment de mapa
				viewAtual = FragmentGeral.GetMapaFragment(getFragmentManager()).getView();
			}
			
			// Infla o layout do menu popup
			View viewMenuPopup = layoutInflater.inflate(R.layout.layout_popup_menu, null);
			viewMenuPopup.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
	
			popupWindow = new PopupWindow(viewMenuPopup, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			// The listener needs a final reference, and it restores the alpha of the same view
			// that AbrirMenuPopup received.
			final View viewAtualFinal = viewAtual;
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Define a opacidade da tela novamente para o usuario
					viewAtualFinal.setAlpha(1);
					// Clearing the field lets the next menu press build a new popup.
					popupWindow = null;					
				}
			});
	
			Button btVoltar = (Button)viewMenuPopup.findViewById(R.id.btVoltarPopup);
			btVoltar.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			
			FragmentGeral.AbrirMenuPopup(viewMenuPopup,popupWindow, viewAtual,getApplicationContext());
		}

		return false;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		FragmentGeral.CreateOptionsMenu(getMenuInflater(), menu);
		// The route-adding item is hidden on this screen.
		menu.findItem(R.id.menuAdicionarRota).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Expects the popup to be showing, because popupWindow is null once it has been dismissed.
	 */
	public void MenuInformacoes(View v) {
		// DIALOG DE INFORMAÇÕES 
		popupWindow.dismiss();
		FragmentFree.AbrirInfoDialog(getFragmentManager());
	}
	
	@Override
	public void onPause(){
		// Location updates stop whenever the screen leaves the foreground. onResume only sets the
		// flag back and does not restart them.
		MonitorDeLocalizacao.getInstancia(getApplicationContext()).PararListenerLocalizacao();
		// executando is true only between onResume and onPause of this screen.
		FragmentGeral.executando = false;
		super.onPause();
	}

	@Override
	public void onResume(){
		FragmentGeral.executando = true;
		super.onResume();
	}

	/**
	 * Selecting the starting point asks whether to show the route to it instead of opening order
	 * details. This assumes a starting point exists, since getCod is called on it directly.
	 */
	@Override
	public void onItemSelecionado(long codDaEntregaSelecionada) {
		
		// Abre o fragment de detalhes (CUIDADO COM A ENTREGA INICIAL DO ROTEIRIZADOR)
		EntregaDB entregaDB = EntregaDB.getInstancia(getApplicationContext());
		Entrega entregaInicialDeEntrega = EntregaDB.getInstancia(getApplicationContext()).BuscarPontoPartida();
		
		// Primeiro atualiza a entrega selecionada
		entregaDB.BuscarEntregaUnica(codDaEntregaSelecionada);

		// Se o id selecionado for diferente do ponto de partida
		if (codDaEntregaSelecionada != entregaInicialDeEntrega.getCod()){
			IrParaFragmentDetalhesPedido(codDaEntregaSelecionada);
		}else{
			// Mostra a mensagem de aviso da opcao de google
			MostrarMensagemGoogleMaps(entregaDB, codDaEntregaSelecionada);
		}
		
		
	}
	
	/**
	 * Mostra a mensagem de confirmação para visualização do trajeto no mapa
	 * @param entregaDB
	 * @param codDaEntregaSelecionada
	 */
	private void MostrarMensagemGoogleMaps(final EntregaDB entregaDB ,final long codDaEntregaSelecionada) {
		// Instanciando um objeto AlertDialog.Builder que aguarda o contexto
		// atual da
		// aplicação
		// como parâmetro.

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Configura também sua mensagem e título

		builder.setTitle("AVISO");

		builder.setMessage("Deseja visualizar trajeto?");

		// Acrescenta o botão de confirmação a AlertDialog
		builder.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {									

						// A route is requested only with internet access and a known current
						// location. In every case the dialog closes afterwards.
						if ( AndroidUtils.isInternetAtivada( getApplicationContext() ) ){
							final Location ultimaLocalizacao = MonitorDeLocalizacao.getInstancia(getApplicationContext()).getUltimaLocalizacao();
						if (ultimaLocalizacao == null) {
							AndroidUtils.MostrarAlerta("Localização ainda não definida. Aguarde e tente novamente depois", getApplicationContext());
						}else{
							
							Entrega entregaSelecionada = entregaDB.BuscarEntregaUnica(codDaEntregaSelecionada);
							MapaFragment mapaFragment = FragmentGeral.GetMapaFragment(getFragmentManager());
							LatLng localizacaoAtual = new LatLng(ultimaLocalizacao.getLatitude(), ultimaLocalizacao.getLongitude());
							LatLng destino = new LatLng(entregaSelecionada.getLatitude(), entregaSelecionada.getLongitude());
							
							// Define os markers
							mapaFragment.SetarVisibilidadeMarkers(entregaSelecionada, false);
							// Vai para o  entrega atual
							mapaFragment.IrPara(localizacaoAtual,destino, EnumeradoresGeraisUtils.TIPO_COMUNICACAO.ROTEIRIZAR_MODO_IR_PARA);
						}
						} else {
							// Se não tiver acesso a internet, mostra a mensagem correspondente
							Toast.makeText( getApplicationContext(), "Rota não calculada - Sem acesso à internet", Toast.LENGTH_SHORT).show();
						}
						
						dialog.dismiss();
					

					}
				});

		// Configura o botão cancelar
		builder.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Cancela meu dialog
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	/**
	 * Opens the details of a delivery in the list column.
	 */
	private void IrParaFragmentDetalhesPedido(long codDaEntregaSelecionada){
		// Mostra a tela de detalhes
		Bundle infoPost = new Bundle();
		DetalhesPedidoFragment detalhesPedidoFragment = new DetalhesPedidoFragment();
		
		// Passando o id do cliente via bundle para o fragment de detalhes
		infoPost.putLong("idDoCliente", codDaEntregaSelecionada);
		// The key idDoCliente carries the delivery code, not a separate client id.
		detalhesPedidoFragment.setArguments(infoPost);					
		
		FragmentTransaction transaction = FragmentGeral.GetFragmentTransaction(getFragmentManager());
		
		// Only the first details screen goes on the back stack. Replacing details with other
		// details adds no entry, so one back press always returns to the list.
		if (FragmentGeral.GetDetalhesEntregaFragment(getFragmentManager()) == null){
			transaction.addToBackStack(FragmentGeral.GetListaFragment(getFragmentManager()).getTag());
		}
		
		transaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit);
		transaction.replace(R.id.layoutLista, detalhesPedidoFragment, "fragDetalhes");
		// commitAllowingStateLoss does not throw after state has been saved, but a change
		// committed then is not kept if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}
	

	@Override
	public void onIrParaMapaFragment() {
		// In this layout the map already shares the screen with the list, so there is nothing to
		// open.
		return;
	}
	
	@Override
	public void onVoltarParaListaDeEntregas() {
		// Define a visibilidade correta dos markers do mapa
		FragmentGeral.GetMapaFragment(getFragmentManager()).SetarVisibilidadeMarkers(null, true);
		
		// onBackPressed pops the details, resets the route target and refreshes the list.
		MainTablet.this.onBackPressed();		
	}
	

	/**
	 * Sizes the list column, keeps the screen on, and adds the map and list fragments.
	 */
	private void IniciarAplicacao(Bundle savedInstanceState) {
		
		// BUSCA DAS INFORMAÇÕES DA TELA 		
		double screenWidthPixel = TelaUtils.BuscarMedidaComponetesTela(getApplicationContext(), EnumeradoresGeraisUtils.TELA.LARGURA_DEVICE_PX);
		
		// PARA TABLET o layout da lista ocupa so' uma parte (30% da largura)
		LinearLayout layoutLateral = (LinearLayout) findViewById(R.id.layoutListaTotal);
		// Example: on a 1280 px wide screen the list column is 1280 * 0.30 = 384 px.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams ((int) ((int) screenWidthPixel * 0.30), LinearLayout.LayoutParams.MATCH_PARENT);
		layoutLateral.setLayoutParams(layoutParams);
		
		// Inicia uma transaction para adicionar o fragment na tela
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		
		// DESABILITA O APAGAMENTO DA TELA POSSIBILITANDO ASSIM A VISUALIZACAO DA ROTA FACILMENTE
		TelaUtils.DesabilitarApagarTela(getWindow(), getSystemService(Context.POWER_SERVICE));
		
		// Cria os fragments de mapa e de lista
		MapaFragment mapaFragment = new MapaFragment();				
		ListaEntregasFragment listaFragment = new ListaEntregasFragment();
		
		// Map and list are added in one transaction, so both are attached together.
		transaction.add(R.id.layoutMapa, mapaFragment, "fragMapa");
		transaction.add(R.id.layoutLista, listaFragment, "fragLista");
		
		// On recreation the FragmentManager restores them itself, so they are added only on a
		// fresh start.
		if (savedInstanceState == null)
			transaction.commitAllowingStateLoss();	

	}
	
	private void CriarFragmentGeral() {
		
		FragmentGeral frag = new FragmentGeral();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.layoutGeral, frag, "fragGeral");
		transaction.commitAllowingStateLoss();		
	}
	
	@Override
	public void onSelecionarPedido(int indiceDoPedido, boolean estaSelecionado) {
		// Assumes the details fragment is on screen, because there is no null check here.
		FragmentGeral.GetDetalhesEntregaFragment(getFragmentManager()).SelecionarPedido(indiceDoPedido, estaSelecionado);		
	}
	
	@Override
	public void OnSalvarDadosAlterados(Context contexto, ArrayList<Pedido> listaDePedidosAlterados, int imprecisao, String observacao) {
		// Salva os dados alterados
		AcoesComunsFree.SalvarDadosAlterados(getApplicationContext(), listaDePedidosAlterados);
	}
	
	@Override
	public void onMudarMarker(final Entrega entregaRegistrada) {
	
		final MapaFragment mapaFrag = FragmentGeral.GetMapaFragment(getFragmentManager());
		// Calls that arrive before the map exists, or without a delivery, are ignored.
		if (mapaFrag != null && entregaRegistrada != null){
			mapaFrag.MudarMarker(entregaRegistrada);
		}
	}

	@Override
	public void onAbrirJanelaRegistroPedido(Entrega entregaSelecionada, int statusSelecionado, int statusGenerico,
		int formaDePagamentoGenerica) {
		// Abre a janela de registro, caso ainda nao esteja aberta
		if (FragmentGeral.GetRegistroEntregaFragment(getFragmentManager()) == null){
			// Only one registration dialog is shown at a time. A request while it is open does
			// nothing.
			RegistroPedidoFragment registroPedidoFragment = new RegistroPedidoFragment();
			Bundle bundle = new Bundle();
			
			bundle.putSerializable("listaDePedidosSelecionados",
					entregaSelecionada.BuscarPedidosSelecionados());
			
			// Informa qual a forma de pagamento genérica atual
			bundle.putInt("formaDePagamentoGenerica", formaDePagamentoGenerica);
			// Envia o COD do cliente para definir
			bundle.putLong("idDoCliente", entregaSelecionada.getCod());
			// Informa o status selecionado
			bundle.putInt("statusSelecionado", statusSelecionado);
			// Informa se o status selecionado é o genérico ou não
			bundle.putInt("statusGenerico", statusGenerico);
			
			// Envia os parâmetros para o fragment
			registroPedidoFragment.setArguments(bundle);		
			// Abre o fragment na tela de detalhes PEDIDO
			registroPedidoFragment.show(getFragmentManager(), "fragRegistro");			
		}	
	}
	

}
