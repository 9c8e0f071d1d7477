/*
 * Plays the user and the device in Robolectric tests: it sets location and permission, opens
 * activities, taps views, dialog buttons and list items, and waits for work. prepararAparelho must
 * run before each test. It clears the app's mutable static state by reflection so that each test
 * behaves like a new process. It also starts the local maps server once, keeps it for later tests
 * and points the app at it. Waits advance the main looper while also sleeping in real time, so
 * background threads can make progress too. pararServidor shuts down the shared server.
 */
package apoio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewConfiguration;
import org.robolectric.util.ReflectionHelpers;

import servidor.ServidorGoogleMaps;
import utils.ConstantesGerais;

/**
 * O que um usuário e o aparelho fazem nos testes: a posição, a permissão, o toque, o texto digitado,
 * a espera. Cada teste começa como um processo novo do app.
 */
public class Aparelho {

    /** Classes do app com estado estático, zerado entre testes como num processo novo. */
    private static final String[] CLASSES_COM_ESTADO = {
            "db.BancoDeDados", "db.RotaDB", "db.ParadaDB", "db.EntregaDB", "db.PedidoDB", "db.StatusPedidoDB",
            "db.FormaDePagamentoDB", "db.DadosDB", "db.DispositivoDB", "localizacao.MonitorDeLocalizacao",
            "horario.Horario", "horario.HorarioService", "fragments.FragmentFree", "fragments.FragmentGeral",
            "fragments.ListaRotasFragment", "fragments.ListaEntregasFragment", "fragments.MapaFragment",
            "fragments.MapaParadasFragment", "fragments.DetalhesPedidoFragment", "fragments.RegistroPedidoFragment",
            "fragments.ListaDeParadasDialog", "utils.AcoesComunsFree", "negocio.Entrega", "comunicacao.GoogleDirectionsGeral"};

    /**
     * Default GPS fix given by prepararAparelho, with 10 m accuracy and no speed.
     */
    public static final double LATITUDE_PADRAO = -16.7505, LONGITUDE_PADRAO = -49.3045;

    /**
     * Started on the first preparation and reused across tests until pararServidor sets it back to
     * null.
     */
    private static ServidorGoogleMaps servidor;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Processo novo, permissão de localização concedida, uma posição e o substituto dos mapas no ar. */
    public static void prepararAparelho() throws Exception {
        // Runs first, so the server URL, permissions and position below are applied on top of
        // already cleared state.
        ReiniciarEstado();
        if (servidor == null)
            servidor = ServidorGoogleMaps.iniciar();
        // Set on every preparation, so each test sends the app's map requests to the running
        // server.
        ConstantesGerais.URL_API_GOOGLE_MAPS = servidor.url();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // aparelho sem tecla de menu: o menu da barra de ações abre pelo botão de mais opções
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        posicionar(LATITUDE_PADRAO, LONGITUDE_PADRAO, 10, 0);
    }

    public static void pararServidor() throws Exception {
        servidor.parar();
        servidor = null;
    }

    public static void ReiniciarEstado() throws Exception {
        // The open database helper is closed before its static reference is nulled by the loop
        // below, so the next getInstance opens the file afresh.
        Field banco = Class.forName("db.BancoDeDados").getDeclaredField("instancia");
        banco.setAccessible(true);
        if (banco.get(null) != null)
            ((android.database.sqlite.SQLiteOpenHelper) banco.get(null)).close();
        for (String nome : CLASSES_COM_ESTADO)
            for (Field campo : Class.forName(nome).getDeclaredFields()) {
                int m = campo.getModifiers();
                // Only mutable static fields are reset; static finals such as constants keep their
                // values.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m))
                    continue;
                campo.setAccessible(true);
                Class<?> tipo = campo.getType();
                // Reference types become null, boolean false, double 0.0, long 0L, and any other
                // primitive gets the boxed int 0.
                campo.set(null, !tipo.isPrimitive() ? null : tipo == boolean.class ? (Object) false
                        : tipo == double.class ? (Object) 0d : tipo == long.class ? (Object) 0L : (Object) 0);
            }
    }

    /** Uma nova posição do GPS; velocidade 0 deixa a posição sem velocidade nem direção. */
    public static Location posicionar(double latitude, double longitude, float precisao, float velocidade) {
        Location posicao = new Location(LocationManager.GPS_PROVIDER);
        posicao.setLatitude(latitude);
        posicao.setLongitude(longitude);
        posicao.setAccuracy(precisao);
        // Speed is set only when it is positive, so with 0 hasSpeed() stays false and no bearing
        // is given.
        if (velocidade > 0)
            posicao.setSpeed(velocidade);
        posicao.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(posicao);
        return posicao;
    }

