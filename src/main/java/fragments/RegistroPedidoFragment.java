/*
 * Shows a dialog that records a new status, payment method and note for the selected orders of one
 * delivery, and lets a save go through only while the device's location accuracy is under a limit.
 * onCreateView reads the orders, delivery code and status ids from the arguments, binds the views,
 * starts a 500 ms poll of the last location's accuracy, and fills the views. The poll enables or
 * disables the save button on the UI thread. Saving writes each changed order through PedidoDB,
 * hands the changed list to FragmentGeral and tells the host activity through
 * OnMudarMarkerListener. FinalizarThread stops the poll after a save, on a zero reading and when
 * the view is destroyed.
 */
package fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.waydatasolution.entregaway.R;

import db.EntregaDB;
import db.FormaDePagamentoDB;
import db.PedidoDB;
import db.StatusPedidoDB;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import localizacao.MonitorDeLocalizacao;

import negocio.Entrega;
import negocio.FormaDePagamento;
import negocio.Pedido;
import negocio.StatusPedido;

import utils.AndroidUtils;
import utils.ConstantesGerais;
import utils.EnumeradoresGeraisUtils;
import utils.PreferenceUtils;

public class RegistroPedidoFragment extends DialogFragment
{
	private TextView tvDetalheClienteDialog, tvStatusDialog, tvPedidoDialog, tvPedidos, 
				tvImprecisao,tvIconeGpsOk1, tvIconeGpsOk2;
	private Button btSalvarDialog,btVoltarDialog;
	private RadioGroup radioGroup;
	private EditText etObservacao;
	private View viewFormaPagamento;
	/**
	 * Single-thread executor that runs the accuracy poll; BindComponentes creates it and
	 * FinalizarThread stops it.
	 */
	private ScheduledThreadPoolExecutor threadImprecisao;
	private RelativeLayout layoutIconeGpsOk;
	private TextView msgImprecisao;
	
