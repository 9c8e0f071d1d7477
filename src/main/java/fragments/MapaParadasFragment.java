/*
 * Lets the user assemble a route's stops on a Google map and then start navigation. Typing in
 * etParada runs a background address autocomplete that fills a list. Picking a result, or
 * long-pressing the map, runs a duplicate check, resolves the address in the background and shows
 * a grey preview marker, which the user confirms by entering a client name. Stops live in a Rota
 * built from the fragment arguments, whose first and last entries are treated as the fixed start
 * and end. Markers are tracked in hashMarkers under "name|sequence" keys so that a clicked marker
 * can be traced back to its stop. The finish button lets the user choose optimized or insertion
 * order, replaces the route in RotaDB and passes the route id to the host activity through
 * OnIrParaNavegacaoListener.
 */
package fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import avaliacao.Avaliacao;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.waydatasolution.entregaway.R;

import comunicacao.GoogleDirectionsGeral;

import db.RotaDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import listas.AdapterListaDeEnderecos;

import negocio.Endereco;
import negocio.FormaDePagamento;
import negocio.Parada;
import negocio.Rota;
import negocio.StatusPedido;

import utils.AndroidUtils;
import utils.EnumeradoresGeraisUtils;
import utils.EnumeradoresUtils;
import utils.MapaParadaUtils;
import utils.MapaUtils;
import utils.StringUtils;

public class MapaParadasFragment extends Fragment implements OnMapReadyCallback {

	/**
	 * Static, so every instance of this fragment shares it; InicializarMapa replaces it with an
	 * empty map each time a view is created. Keys have the form "Name|sequence", and getKey,
	 * AtualizarNomeMarker and VerificarSeEhParadaIntermediaria all depend on that format.
	 */
	public static HashMap<String, Marker> hashMarkers;
	/**
	 * Rows shown by the adapter: address names while results are shown, or a single placeholder
	 * text ("Carregando...", "Endereço não Encontrado.") while loading or when nothing was found.
	 */
	private ArrayList<String> listaAutoComplete;
    /**
     * Autocomplete results, kept in the same order as listaAutoComplete so that a tapped list
     * position picks the matching Endereco; it is empty whenever a placeholder row is shown.
     */
    private ArrayList<Endereco> listaDeEnderecos;
    private ListView lvEnderecos;
    private AdapterListaDeEnderecos adapter;
    private ImageView ivAdicionarParada;
    private ImageView ivVisualizarParadas;
    /**
     * Shown by the view-stops button while the stop list dialog opens.
     */
    public ProgressDialog progressDialog;
    private TextWatcher tw;
    /**
     * The autocomplete search currently running, if any; each keystroke cancels it before a new
     * one is scheduled.
     */
    private AsyncTask task;
    /**
     * Random key for the current search, copied from GoogleDirectionsGeral.chaveDeComunicacao and
     * passed into the search; it is 0 if preparing the search threw.
     */
    private int chaveAutoComplete;
    /**
     * Saved state captured in onCreate and forwarded to MapView.onCreate, which the MapView
     * lifecycle requires.
     */
    private Bundle mBundle;
    private Rota rota;
    /**
     * Set in onAttach; both routing choices call it to leave this screen once the route has been
     * saved.
     */
    private static OnIrParaNavegacaoListener mCallbackIrParaNavegacao;
    private MapView mMapView;
    /**
     * Null until onMapReady runs, so each method that draws markers either checks it or must run
     * only after the map is ready.
     */
    public GoogleMap mMap;
    public ImageView ivApagarAdicionarParada;
    /**
     * Last marker the user tapped; cleared by map clicks, long-presses and ZoomGeral. When no
     * preview marker exists, the erase button uses it to delete an existing stop.
     */
    public Marker markerEmFoco;
    private EditText etAtualizarNomeParada;
    private ImageView ivConcluir;
    private ImageView ivDeletarEditText;
    /**
     * Address in the middle of being added; set by a list tap or a long-press, then replaced by
     * the result of the BuscarEndereco lookup.
     */
    private Endereco enderecoSelecionado;
    private EditText etParada;
    /**
     * Preview marker of the address being added; it is null whenever no addition is pending.
     */
    private Marker marker;
    