    /** Abre o app pelo ícone do lançador. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T abrirApp() throws Exception {
        // The manifest's launcher intent decides which Activity class is built, so tests go
        // through the app's real entry point.
        Intent lancador = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<T> classe = (Class<T>) Class.forName(lancador.getComponent().getClassName());
        // setup() drives the activity to resumed and visible; the 500 ms wait then lets posted and
        // background work run.
        T atividade = Robolectric.buildActivity(classe, lancador).setup().get();
        esperar(Duration.ofMillis(500));
        return atividade;
    }

    /** Abre a atividade que a anterior pediu ao sistema. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T abrirProxima(Activity origem) throws Exception {
        // Takes the next started intent from the origin's shadow and fails the test when there is
        // none.
        Intent pedido = shadowOf(origem).getNextStartedActivity();
        assertNotNull("nenhuma atividade foi pedida", pedido);
        Class<T> classe = (Class<T>) Class.forName(pedido.getComponent().getClassName());
        T atividade = Robolectric.buildActivity(classe, pedido).setup().get();
        esperar(Duration.ofMillis(500));
        return atividade;
    }

    /** Gira o aparelho: a atividade é recriada com o estado salvo; devolve a nova. */
    public static <T extends Activity> T recriar(T atividade) throws Exception {
        // Reads the shadow's private controller so that recreation keeps the saved instance state.
        // The returned Activity is a new object, so callers must drop the old reference.
        ActivityController<T> controle = ReflectionHelpers.getField(shadowOf(atividade), "controller");
        controle.recreate();
        esperar(Duration.ofMillis(500));
        return controle.get();
    }

    /** Deixa o tempo correr na linha principal e nas tarefas de fundo. */
    public static void esperar(Duration tempo) throws InterruptedException {
        // Each pass advances the looper by 50 ms and sleeps 20 ms of real time. At least one pass
        // runs even for a zero duration, and a final idle runs whatever is due.
        long fim = System.currentTimeMillis() + tempo.toMillis();
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < fim);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Espera até a condição valer, no máximo 15 s. */
    public static void esperarAte(String oQue, BooleanSupplier condicao) throws InterruptedException {
        // 15 s of real time. Each pass first advances the looper by 50 ms and then checks, so even
        // a condition that is already true costs one advance.
        long fim = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condicao.getAsBoolean())
                return;
            Thread.sleep(30);
        }
        fail("esperando " + oQue);
    }

    public static void tocar(View vista) throws InterruptedException {
        vista.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Toca no botão de mais opções (⋮) da barra de ações da tela. */
    public static void tocarMaisOpcoes(Activity tela) throws InterruptedException {
        esperar(Duration.ofMillis(100));
        ArrayList<View> botoes = new ArrayList<>();
        // Matches by content description. Exactly one match is required, which relies on
        // prepararAparelho having turned off the permanent menu key.
        tela.getWindow().getDecorView().findViewsWithText(botoes, "More options", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals("botão de mais opções na barra de ações", 1, botoes.size());
        tocar(botoes.get(0));
    }

    public static void tocarItem(ListView lista, int posicao) {
        // Builds a fresh item view from the adapter, because the ListView may have no laid-out
        // children under test; the id passed is 0.
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static AlertDialog alerta() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not an AlertDialog or has already been dismissed.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    public static String mensagemDoAlerta() {
        AlertDialog d = alerta();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    public static void tocarBotao(AlertDialog dialogo, int botao) {
        dialogo.getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** O GoogleMap que o MapView entrega. */
    public static GoogleMap mapaDe(MapView vista) throws InterruptedException {
        final GoogleMap[] mapa = new GoogleMap[1];
        // The idle lets a posted map callback run before the array is read; the result is null if
        // the map has not been delivered.
        vista.getMapAsync(m -> mapa[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return mapa[0];
    }

    /** A primeira view visível com esse texto, ou null. */
    public static View comTexto(View raiz, String texto) {
        // Depth-first search with children in index order. An invisible or gone view hides its
        // whole subtree, and a match needs exactly equal text.
        if (raiz.getVisibility() != View.VISIBLE)
            return null;
        if (raiz instanceof TextView && texto.equals(((TextView) raiz).getText().toString()))
            return raiz;
        if (raiz instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                View achada = comTexto(((ViewGroup) raiz).getChildAt(i), texto);
                if (achada != null)
                    return achada;
            }
        return null;
    }
}
