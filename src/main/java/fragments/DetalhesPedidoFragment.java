/*
 * Shows one delivery's orders and lets the user pick orders and then a status for them.
 * onCreateView loads the delivery by id and wires the buttons. onResume chooses between two views:
 * the order list with an advance button, or the status list for the selected orders. The selected
 * order codes are shortened to fit the header width and can be expanded by tapping the client bar.
 * Actions such as going back, opening the order record window, opening the map and selecting an
 * order go to the host activity through four callback interfaces that it must implement.
 */
package fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.waydatasolution.entregaway.R;

import db.EntregaDB;
import db.StatusPedidoDB;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import listas.AdapterListaDePedidos;
import listas.AdapterListaDeStatusPedido;

import localizacao.MonitorDeLocalizacao;

import negocio.Entrega;
import negocio.FormaDePagamento;
import negocio.Pedido;
import negocio.StatusPedido;

import utils.EnumeradoresGeraisUtils;

public class DetalhesPedidoFragment extends Fragment{
	
	/**
	 * These callbacks are static, so they are shared by every instance of this fragment and point
	 * at the last activity attached in onAttach.
	 */
	private static OnVoltarParaListaDeEntregasListener callbackVoltarParaListaDeEntregas;
	private static OnAbrirJanelaRegistroPedido callbackAbrirJanelaRegistroPedido;
	private static OnIrParaMapaFragmentListener callbackIrParaMapaFragment;
	private static OnSelecionarPedidoListener callbackSelecionarPedido;
	private TextView tvCliente, tvPedidos, TituloPedidos, TituloValor,
		tvValorTotal, tvIconeIrPara1, tvIconeIrPara2, tvExpandirPedidos, tvPeso, tvVolume;
	private Button btVoltar, btIrPara;
	/**
	 * Loaded in onCreateView and read by nearly every other method; the selection flags on its
	 * orders decide which list onResume shows.
	 */
	public Entrega entregaSelecionada;
	private RelativeLayout layoutCliente;
	private GridView gridView;
	private LinearLayout layoutBotaoAvancar, layoutValor, layoutTvPedidosSelecionados;
	/**
	 * Width in pixels that VerificarTamanhoListaPedidos fits the order codes into; it is static,
	 * so each BindComponentes call overwrites it for every instance.
	 */
	private static double larguraCabecalho;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.detalhes_pedido_fragment, container, false);
		
		// The argument key says client, but its value is used as the delivery id for the lookup
		// below.
		long idEntrega = getArguments().getLong("idDoCliente");
		
		entregaSelecionada = EntregaDB.getInstancia(getActivity()).BuscarEntregaUnica(idEntrega);
		
		// With a single order there is nothing to choose, so it is pre-selected and onResume goes
		// straight to the status list.
		if (entregaSelecionada.getPedidos().size() == 1)
			entregaSelecionada.getPedidos().get(0).setSelecao(true);
		
		//salva como Ultima Entrega Acessada
		SalvarComoUltimaEntregaAcessada();
		
		
		BindComponentes(mainView);
		ListenerBotoes();
		
		return mainView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Each cast fails with ClassCastException if the activity lacks one of the four
		// interfaces; the message is rethrown with the activity's name.
		super.onAttach(activity);
		
		try {
			callbackVoltarParaListaDeEntregas = (OnVoltarParaListaDeEntregasListener) activity;
			callbackAbrirJanelaRegistroPedido = (OnAbrirJanelaRegistroPedido) activity;
			callbackIrParaMapaFragment = (OnIrParaMapaFragmentListener) activity;
			callbackSelecionarPedido = (OnSelecionarPedidoListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " deve implementar callbacks");
		}
	}
	
	/**
	 * Clears the selection flag on every order of the loaded delivery, which makes the next
	 * onResume show the order list again.
	 */
	public void DesmarcarPedidosSelecionados() {
		for (int i = 0; i < entregaSelecionada.getPedidos().size(); i++) {
			Pedido pedido = entregaSelecionada.getPedidos().get(i);
			if (pedido.estaSelecionado())
				pedido.setSelecao(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// At least one selected order opens the status list; otherwise the advance button and
		// order list are shown and the selected-codes and value areas are hidden.
		if (entregaSelecionada.ExistePedidoSelecionado())
			AbrirListaDeStatus();
		else{
			//mostrando botao continuar
			layoutBotaoAvancar.setVisibility(View.VISIBLE);
			tvPedidos.setVisibility(View.GONE);
			layoutValor.setVisibility(View.GONE);
			
			layoutTvPedidosSelecionados.setVisibility(View.GONE);
			//setando lista de pedidos
			gridView.setAdapter(new AdapterListaDePedidos(entregaSelecionada, getActivity()));
		}
			
		
		// Runs on every resume, so the header colour and client text are set again on each return
		// to this fragment.
		PreencherComponentes();
	}
	

	private void BindComponentes(View v){
		layoutCliente = (RelativeLayout) v.findViewById(R.id.layoutCliente);
		layoutBotaoAvancar = (LinearLayout) v.findViewById(R.id.layoutBotaoAvancar);
		layoutTvPedidosSelecionados = (LinearLayout) v.findViewById(R.id.layoutTvPedidosSelecionados);
		tvCliente = (TextView) v.findViewById(R.id.tvCliente);
		tvPedidos = (TextView) v.findViewById(R.id.tvPedidosSelecionados);
		tvValorTotal = (TextView) v.findViewById(R.id.tvValorTotal);
		layoutValor = (LinearLayout) v.findViewById(R.id.layoutValor);
		TituloPedidos = (TextView) v.findViewById(R.id.pedidos);
		TituloValor = (TextView) v.findViewById(R.id.valor);
		tvExpandirPedidos = (TextView) v.findViewById(R.id.tvTextoExpandirPedidos);
		tvPeso = (TextView) v.findViewById(R.id.tvPeso);
		tvVolume = (TextView) v.findViewById(R.id.tvVolume);
		
		btVoltar = (Button) v.findViewById(R.id.btVoltarLista);
		btIrPara = (Button) v.findViewById(R.id.btIrPara);
		gridView = (GridView) v.findViewById(R.id.gridview);
		
		layoutCliente.setBackgroundColor(Color.rgb(96, 125, 139));
		
		String codigo = Long.toString(entregaSelecionada.getCod()) + " - ";
		String nomeCompleto = codigo + entregaSelecionada.getNomeDoCliente();
		SpannableString textoCliente = new SpannableString(nomeCompleto);
		// The code and its " - " separator are bold and the client name is normal; for code 42 and
		// name Ana the bold span covers "42 - ".
		textoCliente.setSpan(new StyleSpan(Typeface.BOLD), 0, codigo.length(), 0);
		textoCliente.setSpan(new StyleSpan(Typeface.NORMAL), codigo.length(), nomeCompleto.length(), 0);	
		
		tvCliente.setText(textoCliente);
		
		//Se for tablet usa a largura do cabeçalho da lista e o esconde
		if (utils.AndroidUtils.isAndroid_3_Tablet(getActivity())){
			View view = getActivity().findViewById(R.id.layoutCabecalhoLista);
			larguraCabecalho = view.getWidth();
			view.setVisibility(View.GONE);
		}else{
			larguraCabecalho =  utils.TelaUtils.BuscarMedidaComponetesTela(getActivity(), EnumeradoresGeraisUtils.TELA.LARGURA_DEVICE_PX);
		}
	}
	
	private void PreencherComponentes(){
		layoutCliente.setBackgroundColor(Color.rgb(96, 125, 139));
		
		String codigo = Long.toString(entregaSelecionada.getCod()) + " - ";
		String nomeCompleto = codigo + entregaSelecionada.getNomeDoCliente();
		SpannableString textoCliente = new SpannableString(nomeCompleto);
		textoCliente.setSpan(new StyleSpan(Typeface.BOLD), 0, codigo.length(), 0);
		textoCliente.setSpan(new StyleSpan(Typeface.NORMAL), codigo.length(), nomeCompleto.length(), 0);	
		
		tvCliente.setText(textoCliente);
		
	}

	/**
	 * The initial status and payment method come from AbrirListaDeStatus and are null when the
	 * selected orders disagree.
	 */
	private void PreencherListaDeStatus(StatusPedido statusInicial, FormaDePagamento formaPagamentoInicial) {
		
		final ArrayList<Pedido> listaPedidos = entregaSelecionada.BuscarPedidosSelecionados();
				
		String pedidos = "Pedido : ";
		
		// The title takes the plural label only when more than one order is selected.
		if(listaPedidos.size() > 1)
			pedidos = "Pedidos : "; 
		
		String strPedidosTemp = entregaSelecionada.MontarStringCodPedidos(listaPedidos);
		
		Typeface fontePadrao = utils.AndroidUtils.FontePadraoDaAplicacaoItalico(getActivity());
		
		tvPedidos.setText(strPedidosTemp);
		tvPedidos.setTypeface(fontePadrao);
		
		// Two decimals with grouping; with a comma decimal separator, 1234.5 prints as "1.234,50"
		// and zero prints as ",00".
		DecimalFormat decimal = new DecimalFormat("###,###.00");
		tvPeso.setText(decimal.format(entregaSelecionada.BuscarPesoPedidosSelecionados()));
		tvVolume.setText(decimal.format(entregaSelecionada.BuscarVolumePedidosSelecionados()));
		fontePadrao = utils.AndroidUtils.FontePadraoDaAplicacaoNormal(getActivity());
		
		TituloPedidos.setText(pedidos);
		TituloPedidos.setTypeface(fontePadrao);
		
		tvValorTotal.setText(decimal.format(entregaSelecionada.BuscarValorPedidosSelecionados()));
		layoutTvPedidosSelecionados.setVisibility(View.VISIBLE);
		tvPedidos.setVisibility(View.VISIBLE);
		
		// Hides the value row when the total formats as ",00", that is a zero total under a comma
		// decimal separator.
		if (!tvValorTotal.getText().equals(",00"))
			layoutValor.setVisibility(View.VISIBLE);
		
		TituloValor.setTypeface(fontePadrao);
		
		//Mandando para o adaptar
		gridView.setAdapter(new AdapterListaDeStatusPedido(getActivity(), getStatusPedido(), 
														statusInicial, this.entregaSelecionada, formaPagamentoInicial));
	}
	
	/**
	 * Drops the last comma-separated code from the selected-codes text until its measured width
	 * fits, then shows "+N..." for the number of codes removed.
	 */
	private void VerificarTamanhoListaPedidos() {
 
		//pegando largura	    	
		Paint textPaint = tvPedidos.getPaint();
		Rect bounds = new Rect();
		
		textPaint.getTextBounds(tvPedidos.getText().toString(), 0, tvPedidos.getText().toString().length(), bounds);
		int width = bounds.width();
		
		//Medindo tamanho do TvPedidos (título)
		textPaint = TituloPedidos.getPaint();
		bounds = new Rect();
		textPaint.getTextBounds(TituloPedidos.getText().toString(), 0, TituloPedidos.getText().toString().length(), bounds);
		int widthTitulo = bounds.width();
		String[] array = tvPedidos.getText().toString().split(",");
		int tamanhoOriginal = array.length;
		
		//padding esquerdo, direito e margem esquerda
		int padding = layoutCliente.getPaddingLeft() + layoutCliente.getPaddingRight() + tvExpandirPedidos.getPaddingLeft();
		
		int larguraTotalTemp = (width + padding);
		int larguraDaTela = (int) larguraCabecalho - widthTitulo;
		
		// The first test uses the full header width minus the title width; later passes use 95% of
		// it and add a further 5% of the header. With header 1000 and title 100, a pass goes on
		// while text width + padding + 50 exceeds 850.
		while (larguraTotalTemp > larguraDaTela) {
			larguraDaTela = (int) (larguraCabecalho * 0.95) - widthTitulo;
			// A single code is never removed, so the loop also ends when one code is left even if
			// it still does not fit.
			if (array.length > 1) {
				
				textPaint = tvPedidos.getPaint();
				bounds = new Rect();
				
				// The text is cut by the length of "," plus the last code, which relies on the
				// codes being joined by commas with nothing after the last one.
				String removido = "," + array[array.length - 1];
				//tira ultimo elemento
				String textoPedidos = tvPedidos.getText().toString();
				tvPedidos.setText(textoPedidos.substring(0, textoPedidos.length() - removido.length()));
				
				textPaint.getTextBounds(tvPedidos.getText().toString(), 0, tvPedidos.getText().toString().length(), bounds);
				
				larguraTotalTemp = (int) (bounds.width() + padding + (larguraCabecalho * 0.05));
				array = tvPedidos.getText().toString().split(",");
			} else {
				//nao ha mais pedidos para retirar
				break;
			}
		}
		
		int TamanhoMudancaArray = tamanhoOriginal - array.length;
		
		// Only when codes were hidden does the client bar become tappable to expand them; the
		// label shows the count, e.g. "+3...".
		if (TamanhoMudancaArray > 0) {
			SetarListenerExpandirLayout();
			tvExpandirPedidos.setVisibility(View.VISIBLE);
			tvExpandirPedidos.setText("+" + TamanhoMudancaArray + "...");
			layoutTvPedidosSelecionados.setOrientation(LinearLayout.HORIZONTAL);
		}
	}
	
	private void SalvarComoUltimaEntregaAcessada() {
		Entrega.setUltimaEntregaAcessada(entregaSelecionada);
		// The stored value is the delivery's sequence minus 3, so sequence 5 is saved as 2.
		int position = entregaSelecionada.getSequencia() - 3;
		utils.PreferenceUtils.SalvarPreferencia(getActivity(), "ultimaEntregaAcessada", position);
	}
	
	/**
	 * Static entry point that passes a pick to the attached activity, which can then call
	 * SelecionarPedido on the instance it holds.
	 */
	public static void onSelecionarPedido(int position, boolean isSelecionado){
		callbackSelecionarPedido.onSelecionarPedido(position, isSelecionado);
	}

	/**
	 * Position indexes the delivery's order list directly, so it must be within its bounds.
	 */
	public void SelecionarPedido(int position, boolean isSelecionado) {
		this.entregaSelecionada.getPedidos().get(position).setSelecao(isSelecionado);
	}
	
	private void ListenerBotoes(){
        btVoltar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
				
			}
		});
        
        // Routing runs only with an active internet connection; otherwise an alert is shown.
        btIrPara.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (utils.AndroidUtils.isInternetAtivada(getActivity())) {
					//Ir para
					IrPara(entregaSelecionada, EnumeradoresGeraisUtils.TIPO_COMUNICACAO.ROTEIRIZAR_MODO_IR_PARA);
				}
				else
					utils.AndroidUtils.MostrarAlerta("Sem conexão com a internet.", getActivity());
			}
		});
        
        layoutBotaoAvancar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Without a selected order the status list is not opened and a toast asks for at
				// least one.
				if (entregaSelecionada.ExistePedidoSelecionado())
					AbrirListaDeStatus();
				else
					Toast.makeText(getActivity(), "Selecione pelo menos um pedido", Toast.LENGTH_SHORT).show();
					
			}
		});
	}
	
	/**
	 * Finds a status and payment method shared by all selected orders, to preselect them in the
	 * status list.
	 */
	private void AbrirListaDeStatus(){
		Entrega entrega = entregaSelecionada;
		ArrayList<Pedido> pedidos = entrega.getPedidos();
		
		//Tratando pedidos que já vem com um status...
		StatusPedido pedidoStatus = null;
		StatusPedido status = null;
		boolean allStatusIguais = true;
		
		//Tratando forma d pagamento
		FormaDePagamento formaPagamento = null;
		FormaDePagamento formaAux = null;
		boolean allFormasIguais = true;
		int count = pedidos.size();
		
		// Only selected orders are compared, and statuses and payment methods are compared by id;
		// the first status mismatch ends the loop.
		for (int i = 0; i < count; i++){
			if (pedidos.get(i).estaSelecionado()){
				pedidoStatus = pedidos.get(i).getStatus();
				if (status == null){
					status = pedidoStatus;
				}
				else
					if(status.getId() != pedidoStatus.getId())
					{
						allStatusIguais = false;
						break;
					}
				
			//Tratando formas de pagamento
				if (formaAux == null && allFormasIguais)
					formaAux = pedidos.get(i).getFormaDePagamento();
				else if (formaAux != null)
				{
					//setando nulo pois nao existe forma de pagamento comum aos pedidos; o laço segue
					//para comparar os status dos pedidos seguintes
					if(formaAux.getId() != pedidos.get(i).getFormaDePagamento().getId())
					{
						formaAux = null;
						allFormasIguais = false;
					}
					else
						formaAux = pedidos.get(i).getFormaDePagamento();
				}
			}
		}
		
		// A payment method is passed on only when every selected order also has the same status;
		// e.g. equal methods but statuses 1 and 2 give null for both.
		if (!allStatusIguais)
			status = null;
		else
			formaPagamento = formaAux;
		
		//exibindo Status
		layoutBotaoAvancar.setVisibility(View.GONE);
		PreencherListaDeStatus(status, formaPagamento);
		
		
		//Verificando tamanho dos pedidos
		VerificarTamanhoListaPedidos();
	}
	
	private void SetarListenerExpandirLayout(){
		layoutCliente.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//expandindo conteúdo
				ArrayList<Pedido> listaPedidos = entregaSelecionada.BuscarPedidosSelecionados();
				String strCodPedidos = entregaSelecionada.MontarStringCodPedidos(listaPedidos);
				
				layoutTvPedidosSelecionados.setVisibility(View.VISIBLE);
				
				// Works as a toggle: if the full list is showing it is shortened again, otherwise
				// the full list is restored and the "+N..." label is hidden.
				if (tvPedidos.getText().toString().equals(strCodPedidos))
					VerificarTamanhoListaPedidos();
				else { 
					tvPedidos.setText(strCodPedidos);
					tvExpandirPedidos.setVisibility(View.GONE);
			    }
				
			}
		});
	}
	
	protected void IrParaMapaFragment() {
        callbackIrParaMapaFragment.onIrParaMapaFragment();
	}
	
	public static interface OnIrParaMapaFragmentListener{
		public void onIrParaMapaFragment();
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
	
  //------------------------IrPara------------------------
    public void IrPara(Entrega entrega, EnumeradoresGeraisUtils.TIPO_COMUNICACAO tipo_comunicacao) {
    	
		// Uses the monitor's last known location; when it is null an alert asks the user to retry
		// later instead of routing.
		MonitorDeLocalizacao monitor = new MonitorDeLocalizacao(getActivity());
		Location origemLocation = monitor.getUltimaLocalizacao();
		
		if (origemLocation == null)
			utils.AndroidUtils.MostrarAlerta("Localização ainda não definida. Aguarde e tente novamente depois", getActivity());
		else
		{
			// The map fragment is looked up by the "fragMapa" tag; a new one is created when none
			// is found, and it is never added to a manager here.
			MapaFragment frag = (MapaFragment) getActivity().getFragmentManager()
						.findFragmentByTag("fragMapa");
			
			if (frag == null)
				frag = new MapaFragment();
			
			LatLng origem = new LatLng(origemLocation.getLatitude(),
									   origemLocation.getLongitude());
			
			LatLng destino = new LatLng(entrega.getLatitude(),
									    entrega.getLongitude());
			
			// Markers are updated for this delivery before the route from the current position to
			// the delivery coordinates is requested.
			frag.SetarVisibilidadeMarkers(entrega, false);
			frag.IrPara(origem, destino, tipo_comunicacao);
		}
	}
	
	//--------------------GetListaStatusPedidos----------------------
	private List<StatusPedido> getStatusPedido() {
		return StatusPedidoDB.getInstancia(getActivity()).BuscarStatusPedidos();
	}
	
	public void VoltarParaListaDeEntregas(){
		callbackVoltarParaListaDeEntregas.onVoltarParaListaDeEntregas();
	}
	
	/**
	 * The order of the arguments changes on the way to the callback, with the delivery moved
	 * first.
	 */
	public void AbrirJanelaRegistroPedido(int statusSelecionado, Entrega entrega, int statusGenerico, int formaDePagamentoGenerica){
		callbackAbrirJanelaRegistroPedido.onAbrirJanelaRegistroPedido(entrega, statusSelecionado, statusGenerico, formaDePagamentoGenerica);
	}
	
	public static interface OnVoltarParaListaDeEntregasListener{
		public void onVoltarParaListaDeEntregas();
	}
	
	public static interface OnAbrirJanelaRegistroPedido{
		public void onAbrirJanelaRegistroPedido(Entrega entrega, int statusSelecionado, int statusGenerico, int formaDePagamentoGenerica);
	}
    
    public static interface OnSelecionarPedidoListener{
    	public void onSelecionarPedido(int position, boolean isSelecionado);
    }
}
