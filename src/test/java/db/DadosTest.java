/*
 * Covers the SQLite layer and the data classes. It checks the foreground timer service, the
 * upgrade from a hand-built version 2 file to version 4, the data and sequence tables, the device
 * id, the JSON constructors, the SHA-512 signature, and route deletion with renumbering. Every
 * test starts from prepararAparelho, so DAO singletons and the open helper are cleared first.
 */
package db;

import static apoio.Aparelho.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.database.sqlite.SQLiteDatabase;

import horario.Horario;
import horario.HorarioService;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import negocio.Dados;
import negocio.Entrega;
import negocio.Parada;
import negocio.Pedido;
import negocio.Rota;
import negocio.Roteirizacao;
import negocio.StatusPedido;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import utils.SecurityUtils;

/** O banco (novo e atualizado), as classes de dados e o serviço de horário. */
@RunWith(RobolectricTestRunner.class)
public class DadosTest {

    @Before
    public void preparar() throws Exception {
        // Clears every DAO singleton and closes the open database, so each test works with fresh
        // instances.
        prepararAparelho();
    }

    @Test
    public void servicoDeHorarioIniciaEmPrimeiroPlano() throws Exception {
        // The service must be declared in the manifest before it is built and started.
        assertNotNull(app().getPackageManager().getServiceInfo(new ComponentName(app(), HorarioService.class), 0));
        // Starts the service with no flags and start id 1.
        ServiceController<HorarioService> controle = Robolectric.buildService(HorarioService.class).create().startCommand(0, 1);
        HorarioService servico = controle.get();
        assertNotNull(shadowOf(servico).getLastForegroundNotification());
        // o relógio do serviço anda desde a partida, é registrado e lido de volta
        esperarAte("o registro do horário", () -> !ShadowLog.getLogsForTag("HORARIO").isEmpty());
        Thread.sleep(200);
        assertTrue(Horario.getInstancia(app()).GetHorarioTimer() < 60000);
        assertFalse(shadowOf(servico).isStoppedBySelf());
        controle.destroy();
    }

