/*
 * Robolectric tests of the rules beneath the screens: numbering stops by an optimized order,
 * building Directions query strings for stops and for stored deliveries, formatting distance and
 * duration, the generic status of a set of orders, comparing coordinates, reading Directions and
 * reverse-geocoding answers, text compression, position and code encoding, truncation, time
 * formatting and when the rating invite appears. Each test runs after prepararAparelho. In the
 * response test, pararServidor is called last so that the failure path can be checked after the
 * successful requests.
 */
package utils;

import static apoio.Aparelho.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.widget.TextView;

import avaliacao.Avaliacao;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import comunicacao.GoogleDirectionsGeral;

import db.EntregaDB;
import fragments.FragmentFree;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import negocio.Endereco;
import negocio.Entrega;
import negocio.Parada;
import negocio.Pedido;
import negocio.Trajeto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Document;

/** As regras sob as tarefas: ordem das paradas, parâmetros de rota, leitura das respostas, textos. */
@RunWith(RobolectricTestRunner.class)
public class RegrasTest {

    @Before
    public void preparar() throws Exception {
        prepararAparelho();
    }

    /**
     * Builds a Parada with only a client name and coordinates, which is all the ordering and
     * route-parameter tests read.
     */
    private static Parada parada(String nome, double lat, double lng) {
        Parada p = new Parada();
        p.setNomeDoCliente(nome);
        p.setLatitude(lat);
        p.setLongitude(lng);
        return p;
    }

    @Test
    public void sequenciaOtimizadaNumeraAsParadasNaOrdemDada() {
        ArrayList<Parada> paradas = new ArrayList<>(List.of(parada("inicio", 0, 0), parada("A", 1, 1),
                parada("B", 2, 2), parada("C", 3, 3), parada("fim", 4, 4)));
        // The order indexes only the intermediate stops: 2, 0, 1 means C, then A, then B, while
        // the start and end stops keep their places.
        ArrayList<Integer> ordem = new ArrayList<>(List.of(2, 0, 1));
        List<Parada> resultado = FragmentFree.AtualizarSequenciaOtimizada(ordem, paradas);
        assertEquals(5, resultado.size());
        assertEquals("inicio", resultado.get(0).getNomeDoCliente());
        assertEquals("fim", resultado.get(4).getNomeDoCliente());
        // The end stop takes sequence 4, one past the three intermediate stops.
        assertEquals(4, resultado.get(4).getSequencia());
        // Collects names by sequence 1 to 3, skipping the start stop, so the visiting order comes
        // from the numbers and not from list positions.
        StringBuilder visita = new StringBuilder();
        for (int seq = 1; seq <= 3; seq++)
            for (Parada p : resultado)
                if (p != resultado.get(0) && p.getSequencia() == seq)
                    visita.append(p.getNomeDoCliente());
        assertEquals("CAB", visita.toString());
    }

    @Test
    public void parametrosDeRoteirizacaoDasParadasEDasEntregas() {
        ArrayList<Parada> duas = new ArrayList<>(List.of(parada("a", 1.0, 2.0), parada("b", 3.0, 4.0)));
        // With two stops there is no waypoints part: the first stop is origin, the last is
        // destination, and each coordinate is written as Double's default text.
        assertEquals("origin=1.0,2.0&destination=3.0,4.0&sensor=true", MapaParadaUtils.MontarParametrosDeRoteirizacao(duas));
        duas.add(1, parada("m", 5.0, 6.0));
        // A middle stop becomes an optimize:true waypoint placed after sensor=true.
        assertEquals("origin=1.0,2.0&destination=3.0,4.0&sensor=true&waypoints=optimize:true|5.0,6.0",
                MapaParadaUtils.MontarParametrosDeRoteirizacao(duas));
        // Building the parameters leaves the list at three stops.
        assertEquals(3, duas.size());

        // doze entregas: dois blocos de até dez pontos que compartilham a ponta
        ArrayList<Entrega> entregas = new ArrayList<>();
        for (int i = 0; i < 12; i++)
            entregas.add(new Entrega(0, i, "c" + i, "Goiânia", "GO", i, -i, i, new ArrayList<Pedido>()));
        EntregaDB.getInstancia(app()).SalvarEntregas(entregas);
        List<String> blocos = MapaUtils.MontarParametrosDeRoteirizacao(app());
        // Twelve points give two blocks: the first runs from delivery 0 to delivery 9 with eight
        // waypoints between, ten points in all, and the second starts again at delivery 9 and ends
        // at 11.
        assertEquals(2, blocos.size());
        // Stored deliveries go out with sensor=false and optimize:false, so their stored order is
        // kept, unlike the stops above.
        assertEquals("origin=0.0,0.0&destination=9.0,-9.0&sensor=false&waypoints=optimize:false|1.0,-1.0|2.0,-2.0|3.0,-3.0|4.0,-4.0"
                + "|5.0,-5.0|6.0,-6.0|7.0,-7.0|8.0,-8.0", blocos.get(0));
        assertTrue(blocos.get(1).startsWith("origin=9.0,-9.0&destination=11.0,-11.0&"));
    }

