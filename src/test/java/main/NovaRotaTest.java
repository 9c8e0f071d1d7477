/*
 * Robolectric tests that build routes from the start screen. They create a route through the menu,
 * fill in the title and addresses with suggestions, add stops on the stops map by search or long
 * press, and finish with the optimized or insertion order. Others delete routes and check that
 * work survives back presses and rotation. Each test starts from prepararAparelho and abrirApp;
 * novaRota and novaRotaPeloMenu lead into the route form, the private helpers read marker titles
 * from the MapaParadasFragment's map and stop names back from RotaDB, and esperarAte covers the
 * steps the app completes asynchronously.
 */
package main;

import static apoio.Aparelho.*;
import static apoio.Planejamento.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.waydatasolution.entregaway.R;

import db.EntregaDB;
import db.PedidoDB;
import db.RotaDB;
import fragments.FragmentFree;
import fragments.ListaDeParadasDialog;
import fragments.MapaParadasFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import negocio.Entrega;
import negocio.Parada;
import negocio.Rota;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Criar, montar, concluir e apagar rotas a partir da tela inicial. */
@RunWith(RobolectricTestRunner.class)
public class NovaRotaTest {

    /**
     * Runs before every test, so each one opens the app on the device state set up by
     * prepararAparelho.
     */
    @Before
    public void preparar() throws Exception {
        prepararAparelho();
    }

    /**
     * Collects titles in the map's marker order, including null for markers without a title; the
     * tests only check whether a title is present.
     */
    private static List<String> titulos(MapaParadasFragment mapa) {
        List<String> titulos = new ArrayList<>();
        for (Marker m : mapa.mMap.marcadores)
            titulos.add(m.titulo);
        return titulos;
    }

    /**
     * Reads the route back from the database by its id, so the names follow the saved stop order
     * rather than what the screen shows. The first route created in a test is read as id 1.
     */
    private static List<String> nomesGuardados(int idRota) {
        List<String> nomes = new ArrayList<>();
        for (Parada p : RotaDB.getInstancia(app()).BuscarRota(idRota).getListaDeParadas())
            nomes.add(p.getNomeDoCliente());
        return nomes;
    }

