/*
 * Shows the deliveries stored in EntregaDB as markers on a Google Map, tracks the device position
 * and draws routes that come back from Google Directions. The view is built in onCreateView, and
 * the map is requested in onResume. When it arrives, onMapReady wires the listeners and creates
 * the markers. Location fixes enter through the static MudouLocalizacao, which moves the position
 * marker or camera and checks progress along an active go-to route. RotaCompleta starts a
 * ComunicacaoGoogleTask that uses this class's executar and atualizarView callbacks, and the drawn
 * polylines are kept either in the cached full route or in trajetoAtual. Markers are shared
 * through the static hashMarkers, keyed "cod|sequencia", with "500|500" reserved for the
 * own-position marker.
 */
package fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.waydatasolution.entregaway.R;

import comunicacao.GoogleDirectionsGeral;

import db.EntregaDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import localizacao.MonitorDeLocalizacao;

import negocio.BlocoStepTrajeto;
import negocio.Entrega;
import negocio.StatusPedido;
import negocio.Trajeto;

import org.w3c.dom.Document;

import utils.AndroidUtils;
import utils.ComunicacaoGoogle;
import utils.ComunicacaoGoogleTask;
import utils.ConstantesGerais;
import utils.EnumeradoresGeraisUtils.STATUS_ALARME;
import utils.EnumeradoresGeraisUtils.TELA;
import utils.EnumeradoresGeraisUtils.TIPO_COMUNICACAO;
import utils.LatLngUtils;
import utils.MapaUtils;
import utils.TelaUtils;

public class MapaFragment extends Fragment implements OnMarkerClickListener, OnInfoWindowClickListener, OnCameraChangeListener, ComunicacaoGoogle, OnMapReadyCallback {

    /**
     * Set in onAttach and static so that MudouLocalizacao, which has no instance, can reach the UI
     * thread and the fragment manager; while it is null, fixes are ignored.
     */
    private static Activity mActivity;
    /**
     * Every marker this class creates, keyed "cod|sequencia" (for example "42|3"), plus the
     * own-position marker under "500|500"; getKey, EstaEmRotaCompleta and the visibility methods
     * all read it.
     */
    private static HashMap<String, Marker> hashMarkers;
    private static Button btDetalhesPercurso, btMapaSatelite, btTrafego;
    /**
     * When true, the next fix recenters the camera once; atualizarView sets it after a go-to route
     * is drawn, and the code that moves the camera clears it.
     */
    public static boolean seguirIrPara;
    private UiSettings config;
    private GoogleMap mMap;
    private MapView mMapView;
    private List<Entrega> entregas;
    private ImageView imgMapaSatelite;
    /**
     * Handed to ComunicacaoGoogleTask so the task calls back into executar and atualizarView of
     * this fragment.
     */
    private ComunicacaoGoogle comunicacaoGoogle = this;
    /**
     * Last camera position the code itself moved to; onCameraChange compares against it to tell a
     * programmatic move from a user pan, and does nothing at all while it is still null.
     */
    private CameraPosition posicaoCamera;
    public TextView tvIconeRoteirizar1, tvIconeRoteirizar2, tvIconeRoteirizar3, tvIconeBackgroundRoteirizar;
    public ImageView ivTrafego;
    public static TextView btMyLocation;
    /**
     * Destination of the last IrPara, reused when a route is recalculated after the position has
     * been off the route too long.
     */
    public LatLng destinoAtual;
    public TextView tvBackgroundMyLocation;
    /**
     * The drawn go-to route; while it is non-null, each location fix is checked against its
     * blocks, and RemoverPolylines resets it to null.
     */
    private Trajeto trajetoAtual;
    /**
     * Saved state kept from onCreate so it can be passed to MapView.onCreate in onCreateView.
     */
    private Bundle mBundle;
    public RelativeLayout layoutVelocimetro;
    public TextView tvIconeVelocimetro1, tvIconeVelocimetro2, tvVelocidadeAtual;
    /**
     * Handler and runnable of the running marker animation, kept so that a new fix can cancel the
     * frames still pending.
     */
    private Handler handler;
    private Runnable run;
    /**
     * Wall-clock time in ms when the position was last found inside a route block or a go-to route
     * was drawn; the recalculation check measures from it.
     */
    private long timerRecalculoIrPara;
    /**
     * Own-position marker, also stored in hashMarkers under "500|500"; moved and rotated by
     * AnimarMarker.
     */
    private Marker marker;

    // rota completa
    private LatLngBounds boundsRotaCompleta;
    /**
     * Totals of the cached full route, shown again by RotaCompleta without a new request.
     */
    private double distanciaRotaCompleta, duracaoRotaCompleta;
    /**
     * Non-null once a full route was drawn; RemoverPolylines only hides these lines, so
     * RotaCompleta can show them again, and nothing in this class sets the list back to null.
     */
    private ArrayList<HashMap<String, Polyline>> listaHashPolylinesTotaisRotaCompleta;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds the views. The MapView's own lifecycle is driven by hand:
        // onCreate here, then onResume, onPause and onDestroy in the matching fragment callbacks.
        View v = inflater.inflate(R.layout.map_fragment, container, false);
        tvIconeRoteirizar1 = (TextView) v.findViewById(R.id.tvIconeRoteirizar1);
        tvIconeRoteirizar2 = (TextView) v.findViewById(R.id.tvIconeRoteirizar2);
        tvIconeRoteirizar3 = (TextView) v.findViewById(R.id.tvIconeRoteirizar3);
        layoutVelocimetro = (RelativeLayout) v.findViewById(R.id.layoutVelocimetro);
        tvIconeVelocimetro1 = (TextView) v.findViewById(R.id.tvIconeVelocimetro1);
        tvIconeVelocimetro2 = (TextView) v.findViewById(R.id.tvIconeVelocimetro2);
        tvVelocidadeAtual = (TextView) v.findViewById(R.id.tvVelocidadeAtual);
        tvIconeBackgroundRoteirizar = (TextView) v.findViewById(R.id.tvIconeBackgroundRoteirizar);
        imgMapaSatelite = (ImageView) v.findViewById(R.id.imgMapaSatelite);
        btDetalhesPercurso = (Button) v.findViewById(R.id.btDetalhesPercurso);
        btMapaSatelite = (Button) v.findViewById(R.id.btMapaSatelite);
        btTrafego = (Button) v.findViewById(R.id.btTrafego);
        ivTrafego = (ImageView) v.findViewById(R.id.imgTrafego);