    @Test
    public void detalhesDoPercursoEmQuilometrosEMinutos() {
        // 5400 s becomes 1h 30 min and 12345 m becomes 12.3 km; 3600 s stays 60 min with no hour
        // part, and 800 m stays in metres.
        assertEquals("12.3 km\n1h 30 min", MapaUtils.setDetalhesPercurso(5400, 12345));
        assertEquals("800 m\n60 min", MapaUtils.setDetalhesPercurso(3600, 800));
    }

    @Test
    public void statusGenericoDosPedidos() {
        // An empty order list gives no status at all.
        assertNull(Entrega.BuscarStatusGenerico(new ArrayList<Pedido>()));
        ArrayList<Pedido> pedidos = new ArrayList<>();
        for (int status : new int[]{2, 2, 0})
            pedidos.add(new Pedido(app(), 1, "p" + status, 0, 0, 0, 0, status));
        // Statuses 2, 2 and 0 give the status with id 0 and its alarm disabled.
        assertEquals(0, Entrega.BuscarStatusGenerico(pedidos).getId());
        assertEquals(EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_NAO_HABILITADO, Entrega.BuscarStatusGenerico(pedidos).getAlarme());

        ArrayList<Pedido> entregueEParcial = new ArrayList<>(List.of(new Pedido(app(), 1, "a", 0, 0, 0, 0, 1),
                new Pedido(app(), 1, "b", 0, 0, 0, 0, 2)));
        // A mix of statuses 1 and 2 gives a status whose alarm is enabled.
        assertEquals(EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_HABILITADO, Entrega.BuscarStatusGenerico(entregueEParcial).getAlarme());
    }

    @Test
    public void compararLatLngPorMilesimosTruncados() {
        // Coordinates match by thousandths truncated toward zero: 1.2349 and 1.2341 both give
        // 1.234, while 1.2351 gives 1.235.
        assertTrue(LatLngUtils.CompararLatLng(new LatLng(1.2349, 5), new LatLng(1.2341, 5)));
        assertFalse(LatLngUtils.CompararLatLng(new LatLng(1.2349, 5), new LatLng(1.2351, 5)));
        assertFalse(LatLngUtils.CompararLatLng(new LatLng(1, 5.1), new LatLng(1, 5.2)));
        // -0.0009 and 0.0009 both truncate to 0, so they match even though their signs differ.
        assertTrue(LatLngUtils.CompararLatLng(new LatLng(-0.0009, 0), new LatLng(0.0009, 0)));
    }