    /**
     * Opens the name dialog from the add icon, takes it as the latest dialog, types the name and
     * confirms. The add icon is only visible while a stop preview is showing, so callers wait for
     * it first.
     */
    private static void adicionarPeloNome(Main main, MapaParadasFragment mapa, String nome) throws InterruptedException {
        tocar(main.findViewById(R.id.ivAdicionarParada));
        android.app.Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.etNomeCliente)).setText(nome);
        tocar(dialogo.findViewById(R.id.tvAlterarNomeCliente));
    }

    @Test
    public void novaRotaExigeOsCamposEAbreOMapaComOsEnderecosResolvidos() throws Exception {
        Main main = abrirApp();
        novaRotaPeloMenu(main);
        // Advancing with empty fields is refused with a toast.
        tocar(main.findViewById(R.id.tvAvancarAdicionarRota));
        assertEquals("Preencha todos os campos", toast());
        // The title field keeps 20 characters: the 24-character text is cut to "Entregas de hoje a
        // n".
        EditText titulo = (EditText) main.findViewById(R.id.etTitulo);
        titulo.setText("Entregas de hoje a noite");
        assertEquals("Entregas de hoje a n", titulo.getText().toString());

        // digitado em menos de um segundo: uma busca só, pelo texto final
        ((EditText) main.findViewById(R.id.etPartida)).setText("Pra");
        ((EditText) main.findViewById(R.id.etPartida)).setText("Praça");
        // Two quick edits of the start field lead to a single search for the final text. The five
        // suggestions begin with Praça, and the TESTE log tag records "EXECUTOU TASK" exactly
        // once.
        ListView sugestoes = (ListView) main.findViewById(R.id.lvEnderecosPartida);
        esperarAte("sugestões", () -> posicaoDe(sugestoes, "Praça") == 0);
        assertEquals(5, sugestoes.getAdapter().getCount());
        assertEquals(1, ShadowLog.getLogsForTag("TESTE").stream().filter(l -> l.msg.equals("EXECUTOU TASK")).count());

        // minha localização como partida, pela geocodificação reversa
        tocar(main.findViewById(R.id.ivDeletarEditTextPartida));
        // Clearing the field and tapping the location icon fills it by reverse geocoding, with
        // Avenida Rio Verde as the result.
        tocar(main.findViewById(R.id.ivMyLocationPartida));
        TextView partida = (TextView) main.findViewById(R.id.etPartida);
        esperarAte("o endereço atual", () -> "Avenida Rio Verde".equals(partida.getText().toString()));
        // o ícone de apagar fica à direita do campo, sem cobrir o texto
        esperar(Duration.ofMillis(100));
        // After a 100 ms wait for layout, the delete icon is visible, its left edge is at or past
        // the text field's right edge, and its right edge equals its parent's width.
        View apagar = main.findViewById(R.id.ivDeletarEditTextPartida);
        assertEquals(View.VISIBLE, apagar.getVisibility());
        assertTrue(partida.getRight() > 0 && partida.getRight() <= apagar.getLeft());
        assertEquals(((View) apagar.getParent()).getWidth(), apagar.getRight());
        // Cancelling returns to the route list, which is needed before novaRota can start a fresh
        // route.
        tocar(main.findViewById(R.id.tvCancelarAdicionarRota));
        esperarAte("a lista de rotas", () -> FragmentFree.GetListaRotasFragment(main.getFragmentManager()) != null);

        // novaRota returns the stops map. Its two markers are the start and end addresses, and
        // both have the snippet Goiânia - GO.
        MapaParadasFragment mapa = novaRota(main, "Entregas do dia", "Praça Cívica", "Parque Flamboyant");
        esperarAte("os marcadores", () -> mapa.mMap.marcadores.size() == 2);
        for (Marker m : mapa.mMap.marcadores)
            assertEquals("Goiânia - GO", m.trecho);
        assertTrue(titulos(mapa).contains("Praça Cívica"));
        assertTrue(titulos(mapa).contains("Parque Flamboyant"));
    }

    @Test
    public void mapaDeParadasAdicionaPorBuscaEToqueLongoLimitaFocaEApaga() throws Exception {
        Main main = abrirApp();
        MapaParadasFragment mapa = novaRota(main, "Centro", "Praça Cívica", "Parque Flamboyant");

        // por busca, com o nome do cliente obrigatório
        ((EditText) main.findViewById(R.id.etParada)).setText("Mercado");
        // Suggestions arrive asynchronously, so the test waits for "Mercado Central" and taps it
        // at the position posicaoDe finds.
        ListView sugestoes = (ListView) main.findViewById(R.id.listEnderecos);
        esperarAte("sugestões", () -> posicaoDe(sugestoes, "Mercado Central") >= 0);
        tocarItem(sugestoes, posicaoDe(sugestoes, "Mercado Central"));
        esperarAte("a prévia da parada", () -> main.findViewById(R.id.ivAdicionarParada).getVisibility() == View.VISIBLE);
        // An empty name is refused with a toast. The name field then keeps at most 70 characters,
        // so 75 typed become 70, and confirming a real name adds the marker.
        adicionarPeloNome(main, mapa, "");
        assertEquals("Preencha o nome do cliente", toast());
        EditText nome = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etNomeCliente);
        nome.setText("x".repeat(75));
        assertEquals(70, nome.length());
        nome.setText("Cliente do Mercado");
        tocar(ShadowDialog.getLatestDialog().findViewById(R.id.tvAlterarNomeCliente));
        assertTrue(titulos(mapa).contains("Cliente do Mercado"));

        // por toque longo
        mapa.mMap.ouvinteCliqueLongo.onMapLongClick(new LatLng(-16.6768, -49.2439));
        // After the long-press listener is called directly, the preview appears asynchronously.
        // Naming it gives four markers: start, end, Cliente do Mercado and Parada 3.
        esperarAte("a prévia da parada", () -> main.findViewById(R.id.ivAdicionarParada).getVisibility() == View.VISIBLE);
        adicionarPeloNome(main, mapa, "Parada 3");
        assertEquals(4, mapa.mMap.marcadores.size());

        // lista de paradas: o toque foca a parada no mapa
        tocar(main.findViewById(R.id.ivVisualizarParadas));
        esperar(Duration.ofMillis(300));
        // The added-stops dialog lists only the two stops added, not the start and end. Tapping
        // the first one focuses its marker: its info window opens and the camera centers on it.
        ListaDeParadasDialog lista = FragmentFree.GetListaParadasAdicionadasDialog(main.getFragmentManager());
        ListView paradas = (ListView) lista.getDialog().findViewById(R.id.lvParadasAdicionadas);
        assertEquals(2, paradas.getAdapter().getCount());
        tocar(paradas.getAdapter().getView(0, null, paradas));
        esperar(Duration.ofMillis(300));
        assertTrue(mapa.markerEmFoco.janelaAberta);
        assertEquals(mapa.markerEmFoco.posicao, mapa.mMap.getCameraPosition().target);

        // apagar a parada em foco, com confirmação
        String apagada = mapa.markerEmFoco.titulo;
        // Deleting asks for confirmation; confirming removes the focused marker and leaves three.
        tocar(main.findViewById(R.id.ivApagarAdicionarParada));
        assertEquals("Deseja deletar essa parada?", mensagemDoAlerta());
        tocarBotao(alerta(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, mapa.mMap.marcadores.size());
        assertTrue(!titulos(mapa).contains(apagada));
    }

    @Test
    public void concluirOtimizadaGuardaAMenorOrdemEAbreANavegacao() throws Exception {
        Main main = abrirApp();
        MapaParadasFragment mapa = novaRota(main, "Otimizada", "Praça Cívica", "Parque Flamboyant");
        // Two stops are added by long press, and the name depends on latitude: -16.6324 is greater
        // than -16.65, so it becomes Aeroporto, while -16.6768 becomes Universitaria.
        for (LatLng ponto : new LatLng[]{new LatLng(-16.6324, -49.2221), new LatLng(-16.6768, -49.2439)}) {
            mapa.mMap.ouvinteCliqueLongo.onMapLongClick(ponto);
            esperarAte("a prévia da parada", () -> main.findViewById(R.id.ivAdicionarParada).getVisibility() == View.VISIBLE);
            adicionarPeloNome(main, mapa, ponto.latitude > -16.65 ? "Aeroporto" : "Universitaria");
        }
        // The positive button of the choice dialog picks the optimized order. Saving and launching
        // the navigation is asynchronous, so the test waits for the next started activity.
        tocar(main.findViewById(R.id.ivConcluir));
        AlertDialog escolha = alerta();
        tocarBotao(escolha, DialogInterface.BUTTON_POSITIVE);
        esperarAte("a navegação", () -> shadowOf(main).peekNextStartedActivity() != null);

        // da Praça Cívica ao Flamboyant passando primeiro pela Universitária, depois pelo aeroporto
        assertEquals(List.of("Praça Cívica", "Universitaria", "Aeroporto", "Parque Flamboyant"), nomesGuardados(1));
        // The activity launched is MainSmartphone.
        assertEquals(MainSmartphone.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // de volta, a lista de rotas tem o "Nova rota" na barra de ações
        esperar(Duration.ofMillis(100));
        // Back on the route list, the action bar offers Nova rota and no Início item.
        assertNotNull(comTexto(main.getWindow().getDecorView(), "Nova rota"));
        assertNull(comTexto(main.getWindow().getDecorView(), "Início"));
        // A delivery is created for each of the four stops, in the saved order; the third,
        // Aeroporto, gets one order.
        List<Entrega> entregas = EntregaDB.getInstancia(app()).BuscarEntregas();
        assertEquals(4, entregas.size());
        assertEquals("Aeroporto", entregas.get(2).getNomeDoCliente());
        assertEquals(1, PedidoDB.getInstancia(app()).BuscarPedidos(entregas.get(2).getCod()).size());
    }

    @Test
    public void concluirPorInsercaoNavegaComIntersticialNaSegundaVezEApagarRenumera() throws Exception {
        Main main = abrirApp();
        MapaParadasFragment mapa = novaRota(main, "Insercao", "Praça Cívica", "Parque Flamboyant");
        mapa.mMap.ouvinteCliqueLongo.onMapLongClick(new LatLng(-16.6324, -49.2221));
        esperarAte("a prévia da parada", () -> main.findViewById(R.id.ivAdicionarParada).getVisibility() == View.VISIBLE);
        adicionarPeloNome(main, mapa, "Aeroporto");
        // The negative button keeps the stops in insertion order, so the new stop is saved between
        // the start and the end.
        tocar(main.findViewById(R.id.ivConcluir));
        tocarBotao(alerta(), DialogInterface.BUTTON_NEGATIVE);
        esperar(Duration.ofMillis(300));
        assertEquals(List.of("Praça Cívica", "Aeroporto", "Parque Flamboyant"), nomesGuardados(1));
        assertNotNull(shadowOf(main).getNextStartedActivity());

        // The interstitial ad is read by reflection; its exibicoes count is still 0 after the
        // first navigation.
        Field campo = Main.class.getDeclaredField("anuncioIntersticial");
        campo.setAccessible(true);
        InterstitialAd anuncio = (InterstitialAd) campo.get(main);
        assertEquals(0, anuncio.exibicoes);

        // a segunda navegação passa pelo anúncio de tela cheia
        main.onResume();
        // onResume refreshes the route list. The new route is the second card, index 1, and
        // navigating from it shows the interstitial once before navigation starts.
        esperar(Duration.ofMillis(300));
        ListView lista = (ListView) main.findViewById(android.R.id.list);
        View cartao = lista.getChildAt(1);
        tocar(cartao);
        tocar(lista.getChildAt(1).findViewById(R.id.imgIrParaNavegacao));
        assertEquals(1, anuncio.exibicoes);
        assertNotNull(shadowOf(main).getNextStartedActivity());

        // apagar a primeira rota renumera a seguinte
        tocar(lista.getChildAt(0));
        // Deleting asks for confirmation before anything is removed.
        tocar(lista.getChildAt(0).findViewById(R.id.imgDeletar));
        assertEquals("Deseja deletar essa rota?", mensagemDoAlerta());
        tocarBotao(alerta(), DialogInterface.BUTTON_POSITIVE);
        esperar(Duration.ofMillis(300));
        // Deleting the first route leaves one route. It is renumbered to sequence 0, keeps its
        // three stops and is shown as "1 - Insercao".
        List<Rota> rotas = RotaDB.getInstancia(app()).BuscarRotas();
        assertEquals(1, rotas.size());
        assertEquals(0, rotas.get(0).getSequenciaDaRota());
        assertEquals("Insercao", rotas.get(0).getTituloDaRota());
        assertEquals(3, rotas.get(0).getListaDeParadas().size());
        assertNotNull(comTexto(lista, "1 - Insercao"));
    }

    @Test
    public void voltarPedeConfirmacaoAntesDeDescartar() throws Exception {
        Main main = abrirApp();
        novaRotaPeloMenu(main);
        // Back from the unfinished form asks whether to leave. The negative button keeps the form;
        // the positive one removes it and shows the add-route menu item again.
        main.onBackPressed();
        assertEquals("Essa rota NÃO foi concluída. Deseja sair?", mensagemDoAlerta());
        tocarBotao(alerta(), DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(FragmentFree.GetAdicionarRotasFragment(main.getFragmentManager()));
        main.onBackPressed();
        tocarBotao(alerta(), DialogInterface.BUTTON_POSITIVE);
        assertNull(FragmentFree.GetAdicionarRotasFragment(main.getFragmentManager()));
        assertTrue(main.menuAdicionarRota.isVisible());

        // editando uma rota guardada, o item Início age como voltar
        ListView lista = (ListView) main.findViewById(android.R.id.list);
        // When a stored route is being edited, the Home item asks a different discard question.
        tocar(lista.getChildAt(0));
        tocar(lista.getChildAt(0).findViewById(R.id.imgEditar));
        shadowOf(main).clickMenuItem(R.id.menuHome);
        assertEquals("Essa ação irá apagar as alterações realizadas.", mensagemDoAlerta());
    }

    @Test
    public void rotaComOitoParadasRecusaOutra() throws Exception {
        Main main = abrirApp();
        ListView lista = (ListView) main.findViewById(android.R.id.list);
        // The first stored route is opened for editing. Its map shows ten markers, and a long
        // press is refused with the toast about the eight-stop limit.
        tocar(lista.getChildAt(0));
        tocar(lista.getChildAt(0).findViewById(R.id.imgEditar));
        tocar(main.findViewById(R.id.tvAvancarAdicionarRota));
        esperarAte("o mapa de paradas", () -> FragmentFree.GetMapaParadasFragment(main.getFragmentManager()) != null
                && FragmentFree.GetMapaParadasFragment(main.getFragmentManager()).mMap != null);
        MapaParadasFragment mapa = FragmentFree.GetMapaParadasFragment(main.getFragmentManager());
        esperarAte("os marcadores", () -> mapa.mMap.marcadores.size() == 10);
        mapa.mMap.ouvinteCliqueLongo.onMapLongClick(new LatLng(-16.69, -49.25));
        assertEquals("O número máximo de paradas é 8.", toast());
    }

    @Test
    public void telaGiradaRefazALinhaDasRotasEMantemAsParadas() throws Exception {
        // After the launcher is recreated, row views must be built with the new activity as their
        // context.
        Main main = recriar(abrirApp());
        ListView rotas = (ListView) main.findViewById(android.R.id.list);
        assertSame(main, rotas.getAdapter().getView(0, null, rotas).getContext());

        novaRota(main, "Centro", "Praça Cívica", "Parque Flamboyant");
        // Recreating the activity while the stops map is open keeps the route's two stops on the
        // new map, and a long press on that map still adds a stop.
        Main girada = recriar(main);
        MapaParadasFragment mapa = FragmentFree.GetMapaParadasFragment(girada.getFragmentManager());
        esperarAte("as paradas no mapa novo", () -> mapa.mMap != null && mapa.mMap.marcadores.size() == 2);
        mapa.mMap.ouvinteCliqueLongo.onMapLongClick(new LatLng(-16.6768, -49.2439));
        esperarAte("a prévia da parada", () -> girada.findViewById(R.id.ivAdicionarParada).getVisibility() == View.VISIBLE);
        adicionarPeloNome(girada, mapa, "Parada 2");
        assertTrue(titulos(mapa).contains("Parada 2"));
    }

    @Test
    public void semOServicoDeMapasAvisaDaConexao() throws Exception {
        Main main = abrirApp();
        // With the server stopped, typing a start address leads to the connection toast instead of
        // suggestions.
        pararServidor();
        novaRotaPeloMenu(main);
        ((EditText) main.findViewById(R.id.etPartida)).setText("Praça");
        esperarAte("o aviso", () -> "Não foi possivel buscar endereços. Verifique sua conexão com a internet.".equals(toast()));
    }
}
