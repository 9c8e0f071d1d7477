/*
 * Lets the user create or edit a route by entering a title, a start address and a destination
 * address, and stores the chosen addresses as the first and last stops of a Rota. With arguments,
 * the route is loaded from RotaDB by the "idRota" int and its fields are prefilled; without
 * arguments, an empty Rota is built. Typing in either address field calls MudouTexto, which
 * cancels the pending search and hands a new autocomplete task to FragmentFree; picking a result
 * writes a stop into the route. Avançar resolves both stops in the background and then passes the
 * route to the host activity, which must implement both listener interfaces.
 */
package fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.waydatasolution.entregaway.R;

import comunicacao.GoogleDirectionsGeral;

import db.RotaDB;

import java.util.ArrayList;
import java.util.Random;

import listas.AdapterListaDeEnderecos;

import localizacao.MonitorDeLocalizacao;

import negocio.Endereco;
import negocio.FormaDePagamento;
import negocio.Parada;
import negocio.Rota;
import negocio.StatusPedido;

import utils.AndroidUtils;
import utils.EnumeradoresGeraisUtils;
import utils.EnumeradoresUtils;

public class AdicionarRotaFragment extends Fragment {

	/**
	 * Called after a successful save. novaRota is true only when the fragment was opened
	 * without arguments, meaning a new route.
	 */
	public interface OnAbrirMapaParadasListener {
		void onAbrirMapaParadas(Rota rota, boolean novaRota);
	}
	
	/**
	 * Implemented by the host activity. The cancel button calls it with a transaction from
	 * FragmentGeral.GetFragmentTransaction.
	 */
	public interface OnVoltarListaRotasListener {
		void onVoltarListaRotas(FragmentTransaction transicao);
	}
	
	public ListView lvEnderecosPartida, lvEnderecosDestino;
	/**
	 * Address last picked from a list or resolved from the current location. The location task,
	 * both list click handlers, AdicionarPartida and the save task all read or overwrite it, so
	 * its value depends on which of them ran last.
	 */
	private Endereco enderecoSelecionado;
	private EditText etTituloRota, etPartida, etDestino;
	private Bundle extras;
	private ImageView ivDeletarEditTextTitulo, ivDeletarEditTextPartida, ivDeletarEditTextDestino, ivMyLocationPartida;
	private TextView tvAvancar, tvCancelar;
	private Rota rota;
	/**
	 * Current autocomplete task. MudouTexto cancels it before creating a new one, and the save
	 * task cancels it before resolving stops, so a late search cannot refill a list.
	 */
	private AsyncTask task;
	/**
	 * Strings shown by the two adapters. They are cleared and refilled in place rather than
	 * replaced, and each change is followed by notifyDataSetChanged.
	 */
	private ArrayList<String> listaAutoCompletePartida, listaAutoCompleteDestino;
	/**
	 * Random key set when a search starts and passed to FragmentFree.BuscarAutoComplete. It falls
	 * back to 0 if the search setup throws.
	 */
	private int chaveAutoComplete;
	private AdapterListaDeEnderecos adapterPartida, adapterDestino;
	/**
	 * Results of the latest search, with positions matching the displayed strings so click
	 * positions index straight into it. It is reset to an empty list when a search starts, so
	 * clicks on the "Carregando..." row find size 0 and are ignored.
	 */
	private ArrayList<Endereco> listaDeEnderecos;
	private RelativeLayout layoutTitulo, layoutPartida, layoutDestino;
	/**
	 * Kept as a field so AdicionarPartida can detach it while it sets the start text from code.
	 */
	private TextWatcher textWatcherPartida;
	