    @Test
    public void leituraDasRespostasDeRotaEEnderecos() throws Exception {
        GoogleDirectionsGeral gdg = new GoogleDirectionsGeral();
        // 1 km em linha reta: três passos de cinco pontos, cada um um bloco
        Document doc = gdg.getDocument("origin=-16.700000,-49.250000&destination=-16.691007,-49.250000&sensor=false", app(), 0, 20000, 0);
        assertEquals(GoogleDirectionsGeral.statusRequisicao, EnumeradoresGeraisUtils.STATUS_REQUISICAO.OK);
        Trajeto trajeto = gdg.getTrajeto(doc, new LatLngBounds.Builder(), app());
        // Each of the three steps is one block of five points, so the trajectory's distance is
        // three times the first block's and its single polyline holds 15 points.
        assertEquals(3, trajeto.getListaDeBlocos().size());
        // Distance checks allow 2 m of tolerance.
        assertEquals(1000, gdg.getDistanceValue(doc), 2);
        assertEquals(trajeto.getDistanciaTrajeto(), 3 * trajeto.getListaDeBlocos().get(0).getDistancia(), 2);
        assertEquals(1, trajeto.getListaDePolylines().size());
        assertEquals(15, trajeto.getListaDePolylines().get(0).getPoints().size());
        // The bounds built while reading the answer must contain the destination.
        assertTrue(trajeto.getUltimoBounds().contains(new LatLng(-16.691007, -49.25)));
        assertEquals(-16.691007, gdg.getEndLocation(doc).latitude, 1e-6);
        // 300 m: um passo só, que ainda vira uma linha
        doc = gdg.getDocument("origin=-16.700000,-49.250000&destination=-16.697302,-49.250000&sensor=false", app(), 0, 20000, 0);
        assertEquals(1, gdg.getTrajeto(doc, new LatLngBounds.Builder(), app()).getListaDePolylines().size());

        // a ordem otimizada visita o ponto mais perto primeiro
        doc = gdg.getDocument("origin=-16.70,-49.25&destination=-16.60,-49.25&sensor=true&waypoints=optimize:true|-16.62,-49.25|-16.68,-49.25", app(), 0, 20000, 0);
        // The waypoints are listed as -16.62 and then -16.68; from the origin at -16.70 the nearer
        // one is -16.68 at index 1, so the order is [1, 0].
        assertEquals(List.of(1, 0), gdg.getSequenciaDeRota(doc));

        // pedido sem destino não dá documento e deixa de informar OK
        assertNull(gdg.getDocument("origin=-16.70,-49.25&destination=", app(), 0, 20000, 0));
        // statusRequisicao is a static field, so it holds the outcome of the last request made
        // through any instance.
        assertEquals(GoogleDirectionsGeral.statusRequisicao, EnumeradoresGeraisUtils.STATUS_REQUISICAO.PROBLEMA_NA_REQUISICAO);

        // cidade e estado da geocodificação reversa; nada por perto não dá endereço
        Endereco endereco = FragmentFree.BuscarCidadeEstado(new LatLng(-16.7503, -49.3049), new Endereco());
        // The point in Aparecida de Goiânia gives city, state and street name, and the reference
        // is set to MEU LOCAL.
        assertEquals("Aparecida de Goiânia", endereco.getCidade());
        assertEquals("GO", endereco.getEstado());
        assertEquals("Avenida Rio Verde", endereco.getNome());
        assertEquals("MEU LOCAL", endereco.getReferencia());
        // The point (0, 0) gives null instead of a partly filled Endereco.
        assertNull(FragmentFree.BuscarCidadeEstado(new LatLng(0, 0), new Endereco()));

        // sem o serviço, a requisição falha
        pararServidor();
        assertNull(gdg.getDocument("origin=-16.70,-49.25&destination=-16.60,-49.25", app(), 0, 2000, 0));
        // After pararServidor the request gives null and the static status changes to
        // PROBLEMA_NA_REQUISICAO.
        assertEquals(GoogleDirectionsGeral.statusRequisicao, EnumeradoresGeraisUtils.STATUS_REQUISICAO.PROBLEMA_NA_REQUISICAO);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textosCompactadosPosicoesECodigos() throws Exception {
        String texto = "Pedido entregue às 10h — ação concluída";
        // The text round-trips intact, including its accents and the em dash.
        assertEquals(texto, StringUtils.Decompress(StringUtils.CompactarMensagem(texto)));
        // Input that does not decompress gives an empty string instead of an exception.
        assertEquals("", StringUtils.Decompress("abc"));
        // 10.25 gives 10 and 15 in the second and third fields, the 0.25 becoming 15 sixtieths;
        // for -23.5 the first field turns to 255, followed by 23 and 30.
        assertEquals("0|10|15|0|0", StringUtils.FormataPosicao(10.25));
        assertEquals("255|23|30|0|0", StringUtils.FormataPosicao(-23.5));
        assertEquals("0|0|0|3|0", StringUtils.FormataPosicao(0.0005));
        // The code is split into the given number of bytes, high byte first: 258 is 1 × 256 + 2,
        // and -1 gives 255 in both bytes.
        assertEquals("1|2", StringUtils.CodigoParaString(258, 2));
        assertEquals("255|255", StringUtils.CodigoParaString(-1, 2));
        // The first letter is capitalised and the accent is kept.
        assertEquals("João", StringUtils.PrimeiraLetraMaiuscula("joão"));
        assertEquals("", StringUtils.PrimeiraLetraMaiuscula("a"));
        // texto que não cabe nem sem o começo fica só com o fim fixo
        TextView vista = new TextView(app());
        // The kept tail is eight characters long, matching the third argument.
        assertEquals("...cdefghij", StringUtils.TruncarTexto(1000, "abcdefghij", 8, 0, vista.getPaint(), vista, new Rect()));
        Calendar tarde = Calendar.getInstance();
        // Calendar months count from 0; only the time of day, with milliseconds, appears in the
        // output.
        tarde.set(2016, 1, 3, 13, 5, 7);
        tarde.set(Calendar.MILLISECOND, 0);
        assertEquals("13:05:07.000", DataUtils.ConverterDataHora(tarde.getTimeInMillis()));
    }

    @Test
    public void avaliacaoApareceSoDepoisDosMinimos() throws Exception {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        // Ten init calls on fresh instances, each asking for at least one day and ten launches,
        // must not raise the invite.
        for (int i = 0; i < 10; i++)
            new Avaliacao(tela).setDiasMinAteExibicao(1L).setInicializacaoMinAteExibicao(10L).init();
        assertNull(alerta());

        Avaliacao avaliacao = new Avaliacao(tela).setDiasMinAteExibicao(0L).setInicializacaoMinAteExibicao(12L);
        avaliacao.init();
        assertNull(alerta());
        // With no day minimum and twelve launches required, the invite appears on this instance's
        // second init, the twelfth init overall, so the launch count is kept across instances.
        avaliacao.init();
        AlertDialog convite = alerta();
        // Accepting opens the store page, and the init after that shows no invite again.
        tocarBotao(convite, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + tela.getPackageName(), shadowOf(tela).getNextStartedActivity().getDataString());
        avaliacao.init();
        assertNull(alerta());
    }
}