    /** Um arquivo da versão 2, sem PEPESO, com uma rota; os comandos completam os status e as paradas. */
    static void bancoDaVersao2(String... comandos) {
        // Creates the file under the name the app opens, so the first DAO call sees version 2 and
        // runs the upgrade.
        SQLiteDatabase antigo = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("entregaway.db"), null);
        antigo.execSQL("CREATE TABLE STATUSPEDIDO(SPID INTEGER PRIMARY KEY NOT NULL, SPDESCRICAO TEXT, SPALARME INTEGER NOT NULL, SPPAGAMENTO INTEGER NOT NULL)");
        antigo.execSQL("CREATE TABLE FORMAPAGAMENTO(FPID INTEGER PRIMARY KEY NOT NULL, FPDESCRICAO TEXT)");
        antigo.execSQL("INSERT INTO FORMAPAGAMENTO VALUES (0, 'Não Informado'), (2, 'Cheque')");
        antigo.execSQL("CREATE TABLE ENTREGA(ENCOD INTEGER NOT NULL, ENNOMEDOCLIENTE TEXT, ENESTADO TEXT, ENCIDADE TEXT, ENLATITUDE INTEGER,"
                + " ENLONGITUDE INTEGER, ENCODROTEIRIZACAO INTEGER NOT NULL, ENSEQUENCIA INTEGER NOT NULL, PRIMARY KEY (ENCOD, ENSEQUENCIA))");
        antigo.execSQL("CREATE TABLE PEDIDO(PENUMERO TEXT NOT NULL, PEVALOR INTEGER, PEVOLUME INTEGER, PECOD INTEGER NOT NULL,"
                + " PEFORMAPAGAMENTO INTEGER NOT NULL, PESTATUS INTEGER NOT NULL)");
        // The app's own methods create the route and stop tables, so their columns match what the
        // current code reads.
        RotaDB.getInstancia(app()).CriarTabelaDeRotas(antigo);
        ParadaDB.getInstancia(app()).CriarTabelaDeParadas(antigo);
        // Only this route row is fixed; each test adds its own status, delivery, order and stop
        // rows.
        antigo.execSQL("INSERT INTO ROTA (ROTITULO, ROSEQUENCIA, RODATA) VALUES ('Rota velha', 0, '01/02/2016')");
        for (String comando : comandos)
            antigo.execSQL(comando);
        // The version is set last, just before closing, so that opening the file through the
        // helper triggers onUpgrade.
        antigo.setVersion(2);
        antigo.close();
    }

    @Test
    public void bancoDaVersao2SemPesoEAtualizadoParaA4() throws Exception {
        // Order A1 has payment 2 and status 1 and must read back as Cheque and Entregue. The
        // delivery's route code 3 must also survive the upgrade.
        bancoDaVersao2("INSERT INTO STATUSPEDIDO VALUES (0, 'Não Registrado', 0, 0), (1, 'Entregue', 0, 1)",
                "INSERT INTO ENTREGA VALUES (7, 'Ana', 'GO', 'Goiânia', -16.68, -49.26, 3, 0)",
                "INSERT INTO PEDIDO VALUES ('A1', 10, 1, 7, 2, 1), ('A2', 20, 1, 7, 0, 0)",
                "INSERT INTO PARADA (PACOD, PANOMEDOCLIENTE, PAESTADO, PACIDADE, PALATITUDE, PALONGITUDE, PASEQUENCIA, PAID, PAFORMAPAGAMENTO, PASTATUS)"
                + " VALUES (0, 'Sede', 'GO', 'Goiânia', -16.75, -49.30, 0, 0, 0, 0), (1, 'Ana', 'GO', 'Goiânia', -16.68, -49.26, 1, 0, 0, 1)");

        List<Entrega> entregas = EntregaDB.getInstancia(app()).BuscarEntregas();
        assertEquals(1, entregas.size());
        assertEquals(3, entregas.get(0).getCodRot());
        ArrayList<Pedido> pedidos = entregas.get(0).getPedidos();
        assertEquals(2, pedidos.size());
        assertEquals("A1", pedidos.get(0).getCod());
        assertEquals("Entregue", pedidos.get(0).getStatus().getDescricao());
        assertEquals("Cheque", pedidos.get(0).getFormaDePagamento().getDescricao());
        // The DAO calls above already opened and upgraded the file, so version 4 is read
        // afterwards.
        assertEquals(4, BancoDeDados.getInstance(app()).getReadableDatabase().getVersion());
        List<Rota> rotas = RotaDB.getInstancia(app()).BuscarRotas();
        assertEquals("Rota velha", rotas.get(0).getTituloDaRota());
        // Both stop rows inserted in version 2, the Sede and Ana, stay attached to the old route.
        assertEquals(2, rotas.get(0).getListaDeParadas().size());
        DadosDB.getInstancia(app()).AtualizarSequencia(5);
        assertEquals(5, DadosDB.getInstancia(app()).BuscarSequencia());
        DispositivoDB.getInstancia(app()).SalvarImei("358240051111110");
        assertEquals("358240051111110", DispositivoDB.getInstancia(app()).BuscarImei());
    }

    @Test
    public void bancoDaVersao2ComRotaSemParadasRenumeraOsStatus() throws Exception {
        // Status ids 0, 1 and 3 to 7 go in. The expected list is 0 to 5: Parcial 3→2, Não Entregue
        // 4→3, Incorreto 5→4, Fora 6→5 as "Fora de Rota", and Antigo 7 no longer listed.
        bancoDaVersao2("INSERT INTO STATUSPEDIDO VALUES (0, 'Não Registrado', 0, 0), (1, 'Entregue', 0, 1), (3, 'Parcial', 1, 1),"
                + " (4, 'Não Entregue', 1, 0), (5, 'Incorreto', 1, 0), (6, 'Fora', 1, 0), (7, 'Antigo', 1, 0)");
        assertEquals(0, RotaDB.getInstancia(app()).BuscarRotas().get(0).getListaDeParadas().size());
        List<String> status = new ArrayList<>();
        for (StatusPedido s : StatusPedidoDB.getInstancia(app()).BuscarStatusPedidos())
            status.add(s.getId() + " " + s.getDescricao());
        assertEquals(List.of("0 Não Registrado", "1 Entregue", "2 Parcial", "3 Não Entregue", "4 Incorreto", "5 Fora de Rota"), status);
    }

    @Test
    public void dadosGuardamListamApagamAteUmIdEGuardamASequencia() {
        DadosDB dadosDB = DadosDB.getInstancia(app());
        // Three rows with data 1000, 1001 and 1002, saved in that order.
        for (int i = 0; i < 3; i++) {
            Dados dados = new Dados();
            dados.setMensagem("mensagem " + i);
            dados.setMAC("02:00:00:00:00:00");
            dados.setData(1000L + i);
            dados.setTipo(i);
            dadosDB.SalvarDados(dados);
        }
        List<Dados> lista = dadosDB.BuscarDadosOrdenados();
        assertEquals(3, lista.size());
        assertTrue(lista.get(0).getId() < lista.get(1).getId() && lista.get(1).getId() < lista.get(2).getId());
        assertEquals("mensagem 2", lista.get(2).getMensagem());
        // Deletion goes up to and including the middle row's id, leaving only the third row, with
        // data 1002.
        dadosDB.ExcluirTodosAte(lista.get(1));
        assertEquals(1, dadosDB.BuscarDadosOrdenados().size());
        assertEquals(1002L, dadosDB.BuscarDadosOrdenados().get(0).getData());

        // A freshly created database reports sequence 0.
        assertEquals(0, dadosDB.BuscarSequencia());
        dadosDB.AtualizarSequencia(42);
        assertEquals(42, dadosDB.BuscarSequencia());

        // The identifier must be non-empty and the same on a second call.
        String imei = DispositivoDB.getInstancia(app()).BuscarImei();
        assertTrue(imei.length() > 0);
        assertEquals(imei, DispositivoDB.getInstancia(app()).BuscarImei());
    }

    @Test
    public void construtoresJsonLeemRoteirizacaoEntregasEPedidos() throws Exception {
        // Nome "rota norte" must read back as "Rota norte". Pag 2 and Mot 1 resolve through the
        // stored tables to Cheque and Entregue, and CodRot 4 reaches the delivery.
        JSONObject json = new JSONObject("{\"Nome\":\"rota norte\",\"Hash\":99,\"CodRot\":4,\"DataIni\":1,\"DataFim\":2,\"Entregas\":["
                + "{\"Cod\":12,\"Nome\":\"Ana\",\"Cid\":\"Goiânia\",\"Uf\":\"GO\",\"Lat\":-16.6,\"Lng\":-49.2,\"Seq\":1,"
                + "\"Pedidos\":[{\"Cod\":\"P9\",\"Vol\":1.5,\"Peso\":2,\"Valor\":30,\"Pag\":2,\"Mot\":1}]}]}");
        Roteirizacao roteirizacao = new Roteirizacao(json, app());
        assertEquals("Rota norte", roteirizacao.getNome());
        Entrega entrega = roteirizacao.getEntregas().get(0);
        assertEquals(4, entrega.getCodRot());
        Pedido pedido = entrega.getPedidos().get(0);
        assertEquals(12, pedido.getCodEntrega());
        assertEquals("Entregue", pedido.getStatus().getDescricao());
        assertEquals("Cheque", pedido.getFormaDePagamento().getDescricao());
        // A delivery without Pedidos gives 0 value and 0 weight; the sum checks both at once with
        // zero tolerance.
        Entrega semPedidos = new Entrega(new JSONObject("{\"Cod\":13,\"Nome\":\"Bia\"}"), 4, app());
        assertEquals(0, semPedidos.BuscarValorPedidosSelecionados() + semPedidos.BuscarPesoPedidosSelecionados(), 0);
        // Alarm 1 maps to ALARME_HABILITADO.
        StatusPedido status = new StatusPedido(new JSONObject("{\"Cod\":3,\"Nome\":\"Não Entregue\",\"Pgto\":0,\"Alarm\":1}"));
        assertEquals(3, status.getId());
        assertEquals(utils.EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_HABILITADO, status.getAlarme());
    }

    @Test
    public void assinaturaEOSha512EmBase64SemMaisNemEComercial() throws Exception {
        // The expected value is SHA-512 over the UTF-8 text followed by the key string, Base64
        // encoded with every '+' removed.
        MessageDigest md = MessageDigest.getInstance("SHA-512");
        md.update("pedido 1".getBytes("UTF-8"));
        md.update("CHAVE_HASH_PLACEHOLDER".getBytes("UTF-8"));
        String esperada = Base64.getEncoder().encodeToString(md.digest()).replace("+", "");
        assertEquals(esperada, SecurityUtils.assine("pedido 1"));
    }

    @Test
    public void apagarRotaRenumeraAsSeguintesESuasParadas() {
        RotaDB rotaDB = RotaDB.getInstancia(app());
        // BuscarRota(0) gives sequence 0 with its stops. Saving it under sequences 1 and 2, with
        // each stop's idRota rewritten, adds two more routes.
        for (int seq = 1; seq <= 2; seq++) {
            Rota rota = rotaDB.BuscarRota(0);
            rota.setSequenciaDaRota(seq);
            rota.setTituloDaRota("rota " + seq);
            for (Parada p : rota.getListaDeParadas())
                p.setIdRota(seq);
            rotaDB.SalvarRota(rota);
        }
        // Deleting sequence 1 leaves 0 and the former 2, which moves down to 1 along with its
        // stops, so BuscarParadas(2) is then empty.
        rotaDB.DeletarRotaEAtualizar(1);
        List<Rota> rotas = rotaDB.BuscarRotas();
        assertEquals(2, rotas.size());
        assertEquals(1, rotas.get(1).getSequenciaDaRota());
        // Saved as "rota 2", the title reads back as "Rota 2", and the moved route keeps the 10
        // stops copied from route 0.
        assertEquals("Rota 2", rotas.get(1).getTituloDaRota());
        assertEquals(10, rotas.get(1).getListaDeParadas().size());
        assertEquals(0, ParadaDB.getInstancia(app()).BuscarParadas(2).size());
    }
}