	private OnAbrirMapaParadasListener callbackAbrirMapaParadas;
	private OnVoltarListaRotasListener callbackVoltarListaRotas;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.adicionar_rota_fragment, container, false);
		tvAvancar = (TextView)v.findViewById(R.id.tvAvancarAdicionarRota);
		tvCancelar = (TextView)v.findViewById(R.id.tvCancelarAdicionarRota);
		ivDeletarEditTextTitulo = (ImageView)v.findViewById(R.id.ivDeletarEditTextTitulo);
		ivDeletarEditTextPartida = (ImageView)v.findViewById(R.id.ivDeletarEditTextPartida);
		ivDeletarEditTextDestino = (ImageView)v.findViewById(R.id.ivDeletarEditTextDestino);
		ivMyLocationPartida = (ImageView)v.findViewById(R.id.ivMyLocationPartida);
		etTituloRota = (EditText)v.findViewById(R.id.etTitulo);
		etPartida = (EditText)v.findViewById(R.id.etPartida);
		etDestino = (EditText)v.findViewById(R.id.etDestino);
		lvEnderecosPartida = (ListView)v.findViewById(R.id.lvEnderecosPartida);
		lvEnderecosDestino = (ListView)v.findViewById(R.id.lvEnderecosDestino);
		layoutTitulo = (RelativeLayout)v.findViewById(R.id.layoutTitulo);
		layoutPartida = (RelativeLayout)v.findViewById(R.id.layoutPartida);
		layoutDestino = (RelativeLayout)v.findViewById(R.id.layoutDestino);
		
		
		// The title watcher added here writes into rota. The edit branch below sets the title text
		// only after rota has been loaded.
		ConfigurarEditText();
		
		textWatcherPartida = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// While the start field is being typed in, the destination block is hidden.
				// MudouTexto or an item click shows it again.
				layoutDestino.setVisibility(View.GONE);
				MudouTexto(EnumeradoresUtils.TIPO_ENDERECO_AUTOCOMPLETE.PARTIDA, s, listaAutoCompletePartida, adapterPartida);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}			
			@Override
			public void afterTextChanged(Editable s) {}
		};
		
		// Final so the destination click handler can detach it and reattach it around its own
		// setText.
		final TextWatcher textWatcherDestino = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				layoutPartida.setVisibility(View.GONE);
				MudouTexto(EnumeradoresUtils.TIPO_ENDERECO_AUTOCOMPLETE.DESTINO, s, listaAutoCompleteDestino, adapterDestino);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}			
			@Override
			public void afterTextChanged(Editable s) {}
		};
		
		extras = getArguments();
		
		// Edit mode assumes the loaded route has at least one stop: the first stop's name fills
		// the start field and the last stop's name fills the destination field. The my-location
		// button is hidden because a start is already set.
		if (extras != null) {
			int idRota = extras.getInt("idRota"); 
			rota = RotaDB.getInstancia(getActivity()).BuscarRota(idRota);
			etTituloRota.setText(rota.getTituloDaRota());
			ArrayList<Parada> listaDeParadas = rota.getListaDeParadas();
			etPartida.setText(listaDeParadas.get(0).getNomeDoCliente());
			etDestino.setText(listaDeParadas.get(listaDeParadas.size()-1).getNomeDoCliente());
			
			ivDeletarEditTextTitulo.setVisibility(View.VISIBLE);
			ivDeletarEditTextDestino.setVisibility(View.VISIBLE);					
			ivDeletarEditTextPartida.setVisibility(View.VISIBLE);
			ivMyLocationPartida.setVisibility(View.GONE);
			
		} else {
			rota = new Rota();			
		}
		
		ivDeletarEditTextTitulo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the title fires the title watcher, which also sets the route title to
				// an empty string.
				etTituloRota.setText("");
				ivDeletarEditTextTitulo.setVisibility(View.GONE);
			}
		});
		
		ivDeletarEditTextPartida.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty text reaches MudouTexto through the start watcher, which hides the
				// suggestion lists. The stop already stored in the route is left as it is.
				etPartida.setText("");
				ivDeletarEditTextPartida.setVisibility(View.GONE);
				ivMyLocationPartida.setVisibility(View.VISIBLE);
			}
		});
		
		ivDeletarEditTextDestino.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etDestino.setText("");
				ivDeletarEditTextDestino.setVisibility(View.GONE);
			}
		});
		
		ivMyLocationPartida.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Resolves the device's last known location into an address off the UI thread and
				// uses it as the start stop.
				new AsyncTask<Void, Void, Boolean>() {

					ProgressDialog progresso;
					@Override
					protected void onPreExecute() {
						progresso = ProgressDialog.show(getActivity(), "", "Buscando localização atual...");
						progresso.setCancelable(false);
					}
					
					@Override
					protected Boolean doInBackground(Void... params) {
						Location ultimaLocalizacao = MonitorDeLocalizacao.getInstancia(getActivity()).getUltimaLocalizacao();
						
						// A latitude of exactly 0 counts as no location fix. Returning false makes
						// onPostExecute show the location settings dialog.
						if (ultimaLocalizacao.getLatitude() != 0) {
							LatLng local = new LatLng(ultimaLocalizacao.getLatitude(), ultimaLocalizacao.getLongitude());
							enderecoSelecionado = FragmentFree.BuscarCidadeEstado(local, new Endereco());
							// If the reverse lookup returns null, the task still returns true, and
							// onPostExecute shows the connection toast because enderecoSelecionado
							// is null.
							if (enderecoSelecionado != null) {
								enderecoSelecionado.setLatitude(local.latitude);
								enderecoSelecionado.setLongitude(local.longitude);
							}
							return true;
						} else {
							return false;
						}
					}
					
					@Override
					protected void onPostExecute(Boolean result) {
						progresso.dismiss();
						etPartida.setSelection(etPartida.getText().length());
						super.onPostExecute(result);
						if (result) {
							// An address without a city is treated as a failed lookup and is not
							// added as the start.
							if (enderecoSelecionado != null && enderecoSelecionado.getCidade() != null) {
								AdicionarPartida();
							} else {
								Toast t = Toast.makeText(getActivity(), "Não foi possivel buscar endereço. Verifique sua conexão com a internet.", Toast.LENGTH_LONG);
								t.setGravity(Gravity.TOP, 0, 200);
								t.setDuration(Toast.LENGTH_SHORT);
								t.show();
								
							}
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage("Para utilizar o EntregaWay as opções 'Utilizar redes sem fios' e 'Utilizar satélites GPS' precisam estar habilitadas. Clique em OK para ir para as Configurações de Localização habilitar estas opções.");
							builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {			
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Opens the system location settings screen so the user can
									// turn on network and GPS location. FLAG_ACTIVITY_NEW_TASK is
									// set on the intent.
									Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
									getActivity().startActivity(myIntent);
									dialog.dismiss();
								}
							});
							builder.setCancelable(false);
							AlertDialog dialog = builder.create();
							dialog.show();
						}
					}
				}.execute();
			}
		});
		
		// The watchers are attached only after the edit branch has filled the fields, so prefilled
		// text does not start searches.
		etPartida.addTextChangedListener(textWatcherPartida);
		etDestino.addTextChangedListener(textWatcherDestino);
		listaAutoCompletePartida = new ArrayList<>();
		listaAutoCompleteDestino = new ArrayList<>();
		adapterPartida = new AdapterListaDeEnderecos(listaAutoCompletePartida, getActivity());			
		adapterDestino = new AdapterListaDeEnderecos(listaAutoCompleteDestino, getActivity());
		lvEnderecosPartida.setAdapter(adapterPartida);
		lvEnderecosDestino.setAdapter(adapterDestino);
		
		
		lvEnderecosPartida.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A size of 0 means a placeholder row was clicked ("Carregando..." or "Endereço
				// não Encontrado"), so the click is ignored.
				if (listaDeEnderecos.size() > 0) {
					enderecoSelecionado = listaDeEnderecos.get(position);
					layoutPartida.setVisibility(View.VISIBLE);
					layoutDestino.setVisibility(View.VISIBLE);
					layoutTitulo.setVisibility(View.VISIBLE);
					AdicionarPartida();
				}				
			}
		});
		
		lvEnderecosDestino.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listaDeEnderecos.size() > 0) {
					layoutPartida.setVisibility(View.VISIBLE);
					layoutDestino.setVisibility(View.VISIBLE);
					layoutTitulo.setVisibility(View.VISIBLE);
					lvEnderecosDestino.setVisibility(View.GONE);
					ivDeletarEditTextDestino.setVisibility(View.VISIBLE);				
					enderecoSelecionado = listaDeEnderecos.get(position);
					adapterDestino.LimparLista();
					// The watcher is detached so that setting the chosen name does not start
					// another search, and it is reattached right after.
					etDestino.removeTextChangedListener(textWatcherDestino);
					etDestino.setText(enderecoSelecionado.getNome());
					etDestino.setSelection(etDestino.getText().length());
					etDestino.addTextChangedListener(textWatcherDestino);
					
					// The destination stop gets only a reference here. Its name, city, state and
					// coordinates are filled by the save task through FragmentFree.BuscarEndereco.
					Parada parada = new Parada();
					long codParada = 1;
					
					int proximaSequencia = 1;
					
					ArrayList<Parada> listaDeParadas = rota.getListaDeParadas();
					
					// With at most one stop, the new stop gets sequence 1 and cod 1. With three
					// stops, it gets sequence 2 and the cod of the current last stop, so the last
					// position keeps its code.
					if (rota.getListaDeParadas() != null && rota.getListaDeParadas().size() > 1) {
						proximaSequencia = (rota.getListaDeParadas().size() - 1);
						codParada = listaDeParadas.get(listaDeParadas.size() - 1).getCod();
					}
					
					parada.setCod(codParada);
					parada.setReferencia(enderecoSelecionado.getReferencia());
					parada.setTipo(EnumeradoresUtils.TIPO_PARADA.DESTINO);
					parada.setSequencia(proximaSequencia);
					parada.setFormaDePagamento(new FormaDePagamento(0, ""));
					parada.setStatus(new StatusPedido(0, "", EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_NAO_HABILITADO.getStatusCode(), 0));
					
					if (rota.getListaDeParadas() != null) {
						// Whenever the add leaves more than two stops, the last element is
						// removed. A route that starts with two stops therefore ends with two
						// stops.
						rota.addListaDeParadas(proximaSequencia, parada);
						if (rota.getListaDeParadas().size() > 2) {
							rota.getListaDeParadas().remove(rota.getListaDeParadas().size() - 1);
						}						
					} else {
						rota.addListaDeParadas(0, parada);
					}
				}				
			}
		});
		
		tvAvancar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Avançar();
			}
		});
		
		tvCancelar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callbackVoltarListaRotas.onVoltarListaRotas(FragmentGeral.GetFragmentTransaction(getActivity().getFragmentManager()));
			}
		});
		
		return v;
	}
	
	/**
	 * One editor action listener is shared by all three fields, so the keyboard's done action
	 * submits the form from any of them.
	 */
	private void ConfigurarEditText() {
		TextView.OnEditorActionListener oeaListener = new TextView.OnEditorActionListener() {		
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Avançar();
					return true;
				}
				return false;
			}
		};
		
		etTituloRota.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The route title follows every edit, so Rota already holds the text before
				// Avançar runs.
				rota.setTituloDaRota(s.toString());
				
				if (!s.toString().equals("")) {
					String texto = etTituloRota.getText().toString();
					// Caps the title at 20 characters by dropping the final one. Typing a 21st
					// character gives length 21, and setText keeps the first 20. That setText runs
					// this watcher again with length 20, which passes the check.
					if (texto.length() > 20) {
						etTituloRota.setText(texto.substring(0, texto.length()-1));
						etTituloRota.setSelection(etTituloRota.length());
					}
					
					ivDeletarEditTextTitulo.setVisibility(View.VISIBLE);
				} else {
					ivDeletarEditTextTitulo.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		etTituloRota.setOnEditorActionListener(oeaListener);
		etPartida.setOnEditorActionListener(oeaListener);
		etDestino.setOnEditorActionListener(oeaListener);
	}

	/**
	 * Needs all three fields to be non-empty. It then runs the stop resolution in the background
	 * and opens the stop map only if that step returns true.
	 */
	private void Avançar() {
		if (!etTituloRota.getText().toString().equals("") &&
				!etPartida.getText().toString().equals("") &&
				!etDestino.getText().toString().equals("")) {
				
			new AsyncTask<Void, Void, Boolean>() {

				ProgressDialog progresso;
				// Read when the task object is created on the UI thread, so the background thread
				// does not touch the EditText.
				String titulo = etTituloRota.getText().toString();
				
				@Override
				protected void onPreExecute() {
					progresso = ProgressDialog.show(getActivity(), "", "Salvando dados...");
					progresso.setCancelable(false);
				}
				
				@Override
				protected Boolean doInBackground(Void... params) {
					ArrayList<Parada> listaDeParadas = rota.getListaDeParadas();
					// A route with fewer than two stops, or a device without internet, returns
					// false, and onPostExecute shows the address toast.
					if (listaDeParadas != null && listaDeParadas.size() > 1) {
						if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
							task.cancel(true);
						}			
						
						if (AndroidUtils.isInternetAtivada(getActivity())) {			
							rota.setTituloDaRota(titulo);
							
							Parada partida = listaDeParadas.get(0);
							partida.setTipo(EnumeradoresUtils.TIPO_PARADA.PARTIDA);
							// A start stop without a reference gets one from its coordinates and
							// name. An empty result is not stored.
							if (partida.getReferencia() == null) {
								String referencia = FragmentFree.RecuperarReferencia(new LatLng(partida.getLatitude(), partida.getLongitude()), partida.getNomeDoCliente());
								if (!referencia.equals("")) {
									partida.setReferencia(referencia);
								}							
							} else {
								// origin é minha localização atual
								if (!partida.getReferencia().equals("MEU LOCAL")) {
									// A non-null lookup replaces the start's name, city, state,
									// coordinates and reference. A null result leaves the stop
									// unchanged.
									enderecoSelecionado = FragmentFree.BuscarEndereco(partida.getReferencia());
									if (enderecoSelecionado != null) {
										partida.setNomeDoCliente(enderecoSelecionado.getNome());
										partida.setCidade(enderecoSelecionado.getCidade());
										partida.setEstado(enderecoSelecionado.getEstado());
										partida.setLatitude(enderecoSelecionado.getLatitude());
										partida.setLongitude(enderecoSelecionado.getLongitude());
										partida.setReferencia(enderecoSelecionado.getReferencia());
									}									
								}
							}
							
							// The last stop is always looked up by its reference, after a
							// reference has been derived if it was missing. A null lookup leaves
							// its fields as they were and the task still returns true.
							Parada destino = listaDeParadas.get(listaDeParadas.size()-1);						
							if (destino.getReferencia() == null) {
								destino.setReferencia(FragmentFree.RecuperarReferencia(new LatLng(destino.getLatitude(), destino.getLongitude()), destino.getNomeDoCliente()));
							} 
							
							enderecoSelecionado = FragmentFree.BuscarEndereco(destino.getReferencia());	
							if (enderecoSelecionado != null) {
								destino.setNomeDoCliente(enderecoSelecionado.getNome());
								destino.setCidade(enderecoSelecionado.getCidade());
								destino.setEstado(enderecoSelecionado.getEstado());
								destino.setLatitude(enderecoSelecionado.getLatitude());
								destino.setLongitude(enderecoSelecionado.getLongitude());
								destino.setReferencia(enderecoSelecionado.getReferencia());
								destino.setTipo(EnumeradoresUtils.TIPO_PARADA.DESTINO);
							}
							
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
					// The dialog is created in onPreExecute, so this check only fails if that step
					// did not run.
					if (progresso != null) {
						progresso.dismiss();
						
						if (result) {
							// getArguments() is null for a new route. This becomes
							// novaRota.
							AbrirMapaParadas(rota, getArguments() == null ? true : false);
						} else {
							Toast t = Toast.makeText(getActivity(), "Não foi possível buscar endereços. Verifique sua conexão com internet", Toast.LENGTH_LONG);
							t.setGravity(Gravity.TOP, 0, 200);
							t.show();
						}						 
					}
				}
			}.execute();
		} else {
			Toast t = Toast.makeText(getActivity(), "Preencha todos os campos", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.TOP, 0, 200);
			t.setDuration(Toast.LENGTH_SHORT);
			t.show();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		EsconderTeclado();
	}

	/**
	 * Only a focused field can close the keyboard through AndroidUtils.EsconderTeclado. With no
	 * field focused, nothing is done.
	 */
	private void EsconderTeclado() {
		EditText campo = null;
		if (etTituloRota.isFocused()) {
			campo = etTituloRota;
		} else if (etPartida.isFocused()) {
			campo = etPartida;
		} else if (etDestino.isFocused()) {
			campo = etDestino;
		}
		
		if (campo != null) {
			AndroidUtils.EsconderTeclado(campo, getActivity());
		}
	}

	/**
	 * Turns enderecoSelecionado into the start stop, with cod 0, sequence 0 and type PARTIDA, and
	 * shows its name in the start field.
	 */
	private void AdicionarPartida() {
		lvEnderecosPartida.setVisibility(View.GONE);
		ivDeletarEditTextPartida.setVisibility(View.VISIBLE);							
		ivMyLocationPartida.setVisibility(View.GONE);				
		adapterPartida.LimparLista();
		// The watcher is detached so that setting the chosen name does not trigger a new
		// autocomplete search.
		etPartida.removeTextChangedListener(textWatcherPartida);
		etPartida.setText(enderecoSelecionado.getNome());
		etPartida.addTextChangedListener(textWatcherPartida);
		
		Parada parada = new Parada();
		parada.setCod(0L);
		parada.setReferencia(enderecoSelecionado.getReferencia());
		parada.setTipo(EnumeradoresUtils.TIPO_PARADA.PARTIDA);
		parada.setSequencia(0);
		parada.setFormaDePagamento(new FormaDePagamento(0, ""));
		parada.setStatus(new StatusPedido(0, "", EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_NAO_HABILITADO.getStatusCode(), 0));
		
		// Name, city, state and coordinates are copied only when both state and city are known.
		// Otherwise the stop holds just the reference, which the save task resolves.
		if (enderecoSelecionado.getEstado() != null && enderecoSelecionado.getCidade() != null) {				
			parada.setNomeDoCliente(enderecoSelecionado.getNome());
			parada.setCidade(enderecoSelecionado.getCidade());
			parada.setEstado(enderecoSelecionado.getEstado());
			parada.setLatitude(enderecoSelecionado.getLatitude());
			parada.setLongitude(enderecoSelecionado.getLongitude());								
		}					
		rota.addListaDeParadas(0, parada);
		// Whenever the add leaves more than two stops, index 1 is removed, so the route holds a
		// start and a destination.
		if (rota.getListaDeParadas().size() > 2) {
			rota.getListaDeParadas().remove(1);
		}
	}
	
	/**
	 * Shared by both address fields; tipo selects which delete icon and suggestion list to show.
	 * Non-empty text schedules a new search, and empty text collapses the suggestion UI.
	 */
	private void MudouTexto(final EnumeradoresUtils.TIPO_ENDERECO_AUTOCOMPLETE tipo,
			final CharSequence s, final ArrayList<String> listaAutoComplete, final AdapterListaDeEnderecos adapter) {
		
		// Cancelling the previous task makes sure only the latest query can fill the list.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			Log.e("TESTE", "CANCELOU TASK");
			task.cancel(true);
			task = null;
		}
		
		if (!s.toString().equals("")) {
			
			task = new AsyncTask<Void, Void, ArrayList<Endereco>>() {
				@Override
				protected void onPreExecute() {
					try {
						layoutTitulo.setVisibility(View.GONE);
						Log.e("TESTE", "EXECUTOU TASK");
						// The list is cleared and listaDeEnderecos is reset before the
						// "Carregando..." row is added. This keeps the displayed rows and the
						// click lookups consistent while the search runs.
						listaAutoComplete.clear();
						listaDeEnderecos = new ArrayList<>();
						adapter.notifyDataSetChanged();
						listaAutoComplete.add(0, "Carregando...");
						
						if (tipo.getStatusCode() == EnumeradoresUtils.TIPO_ENDERECO_AUTOCOMPLETE.DESTINO.getStatusCode()) {
							ivDeletarEditTextDestino.setVisibility(View.VISIBLE);
							lvEnderecosDestino.setVisibility(View.VISIBLE);						
						} else {
							ivDeletarEditTextPartida.setVisibility(View.VISIBLE);
							ivMyLocationPartida.setVisibility(View.GONE);
							lvEnderecosPartida.setVisibility(View.VISIBLE);
						}
										
						adapter.notifyDataSetChanged();
						// nextInt(9998) yields 0 to 9997. The value is written to the static
						// GoogleDirectionsGeral.chaveDeComunicacao and copied to chaveAutoComplete
						// for the background call.
						Random r = new Random();
						GoogleDirectionsGeral.chaveDeComunicacao = r.nextInt(9998);
						chaveAutoComplete = GoogleDirectionsGeral.chaveDeComunicacao;
					} catch (Throwable e) {
						chaveAutoComplete = 0;
					}
				}
				
				@Override
				protected ArrayList<Endereco> doInBackground(Void... params) {
					return FragmentFree.BuscarAutoComplete(MonitorDeLocalizacao.getInstancia(getActivity()).getUltimaLocalizacao(), s.toString(), chaveAutoComplete);
				}
				
				@Override
				protected void onPostExecute(ArrayList<Endereco> result) {
					listaAutoComplete.clear();
					adapter.notifyDataSetChanged();
					
					// A null result means the search failed and only a toast is shown. An empty
					// result shows the "Endereço não Encontrado" row, and clicks on it are ignored
					// because listaDeEnderecos is empty.
					if (result != null) {
						listaDeEnderecos = result;
						if (listaDeEnderecos.size() > 0) {
							// Names are added in result order, so a clicked row's position indexes
							// the matching Endereco.
							for (int i = 0; i < listaDeEnderecos.size(); i++) {
								listaAutoComplete.add(listaDeEnderecos.get(i).getNome());								
							}							
							if (!adapter.isEmpty()) {
								adapter.notifyDataSetChanged();
							}							
						} else {
							listaAutoComplete.add(0, "Endereço não Encontrado");
							if (!adapter.isEmpty()) {
								adapter.notifyDataSetChanged();
							}
						}
					} else {
						Toast t = Toast.makeText(getActivity(), "Não foi possivel buscar endereços. Verifique sua conexão com a internet.", Toast.LENGTH_LONG);
						t.setGravity(Gravity.TOP, 0, 200);
						t.setDuration(Toast.LENGTH_SHORT);
						t.show();
					}
				}
			};

			// The task is handed to FragmentFree.AgendarBuscarAutoComplete instead of being
			// executed here.
			FragmentFree.AgendarBuscarAutoComplete(task);
			
		} else {
			listaAutoCompletePartida.clear();
			adapterPartida.notifyDataSetChanged();
			// Both suggestion lists are hidden and all three layouts are shown again, undoing the
			// hiding done by the watchers and by onPreExecute.
			lvEnderecosPartida.setVisibility(View.GONE);
			lvEnderecosDestino.setVisibility(View.GONE);
			
			if (tipo == EnumeradoresUtils.TIPO_ENDERECO_AUTOCOMPLETE.PARTIDA) {
				ivDeletarEditTextPartida.setVisibility(View.GONE);
			} else {
				ivDeletarEditTextDestino.setVisibility(View.GONE);
			}
			
			layoutPartida.setVisibility(View.VISIBLE);
			layoutDestino.setVisibility(View.VISIBLE);
			layoutTitulo.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts location updates while the fragment is visible. Both the my-location button and
		// the autocomplete search read MonitorDeLocalizacao's last location.
		MonitorDeLocalizacao.getInstancia(getActivity()).IniciarListenerLocalizacao();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the location listener started in onResume when the fragment leaves the foreground.
		MonitorDeLocalizacao.getInstancia(getActivity()).PararListenerLocalizacao();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The host activity must implement both interfaces. Otherwise a ClassCastException naming
		// the activity is thrown at attach time, not later at the first callback.
		try {
			callbackAbrirMapaParadas = (OnAbrirMapaParadasListener)activity;
			callbackVoltarListaRotas = (OnVoltarListaRotasListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " falta implementar alguma das interfaces.");
		}
	}
	
	/**
	 * Passes the saved route to the host activity. novaRota tells the host whether it is a new
	 * route or an edited one.
	 */
	private void AbrirMapaParadas(Rota rota, boolean novaRota) {
		callbackAbrirMapaParadas.onAbrirMapaParadas(rota, novaRota);
	}
}