        // A fresh map means the old markers no longer exist, so the key table starts empty;
        // CriarMarkers refills it after onMapReady.
        hashMarkers = new HashMap<String, Marker>();
        mMapView = (MapView) v.findViewById(R.id.map);
        // A retained instance gets a new MapView with each view, so its map is asked for again.
        mMap = null;
        mMapView.onCreate(mBundle);
        // Must run before the next lines, because it is what assigns tvBackgroundMyLocation and
        // btMyLocation.
        BindComponentes(v);
        btDetalhesPercurso.setTextColor(Color.WHITE);
        tvBackgroundMyLocation.setVisibility(View.VISIBLE);
        btMyLocation.setVisibility(View.VISIBLE);
        // The focusable state of btMyLocation is used as the follow-my-location flag across the
        // class: false here means the camera does not follow fixes until the button is pressed.
        btMyLocation.setFocusable(false);

        // The fragment instance survives activity recreation, so fields such as the cached full
        // route and trajetoAtual outlive a rotation while the views are rebuilt.
        setRetainInstance(true);
        return v;
    }

    private void BindComponentes(View v) {
        // Icon fonts come from assets; the routing, speedometer and my-location glyphs are drawn
        // as text in these typefaces.
        Typeface fonte = Typeface.createFromAsset(getActivity().getAssets(), "icone_roteirizar.ttf");
        tvIconeRoteirizar1.setTypeface(fonte);
        tvIconeRoteirizar2.setTypeface(fonte);
        tvIconeRoteirizar3.setTypeface(fonte);
        tvIconeBackgroundRoteirizar.setTypeface(fonte);

        fonte = Typeface.createFromAsset(getActivity().getAssets(), "icone_velocimetro.ttf");
        tvIconeVelocimetro1.setTypeface(fonte);
        tvIconeVelocimetro2.setTypeface(fonte);

        tvBackgroundMyLocation = (TextView) v.findViewById(R.id.tvIconeBackgroundMyLocation);
        btMyLocation = (TextView) v.findViewById(R.id.tvIconeMyLocation);
        fonte = Typeface.createFromAsset(getActivity().getAssets(), "icone_my_location.ttf");
        btMyLocation.setTypeface(fonte);
        tvBackgroundMyLocation.setTypeface(fonte);
        // Same grey as the normal-map theme set by the map-type toggle, so the initial look
        // matches a normal map.
        tvBackgroundMyLocation.setTextColor(Color.argb(255, 171, 171, 171));
    }

    /**
     * Called from onMapReady only, since every handler here uses mMap.
     */
    private void ListenerComponentes() {
        // Routing icons: SetarVisibilidadeMarkers(null, true) shows all markers and also clears
        // any route, then RotaCompleta draws or reshows the full route.
        View.OnClickListener evento = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetarVisibilidadeMarkers(null, true);
                RotaCompleta();

                tvIconeRoteirizar1.setVisibility(View.INVISIBLE);
                tvIconeRoteirizar2.setVisibility(View.INVISIBLE);
                tvIconeRoteirizar3.setVisibility(View.INVISIBLE);
                tvIconeBackgroundRoteirizar.setVisibility(View.INVISIBLE);
            }
        };
        tvIconeRoteirizar1.setOnClickListener(evento);
        tvIconeRoteirizar2.setOnClickListener(evento);
        tvIconeRoteirizar3.setOnClickListener(evento);

        // Traffic toggle, bound to both the button and its image, flips the map layer and swaps
        // the image to match.
        evento = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMap.isTrafficEnabled()) {
                    mMap.setTrafficEnabled(false);
                    ivTrafego.setBackgroundResource(R.drawable.trafego_desabilitado);
                } else {
                    mMap.setTrafficEnabled(true);
                    ivTrafego.setBackgroundResource(R.drawable.trafego_habilitado);
                }
            }
        };

        // The type is read after MudarVistaDoMapa has switched it: a map now normal gets the
        // satellite image and grey backgrounds, and a map now satellite gets the globe image and
        // white backgrounds.
        View.OnClickListener eventoMudarVisaoMapa = new View.OnClickListener() {
            public void onClick(View view) {
                MudarVistaDoMapa();
                if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    imgMapaSatelite.setBackgroundResource(R.drawable.sat);
                    btMapaSatelite.setBackgroundColor(Color.argb(255, 171, 171, 171));
                    tvIconeBackgroundRoteirizar.setTextColor(Color.argb(255, 171, 171, 171));
                    btTrafego.setBackgroundColor(Color.argb(255, 171, 171, 171));
                    tvBackgroundMyLocation.setTextColor(Color.argb(255, 171, 171, 171));
                } else {
                    imgMapaSatelite.setBackgroundResource(R.drawable.globo);
                    btMapaSatelite.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    tvIconeBackgroundRoteirizar.setTextColor(Color.argb(255, 255, 255, 255));
                    btTrafego.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    tvBackgroundMyLocation.setTextColor(Color.argb(255, 255, 255, 255));
                }
            }
        };

        btTrafego.setOnClickListener(evento);
        ivTrafego.setOnClickListener(evento);

        btMapaSatelite.setOnClickListener(eventoMudarVisaoMapa);
        imgMapaSatelite.setOnClickListener(eventoMudarVisaoMapa);

        btMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Centers the camera on the last known fix and turns follow mode on.
                Location myLocation = MonitorDeLocalizacao.getInstancia(getActivity()).getUltimaLocalizacao();
                // A latitude of exactly 0 is taken as "no fix": the location setting is checked, a
                // toast is shown, and the camera is not moved.
                if (myLocation.getLatitude() == 0) {
                    FragmentGeral.VerificarSeLocalizacaoEstaAtivada();
                    Toast.makeText(getActivity(), "Sinal de gps perdido", Toast.LENGTH_SHORT).show();
                    return;
                }

                btMyLocation.setVisibility(View.INVISIBLE);
                tvBackgroundMyLocation.setVisibility(View.INVISIBLE);
                // Focusable true turns follow mode on; AdicionarMyLocation and AnimarMarker keep
                // the camera on later fixes while it holds.
                btMyLocation.setFocusable(true);
                CameraPosition camPosition = new CameraPosition.Builder()
                        .target(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()))
                        .zoom(17)
                        .bearing(myLocation.getBearing())
                        .tilt(60)
                        .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition));
                // Recorded so that onCameraChange sees the camera arrive at this target and keeps
                // the button hidden instead of taking it as a user pan.
                posicaoCamera = camPosition;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = savedInstanceState;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Kept in the static field used by MudouLocalizacao.
            mActivity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " falta implementar alguma das interfaces.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location updates run only while the fragment is resumed; onPause stops them.
        MonitorDeLocalizacao.getInstancia(this.getActivity().getApplicationContext()).IniciarListenerLocalizacao();
        // Requests the map only while mMap is still null; onMapReady fills it, so later resumes
        // skip the request.
        ConfigurarMapaSeNecessario(getView());
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        MonitorDeLocalizacao.getInstancia(this.getActivity().getApplicationContext()).PararListenerLocalizacao();
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Returning true consumes the click, so the map's default centering and info window are
     * skipped; that happens only for markers whose sequence part is "0".
     */
    @Override
    public boolean onMarkerClick(Marker markerClicado) {
        if (getKey(markerClicado)!=null) {
            // Example: key "42|0" splits into ["42", "0"] and returns true; "42|3" and the
            // own-position key "500|500" return false.
            return (("0".equals((getKey(markerClicado)).split("\\|")[1])) ? true : false);
        }else{
            return false;
        }
    }

    /**
     * Reacts only after the code has moved the camera once (posicaoCamera set). The first loop
     * decides whether the routing icons are offered; the comparison below decides whether follow
     * mode is still on.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (posicaoCamera != null) {
            // OBTER ENTREGAS DA ROTA
            List<Entrega> entregas = EntregaDB.getInstancia(getActivity()).BuscarEntregas();
            // The icons appear as soon as one delivery is hidden or off screen, and are hidden
            // only when the last delivery is reached with all of them inside. An empty list leaves
            // them as they are.
            for (int i = 0; i < entregas.size(); i++) {
                Entrega e = entregas.get(i);
                LatLng ponto = new LatLng(e.getLatitude(), e.getLongitude());
                if (mMap != null) {
                    Point p = mMap.getProjection().toScreenLocation(ponto);
                    boolean estaEmRotaTotal = EstaEmRotaCompleta(p, e);
                    // VERIFICAR SE A ENTREGA ESTÁ NA TELA
                    if (!estaEmRotaTotal) {
                        tvIconeRoteirizar1.setVisibility(View.VISIBLE);
                        tvIconeRoteirizar2.setVisibility(View.VISIBLE);
                        tvIconeRoteirizar3.setVisibility(View.VISIBLE);
                        tvIconeBackgroundRoteirizar.setVisibility(View.VISIBLE);
                        break;
                    } else if (i == entregas.size() - 1) {
                        tvIconeRoteirizar1.setVisibility(View.INVISIBLE);
                        tvIconeRoteirizar2.setVisibility(View.INVISIBLE);
                        tvIconeRoteirizar3.setVisibility(View.INVISIBLE);
                        tvIconeBackgroundRoteirizar.setVisibility(View.INVISIBLE);
                    }
                }
            }

            //comparar para mostrar o botão de centralizar minha localização
            if (LatLngUtils.CompararLatLng(posicaoCamera.target, cameraPosition.target)) {
                btMyLocation.setFocusable(true);
                btMyLocation.setVisibility(View.INVISIBLE);
                tvBackgroundMyLocation.setVisibility(View.INVISIBLE);
            } else {
                btMyLocation.setFocusable(false);
                btMyLocation.setVisibility(View.VISIBLE);
                tvBackgroundMyLocation.setVisibility(View.VISIBLE);
                layoutVelocimetro.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * True when the delivery's marker is visible and its screen point lies within the device's
     * pixel size. For example, x = -5 or y greater than the screen height gives false. With no
     * markers at all, the answer is true.
     */
    private boolean EstaEmRotaCompleta(Point p, Entrega e) {
        boolean estaEmRotaTotal = true;
        if (hashMarkers.size() > 0) {
            String key = e.getCod() + "|" + e.getSequencia();
            // A delivery without a marker, such as one at zero coordinates, is skipped.
            if (hashMarkers.get(key) != null && !hashMarkers.get(key).isVisible()) {
                return false;
            }

            if (p.x < 0 || p.x > TelaUtils.BuscarMedidaComponetesTela(getActivity(), TELA.LARGURA_DEVICE_PX)
                    || p.y < 0 || p.y > TelaUtils.BuscarMedidaComponetesTela(getActivity(), TELA.ALTURA_DEVICE_PX)) {
                estaEmRotaTotal = false;
            }
        }
        return estaEmRotaTotal;
    }

    @Override
    public void onInfoWindowClick(Marker markerClicado) {
        // The delivery code is the part before "|" in the marker's key, for example "42|3" gives
        // 42, which is selected in the delivery list.
        String cod = (getKey(markerClicado)).split("\\|")[0];
        ListaEntregasFragment.ItemSelecionado(Integer.valueOf(cod));
    }

    private void ConfigurarMapaSeNecessario(View v) {
        if (mMap == null) {
            MapView m = (MapView) v.findViewById(R.id.map);
            // Asynchronous; the result arrives in onMapReady.
            m.getMapAsync(this);
        }
    }

    private void CriarMarkerMyLocation(Location atualizarLocalizacao) {
        if (mMap != null) {
            // A flat marker anchored at its center, so setRotation in AnimarMarker spins it in
            // place about the fix.
            marker = mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.
                            fromBitmap(AndroidUtils.getBitmap(getActivity(), R.drawable.marker_my_location_normal)))
                    .flat(true)
                    .anchor(0.5f, 0.5f)
                    .position(new LatLng(atualizarLocalizacao.getLatitude(), atualizarLocalizacao.getLongitude())));

            // chave reservada para o marker da minha localização
            hashMarkers.put("500|500", marker);
        }
    }

    /**
     * Adds or refreshes a marker for each stored delivery. With limparMapa true, the list is
     * loaded into entregas but no marker is touched.
     */
    public void CriarMarkers(boolean limparMapa) {
        if (mMap != null) {
            // CARREGAR ENTREGAS
            entregas = EntregaDB.getInstancia(getActivity()).BuscarEntregas();
            if (entregas.size() > 0) {
                if (hashMarkers == null) {
                    hashMarkers = new HashMap<String, Marker>();
                }

                if (!limparMapa) {
                    for (int i = 0; i < entregas.size(); i++) {
                        ValidarMarkerEAdicionarNoMapa(entregas.get(i), entregas.size());
                    }
                }
            }
        }
    }

    public void ValidarMarkerEAdicionarNoMapa(Entrega entrega, int tamanhoListaEntrega) {
        // A delivery whose latitude or longitude is exactly 0 never gets a marker;
        // EstaEmRotaCompleta copes with the missing entry.
        if (mMap != null && entrega.getLatitude() != 0 && entrega.getLongitude() != 0) {
            int i = entrega.getSequencia();
            String key = entrega.getCod() + "|" + i;
            // An existing key only gets its icon redrawn, so a status change recolors the marker
            // without adding a duplicate.
            StatusPedido status = Entrega.BuscarStatusGenerico(entrega.getPedidos());
            // marker já marcado?
            if (hashMarkers.containsKey(key)) {
                Marker m = hashMarkers.get(key);
                setarIconeMarker(m, i, status, tamanhoListaEntrega);

            } else {
                AdicionarMarker(entrega, status, tamanhoListaEntrega);
            }
        }
    }

    /**
     * Picks the icon by position and status. Sequence 0 gets the green flag, and sequence size-1
     * gets the red flag. Others get red if the status alarm is on, grey for status id 0 or a null
     * status, and green otherwise. Only these middle markers carry their sequence number. Example:
     * with 5 deliveries, sequence 4 is the red flag, and sequence 2 with id 3 and no alarm is a
     * green marker labeled "2".
     */
    private Marker setarIconeMarker(Marker m, int i, StatusPedido status, int tamanhoListaEntrega) {
        Bitmap bMap = null;

        if (i == 0) {//1o na lista
            bMap = AndroidUtils.getBitmap(getActivity(), R.drawable.bandeira_verde);

        } else if (i == tamanhoListaEntrega - 1) { // ultimo da lista

            bMap = AndroidUtils.getBitmap(getActivity(), R.drawable.bandeira_vermelho);

        } else { // entrega da lista
            if (status != null) {
                if (status.getAlarme() == STATUS_ALARME.ALARME_HABILITADO) {
                    bMap = AndroidUtils.getBitmap(getActivity(), R.drawable.marker_vermelho);
                } else if (status.getId() == 0) {
                    bMap = AndroidUtils.getBitmap(getActivity(), R.drawable.marker_cinza);
                } else {
                    bMap = AndroidUtils.getBitmap(getActivity(), R.drawable.marker_verde);
                }
            } else {
                bMap = AndroidUtils.getBitmap(getActivity(), R.drawable.marker_cinza);
            }

            // A Canvas can only draw into a mutable bitmap, so an immutable resource bitmap is
            // copied first.
            if (!bMap.isMutable()) {
                bMap = bMap.copy(Bitmap.Config.ARGB_8888, true);
            }
            Canvas myCanvas = new Canvas(bMap);
            Paint paint = new Paint();
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.tamanho_fonte));
            paint.setTypeface(AndroidUtils.FontePadraoDaAplicacaoNormal(getActivity()));
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);


            // The y given to drawText is the baseline, so the centered number sits just above the
            // vertical middle of the icon.
            myCanvas.drawText(Integer.toString(i), myCanvas.getWidth() / 2, myCanvas.getHeight() / 2, paint);

        }

        m.setIcon(BitmapDescriptorFactory.fromBitmap(bMap));
        return m;
    }

    /**
     * Requires mMap to be non-null; ValidarMarkerEAdicionarNoMapa checks this before calling. The
     * title is the client name, and the snippet is "city - state".
     */
    public void AdicionarMarker(Entrega entrega, StatusPedido status, int tamanhoListaEntregas) {

        // LATLONG
        LatLng latlong = new LatLng(entrega.getLatitude(), entrega.getLongitude());

        // descrição
        String nome = entrega.getNomeDoCliente();
        String obs = entrega.getCidade() + " - " + entrega.getEstado();

        // criar marker
        Marker m = mMap.addMarker(new MarkerOptions().position(latlong).title(nome).snippet(obs).flat(false));

        m = setarIconeMarker(m, entrega.getSequencia(), status, tamanhoListaEntregas);

        // adiciona em uma hash de markers
        String key = entrega.getCod() + "|" + entrega.getSequencia();
        hashMarkers.put(key, m);
    }

    /**
     * Always clears the drawn routes first. With visivel true, every stored delivery that has a
     * marker is shown. With false, all other deliveries are hidden and the one matching entrega's
     * code is kept visible, so entrega must be non-null then. The own-position marker is not in
     * the delivery list and is left alone.
     */
    public void SetarVisibilidadeMarkers(Entrega entrega, boolean visivel) {
        RemoverPolylines();

        List<Entrega> entregas = EntregaDB.getInstancia(getActivity()).BuscarEntregas();
        for (int i = 0; i < entregas.size(); i++) {
            // mostrar todos
            if (visivel) {
                if (hashMarkers.containsKey(entregas.get(i).getCod() + "|" + entregas.get(i).getSequencia())) {
                    hashMarkers.get(entregas.get(i).getCod() + "|" + entregas.get(i).getSequencia()).setVisible(visivel);
                }
            } else {
                if (entregas.get(i).getCod() != entrega.getCod()) {
                    if (hashMarkers.containsKey(entregas.get(i).getCod() + "|" + entregas.get(i).getSequencia())) {
                        hashMarkers.get(entregas.get(i).getCod() + "|" + entregas.get(i).getSequencia()).setVisible(visivel);
                    }
                } else {
                    hashMarkers.get(entregas.get(i).getCod() + "|" + entregas.get(i).getSequencia()).setVisible(true);
                }
            }
        }
    }

    private void AdicionarMyLocation(Location atualizarLocalizacao) {

        // A fix with speed or bearing counts as moving: the app's own rotating marker is shown,
        // and the map's built-in dot is turned off while it is animated.
        if (atualizarLocalizacao.hasSpeed() || atualizarLocalizacao.hasBearing()) {

            if (!hashMarkers.containsKey("500|500")) {
                CriarMarkerMyLocation(atualizarLocalizacao);
            }

            marker.setVisible(true);

            if (mMap != null) {
                mMap.setMyLocationEnabled(false);
                AnimarMarker(atualizarLocalizacao);
            }
        } else {
            if (hashMarkers.containsKey("500|500")) {
                marker.setVisible(false);
            }

            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
                // Copies the current camera bearing into the fix so the recentered camera keeps
                // its orientation.
                atualizarLocalizacao.setBearing(mMap.getCameraPosition().bearing);
                // Recenters once for follow mode or a just-drawn route. DeslocarLatLng shifts the
                // target using the map height, and seguirIrPara is cleared so a route start moves
                // the camera only once.
                if (btMyLocation.isFocusable() || seguirIrPara) {
                    seguirIrPara = false;
                    Location locationDeslocada = LatLngUtils.DeslocarLatLng(atualizarLocalizacao, getActivity().getApplicationContext(), mMapView.getHeight());
                    CameraPosition camPosition = new CameraPosition.Builder()
                            .target(new LatLng(locationDeslocada.getLatitude(), locationDeslocada.getLongitude()))
                            .zoom(17)
                            .bearing(atualizarLocalizacao.getBearing())
                            .tilt(60)
                            .build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition));
                    posicaoCamera = camPosition;
                }
            }
        }

    }

    /**
     * Moves the own marker from where it is to the new fix over 400 ms, in frames about 16 ms
     * apart. A newer fix cancels the frames still pending and starts again from the marker's
     * current spot.
     */
    private void AnimarMarker(final Location location) {
        if (handler != null) {
            handler.removeCallbacks(run);
        }

        handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final LatLng startLatLng = marker.getPosition();
        final double startRotation = marker.getRotation();
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(run = new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Linear progress: 200 ms after start, t = 0.5 and the marker is halfway between
                // the old and new positions and bearings.
                float t = interpolator.getInterpolation(elapsed / (float) 400);
                double lng = t * location.getLongitude() + (1 - t) * startLatLng.longitude;
                double lat = t * location.getLatitude() + (1 - t) * startLatLng.latitude;
                float rotation = (float) (t * location.getBearing() + (1 - t) * startRotation);

                marker.setPosition(new LatLng(lat, lng));
                marker.setRotation(rotation);
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else if (seguirIrPara || btMyLocation.isFocusable()) {
                    if (mMap != null) {
                        int zoom = 16;
                        // Speed is in m/s: above 27.8 (about 100 km/h) zoom 15, below 16.66 (about
                        // 60 km/h) zoom 17, and between them 16, so the view widens as the vehicle
                        // goes faster.
                        double speed = location.getSpeed();
                        // calcular o zoom
                        if (speed > 27.8) {
                            zoom = 15;
                        } else if (speed < 16.66) {
                            zoom = 17;
                        }

                        Location locationDeslocada = LatLngUtils.DeslocarLatLng(location, getActivity().getApplicationContext(), mMapView.getHeight());
                        CameraPosition camPosition = new CameraPosition.Builder()
                                .target(new LatLng(locationDeslocada.getLatitude(), locationDeslocada.getLongitude()))
                                .zoom(zoom)
                                .bearing(locationDeslocada.getBearing())
                                .tilt(60)
                                .build();

                        posicaoCamera = camPosition;
                        seguirIrPara = false;
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition));
                    }
                }
            }
        });
    }

    public void IrPara(LatLng origin, LatLng dest, TIPO_COMUNICACAO tipo_comunicacao) {
        // Clears any drawn route, which also sets trajetoAtual to null and stops the route checks,
        // and remembers dest for later recalculation.
        RemoverPolylines();
        destinoAtual = dest;
        if (AndroidUtils.VerificarSeGoogleMapsEstaInstalado(getActivity())) {
            // Hands turn-by-turn navigation to the Google Maps app; setPackage limits the intent
            // to that app, and without it an alert is shown instead.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + dest.latitude + ", " + dest.longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } else {
            AndroidUtils.MostrarAlerta("É necessária a instalação do Google Maps para utilizar a navegação.", getActivity());
        }
    }

    /**
     * The first call requests the full route from Directions, and only with internet. Once
     * atualizarView has cached it, later calls just show the stored lines and totals and zoom to
     * the stored bounds.
     */
    public void RotaCompleta() {
        if (listaHashPolylinesTotaisRotaCompleta == null) {
            if (AndroidUtils.isInternetAtivada(getActivity())) {
                List<String> urlDirections = MapaUtils.MontarParametrosDeRoteirizacao(getActivity());
                TransacaoRoteirizacao(urlDirections, "Calculando roteirização.\r\nIsso pode demorar alguns segundos.", TIPO_COMUNICACAO.ROTEIRIZAR_MODO_ROTA_COMPLETA);
            } else {
                AndroidUtils.MostrarAlerta("Para calcular a rota você precisa estar conectado na internet.", getActivity());
            }
        } else {
            String detalhe = MapaUtils.setDetalhesPercurso(duracaoRotaCompleta, distanciaRotaCompleta);
            btDetalhesPercurso.setText(detalhe);
            btDetalhesPercurso.setVisibility(View.VISIBLE);
            for (int x = 0; x < listaHashPolylinesTotaisRotaCompleta.size(); x++) {
                for (Polyline pl : listaHashPolylinesTotaisRotaCompleta.get(x).values()) {
                    pl.setVisible(true);
                }
            }

            Zoom(TIPO_COMUNICACAO.ROTEIRIZAR_MODO_ROTA_COMPLETA);
        }

    }

    private void TransacaoRoteirizacao(List<String> url, String dialog, TIPO_COMUNICACAO tipo_comunicacao) {
        try {
            ComunicacaoGoogleTask cgt = new ComunicacaoGoogleTask(getActivity(), comunicacaoGoogle, dialog, url, tipo_comunicacao);
            // Runs on AsyncTask's thread pool instead of the default serial executor, so it is not
            // queued behind other AsyncTasks; a failure to start is printed and dropped.
            cgt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Go-to route lines are removed from the map and their lists emptied, and trajetoAtual becomes
     * null. Full-route lines are only hidden, so they can be reused. Returns true when either kind
     * of route existed.
     */
    public boolean RemoverPolylines() {
        boolean iniciouRoteirizacao = false;
        if (trajetoAtual != null) {
            if (trajetoAtual.getListaHashPolylinesTotais() != null) {
                for (int x = 0; x < trajetoAtual.getListaHashPolylinesTotais().size(); x++) {
                    HashMap<String, Polyline> hash = trajetoAtual.getListaHashPolylinesTotais().get(x);
                    for (Polyline pl : hash.values()) {
                        pl.remove();
                    }
                    hash.clear();
                }
                trajetoAtual.getListaHashPolylinesTotais().clear();
                iniciouRoteirizacao = true;
            }
        }
        trajetoAtual = null;
        btDetalhesPercurso.setVisibility(View.INVISIBLE);

        if (listaHashPolylinesTotaisRotaCompleta != null) {
            for (int x = 0; x < listaHashPolylinesTotaisRotaCompleta.size(); x++) {
                for (Polyline pl : listaHashPolylinesTotaisRotaCompleta.get(x).values()) {
                    pl.setVisible(false);
                }
            }
            iniciouRoteirizacao = true;
        }

        return iniciouRoteirizacao;
    }

    /**
     * Swaps between normal and satellite; any other map type is left unchanged. Returns the type
     * now in effect.
     */
    public int MudarVistaDoMapa() {
        if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        return mMap.getMapType();
    }

    /**
     * Reverse lookup by scanning every entry, so cost grows with the marker count; null when the
     * marker is not in hashMarkers.
     */
    private String getKey(Marker marker) {
        for (String key: hashMarkers.keySet()) {
            if (hashMarkers.get(key).equals(marker))
            {
                return key;
            }
        }
        return null;
    }

    /**
     * Does nothing without stored deliveries or a map. The full route fits its cached bounds and
     * any other route type fits trajetoAtual's bounds, both with 150 px padding; a null type
     * centers on the last known fix at zoom 13.
     */
    public void Zoom(TIPO_COMUNICACAO tipo_comunicacao) {
        int entregas = EntregaDB.getInstancia(getActivity()).BuscarEntregas().size();
        if (entregas != 0) {
            if (mMap != null) {
                if (tipo_comunicacao != null) {
                    if (tipo_comunicacao == TIPO_COMUNICACAO.ROTEIRIZAR_MODO_ROTA_COMPLETA) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsRotaCompleta, 150));
                    } else {
                        // Needs trajetoAtual to be non-null; atualizarView sets it before calling
                        // Zoom for a go-to route.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(trajetoAtual.getBounds(), 150));
                    }
                } else {
                    MonitorDeLocalizacao mGPS = new MonitorDeLocalizacao(getActivity());
                    Location atualizarLocalizacao = mGPS.getUltimaLocalizacao();
                    LatLng latLong = new LatLng(atualizarLocalizacao.getLatitude(), atualizarLocalizacao.getLongitude());
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 13));
                }
            }
        }
    }

    /**
     * Walks the route blocks from the front. Each leading block whose bounds miss the position is
     * dropped and its distance and duration subtracted. The first block that contains the position
     * stops the walk, resets the recalculation timer and refreshes the totals text. Example:
     * blocks A (2 km), B (3 km) and C with the position inside B drop A and leave the total 2 km
     * smaller. If no block contains it, all blocks are dropped and the timer keeps running toward
     * a recalculation.
     */
    private void VerificarPosicaoNoTrajeto(LatLng posicao) {
        ArrayList<BlocoStepTrajeto> blocos = new ArrayList<BlocoStepTrajeto>();
        // Works on a copy and stores it back after each removal, so trajetoAtual always holds the
        // blocks still ahead.
        blocos.addAll(trajetoAtual.getListaDeBlocos());

        while (blocos.size() > 0) {
            BlocoStepTrajeto bloco = blocos.get(0);
            if (!bloco.getLimites().contains(posicao)) {
                trajetoAtual.setDistanciaTrajeto(trajetoAtual.getDistanciaTrajeto() - bloco.getDistancia());
                trajetoAtual.setDuracaoTrajeto(trajetoAtual.getDuracaoTrajeto() - bloco.getDuracao());
                blocos.remove(0);
                trajetoAtual.setListaDeBlocos(blocos);
            } else {
                timerRecalculoIrPara = System.currentTimeMillis();
                btDetalhesPercurso.setText(MapaUtils.setDetalhesPercurso(trajetoAtual.getDuracaoTrajeto(), trajetoAtual.getDistanciaTrajeto()));

                // Near the end (fewer than NUMERO_DE_BLOCOS_FINAIS blocks left) and inside the
                // final bounds counts as arrival, so the route is cleared.
                if (blocos.size() < ConstantesGerais.NUMERO_DE_BLOCOS_FINAIS) {
                    if (trajetoAtual.getUltimoBounds().contains(posicao)) {
                        btDetalhesPercurso.setVisibility(View.INVISIBLE);
                        // Clearing the route sets trajetoAtual to null, so later fixes skip these
                        // checks.
                        RemoverPolylines();
                    }
                }
                break;
            }
        }
    }

    /**
     * Needs destinoAtual from the earlier IrPara. Once it fires, IrPara clears the route, so the
     * check runs no more until a new go-to route is drawn.
     */
    private void VerificarTempoParaRecalculoDeTrajeto(LatLng posicao) {
        long tempoAtual = System.currentTimeMillis();
        long tempoDecorrido = tempoAtual - timerRecalculoIrPara;
        // More than TEMPO_RECALCULO_TRAJETO (10 s) since the position was last found on the route
        // triggers a new IrPara to the same destination.
        if (tempoDecorrido > ConstantesGerais.TEMPO_RECALCULO_TRAJETO) {
            IrPara(posicao, destinoAtual, TIPO_COMUNICACAO.ROTEIRIZAR_MODO_IR_PARA);
        }
    }

    @Override
    public Trajeto executar(Trajeto builderRotaTotal, String urlDirections, TIPO_COMUNICACAO tipoSistema, int chave) throws Exception {
        Document doc = null;
        Trajeto trajetoTotal = null;
        try {
            GoogleDirectionsGeral gmd = new GoogleDirectionsGeral();
            int timeout = (tipoSistema == TIPO_COMUNICACAO.ROTEIRIZAR_MODO_IR_PARA) ? 10000 : 20000;
            doc = gmd.getDocument(urlDirections, getActivity().getApplicationContext(), chave, timeout, 0);
            if (doc != null) {
                Trajeto resultado = gmd.getTrajeto(doc, builderRotaTotal.getBuilderRotaTotal(), getActivity());
                builderRotaTotal.addListaDeBlocos(resultado.getListaDeBlocos());
                builderRotaTotal.addListaSteps(resultado.getListaSteps());
                builderRotaTotal.addListaDePolylines(resultado.getListaDePolylines());
                builderRotaTotal.addDuracao(resultado.getDuracaoTrajeto());
                builderRotaTotal.addDistancia(resultado.getDistanciaTrajeto());
                // Only a segment with its own final bounds replaces the builder's, so the last
                // such segment decides where arrival is detected.
                if (resultado.getUltimoBounds() != null) {
                    builderRotaTotal.setUltimoBounds(resultado.getUltimoBounds());
                }

                trajetoTotal = builderRotaTotal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trajetoTotal;
    }

    @Override
    public void atualizarView(Trajeto trajetoTotal, TIPO_COMUNICACAO tipo) {
        if (trajetoTotal != null) {
            if (mMap != null) {
                trajetoTotal.setBoundsRotaTotal();
                btDetalhesPercurso.setText(MapaUtils.setDetalhesPercurso(trajetoTotal.getDuracaoTrajeto(), trajetoTotal.getDistanciaTrajeto()));
                btDetalhesPercurso.setVisibility(View.VISIBLE);

                // Full route: totals and bounds are cached for RotaCompleta, and the routing icons
                // are hidden. Go-to route: it becomes trajetoAtual, the timer restarts, and
                // seguirIrPara makes the next fix recenter.
                if (tipo == TIPO_COMUNICACAO.ROTEIRIZAR_MODO_ROTA_COMPLETA) {
                    listaHashPolylinesTotaisRotaCompleta = new ArrayList<HashMap<String, Polyline>>();
                    distanciaRotaCompleta = trajetoTotal.getDistanciaTrajeto();
                    duracaoRotaCompleta = trajetoTotal.getDuracaoTrajeto();
                    boundsRotaCompleta = trajetoTotal.getBounds();
                    tvIconeRoteirizar1.setVisibility(View.INVISIBLE);
                    tvIconeRoteirizar2.setVisibility(View.INVISIBLE);
                    tvIconeRoteirizar3.setVisibility(View.INVISIBLE);
                    tvIconeBackgroundRoteirizar.setVisibility(View.INVISIBLE);
                } else {
                    trajetoAtual = trajetoTotal;
                    timerRecalculoIrPara = System.currentTimeMillis();
                    seguirIrPara=true;
                }

                ArrayList<PolylineOptions> polylines = trajetoTotal.getListaDePolylines();
                // Each segment is drawn as two lines: a wider margin line colored to match the
                // center's speed color, added first so the center line added after it is drawn on
                // top. The loop removes each entry as it goes, so the list it got from
                // trajetoTotal ends empty.
                while (polylines.size() > 0) {
                    PolylineOptions opcoesCentro = polylines.get(0);
                    int largura = getResources().getDimensionPixelSize(R.dimen.largura_linhas_trajeto_margem);
                    PolylineOptions opcoesMargem = new PolylineOptions().geodesic(true).width(largura);
                    opcoesMargem.addAll(opcoesCentro.getPoints());
                    // Slow and medium center colors map to their margin colors, and any other
                    // center color gets the normal margin.
                    if (opcoesCentro.getColor() == ConstantesGerais.COR_TRAJETO_LENTO_CENTRO) {
                        opcoesMargem.color(ConstantesGerais.COR_TRAJETO_LENTO_MARGEM);
                    } else if (opcoesCentro.getColor() == ConstantesGerais.COR_TRAJETO_MEDIO_CENTRO) {
                        opcoesMargem.color(ConstantesGerais.COR_TRAJETO_MEDIO_MARGEM);
                    } else {
                        opcoesMargem.color(ConstantesGerais.COR_TRAJETO_NORMAL_MARGEM);
                    }

                    HashMap<String, Polyline> mapCaminhos = new HashMap<String, Polyline>();
                    Polyline polyline = mMap.addPolyline(opcoesMargem);
                    Polyline polylineCentro = mMap.addPolyline(opcoesCentro);
                    // Full-route lines go under fixed keys into the cached list that is only
                    // hidden and reshown. Go-to lines are keyed by their toString and stored in
                    // trajetoAtual, and RemoverPolylines removes them from the map later.
                    if (tipo == TIPO_COMUNICACAO.ROTEIRIZAR_MODO_ROTA_COMPLETA) {
                        mapCaminhos.put("RotaCompletaMargem", polyline);
                        listaHashPolylinesTotaisRotaCompleta.add(mapCaminhos);

                        mapCaminhos = new HashMap<String, Polyline>();
                        mapCaminhos.put("RotaCompletaCentro", polylineCentro);
                        listaHashPolylinesTotaisRotaCompleta.add(mapCaminhos);

                    } else {
                        mapCaminhos.put(polyline.toString(), polyline);
                        trajetoAtual.addListaHashPolylinesTotais(mapCaminhos);
                        mapCaminhos = new HashMap<String, Polyline>();
                        mapCaminhos.put(polylineCentro.toString(), polylineCentro);
                        trajetoAtual.addListaHashPolylinesTotais(mapCaminhos);
                    }

                    polylines.remove(0);
                }

                Zoom(tipo);
            }
        } else {
            // A detached fragment has no activity, so no toast is shown and the markers are left
            // as they are. Status values other than the three handled show no message.
            if (getActivity() != null) {
                if (GoogleDirectionsGeral.statusRequisicao != null) {
                    switch (GoogleDirectionsGeral.statusRequisicao) {
                        case LIMITE_EXCEDIDO:
                            Toast.makeText(getActivity(), "Rota não calculada. Aguarde e tente novamente", Toast.LENGTH_LONG).show();
                            break;
                        case NENHUM_RESULTADO:
                            Toast.makeText(getActivity(), "Não existe trajeto", Toast.LENGTH_LONG).show();
                            break;
                        case PROBLEMA_NA_REQUISICAO:
                            Toast.makeText(getActivity(), "Rota não calculada - Sem acesso à internet", Toast.LENGTH_LONG).show();
                            break;
                    }
                }

                SetarVisibilidadeMarkers(null, true);
            }
        }
    }

    /**
     * Hands each fix to the attached map fragment on the UI thread. The route checks run only while
     * a go-to route is drawn.
     */
    public static void MudouLocalizacao(final Location atualizarLocalizacao) {
        // Static entry point for the location monitor; fixes are dropped until a fragment has been
        // attached.
        if (mActivity == null)
            return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Looks up the current fragment instance on each fix instead of holding one, so a
                // rebuilt view is the one that gets updated.
                MapaFragment mapa = FragmentGeral.GetMapaFragment(mActivity.getFragmentManager());
                if (mapa != null) {
                    mapa.AdicionarMyLocation(atualizarLocalizacao);
                    if (mapa.trajetoAtual != null) {
                        LatLng posicao = new LatLng(atualizarLocalizacao.getLatitude(), atualizarLocalizacao.getLongitude());
                        // The block check runs first so a fix found on the route resets the timer
                        // before the time check reads it.
                        mapa.VerificarPosicaoNoTrajeto(posicao);
                        mapa.VerificarTempoParaRecalculoDeTrajeto(posicao);
                    }
                }
            }
        });
    }

    public void MudarMarker(final Entrega entrega) {
        // Refreshes one delivery's marker on the UI thread, passing the current stored count so
        // the first and last flag rules use the list as it is now.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MapaFragment mapa = FragmentGeral.GetMapaFragment(getActivity().getFragmentManager());
                if (mapa != null) {
                    List<Entrega> entregas = EntregaDB.getInstancia(getActivity().getApplicationContext()).BuscarEntregas();
                    mapa.ValidarMarkerEAdicionarNoMapa(entrega, entregas.size());
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first; CriarMarkers, Zoom and the click handlers all do nothing or need this
        // reference to be set.
        mMap = googleMap;

        if (mMap != null) {
            // ad listeners aos eventos
            ListenerComponentes();

            // controles
            config = mMap.getUiSettings();
            // Hidden because the layout supplies its own btMyLocation, which also drives follow
            // mode.
            config.setMyLocationButtonEnabled(false);

            // controles de zoom apenas em tablets; nos demais, reposiciona o botão de detalhes
            if (AndroidUtils.isAndroid_3_Tablet(getActivity())) {
                config.setZoomControlsEnabled(true);
            } else {
                // On phones, the route-details button is pinned to the bottom-right corner with 8
                // px right and 20 px bottom margins.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                lp.setMargins(0, 0, 8, 20);
                btDetalhesPercurso.setLayoutParams(lp);
            }

            config.setMapToolbarEnabled(false);
            mMap.setTrafficEnabled(false);
            mMap.setOnMarkerClickListener(this);
            mMap.setOnInfoWindowClickListener(this);
            mMap.setOnCameraChangeListener(this);
            // The built-in dot starts on; AdicionarMyLocation swaps it for the custom marker while
            // the device is moving.
            mMap.setMyLocationEnabled(true);
            // push entregas
            CriarMarkers(false);

            //seta o mapa centralizado no brasil
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-15.711803, -47.972578), 4.0f));
        }
    }
}
