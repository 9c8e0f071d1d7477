package main;

import static apoio.Aparelho.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.waydatasolution.entregaway.R;

import db.BancoDeDados;
import db.ParadaDB;
import db.PedidoDB;
import fragments.DetalhesPedidoFragment;
import fragments.FragmentGeral;
import fragments.RegistroPedidoFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import negocio.Pedido;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import utils.AndroidUtils;
import utils.PreferenceUtils;

/** Trabalhar a rota de teste: lista, mapa, detalhes, registro, menu e localização. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavegacaoTest {

    /**
     * Runs before every test, so each one starts from the device state set up by prepararAparelho;
     * the navigation helper below relies on it having run.
     */
    @Before
    public void preparar() throws Exception {
        prepararAparelho();
    }

    /** Da tela inicial, navega a rota de teste como o usuário. */
    static <T extends Activity> T navegarRotaDeTeste() throws Exception {
        // The launcher's list holds the stored routes. The first card is tapped to select it, and
        // only then is the navigation icon inside that same row tapped.
        Main main = abrirApp();
        ListView rotas = (ListView) main.findViewById(android.R.id.list);
        tocar(rotas.getChildAt(0));
        tocar(rotas.getChildAt(0).findViewById(R.id.imgIrParaNavegacao));
        // abrirProxima returns the activity that Main started, typed by the caller's T, so a test
        // can assign it to MainSmartphone or MainTablet without a cast.
        return abrirProxima(main);
    }

    /**
     * The delivery list is the ListView of the list fragment found by FragmentGeral, so the same
     * lookup works in both the phone and tablet tests as long as that fragment is attached.
     */
    static ListView listaDeEntregas(Activity tela) {
        return (ListView) FragmentGeral.GetListaFragment(tela.getFragmentManager()).getListView();
    }

    /**
     * Builds a fresh row from the adapter with a null convertView instead of reading a child of
     * the ListView, so rows outside the visible area, such as position 9, can still be checked.
     */
    static View linha(Activity tela, int posicao) {
        ListView lista = listaDeEntregas(tela);
        return lista.getAdapter().getView(posicao, null, lista);
    }

    /**
     * The map is reached through the MapView with id map and the mapaDe helper. The GoogleMap it
     * returns exposes marcadores, linhas and its listeners as fields that the tests inspect
     * directly.
     */
    static GoogleMap mapa(Activity tela) throws InterruptedException {
        return mapaDe((MapView) tela.findViewById(R.id.map));
    }

    /**
     * Waits until the ten markers of the test route are on the map, the same count as the ten list
     * rows. A test that expects a different count, such as the one with a stop lacking
     * coordinates, polls for it itself instead.
     */
    static GoogleMap mapaComMarcadores(Activity tela) throws InterruptedException {
        GoogleMap mapa = mapa(tela);
        esperarAte("os marcadores", () -> mapa.marcadores.size() == 10);
        return mapa;
    }

    /**
     * Linear search by exact title that returns the first match, or null when no marker has that
     * title.
     */
    static Marker marcador(GoogleMap mapa, String titulo) {
        for (Marker m : mapa.marcadores)
            if (titulo.equals(m.titulo))
                return m;
        return null;
    }

    /**
     * Samples a single pixel at the top center (x = width / 2, y = 2) as a fingerprint of a
     * drawable; for a 40-pixel-wide bitmap that is pixel (20, 2). Comparing this one color is how
     * the tests tell the green flag or green marker apart from other icons.
     */
    static int corNoCanto(Bitmap imagem) {
        return imagem.getPixel(imagem.getWidth() / 2, 2);
    }

    /**
     * Tapping a row opens the details fragment asynchronously. The wait therefore checks both that
     * the fragment exists and that its view has been created, so callers can call findViewById on
     * the result straight away.
     */
    static DetalhesPedidoFragment abrirDetalhes(Activity tela, int posicao) throws InterruptedException {
        tocar(linha(tela, posicao));
        esperarAte("os detalhes", () -> FragmentGeral.GetDetalhesEntregaFragment(tela.getFragmentManager()) != null
                && FragmentGeral.GetDetalhesEntregaFragment(tela.getFragmentManager()).getView() != null);
        return FragmentGeral.GetDetalhesEntregaFragment(tela.getFragmentManager());
    }

    @Test
    public void listaDeEntregasComBandeirasCoresESequenciaObrigatoria() throws Exception {
        // The test route has ten deliveries, including the starting point.
        MainSmartphone tela = navegarRotaDeTeste();
        assertEquals(10, listaDeEntregas(tela).getAdapter().getCount());
        // Position 0 is the starting point. It shows a flag whose drawable is compared with
        // bandeira_verde through the sampled pixel.
        View partida = linha(tela, 0);
        assertEquals(View.VISIBLE, partida.findViewById(R.id.ivBandeira).getVisibility());
        Bitmap bandeira = AndroidUtils.getBitmap(tela, R.drawable.bandeira_verde);
        assertEquals(corNoCanto(bandeira), corNoCanto(((android.graphics.drawable.BitmapDrawable)
                ((ImageView) partida.findViewById(R.id.ivBandeira)).getDrawable()).getBitmap()));
        // An ordinary stop shows its sequence number and name, the city and state, and its marker
        // icon text in the grey marker color.
        View segunda = linha(tela, 1);
        assertEquals("2 - Goiânia", ((TextView) segunda.findViewById(R.id.tvCliente)).getText().toString());
        assertEquals("Goiânia - GO", ((TextView) segunda.findViewById(R.id.tvLocalizacao)).getText().toString());
        assertEquals(tela.getResources().getColor(R.color.color_marker_cinza),
                ((TextView) segunda.findViewById(R.id.tvIconeMarker)).getCurrentTextColor());
        // The last row, position 9, also shows a flag.
        assertEquals(View.VISIBLE, linha(tela, 9).findViewById(R.id.ivBandeira).getVisibility());

        // With RegistroSequencial set to 1, tapping the third row while the first client is still
        // unregistered must be refused. The app shows the toast and opens no details fragment.
        PreferenceUtils.SalvarPreferencia(tela, "RegistroSequencial", 1);
        tocar(linha(tela, 2));
        assertEquals("1º cliente não registrado. Siga a sequência de atendimento.", toast());
        assertNull(FragmentGeral.GetDetalhesEntregaFragment(tela.getFragmentManager()));
    }

    @Test
    public void mapaComMarcadoresSateliteTransitoERotaCompleta() throws Exception {
        MainSmartphone tela = navegarRotaDeTeste();
        // Switches to the map tab so that the map controls and the full-route icon are on screen.
        tocar(tela.findViewById(R.id.btAbaMapa));
        GoogleMap mapa = mapaComMarcadores(tela);
        assertEquals("Goiânia - GO", marcador(mapa, "Goiânia").trecho);

        // Each toggle acts on the same GoogleMap instance, so its map type and traffic flag can be
        // read back right after the tap.
        tocar(tela.findViewById(R.id.btMapaSatelite));
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapa.getMapType());
        tocar(tela.findViewById(R.id.btTrafego));
        assertTrue(mapa.isTrafficEnabled());

        // Asking for the full route starts an asynchronous calculation. The distance and time
        // button only becomes visible when that calculation finishes, so the test waits for it
        // before checking the polylines.
        tocar(tela.findViewById(R.id.tvIconeRoteirizar1));
        Button detalhes = (Button) tela.findViewById(R.id.btDetalhesPercurso);
        esperarAte("a rota completa", () -> detalhes.getVisibility() == View.VISIBLE);
        // The route is drawn as two polylines: index 0 uses the margin color and index 1 uses the
        // center color.
        assertEquals(2, mapa.linhas.size());
        assertEquals(utils.ConstantesGerais.COR_TRAJETO_NORMAL_MARGEM, mapa.linhas.get(0).opcoes.getColor());
        assertEquals(utils.ConstantesGerais.COR_TRAJETO_NORMAL_CENTRO, mapa.linhas.get(1).opcoes.getColor());
        // The button text is a distance in km made of digits, dots or commas, then a line break,
        // then a time ending in min; for example "12,3 km\n25 min".
        assertTrue(detalhes.getText().toString().matches("[0-9.,]+ km\n.*min"));
    }

    @Test
    public void rotaCompletaSemServidorAvisa() throws Exception {
        MainSmartphone tela = navegarRotaDeTeste();
        // Stopping the server after navigation but before the map is opened makes the route
        // request fail. The app then shows the no-internet toast and draws no polyline.
        pararServidor();
        tocar(tela.findViewById(R.id.btAbaMapa));
        tocar(tela.findViewById(R.id.tvIconeRoteirizar1));
        esperarAte("o aviso", () -> "Rota não calculada - Sem acesso à internet".equals(toast()));
        assertTrue(mapa(tela).linhas.isEmpty());
    }

    @Test
    public void irParaEntregaOuPartidaChamaOGoogleMaps() throws Exception {
        MainSmartphone tela = navegarRotaDeTeste();
        // Position 3 is the fourth stop, whose coordinates appear in the navigation URI checked
        // below.
        DetalhesPedidoFragment detalhes = abrirDetalhes(tela, 3);
        // With no Maps package installed, the button only explains what is needed and starts no
        // navigation.
        tocar(detalhes.getView().findViewById(R.id.btIrPara));
        assertEquals("É necessária a instalação do Google Maps para utilizar a navegação.", toast());

        // Registering a package with the Maps package name in the shadow package manager is enough
        // for the app to send the navigation intent. The intent is then read from the shadow
        // activity instead of being launched.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(app().getPackageManager()).installPackage(maps);
        tocar(detalhes.getView().findViewById(R.id.btIrPara));
        Intent navegacao = shadowOf(tela).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", navegacao.getPackage());
        // The URI is google.navigation:q= followed by the latitude, a comma and a space, and the
        // longitude.
        assertEquals("google.navigation:q=-16.703602, -49.238247", navegacao.getDataString());

        // a partida pede confirmação; sem internet só avisa
        tocar(detalhes.getView().findViewById(R.id.btVoltarLista));
        // The starting point behaves differently from other stops: tapping it asks whether to show
        // the path instead of opening details.
        tocar(linha(tela, 0));
        assertEquals("Deseja visualizar trajeto?", mensagemDoAlerta());
        // Setting the active network to null before confirming makes the app treat the device as
        // offline. Confirming therefore shows the toast and starts no activity.
        shadowOf((ConnectivityManager) tela.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tocarBotao(alerta(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Rota não calculada - Sem acesso à internet", toast());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void detalhesMostramPedidosStatusEVoltam() throws Exception {
        MainSmartphone tela = navegarRotaDeTeste();
        // Position 2 is the third stop, Praça Cívica, which has a single order with code 2.
        DetalhesPedidoFragment detalhes = abrirDetalhes(tela, 2);
        View v = detalhes.getView();
        assertEquals("3 - Praça Cívica", ((TextView) v.findViewById(R.id.tvCliente)).getText().toString());
        assertEquals("Pedido : ", ((TextView) v.findViewById(R.id.pedidos)).getText().toString());
        assertEquals("2", ((TextView) v.findViewById(R.id.tvPedidosSelecionados)).getText().toString());
        // The status grid has six entries; in entry 1 the button with id 1 reads Entregue.
        GridView status = (GridView) v.findViewById(R.id.gridview);
        assertEquals(6, status.getAdapter().getCount());
        assertEquals("Entregue", ((Button) status.getAdapter().getView(1, null, status).findViewById(1)).getText().toString());
        // While details are open, the list tab's label reads REGISTRO. After going back and a 200
        // ms wait for the fragment to be removed, it reads LISTA again.
        assertEquals("REGISTRO", ((Button) tela.findViewById(R.id.btAbaLista)).getText().toString());

        tocar(v.findViewById(R.id.btVoltarLista));
        esperar(Duration.ofMillis(200));
        assertNull(FragmentGeral.GetDetalhesEntregaFragment(tela.getFragmentManager()));
        assertEquals("LISTA", ((Button) tela.findViewById(R.id.btAbaLista)).getText().toString());
    }

    @Test
    public void variosPedidosMostramValorNaGradeEResumemOsCodigos() throws Exception {
        MainSmartphone tela = navegarRotaDeTeste();
        // a entrega 3 já tem o pedido "2", sem valor; o último código novo é o começo dos outros
        List<String> codigos = new ArrayList<>(List.of("2"));
        ArrayList<Pedido> novos = new ArrayList<>();
        // Adds ten new codes: 2000000001 to 2000000009, then 200. For example, i = 1 gives
        // "200000000" + 1 = "2000000001", and i = 10 gives "200", which is a prefix of all the
        // others.
        for (int i = 1; i <= 10; i++)
            codigos.add(i < 10 ? "200000000" + i : "200");
        // Only the new codes are saved, in one call for delivery 3, each built with the same
        // constructor arguments apart from its code.
        for (String codigo : codigos.subList(1, codigos.size()))
            novos.add(new Pedido(tela, 3, codigo, 1, 2, 35.5, 0, 0));
        PedidoDB.getInstancia(tela).SalvarPedidos(novos);
        DetalhesPedidoFragment detalhes = abrirDetalhes(tela, 2);
        View v = detalhes.getView();

        // a linha reaproveitada de um pedido sem valor mostra o valor do seguinte
        GridView grade = (GridView) v.findViewById(R.id.gridview);
        // Position 0 is the existing order without a value, so its value field is gone. Passing
        // that row as convertView for position 1 checks that the adapter makes the value visible
        // again when it reuses a view.
        View linhaSemValor = grade.getAdapter().getView(0, null, grade);
        assertEquals(View.GONE, linhaSemValor.findViewById(R.id.tvValorPedido).getVisibility());
        View reaproveitada = grade.getAdapter().getView(1, linhaSemValor, grade);
        assertEquals(View.VISIBLE, reaproveitada.findViewById(R.id.tvValorPedido).getVisibility());

        // todos escolhidos: os códigos que cabem ficam inteiros e o resto vira "+N..."
        for (int i = 0; i < codigos.size(); i++)
            tocar(grade.getAdapter().getView(i, null, grade));
        // After all eleven rows are selected, advancing writes the chosen codes into
        // tvPedidosSelecionados. The codes shown must be the leading part of the list in order,
        // and the number left out appears in the expand label; for example, if 4 fit, the label
        // reads "+7...".
        tocar(v.findViewById(R.id.layoutBotaoAvancar));
        String[] mostrados = ((TextView) v.findViewById(R.id.tvPedidosSelecionados)).getText().toString().split(", ");
        assertTrue(mostrados.length < codigos.size());
        assertEquals(codigos.subList(0, mostrados.length), List.of(mostrados));
        assertEquals("+" + (codigos.size() - mostrados.length) + "...",
                ((TextView) v.findViewById(R.id.tvTextoExpandirPedidos)).getText().toString());
    }

    @Test
    public void registrarPedidoGravaERecoloreOMarcador() throws Exception {
        MainSmartphone tela = navegarRotaDeTeste();
        // The markers are loaded first so that the recolored marker can be found after saving.
        GoogleMap mapa = mapaComMarcadores(tela);
        DetalhesPedidoFragment detalhes = abrirDetalhes(tela, 2);
        GridView status = (GridView) detalhes.getView().findViewById(R.id.gridview);

        // Voltar fecha o registro e encerra a verificação da imprecisão
        tocar(status.getAdapter().getView(1, null, status).findViewById(1));
        // The registration dialog keeps a scheduled executor in threadImprecisao, read by
        // reflection. After Voltar and a 200 ms wait that executor must be shut down.
        RegistroPedidoFragment fechado = FragmentGeral.GetRegistroEntregaFragment(tela.getFragmentManager());
        tocar(fechado.getDialog().findViewById(R.id.btVoltarDialog));
        esperar(Duration.ofMillis(200));
        assertTrue(((ScheduledThreadPoolExecutor) ReflectionHelpers.getField(fechado, "threadImprecisao")).isShutdown());

        // imprecisão acima do limite: Salvar fica desativado
        posicionar(LATITUDE_PADRAO, LONGITUDE_PADRAO, 5000, 0);
        // With the position reported at accuracy 5000, reopening the dialog for Entregue shows the
        // imprecision message and disables Salvar. The test polls because the check runs on that
        // executor rather than during the tap.
        tocar(status.getAdapter().getView(1, null, status).findViewById(1));
        RegistroPedidoFragment registro = FragmentGeral.GetRegistroEntregaFragment(tela.getFragmentManager());
        View dialogo = registro.getDialog().findViewById(R.id.btSalvarDialog).getRootView();
        esperarAte("o aviso de imprecisão", () -> dialogo.findViewById(R.id.msgImprecisao).getVisibility() == View.VISIBLE);
        assertTrue(!dialogo.findViewById(R.id.btSalvarDialog).isEnabled());
        assertEquals("Praça Cívica", ((TextView) dialogo.findViewById(R.id.detalheClienteDialog)).getText().toString());
        assertEquals("Entregue", ((TextView) dialogo.findViewById(R.id.detalheStatusDialog)).getText().toString());

        // Reporting accuracy 12 while the dialog stays open makes Salvar enabled again without
        // reopening it.
        posicionar(LATITUDE_PADRAO, LONGITUDE_PADRAO, 12, 0);
        esperarAte("Salvar", () -> dialogo.findViewById(R.id.btSalvarDialog).isEnabled());
        ViewGroup formas = (ViewGroup) dialogo.findViewById(R.id.radioGroup);
        // The payment option is found by its label rather than its position among the radio
        // group's children.
        RadioButton cheque = null;
        for (int i = 0; i < formas.getChildCount(); i++)
            if ("Cheque".equals(((RadioButton) formas.getChildAt(i)).getText().toString()))
                cheque = (RadioButton) formas.getChildAt(i);
        tocar(cheque);
        tocar(dialogo.findViewById(R.id.btSalvarDialog));
        esperar(Duration.ofMillis(300));

        // After saving, the first order of delivery 3 has status 1 and payment Cheque, the third
        // stop of route 0 has status 1, the Praça Cívica marker uses the green icon and the
        // details fragment has closed.
        Pedido pedido = PedidoDB.getInstancia(tela).BuscarPedidos(3).get(0);
        assertEquals(1, pedido.getStatus().getId());
        assertEquals("Cheque", pedido.getFormaDePagamento().getDescricao());
        assertEquals(1, ParadaDB.getInstancia(tela).BuscarParadas(0).get(2).getStatus().getId());
        assertEquals(corNoCanto(AndroidUtils.getBitmap(tela, R.drawable.marker_verde)),
                corNoCanto(marcador(mapa, "Praça Cívica").icone.bitmap));
        assertNull(FragmentGeral.GetDetalhesEntregaFragment(tela.getFragmentManager()));
    }

    @Test
    public void menuSuspensoMostraInformacoesEFechaAoTocarFora() throws Exception {
        MainSmartphone tela = navegarRotaDeTeste();
        // tocarMaisOpcoes opens the overflow menu, and the popup that is showing is read back from
        // the shadow application.
        tocarMaisOpcoes(tela);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Choosing Informações closes the popup and shows the dialog fragment tagged fragInfo with
        // the version text.
        tocar(comTexto(popup.getContentView(), "Informações"));
        esperar(Duration.ofMillis(300));
        assertTrue(!popup.isShowing());
        DialogFragment info = (DialogFragment) tela.getFragmentManager().findFragmentByTag("fragInfo");
        assertEquals("1.0.0", ((TextView) info.getDialog().findViewById(R.id.tvVersaoDialog)).getText().toString());
        info.dismiss();

        tocarMaisOpcoes(tela);
        PopupWindow outro = shadowOf(app()).getLatestPopupWindow();
        // An ACTION_OUTSIDE event dispatched to the popup's content view must close it, just as a
        // touch outside the popup would.
        outro.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(!outro.isShowing());

        // o item Início age como voltar
        abrirDetalhes(tela, 1);
        // With details open, the Home menu item behaves like back and removes the details
        // fragment.
        shadowOf(tela).clickMenuItem(R.id.menuHome);
        esperar(Duration.ofMillis(200));
        assertNull(FragmentGeral.GetDetalhesEntregaFragment(tela.getFragmentManager()));
    }

    @Test
    public void posicaoNovaMoveMinhaLocalizacaoEACameraSegue() throws Exception {
        // uma parada sem coordenadas vira uma entrega sem marcador
        BancoDeDados.getInstance(app()).getWritableDatabase().execSQL("UPDATE PARADA SET PALATITUDE = 0, PALONGITUDE = 0 WHERE PACOD = 0");
        // With stop 0's coordinates set to zero before navigating, the map shows nine markers
        // instead of ten. This test therefore waits for nine itself rather than calling
        // mapaComMarcadores.
        MainSmartphone tela = navegarRotaDeTeste();
        tocar(tela.findViewById(R.id.btAbaMapa));
        GoogleMap mapa = mapa(tela);
        esperarAte("os marcadores", () -> mapa.marcadores.size() == 9);
        // Tapping the my-location icon before moving the device is what lets the camera follow the
        // new position.
        tocar(tela.findViewById(R.id.tvIconeMyLocation));
        esperar(Duration.ofMillis(100));

        posicionar(-16.7400, -49.2900, 8, 12);
        // The user's own marker is the one with a null title. It must reach the new position
        // within 1e-6 degrees, and afterwards the camera target must be within 0.05 of that
        // latitude at zoom 17.
        esperarAte("minha localização na nova posição", () -> {
            for (Marker m : mapa.marcadores)
                if (m.titulo == null && Math.abs(m.getPosition().latitude + 16.74) < 1e-6
                        && Math.abs(m.getPosition().longitude + 49.29) < 1e-6)
                    return true;
            return false;
        });
        assertEquals(-16.74, mapa.getCameraPosition().target.latitude, 0.05);
        assertEquals(17f, mapa.getCameraPosition().zoom, 0.01);
    }

    @Test
    @Config(qualifiers = "xlarge-land", shadows = apoio.AtividadeComPilha.class)
    public void tabletMostraListaEMapaLadoALadoEDetalhesNaColuna() throws Exception {
        MainTablet tela = navegarRotaDeTeste();
        // On a tablet the list and the map are on screen together, so the list header, the ten
        // rows and the markers can all be checked without switching tabs.
        assertEquals("LISTA DE CLIENTES", ((TextView) tela.findViewById(R.id.tvCabecalhoLista)).getText().toString());
        assertEquals(10, listaDeEntregas(tela).getAdapter().getCount());
        GoogleMap mapa = mapaComMarcadores(tela);
        // The tablet map has its zoom controls enabled.
        assertTrue(mapa.getUiSettings().controlesDeZoom);

        // o toque na janela do marcador abre a entrega na coluna da lista
        mapa.ouvinteJanela.onInfoWindowClick(marcador(mapa, "Parque Vaca Brava"));
        // Calling the info-window listener directly with the marker stands in for a tap on the
        // window. Details then open inside layoutLista, which is their view's parent, and the list
        // header is hidden.
        esperarAte("os detalhes", () -> FragmentGeral.GetDetalhesEntregaFragment(tela.getFragmentManager()) != null
                && FragmentGeral.GetDetalhesEntregaFragment(tela.getFragmentManager()).getView() != null);
        DetalhesPedidoFragment detalhes = FragmentGeral.GetDetalhesEntregaFragment(tela.getFragmentManager());
        assertEquals("5 - Parque Vaca Brava", ((TextView) detalhes.getView().findViewById(R.id.tvCliente)).getText().toString());
        assertEquals(tela.findViewById(R.id.layoutLista), detalhes.getView().getParent());
        assertEquals(View.GONE, tela.findViewById(R.id.layoutCabecalhoLista).getVisibility());
        // Back removes the details, and the list shows its ten entries again.
        tela.onBackPressed();
        esperar(Duration.ofMillis(300));
        assertNull(FragmentGeral.GetDetalhesEntregaFragment(tela.getFragmentManager()));
        assertEquals(10, listaDeEntregas(tela).getAdapter().getCount());

        // o menu suspenso abre pelo botão de mais opções da barra de ações
        tocarMaisOpcoes(tela);
        // On a tablet the overflow menu is opened from the action bar, but choosing Informações
        // gives the same fragInfo dialog.
        tocar(comTexto(shadowOf(app()).getLatestPopupWindow().getContentView(), "Informações"));
        esperar(Duration.ofMillis(300));
        DialogFragment info = (DialogFragment) tela.getFragmentManager().findFragmentByTag("fragInfo");
        assertEquals("1.0.0", ((TextView) info.getDialog().findViewById(R.id.tvVersaoDialog)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xlarge-land", shadows = apoio.AtividadeComPilha.class)
    public void tabletGiradoTemCadaFragmentUmaVezEOMapaNovoComMarcadores() throws Exception {
        // recriar rebuilds the activity as a rotation would. Afterwards the fragment manager must
        // hold exactly fragGeral, fragLista and fragMapa once each; the tags are sorted in natural
        // order so their order in the manager does not matter.
        MainTablet tela = recriar(navegarRotaDeTeste());
        List<String> marcas = new ArrayList<>();
        for (android.app.Fragment f : tela.getFragmentManager().getFragments())
            marcas.add(f.getTag());
        marcas.sort(null);
        assertEquals(List.of("fragGeral", "fragLista", "fragMapa"), marcas);
        assertEquals(10, listaDeEntregas(tela).getAdapter().getCount());
        // The map recreated after rotation must receive the ten markers again.
        mapaComMarcadores(tela);
    }
}