	/**
	 * Static, so every instance reaches the host set in onAttach; SalvarPedidos calls it only when
	 * some order changed.
	 */
	private static OnMudarMarkerListener callbackMudarMarker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.registro_pedido_dialog, container);
		
		Bundle argumentos = getArguments();
		// SalvarPedidos later removes unchanged orders from this same list object.
		ArrayList<Pedido> listaDePedidos = (ArrayList<Pedido>) argumentos.getSerializable("listaDePedidosSelecionados");
		// The long stored under idDoCliente is used as the delivery code to load the Entrega.
		long codEntrega = argumentos.getLong("idDoCliente");
		// When statusPadrao equals statusAserSalvo, AdicionarRadioButtons pre-checks
		// formaDePagamentoAserSalvo.
		int statusPadrao = argumentos.getInt("statusSelecionado");
		int statusAserSalvo = argumentos.getInt("statusGenerico");
		int formaDePagamentoAserSalvo = argumentos.getInt("formaDePagamentoGenerica");
		Entrega entrega = EntregaDB.getInstancia(getActivity()).BuscarEntregaUnica(codEntrega);
		
		// Binding must come first, because PreencherComponentes writes into the views set here.
		BindComponentes(view);
		PreencherComponentes(entrega, statusPadrao, statusAserSalvo, formaDePagamentoAserSalvo, listaDePedidos);
		
		// Done here because the dialog's content is set after onCreateView returns, and
		// requestFeature must come before that.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		return view;
	}
	
	@Override public void onAttach(Activity activity) 
	{
		 super.onAttach(activity);
		 // A host that lacks the interface fails at attach time instead of later, when a save
		 // calls it.
		 try 
		 {
			 callbackMudarMarker = (OnMudarMarkerListener) activity;
		 } 
		 catch (ClassCastException e) 
		 {
			 throw new ClassCastException(activity.toString() + " deve implementar callbacks");
		 }
	}
	
	@Override
	public void onDestroyView() 
	{
		// The accuracy poll started with the view ends with it, however the dialog was closed.
		FinalizarThread();
		super.onDestroyView();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		// Any pause closes the dialog, so it does not come back when the app returns;
		// onDestroyView then stops the poll.
		dismiss();
	}
	
	private void BindComponentes(View view)
	{
		radioGroup = (RadioGroup)view.findViewById(R.id.radioGroup);
		tvDetalheClienteDialog = (TextView) view.findViewById(R.id.detalheClienteDialog);
		tvStatusDialog = (TextView) view.findViewById(R.id.detalheStatusDialog);
		tvPedidoDialog = (TextView) view.findViewById(R.id.detalhePedidosDialog);
		tvPedidos = (TextView) view.findViewById(R.id.tvPedidos);
		btSalvarDialog = (Button) view.findViewById(R.id.btSalvarDialog);
		btVoltarDialog = (Button) view.findViewById(R.id.btVoltarDialog);
		etObservacao = (EditText) view.findViewById(R.id.etObservacao);
		layoutIconeGpsOk = (RelativeLayout) view.findViewById(R.id.layoutIconeGpsOk);
		tvIconeGpsOk1 = (TextView) view.findViewById(R.id.tvIconeGpsOk1);
		tvIconeGpsOk2 = (TextView) view.findViewById(R.id.tvIconeGpsOk2);
		Typeface fonte = Typeface.createFromAsset(getActivity().getAssets(), "icone_gps_ok.ttf");
		tvIconeGpsOk1.setTypeface(fonte);
		tvIconeGpsOk2.setTypeface(fonte);
		tvImprecisao = (TextView) view.findViewById(R.id.tvImprecisao);
		msgImprecisao = (TextView) view.findViewById(R.id.msgImprecisao);
		viewFormaPagamento = view.findViewById(R.id.layoutFormaPagamento);
		
    	// Used only as a Runnable: the executor calls run and the thread is never started. Each
    	// run posts its work to the UI thread because it touches views.
    	Thread atualizarImprecisao = new Thread()
    	{
    		@Override public void run() 
    		{
    			// A run that starts after the fragment left its activity has nothing to update.
    			if(getActivity() == null)
    				return;
    			getActivity().runOnUiThread(new Runnable() 
    			{
    				@Override public void run() 
    				{
    					// Accuracy is truncated to whole meters; a reading of 0 is handled below
    					// as location being off.
    					int imprecisao = (int) MonitorDeLocalizacao.getInstancia(getActivity()).getUltimaLocalizacao().getAccuracy();
    					tvImprecisao.setText(Integer.toString(imprecisao) + " m");
    					if(getActivity() != null)
    					{
	    					msgImprecisao.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Roboto-ThinItalic.ttf"));
	    					int maximaImprecisao = ConstantesGerais.IMPRECISAO_PADRAO_REGISTRAR_PEDIDO;
	    					// A stored preference above zero replaces the default limit; with a
	    					// preference of 25, a reading of 30 m blocks saving and 20 m allows
	    					// it.
	    					int maximaImprecisaoCadastrada = PreferenceUtils.BuscarPreferencia(getActivity(), "Imprecisao");
	    					if(maximaImprecisaoCadastrada > 0)
	    					{
	    						maximaImprecisao = PreferenceUtils.BuscarPreferencia(getActivity(), "Imprecisao");
	    					}
	    					
	    					// Strictly below, so a reading equal to the limit still counts as
	    					// imprecise.
	    					if(imprecisao < maximaImprecisao)
	    					{
	    						// Zero passes the limit test but is not a usable fix, so the poll
	    						// asks FragmentGeral to check the location setting and stops,
	    						// leaving the save button as it was.
	    						if(imprecisao == 0)
	    						{
	    							FragmentGeral.VerificarSeLocalizacaoEstaAtivada();
	    							FinalizarThread();
	    						}
	    						else
	    						{
		    						// A good reading enables saving and shows the GPS-ok icon in
		    						// place of the wait message.
		    						btSalvarDialog.setEnabled(true);
		    						btSalvarDialog.setTextColor(getResources().getColor(R.color.colorPrimary));
		    						msgImprecisao.setVisibility(View.GONE);
		    						layoutIconeGpsOk.setVisibility(View.VISIBLE);
		    						tvImprecisao.setTextColor(Color.rgb(96, 125, 139));
		    						tvImprecisao.setVisibility(View.VISIBLE);
	    						}
	    					}
	    					else
	    					{
	    						//alternar a visibilidade para a imprecisão piscar
	    						layoutIconeGpsOk.setVisibility(View.GONE);
	    						// Runs are 500 ms apart, so the number shows on one run and hides
	    						// on the next, blinking about once a second while imprecise.
	    						if(tvImprecisao.getVisibility() == View.VISIBLE)
	    						{
	    							tvImprecisao.setVisibility(View.GONE);
	    						}
	    						else
	    						{
	    							tvImprecisao.setVisibility(View.VISIBLE);
	    						}
	    						btSalvarDialog.setTextColor(Color.GRAY);
	    						tvImprecisao.setTextColor(Color.RED);
	    						msgImprecisao.setText ("aguarde imprecisão menor que " + maximaImprecisao + "m...");
	    						msgImprecisao.setVisibility(View.VISIBLE);
	    						btSalvarDialog.setEnabled(false);
	    					}
    					}
    				}
    			});
    		}
    	};
    	
    	// The first check runs at once; each later run starts 500 ms after the previous one ends,
    	// and the single thread keeps runs from overlapping.
    	int intervaloThread = 0;//0 milisegundos
    	int delay = 500;//500 milisegundos
    	threadImprecisao = new ScheduledThreadPoolExecutor(1);
    	threadImprecisao.scheduleWithFixedDelay(atualizarImprecisao, intervaloThread, delay, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Can run more than once, after a save and again in onDestroyView. Under the executor's
	 * default policy, shutdown cancels the periodic task and purge drops it from the queue.
	 */
	private void FinalizarThread()
	{
		if(threadImprecisao != null)
		{
			threadImprecisao.shutdown();
			threadImprecisao.purge();
		}
	}
	
	private void PreencherComponentes(final Entrega entrega, final int statusPadrao, final int statusAserSalvo, 
			final int formaDePagamentoAserSalvo, final ArrayList<Pedido> listaPedidosSelecionados)
	{
		// The status gives the description shown and whether a payment method applies.
		StatusPedido status = StatusPedidoDB.getInstancia(getActivity()).BuscarStatusPedido(statusPadrao);
		Typeface fonte = AndroidUtils.FontePadraoDaAplicacaoNormal(getActivity());
		tvDetalheClienteDialog.setTypeface(fonte);
		tvStatusDialog.setTypeface(fonte);
		
		tvDetalheClienteDialog.setText(entrega.getNomeDoCliente());
		tvStatusDialog.setText(status.getDescricao());
		
		tvPedidoDialog.setText(Entrega.MontarStringCodPedidos(listaPedidosSelecionados));
		String txt = "Pedido ";
		// The label is plural only for two or more orders.
		if(listaPedidosSelecionados.size() > 1)
		{
			txt = "Pedidos ";
		}
		tvPedidos.setText(txt);
		//esconder radioGroup de pagamentos
		if(status.getPagamento() ==  EnumeradoresGeraisUtils.PAGAMENTO.PAGAMENTO_NAO_HABILITADO)
		{
			// No radio buttons are added, so the group has no checked id and the save falls back
			// to method 0.
			viewFormaPagamento.setVisibility(View.GONE);
		}
		else
		{
			AdicionarRadioButtons(statusPadrao, statusAserSalvo, formaDePagamentoAserSalvo);
		}
		
		btVoltarDialog.setOnClickListener(new View.OnClickListener() 
    	{
    		@Override public void onClick(View v) 
    		{
    			dismiss();
    		}
    	});
		
		btSalvarDialog.setOnClickListener(new View.OnClickListener() 
    	{
    		@Override public void onClick(View v) 
    		{
    			// Radio button ids are payment method ids, set in AdicionarRadioButtons, so the
    			// checked id is the method to save.
    			int formaPagamentoAserSalva = radioGroup.getCheckedRadioButtonId();
    			int imprecisaoAtual = (int) MonitorDeLocalizacao.getInstancia(getActivity()).getUltimaLocalizacao().getAccuracy();
    			int imprecisaoMaxima = ConstantesGerais.IMPRECISAO_PADRAO_REGISTRAR_PEDIDO;
    			int imprecisaoCadastrada = PreferenceUtils.BuscarPreferencia(getActivity(), "Imprecisao");
    			if(imprecisaoCadastrada > 0)
    			{
    				imprecisaoMaxima = PreferenceUtils.BuscarPreferencia(getActivity(), "Imprecisao");
    			}
    			// Checked again at click time because the button may have been enabled by a
    			// reading up to 500 ms old; a zero reading is refused.
    			if(imprecisaoAtual > 0 && imprecisaoAtual < imprecisaoMaxima)
    			{
    				if(formaPagamentoAserSalva == -1)//representa que nenhum radio button está ativo
    				{
    					formaPagamentoAserSalva = 0;//usar o padrão
    				}
    				
    				//cod, lista de pedidos, status selecionado, forma de pagamento escolhida pelo usuário, imprecisao e observacao
    				SalvarPedidos(entrega.getCod(), listaPedidosSelecionados, statusPadrao, formaPagamentoAserSalva, imprecisaoAtual, etObservacao.getText().toString());
    				
    				// With more than one order on the delivery, the details screen stays open with
    				// its selection cleared and refreshed; with one order it goes back to the
    				// delivery list.
    				DetalhesPedidoFragment detalhesFragment = FragmentGeral.GetDetalhesEntregaFragment(getFragmentManager());
    				if(entrega.getPedidos().size() > 1)
    				{
    					detalhesFragment.DesmarcarPedidosSelecionados();
    					detalhesFragment.onResume();
    				}
    				else
    				{
    					detalhesFragment.VoltarParaListaDeEntregas();//retornar para lista de entregas
    				}
    				// The poll is stopped before dismiss so no further runs are scheduled against
    				// the closing dialog.
    				FinalizarThread();
    				dismiss();
    			}
    			else
    			{
    				AndroidUtils.MostrarAlerta("Localização Imprecisa: "+ imprecisaoAtual + 
    						"m. Aguarde melhoria no sinal e uma imprecisão menor que 40m.", getActivity());
    			}
    		}
    	});
	}
	
	private void AdicionarRadioButtons(int statusPadrao, int statusAserSalvo, int formaDePagamentoAserSalvo)
	{
		List<FormaDePagamento> formas = FormaDePagamentoDB.getInstancia(getActivity()).BuscarFormasDePagamento();
		FormaDePagamento formaTemp;
		int len = formas.size();
		for(int x=0; x < len; x++)
		{
			formaTemp = formas.get(x);
			RadioButton t = new RadioButton(getActivity());
			t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			t.setText(formaTemp.getDescricao());
			// The save listener reads this id back as the payment method to store.
			t.setId(formaTemp.getId());//salvar o id em vez da posição.
			
			//verificar se o status selecionado é o genérico e se esta é a forma de pagamento genérica.
			if(statusPadrao == statusAserSalvo && formaTemp.getId() == formaDePagamentoAserSalvo)
			{
				t.setChecked(true);//selecionar forma de pagamento
			}
			else if(x == 0)//selecionar primeira forma de pagamento cadastrada
			{
				t.setChecked(true);
			}
			
			radioGroup.addView(t, x);
		}
	}
	
	public interface OnMudarMarkerListener 
    {
        public void onMudarMarker(Entrega entrega);
    }
	
	/**
	 * Writes the new status and payment method for each order that differs, drops from the list
	 * the orders that already match and carry no note, then reports the remaining list. Example
	 * with orders A (already matching) and B (different) and an empty note: A is removed, len goes
	 * from 2 to 1, and x steps back to -1 then returns to 0, where B now sits; B is updated and
	 * the list ends as [B].
	 */
	public void SalvarPedidos(long codEntrega, ArrayList<Pedido> listaPedidos, int codStatusSelecionado, 
			int formaDePagamentoEscolhida, int imprecisao, String msgObservacao)
	{
		// Loaded again so the marker callback receives the stored delivery, whose orders are
		// refreshed below.
		Entrega entrega = EntregaDB.getInstancia(getActivity()).BuscarEntregaUnica(codEntrega);
		Pedido pedidoTemp;
		PedidoDB pedidoDB = new PedidoDB(getActivity());
		boolean houveAlteracao = false;
		int len = listaPedidos.size();
		for(int x=0; x < len; x++)
		{
			pedidoTemp = listaPedidos.get(x);
			
			if(pedidoTemp.getStatus().getId() == codStatusSelecionado && pedidoTemp.getFormaDePagamento().getId() == formaDePagamentoEscolhida)
			{
				// A note alone counts as a change, so a matching order with a note stays in the
				// list.
				if(msgObservacao.length() > 0)
				{
					houveAlteracao = true;
				}
				else
				{
					listaPedidos.remove(x);//removendo pois não houve alteração de status e da forma de pagamento
					len--;//diminuir tamanho da lista
					x--;//manter posição corrente
				}
			}
			else
			{
				String codPedido = pedidoTemp.getCod();
				long codEntregaTemp = pedidoTemp.getCodEntrega();
				//status
				String statusData = EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_STATUS.getStatusCode();
				// Status and payment are written as two separate field updates, keyed by order
				// code and delivery code.
				pedidoDB.AtualizarCampo(codPedido, codEntregaTemp, statusData, codStatusSelecionado);
				//forma de pagamento
				String formaPagamentoData = EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_FORMA_PAGAMENTO.getStatusCode();
				pedidoDB.AtualizarCampo(codPedido, codEntregaTemp, formaPagamentoData, formaDePagamentoEscolhida);
				
				//atualizar pedidos da entrega selecionada
				pedidoTemp.setStatus(codStatusSelecionado, getActivity());
				pedidoTemp.setFormaDePagamento(formaDePagamentoEscolhida, getActivity());
				houveAlteracao = true;
			}
		}
		// Shown even when no order changed.
		Toast.makeText(getActivity(), "Pedido registrado", Toast.LENGTH_SHORT).show();
		if(houveAlteracao)
		{
			ArrayList<Pedido> listaDePedidos = pedidoDB.BuscarPedidos(codEntrega);
			entrega.setListaDePedidos(listaDePedidos);
			// Only the orders left in the list, changed or carrying a note, reach
			// SalvarAlteracoes.
			FragmentGeral.SalvarAlteracoes(getActivity(), listaPedidos, imprecisao, msgObservacao);
			callbackMudarMarker.onMudarMarker(entrega);//chamar método na activity para mudar cor do marker.
		}
	}
}