    /**
     * The host activity must implement this; onAttach casts to it and fails otherwise.
     */
    public interface OnIrParaNavegacaoListener {
        public void onIrParaNavegacao(int idRota);
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.mapa_paradas_fragment_lite, container, false);
        listaAutoComplete = new ArrayList<>();
        listaDeEnderecos = new ArrayList<>();
        new Avaliacao(getActivity())
                .setDiasMinAteExibicao(1L)
                .setInicializacaoMinAteExibicao(10L)
                .init();
        // Order matters here: CriarListenerMudancaTexto must build tw and PreencherComponentes
        // must look up etParada before tw is attached on the next lines.
        InicializarMapa(rootView);
        CriarListenerMudancaTexto();
        PreencherComponentes(rootView);
        etParada.addTextChangedListener(tw);
        // The fragment must be created with arguments holding tituloDaRota, idRota, dataDaRota and
        // listaDeParadas, because a missing bundle fails on the next calls.
        final Bundle bundle = getArguments();
        rota = new Rota();
        rota.setTituloDaRota(bundle.getString("tituloDaRota"));
        rota.setSequenciaDaRota(bundle.getInt("idRota"));
        rota.setData(bundle.getString("dataDaRota"));
        // The list stays in the arguments, so a view made again, as after a rotation, still has
        // the stops.
        rota.setListaDeParadas((ArrayList<Parada>) bundle.getSerializable("listaDeParadas"));
        lvEnderecos.setAdapter(adapter);
        // The field keeps its value when the same instance builds its view again, so an address
        // that is still pending keeps the clear button visible.
        if (enderecoSelecionado != null) {
            ivDeletarEditText.setVisibility(View.VISIBLE);
        }
        ListenerComponentes();
        return rootView;
    }

    private void InicializarMapa(View rootView) {
        // Map classes are initialized before the view is used; getMapAsync delivers onMapReady
        // later, so mMap stays null until then.
        MapsInitializer.initialize(this.getActivity());
        // inicializa o mapa
        mMapView = (MapView) rootView.findViewById(R.id.mapParadas);
        mMapView.getMapAsync(this);
        mMapView.onCreate(mBundle);
        // Starts a fresh key registry for this view; markers from an earlier view are no longer
        // reachable through it.
        hashMarkers = new HashMap<>();
    }

    private void ListenerComponentes() {
        ivConcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure while building the parameters or opening the routing dialog is
                    // only printed, and the user gets no message.
                    String parametros = MapaParadaUtils.MontarParametrosDeRoteirizacao(rota.getListaDeParadas());
                    RoteirizarParadas(parametros, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ivVisualizarParadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rota.getListaDeParadas() != null) {
                    // More than two entries are required because the first and last are the start
                    // and end; with exactly two there is no intermediate stop to list.
                    if (rota.getListaDeParadas().size() > 2) {
                        progressDialog = ProgressDialog.show(getActivity(), "", "Abrindo lista de paradas...");
                        ListaDeParadasDialog listaDeParadas = FragmentFree.GetListaParadasAdicionadasDialog(getFragmentManager());
                        // The dialog opens only if one is not already showing, so repeated taps do
                        // not stack copies.
                        if (listaDeParadas == null) {
                            ArrayList<Parada> listaParadas = new ArrayList<>();
                            listaParadas.addAll(rota.getListaDeParadas());
                            // Start and end are removed from a copy, leaving only the intermediate
                            // stops: 5 entries give the dialog 3.
                            listaParadas.remove(0);
                            listaParadas.remove((listaParadas.size() - 1));
                            ListaDeParadasDialog frag = new ListaDeParadasDialog();
                            Bundle params = new Bundle();
                            params.putSerializable("listaDeParadas", listaParadas);
                            frag.setArguments(params);
                            frag.show(getFragmentManager(), "fragListaParada");
                        }
                    } else {
                        Toast.makeText(getActivity(), "Não há paradas nesta rota", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        ivApagarAdicionarParada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApagarVisualizarParadaASerAdicionada();
            }
        });
        ivAdicionarParada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for the client name before the selected address becomes a stop; the field
                // starts with the text currently in etParada.
                final Dialog alertDialog = new Dialog(getActivity());
                LayoutInflater inflater = alertDialog.getLayoutInflater();
                final View dialog = inflater.inflate(R.layout.alterar_nome_cliente_dialog, null);
                alertDialog.setContentView(dialog);
                etAtualizarNomeParada = (EditText) dialog.findViewById(R.id.etNomeCliente);
                alertDialog.setTitle("Nome do cliente");
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                final TextView tvAdicionarParada = (TextView) dialog.findViewById(R.id.tvAlterarNomeCliente);
                TextView tvCancelarAlterarNomeCliente = (TextView) dialog.findViewById(R.id.tvCancelarAlterarNomeCliente);

                etAtualizarNomeParada.setText(etParada.getText());
                etAtualizarNomeParada.setSelection(etAtualizarNomeParada.length());

                etAtualizarNomeParada.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                        String valor = etAtualizarNomeParada.getText().toString();
                        // Enforces a 70-character limit by dropping the last character, so 71
                        // characters become 70. The setText call fires this watcher again, but the
                        // text is then within the limit and nothing more changes.
                        if (valor.length() > 70) {
                            valor = valor.substring(0, (valor.length() - 1));
                            etAtualizarNomeParada.setText(valor);
                            etAtualizarNomeParada.setSelection(etAtualizarNomeParada.length());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });

                tvAdicionarParada.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String nomeDoCliente = etAtualizarNomeParada.getText().toString();
                        // An empty name is refused with a toast and the dialog stays open.
                        if (!nomeDoCliente.equals("")) {
                            // The old name is kept because the preview marker was registered under
                            // it, and AtualizarNomeMarker needs that key to find it.
                            String nomeMarker = enderecoSelecionado.getNome();
                            enderecoSelecionado.setNome(nomeDoCliente);
                            // The stop must be added before the marker is renamed: the preview key
                            // was built with size-1 before insertion, and after insertion size-2
                            // gives the same index. For example, 4 entries give the key "Name|3",
                            // and after the add 5-2 is also 3.
                            AdicionarParada(rota.getSequenciaDaRota(), enderecoSelecionado);
                            AtualizarNomeMarker(nomeMarker);
                            tvAdicionarParada.setVisibility(View.GONE);
                            ivDeletarEditText.setVisibility(View.GONE);
                            etParada.getText().clear();
                            ZoomGeral();
                            // The preview has become a real stop, so later erase actions must no
                            // longer remove it as a pending preview.
                            marker = null;
                            AndroidUtils.EsconderTeclado(etAtualizarNomeParada, getActivity());
                            alertDialog.dismiss();
                        } else {
                            Toast toast = Toast.makeText(getActivity(), "Preencha o nome do cliente", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });

                tvCancelarAlterarNomeCliente.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AndroidUtils.EsconderTeclado(etAtualizarNomeParada, getActivity());
                        alertDialog.dismiss();
                    }
                });
            }
        });
        lvEnderecos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Placeholder rows have no Endereco behind them (the result list is empty then),
                // so tapping "Carregando..." does nothing.
                if (listaDeEnderecos.size() > 0) {
                    enderecoSelecionado = listaDeEnderecos.get(position);
                    VerificarSeParadaJaFoiAdicionada(true);
                }
            }
        });
        ivDeletarEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApagarVisualizarParadaASerAdicionada();
            }
        });
    }

    /**
     * Finds the preview marker under its old "Name|index" key, removes it from the map and draws a
     * new marker for the renamed address through AdicionarMarker(true), which registers it under
     * the same index.
     */
    private void AtualizarNomeMarker(String nomeMarkerAntigo) {
        String antigaChaveHashmarker = StringUtils.PrimeiraLetraMaiuscula(nomeMarkerAntigo + "|" + (rota.getListaDeParadas().size() - 2));
        Marker markerAntigo = hashMarkers.get(antigaChaveHashmarker);
        markerAntigo.remove();
        AdicionarMarker(true);
    }

    /**
     * Looks up the views and creates the adapter over listaAutoComplete, which the watcher later
     * fills in place and refreshes with notifyDataSetChanged.
     */
    private void PreencherComponentes(View rootView) {
        etParada = (EditText) rootView.findViewById(R.id.etParada);
        ivConcluir = (ImageView) rootView.findViewById(R.id.ivConcluir);
        ivAdicionarParada = (ImageView) rootView.findViewById(R.id.ivAdicionarParada);
        ivVisualizarParadas = (ImageView) rootView.findViewById(R.id.ivVisualizarParadas);
        ivApagarAdicionarParada = (ImageView) rootView.findViewById(R.id.ivApagarAdicionarParada);
        lvEnderecos = (ListView) rootView.findViewById(R.id.listEnderecos);
        ivDeletarEditText = (ImageView) rootView.findViewById(R.id.imgDeletarEditText);
        adapter = new AdapterListaDeEnderecos(listaAutoComplete, getActivity());
    }

    /**
     * Builds the watcher that turns each text change into either a new autocomplete search or a
     * reset of the add-stop controls.
     */
    private void CriarListenerMudancaTexto() {
        tw = new TextWatcher() {
            @SuppressWarnings("unchecked")
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                Location localizacaoAtual;
                if (task != null) {
                    // Cancelling with true means AsyncTask skips onPostExecute for the old search,
                    // so results for outdated text never reach the list.
                    task.cancel(true);
                    task = null;
                }

                if (!s.toString().equals("")) {
                    ivDeletarEditText.setVisibility(View.VISIBLE);
                    // Before the map is ready there is no location from it, so a new Location
                    // object with no fix is passed to the search.
                    localizacaoAtual = mMap != null ? mMap.getMyLocation() : new Location("");
                    task = new AsyncTask<Void, Void, ArrayList<Endereco>>() {
                        protected void onPreExecute() {
                            try {
                                // The list is cleared and refreshed first, then a single
                                // "Carregando..." row is shown while the search runs; the add and
                                // erase buttons are hidden until an address is picked.
                                listaAutoComplete.clear();
                                listaDeEnderecos = new ArrayList<>();
                                adapter.notifyDataSetChanged();
                                ivApagarAdicionarParada.setVisibility(View.GONE);
                                ivAdicionarParada.setVisibility(View.GONE);
                                lvEnderecos.setVisibility(View.VISIBLE);
                                listaAutoComplete.add(0, "Carregando...");
                                adapter.notifyDataSetChanged();
                                Random gerador = new Random();
                                // A new random key from 0 to 9997 is set on the shared
                                // GoogleDirectionsGeral field and copied here, then handed to the
                                // search in doInBackground.
                                GoogleDirectionsGeral.chaveDeComunicacao = gerador.nextInt(9998);
                                chaveAutoComplete = GoogleDirectionsGeral.chaveDeComunicacao;
                            } catch (Throwable t) {
                                // Any failure while preparing the search still lets it run, but
                                // with key 0.
                                chaveAutoComplete = 0;
                            }
                        }

                        protected ArrayList<Endereco> doInBackground(Void... v) {
                            return FragmentFree.BuscarAutoComplete(localizacaoAtual, s.toString(), chaveAutoComplete);
                        }

                        @SuppressWarnings("deprecation")
                        protected void onPostExecute(ArrayList<Endereco> resultado) {
                            // Removes the "Carregando..." row before the outcome is shown.
                            listaAutoComplete.clear();
                            adapter.notifyDataSetChanged();
                            if (resultado != null) {
                                listaDeEnderecos = resultado;
                                if (listaDeEnderecos.size() > 0) {
                                    Endereco endereco;
                                    // Names are copied in result order so that list position n
                                    // refers to listaDeEnderecos entry n.
                                    for (int contador = 0; contador < listaDeEnderecos.size(); contador++) {
                                        endereco = listaDeEnderecos.get(contador);
                                        listaAutoComplete.add(endereco.getNome());
                                    }
                                    if (!adapter.isEmpty()) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // With no match the only row is a message, and
                                    // listaDeEnderecos stays empty, so tapping it does nothing.
                                    listaAutoComplete.add(0, "Endereço não Encontrado.");
                                    if (!adapter.isEmpty()) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // A null result means the search itself failed, which differs from
                                // a search that finds nothing.
                                Toast toast = Toast.makeText(getActivity(), "Não foi possivel buscar endereços. Verifique sua conexão com a internet.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    };
                    // The task is handed to FragmentFree.AgendarBuscarAutoComplete instead of
                    // being executed here.
                    FragmentFree.AgendarBuscarAutoComplete(task);
                } else {
                    // Cleared text ends any pending addition in the UI and empties both lists; it
                    // also runs when onResume or other code sets the text to "".
                    ivApagarAdicionarParada.setVisibility(View.GONE);
                    ivAdicionarParada.setVisibility(View.GONE);
                    ivDeletarEditText.setVisibility(View.GONE);
                    ivConcluir.setVisibility(View.VISIBLE);
                    listaAutoComplete.clear();
                    listaDeEnderecos = new ArrayList<>();
                    adapter.notifyDataSetChanged();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
	}
    
    /**
     * Draws a grey marker for enderecoSelecionado, shows its info window and zooms to level 15 on
     * it. A preview (false) is keyed with size-1, the sequence AdicionarParada will assign, while
     * a confirmed stop (true) already sits in the list and is keyed with size-2. With 4 entries,
     * both give "Name|3".
     */
    private void AdicionarMarker(boolean EhParadaAdicionada) {
        LatLng latLngEndereco;
        if (mMap != null) {
            if (hashMarkers == null) hashMarkers = new HashMap<>();
            Bitmap bmpIcon = AndroidUtils.getBitmap(getActivity(), R.drawable.marker_cinza);
            latLngEndereco = new LatLng(enderecoSelecionado.getLatitude(), enderecoSelecionado.getLongitude());
            marker = mMap.addMarker(new MarkerOptions().position(latLngEndereco).title(StringUtils.PrimeiraLetraMaiuscula(enderecoSelecionado.getNome())).snippet(enderecoSelecionado.getCidade() + " - " + enderecoSelecionado.getEstado()).icon(BitmapDescriptorFactory.fromBitmap(bmpIcon)).flat(false));
            marker.showInfoWindow();
            if (EhParadaAdicionada) {
                hashMarkers.put(StringUtils.PrimeiraLetraMaiuscula(enderecoSelecionado.getNome()) + "|" + (rota.getListaDeParadas().size() - 2), marker);
            } else {
                hashMarkers.put(StringUtils.PrimeiraLetraMaiuscula(enderecoSelecionado.getNome()) + "|" + (rota.getListaDeParadas().size() - 1), marker);
            }
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngEndereco, 15));
        }
    }

    /**
     * Linear search of hashMarkers by marker equality; returns null when the marker is not
     * registered.
     */
    private String getKey(Marker marker) {
        for (String key : hashMarkers.keySet()) {
            if (hashMarkers.get(key).equals(marker)) {
                return key;
            }
        }
        return null;
    }

	/**
	 * Resets the add controls and fits the camera to every stop in the list.
	 * LatLngBounds.Builder.build throws when nothing was included, so the list must hold at least
	 * one stop, and mMap must already be ready.
	 */
	private void ZoomGeral() {
		ivApagarAdicionarParada.setVisibility(View.GONE);
		ivAdicionarParada.setVisibility(View.GONE);
		ivConcluir.setVisibility(View.VISIBLE);
		List<Parada> listaParada = rota.getListaDeParadas();
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		if(listaParada!= null){
			for (int contaParadas = 0; contaParadas < listaParada.size(); contaParadas++) {
				Parada parada = listaParada.get(contaParadas);
				LatLng latLng = new LatLng(parada.getLatitude(), parada.getLongitude());
				bounds.include(latLng);
	        }
			LatLngBounds limites = bounds.build();
			int enquadramento = getResources().getDimensionPixelOffset(R.dimen.enquadramento_bounds);
			int padding = getResources().getDimensionPixelOffset(R.dimen.padding_bounds);
			// The same dimension is used for both the width and the height of the view passed to
			// newLatLngBounds, followed by the padding.
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(limites, enquadramento, enquadramento, padding));
			markerEmFoco = null;
		}
	}
	
	private void AdicionarMarkersExistentes(){
        if (mMap != null) {
            // Clearing the map removes every marker, including any preview; each stop is then
            // redrawn and the camera fits them all. Nothing happens before onMapReady.
            mMap.clear();
            ArrayList<Parada> listaParada = rota.getListaDeParadas();
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            if (listaParada != null) {
                for (Parada parada : listaParada) {
                    // The list size is passed so that CriarMarkerParada can choose the destination
                    // icon.
                    CriarMarkerParada(parada, listaParada.size());
                    LatLng latLng = new LatLng(parada.getLatitude(), parada.getLongitude());
                    bounds.include(latLng);
                }
                LatLngBounds limites = bounds.build();
                int enquadramento = getResources().getDimensionPixelOffset(R.dimen.enquadramento_bounds);
                int padding = getResources().getDimensionPixelOffset(R.dimen.padding_bounds);
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(limites, enquadramento, enquadramento, padding));
            }
        }
	}
	
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement OnIrParaNavegacaoListener is rejected here,
            // when the fragment attaches.
            mCallbackIrParaNavegacao = (OnIrParaNavegacaoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " falta implementar alguma das interfaces.");
        }
    }
	
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Stored for InicializarMapa, which runs later in onCreateView.
        mBundle = savedInstanceState;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// MapView needs its lifecycle calls forwarded from the fragment.
		mMapView.onResume();
		ivConcluir.setVisibility(View.VISIBLE);
		ivApagarAdicionarParada.setVisibility(View.GONE);
		ivAdicionarParada.setVisibility(View.GONE);
		// Setting empty text fires the watcher's reset branch, and the markers are then redrawn
		// from the current list.
		etParada.setText("");
		AdicionarMarkersExistentes();
	}
		
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		// Closes the stop list dialog so it is not left open while the screen is paused.
		ListaDeParadasDialog listaDeParadas = FragmentFree.GetListaParadasAdicionadasDialog(getFragmentManager());
		if(listaDeParadas!= null)
		listaDeParadas.dismiss();
	}

	/**
	 * Stops with no client name get no marker. For the others, any marker already registered under
	 * the trimmed "name|sequence" key is removed first so that a redraw does not leave duplicates.
	 * Intermediate stops get an icon built from their own sequence with 20, the destination from
	 * its sequence with quantidadeParadas, and other stop types from 0 with 20.
	 */
	public void CriarMarkerParada(Parada parada, int quantidadeParadas){
        if (hashMarkers == null) hashMarkers = new HashMap<>();
		int sequencia = parada.getSequencia();
        Crashlytics.log("Existe cliente: " + (parada.getNomeDoCliente() != null ? "true" : "false"));
		if(parada.getNomeDoCliente() != null){
            Crashlytics.log("Nome do cliente: " + parada.getNomeDoCliente());
			String parada_No_HashMap = parada.getNomeDoCliente().trim() + "|" + sequencia;
			if(hashMarkers.containsKey(parada_No_HashMap)){
				Marker markerHashMap = hashMarkers.get(parada_No_HashMap);
				markerHashMap.remove();
			}
			LatLng latLng = new LatLng(parada.getLatitude(), parada.getLongitude());
			Marker marker = mMap.addMarker(new MarkerOptions().snippet(parada.getCidade() + " - " + parada.getEstado()).title(StringUtils.PrimeiraLetraMaiuscula(parada.getNomeDoCliente())).position(latLng).flat(false));
			if(parada.getTipo() == EnumeradoresUtils.TIPO_PARADA.INTERMEDIARIA){
				marker = MapaUtils.setarIconeMarker(getActivity(), marker, parada.getSequencia(), parada.getStatus(), 20);
			}else if(parada.getTipo() == EnumeradoresUtils.TIPO_PARADA.DESTINO){
				marker = MapaUtils.setarIconeMarker(getActivity(), marker, parada.getSequencia(), parada.getStatus(), quantidadeParadas);
			}else{
				marker = MapaUtils.setarIconeMarker(getActivity(), marker, 0, parada.getStatus(), 20);
			}
			hashMarkers.put(parada_No_HashMap, marker);
		}
	}
	
	/**
	 * Finds the stop whose "client|sequence" matches the marker's key, ignoring case, removes only
	 * the first match, resets the add controls, refits the camera and then removes the marker from
	 * the map.
	 */
	public void ApagarParadaEMarker(Marker marker){
		String markerKey = getKey(marker);
		ArrayList<Parada> listaDeParadas = rota.getListaDeParadas();
		Parada parada;
		int sequenciaMaxima = listaDeParadas.size();
		for(int contaParadas = 0; contaParadas < sequenciaMaxima; contaParadas++){
			parada = listaDeParadas.get(contaParadas);
			String parada_No_HashMap = parada.getNomeDoCliente() + "|" + parada.getSequencia();
			if(markerKey.equalsIgnoreCase(parada_No_HashMap)){
				listaDeParadas.remove(contaParadas);
				break;
			}
		}
		ivApagarAdicionarParada.setVisibility(View.GONE);
		ivAdicionarParada.setVisibility(View.GONE);
		etParada.setText("");
		ZoomGeral();
		marker.remove();
	}
	
	/**
	 * Builds an intermediate stop from the address and inserts it with sequence size-1, just
	 * before the final entry: a list of [start, A, end] gives sequence 2.
	 */
	public void AdicionarParada(int sequenciaRota, Endereco endereco){
		Parada parada = new Parada();
		parada.setIdRota(sequenciaRota);
		parada.setCidade(endereco.getCidade().trim());
		parada.setEstado(endereco.getEstado());
		parada.setLatitude(endereco.getLatitude());
		parada.setLongitude(endereco.getLongitude());
		parada.setSequencia(rota.getListaDeParadas().size()-1);
		String nomeDaParada = endereco.getNome();
        nomeDaParada = StringUtils.PrimeiraLetraMaiuscula(nomeDaParada).trim();
		parada.setNomeDoCliente(nomeDaParada);
		parada.setTipo(EnumeradoresUtils.TIPO_PARADA.INTERMEDIARIA);
		parada.setReferencia(null);
		ArrayList<Parada> listaDeParadas = rota.getListaDeParadas();
		int quantidadeParadas = listaDeParadas.size();
		long codigo = 0L;
		long maiorCodigo = 0L;
		// codigo becomes the highest cod in the list plus one; for example, cods 3, 7 and 5 give
		// 8. It stays 0 when no cod is above 0.
		for (int conta = 0; conta < quantidadeParadas; conta++) {
			Parada comparaParada = listaDeParadas.get(conta);
			if (comparaParada.getCod() > maiorCodigo) {
				maiorCodigo = comparaParada.getCod();
				codigo = maiorCodigo + 1;
			}
		}
		parada.setCod(codigo);
		// New stops start with an empty payment method and a status whose alarm is not enabled.
		parada.setFormaDePagamento(new FormaDePagamento(0,""));
		parada.setStatus(new StatusPedido(0, "", EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_NAO_HABILITADO.getStatusCode(), 0));	
		rota.addListaDeParadas(parada.getSequencia(), parada);
	}
	
	public void RoteirizarParadas(final String parametros, final int chaveDeComunicacao) throws Exception{
		// Routing is offered only when at least one marker is registered; otherwise a toast is
		// shown.
		if(hashMarkers.size()>0){	
			AlertDialog.Builder dialogo = new AlertDialog.Builder(getActivity());
            dialogo.setTitle("Concluir");
            dialogo.setMessage("Escolha a forma de roteirização desejada.");
            dialogo.setPositiveButton("Sequência Otimizada", new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int which) {
					// The optimized order is fetched in the background; a null answer counts as a
					// failure and shows a toast instead of leaving the screen.
					new AsyncTask<Void, Void, Boolean>(){
						ProgressDialog progresso;
						ArrayList<Integer> listaSequenciasDasParadas;
						protected void onPreExecute(){
							 listaSequenciasDasParadas = new ArrayList<Integer>();
							 progresso = ProgressDialog.show(getActivity(), "", "Calculando sequência de destinos. Aguarde...");
						}
						protected Boolean doInBackground(Void... params) {
							listaSequenciasDasParadas = FragmentFree.BuscarSequenciaRoteirizacao(parametros, getActivity(), chaveDeComunicacao);
							if(listaSequenciasDasParadas != null){
								return true;
							}else{
								return false;
							}
						}
						protected void onPostExecute(Boolean AcessoRealizado) {
							// Closes the choice dialog once the answer arrives, whatever the
							// outcome.
							dialog.dismiss();
							if(progresso.isShowing()){
								progresso.dismiss();
							}
							if(AcessoRealizado){
								ArrayList<Parada> listaOtimizada = FragmentFree.AtualizarSequenciaOtimizada(listaSequenciasDasParadas, rota.getListaDeParadas());
								rota.setListaDeParadas(listaOtimizada);
								listaSequenciasDasParadas.clear();
								// Any stored route with this id is deleted before saving, so the
								// saved copy replaces it rather than sitting beside it.
								RotaDB novaRotaDB = RotaDB.getInstancia(getActivity());
                                Rota rotaAtual = novaRotaDB.BuscarRota(rota.getSequenciaDaRota());
								if(rotaAtual != null){
                                    novaRotaDB.DeletarRota(rota.getSequenciaDaRota());
								}
								RotaDB.getInstancia(getActivity()).SalvarRota(rota);
                                // Comunica a atividade para ir para tela de navegação
                                mCallbackIrParaNavegacao.onIrParaNavegacao(rota.getSequenciaDaRota());
							}else{
                                Toast toast = Toast.makeText(getActivity(), "Não foi possível calcular a rota", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.show();
							}
						}											
					}.execute();
				}
			});
           dialogo.setNegativeButton("Sequência de Inserção", new DialogInterface.OnClickListener() {				

				public void onClick(DialogInterface dialog, int which) {
                    // Insertion order needs no network call, so the route is saved and the screen
                    // is left straight away.
                    RotaDB novaRotaDB = RotaDB.getInstancia(getActivity());
                    Rota rotaAtual = novaRotaDB.BuscarRota(rota.getSequenciaDaRota());
                    if(rotaAtual != null){
                        novaRotaDB.DeletarRota(rota.getSequenciaDaRota());
                    }
					ArrayList<Parada> listaDeParadas = rota.getListaDeParadas();	
					ArrayList<Integer> listaSequencia = new ArrayList<>();
					int quantidadeParadas = listaDeParadas.size();
					// Builds one index per intermediate stop, 0 to size-3, in the current order: 5
					// stops give [0, 1, 2]. They are fed to the same AtualizarSequenciaOtimizada
					// as the optimized order.
					for(int contaSequencia = 1; contaSequencia < (quantidadeParadas-1); contaSequencia++){
						listaSequencia.add(contaSequencia-1);
					}
					ArrayList<Parada> listaOtimizada = FragmentFree.AtualizarSequenciaOtimizada(listaSequencia, rota.getListaDeParadas());
					rota.setListaDeParadas(listaOtimizada);
                    RotaDB.getInstancia(getActivity()).SalvarRota(rota);
					dialog.dismiss();
                    // Comunica a atividade para ir para tela de navegação
                    mCallbackIrParaNavegacao.onIrParaNavegacao(rota.getSequenciaDaRota());
				}
			});
        	dialogo.setCancelable(true);    	     	
        	dialogo.create().show();
		}else{
			Toast.makeText(getActivity(), "Não há paradas", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Completes enderecoSelecionado in the background before it is previewed. With latitude 0 the
	 * address is fetched by its reference; otherwise city and state are looked up from the
	 * coordinates. A null result or no connection clears the field and shows a toast.
	 */
	public void BuscarEndereco(final boolean EhNomeDaParada) {
		new AsyncTask<Void, Void, Boolean>() {
			ProgressDialog progresso;

			protected void onPreExecute() {
				 progresso = ProgressDialog.show(getActivity(), "", "Buscando parada...");
                 // The dialog cannot be cancelled, so the user cannot act on a half-loaded
                 // address.
                 progresso.setCancelable(false);
			}

			protected Boolean doInBackground(Void... params) {
				boolean buscaRealizada;
				if (AndroidUtils.isInternetAtivada(getActivity())) {
					if (enderecoSelecionado.getLatitude() == 0) {
						// The result replaces the field; onPostExecute reads it after
						// doInBackground, as AsyncTask orders it.
						enderecoSelecionado = FragmentFree.BuscarEndereco(enderecoSelecionado.getReferencia());
					} else {
						LatLng coordenadasDeBusca = new LatLng(enderecoSelecionado.getLatitude(), enderecoSelecionado.getLongitude());
						enderecoSelecionado = FragmentFree.BuscarCidadeEstado(coordenadasDeBusca, enderecoSelecionado);
					}
					buscaRealizada = true;
				} else {
					buscaRealizada = false;
				}
				return buscaRealizada;
			}

            @SuppressWarnings("deprecation")
            protected void onPostExecute(Boolean AcessoRealizado) {
                progresso.dismiss();
                if (AcessoRealizado) {
                    if (enderecoSelecionado != null) {
                        VisualizarParadaASerAdicionada(EhNomeDaParada);
                    } else {
                        etParada.setText("");
                        Toast toast = Toast.makeText(getActivity(), "Não existe trajeto até este endereço.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 200);
                        toast.show();
                    }
                } else {
                    etParada.setText("");
                    Toast toast = Toast.makeText(getActivity(), "Não foi possível buscar endereço. Verifique sua conexão com internet", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 200);
                    toast.show();
                }
            }

		}.execute();
	}

	private void VisualizarParadaASerAdicionada(boolean usarEnderecoSelecionado) {
        // The watcher is detached while the chosen name is written into the field; otherwise that
        // write would start another autocomplete search and show "Carregando..." again.
        etParada.removeTextChangedListener(tw);
        if (usarEnderecoSelecionado) {
            if (enderecoSelecionado != null && enderecoSelecionado.getNome() != null) {
                etParada.setText(enderecoSelecionado.getNome());
                ivDeletarEditText.setVisibility(View.VISIBLE);
            }
        }
		etParada.setSelection(etParada.length());
		etParada.addTextChangedListener(tw);
        // Switches the controls into pending-addition mode: the add and erase buttons are shown,
        // the finish button is hidden and the suggestions are cleared before the preview marker is
        // drawn.
        ivApagarAdicionarParada.setVisibility(View.VISIBLE);
        ivAdicionarParada.setVisibility(View.VISIBLE);
		ivConcluir.setVisibility(View.GONE);
		adapter.LimparLista();
		AdicionarMarker(false);
	}

	/**
	 * Clears the field and cancels whatever is pending: a preview marker is removed and the camera
	 * refits all stops; if there is no preview, a tapped stop marker is offered for deletion
	 * instead.
	 */
	private void ApagarVisualizarParadaASerAdicionada() {
		etParada.setText("");
		ivAdicionarParada.setVisibility(View.GONE);
		ivDeletarEditText.setVisibility(View.GONE);
		if (marker != null) {
			marker.remove();
			marker = null;
			ivConcluir.setVisibility(View.VISIBLE);
			ZoomGeral();
		} else if (markerEmFoco != null) {
			DeleteMarkerParada(markerEmFoco);
		}
		ivConcluir.setVisibility(View.VISIBLE);
	}

	/**
	 * Refuses an address already in the route, or any address once the list holds 10 or more
	 * entries; otherwise it removes the previous preview and starts BuscarEndereco. Only stops
	 * with a non-null reference are compared. A match needs equal latitude plus longitude sums,
	 * compared as strings, and one name containing the other.
	 */
	private void VerificarSeParadaJaFoiAdicionada(boolean usarEnderecoSelecionado) {
		boolean achou = false;
		ArrayList<Parada> paradas = rota.getListaDeParadas();
		if (paradas != null) {
			int intervalo = paradas.size();
			if (intervalo < 10) {
				Parada parada;
				String nomeComparar;
				String nomeDaParada;
				for (int contaParadas = 0; contaParadas < intervalo; contaParadas++) {
					parada = paradas.get(contaParadas);
					if (parada.getReferencia() != null && enderecoSelecionado.getNome() != null) {
						double marcadorEndereco = enderecoSelecionado.getLatitude()+ enderecoSelecionado.getLongitude();
						double marcadorParada = parada.getLatitude()+ parada.getLongitude();
						String latitudeLongitudeParaSelecionado = Double.toString(marcadorEndereco);
						String latitudeLongitudeParaParada = Double.toString(marcadorParada);
						if (latitudeLongitudeParaSelecionado.equals(latitudeLongitudeParaParada)) {
							nomeComparar = enderecoSelecionado.getNome();
							nomeDaParada = parada.getNomeDoCliente();
							if (nomeComparar.contains(nomeDaParada)|| nomeDaParada.contains(nomeComparar)) {
								achou = true;
								break;
							}
						}
					}
				}

				if (!achou) {
					if(marker != null){
						marker.remove();
					}
					BuscarEndereco(usarEnderecoSelecionado);
				} else {
					etParada.getText().clear();
					AndroidUtils.MostrarAlerta("Essa parada já foi adicionada.", getActivity());
				}
			} else {
				etParada.getText().clear();
				AndroidUtils.MostrarAlerta("O número máximo de paradas é 8.", getActivity());
			}
		}
		// The keyboard is hidden whether or not the address was accepted.
		AndroidUtils.EsconderTeclado(etParada, getActivity());
	}

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        // Turns on the blue location layer, which also lets the autocomplete use
        // mMap.getMyLocation.
        mMap.setMyLocationEnabled(true);
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng event) {
                markerEmFoco = null;
                ApagarVisualizarParadaASerAdicionada();
                // A long-press makes an address straight from the pressed point, named "Parada N"
                // where N is size-1, the sequence it would get. Its reference joins latitude and
                // longitude, so the duplicate check also applies to it.
                enderecoSelecionado = new Endereco();
                enderecoSelecionado.setLatitude(event.latitude);
                enderecoSelecionado.setLongitude(event.longitude);
                enderecoSelecionado.setNome("Parada " + (rota.getListaDeParadas().size() - 1));
                enderecoSelecionado.setReferencia(Double.toString(enderecoSelecionado.getLatitude()) + enderecoSelecionado.getLongitude());
                // False keeps the generated name out of the text field.
                VerificarSeParadaJaFoiAdicionada(false);
            }
        });
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            // utilizar onclick no mapa
            @Override
            public void onMapClick(LatLng event) {
                // A plain tap on the map drops the tapped-marker focus and any pending addition.
                markerEmFoco = null;
                ivApagarAdicionarParada.setVisibility(View.GONE);
                ApagarVisualizarParadaASerAdicionada();
                AndroidUtils.EsconderTeclado(etParada, getActivity());
            }
        });
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            // utilizar onclick no marker
            @Override
            public boolean onMarkerClick(Marker markerClicked) {
                boolean eventHandled = false;
                markerEmFoco = markerClicked;
                // Only intermediate stops can be erased; the start and end markers hide the erase
                // button.
                if (VerificarSeEhParadaIntermediaria(markerEmFoco)) {
                    ivApagarAdicionarParada.setVisibility(View.VISIBLE);
                } else {
                    ivApagarAdicionarParada.setVisibility(View.GONE);
                }
                // Returning false lets the map run its default marker behavior as well, such as
                // showing the info window.
                return eventHandled;
            }
        });
        // Draws the stored stops now that mMap exists; the call in onResume does nothing when it
        // runs before this.
        AdicionarMarkersExistentes();
    }

	/**
	 * Asks for confirmation before deleting an intermediate stop; start and end markers are
	 * ignored. Choosing "Não" brings the erase button back.
	 */
	private void DeleteMarkerParada(final Marker marker){
		if(VerificarSeEhParadaIntermediaria(marker)){	
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle("Aviso");
			dialog.setMessage("Deseja deletar essa parada?");
            dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApagarParadaEMarker(marker);
                }
            });
			dialog.setNegativeButton("Não",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ivApagarAdicionarParada.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            });
			dialog.setCancelable(true);    	     	
			dialog.create().show();	
			
		}	           	
	}
	/**
	 * Start and end are identified as the first and last list entries; their "client|sequence"
	 * keys are compared with the marker's key while ignoring case, and any other marker counts as
	 * intermediate.
	 */
	private boolean VerificarSeEhParadaIntermediaria(Marker markerClicked){
        boolean ehIntermediaria = true;
		String markerKey = getKey(markerClicked);
		ArrayList<Parada> listaDeParadas = rota.getListaDeParadas();
		int maxima = listaDeParadas.size();
		Parada paradaInicio = listaDeParadas.get(0);
		Parada paradaFim = listaDeParadas.get(maxima-1);
		String parada_No_HashMap_Inicio = paradaInicio.getNomeDoCliente() + "|" + paradaInicio.getSequencia();
		String parada_No_HashMap_Fim = paradaFim.getNomeDoCliente() + "|" + paradaFim.getSequencia();
        if (markerKey.equalsIgnoreCase(parada_No_HashMap_Inicio) || markerKey.equalsIgnoreCase(parada_No_HashMap_Fim) ) {
            ehIntermediaria = false;
        }
		return ehIntermediaria;
	}
}
