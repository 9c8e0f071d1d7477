/*
 * Robolectric tests that start the Main activity through the static helpers of apoio.Aparelho and
 * check what it shows and does. They cover the start screen (route list, ad banner, status bar
 * colour and menu), the location permission dialogs, the update notice, the route card actions,
 * editing a stored route and the info dialog. Each test opens the app itself, then asserts on
 * views, dialogs and started intents through Robolectric shadows. The assertions expect one stored
 * route named Rota Teste and a published version 1.0.0.
 */
package main;

import static apoio.Aparelho.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.waydatasolution.entregaway.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** Planejamento de rotas a partir da tela inicial (Main). */
@RunWith(RobolectricTestRunner.class)
public class PlanejamentoTest {

    /**
     * JUnit runs this before every test, so each test opens the app only after prepararAparelho
     * has run.
     */
    @Before
    public void preparar() throws Exception {
        prepararAparelho();
    }

    /**
     * Finds the route list by the framework id android.R.id.list, not an app id; findViewById
     * gives null when Main has no view with that id.
     */
    private static ListView listaDeRotas(Main main) {
        return (ListView) main.findViewById(android.R.id.list);
    }

    @Test
    public void partidaMostraARotaDeTesteOAnuncioEOMenu() throws Exception {
        Main main = abrirApp();
        ListView lista = listaDeRotas(main);
        // Exactly one route is expected, and its card label joins number and title as "1 - Rota
        // Teste".
        assertEquals(1, lista.getAdapter().getCount());
        assertNotNull(comTexto(lista, "1 - Rota Teste"));
        // The AdView stub keeps the last request in ultimoPedido, so a non-null value means Main
        // called loadAd on the banner.
        assertNotNull(((AdView) main.findViewById(R.id.adView)).ultimoPedido);
        assertEquals(main.getResources().getColor(R.color.colorPrimary), main.getWindow().getStatusBarColor());
        // On the start screen the add-route item shows and the home item is hidden; editing a
        // route makes menuHome visible.
        assertTrue(main.menuAdicionarRota.isVisible());
        assertTrue(!main.menuHome.isVisible());
    }

    @Test
    public void permissaoNegadaOfereceAsConfiguracoesEConcedidaConfereALocalizacao() throws Exception {
        ShadowApplication aplicacao = shadowOf(app());
        // Both location permissions are denied before launch, so starting Main must leave a
        // recorded permission request.
        aplicacao.denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Main main = abrirApp();
        assertNotNull(shadowOf(main).getLastRequestedPermission());

        // A denied result must raise an alert whose neutral button opens this app's details page
        // in the system settings.
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog negada = alerta();
        assertTrue(mensagemDoAlerta().startsWith("Para utilizar o controle de jornada"));
        tocarBotao(negada, DialogInterface.BUTTON_NEUTRAL);
        Intent configuracoes = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", configuracoes.getAction());
        // The settings intent names the app through a package: URI built from its package name.
        assertEquals("package:" + main.getPackageName(), configuracoes.getDataString());

        // concedida, mas com o GPS desligado no aparelho
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Permission is now granted but the GPS provider is off on the shadow LocationManager, so
        // the alert asks for the device settings instead.
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(mensagemDoAlerta().startsWith("Acesse as configurações do seu dispositivo"));
    }

    @Test
    public void versaoPublicadaMaisNovaAvisaEAbreALoja() throws Exception {
        // The installed versionName is set to 0.9.9 before launch, below the published 1.0.0, so
        // Main must show the update dialog.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9.9";
        Main main = abrirApp();
        AlertDialog aviso = alerta();
        assertEquals("Nova Versão Encontrada", shadowOf(aviso).getTitle().toString());
        tocarBotao(aviso, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void mesmaVersaoNaoAvisa() throws Exception {
        abrirApp();
        assertNull(alerta());
        // 1.0 instalada e 1.0.0 publicada são a mesma versão
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.0";
        // The second launch runs with versionName 1.0 set just before it, after the first launch
        // used the default installed version.
        abrirApp();
        assertNull(alerta());
    }

    @Test
    public void toqueNoCartaoMostraEEscondeAsAcoes() throws Exception {
        Main main = abrirApp();
        ListView lista = listaDeRotas(main);
        View cartao = lista.getChildAt(0);
        tocar(cartao);
        // Row 0 is read again after the tap, so the assertions see the row the list shows now
        // rather than the view held before.
        cartao = lista.getChildAt(0);
        // The first tap expands the card, making the edit layout and the navigate icon VISIBLE;
        // the second tap collapses it to GONE.
        assertEquals(View.VISIBLE, cartao.findViewById(R.id.layoutEditarRota).getVisibility());
        assertEquals(View.VISIBLE, cartao.findViewById(R.id.imgIrParaNavegacao).getVisibility());
        tocar(cartao);
        assertEquals(View.GONE, lista.getChildAt(0).findViewById(R.id.layoutEditarRota).getVisibility());
    }

    @Test
    public void editarPreencheATelaComARotaGuardada() throws Exception {
        Main main = abrirApp();
        View cartao = listaDeRotas(main).getChildAt(0);
        // The card must be expanded first, because the edit icon sits in the layout that the tap
        // reveals.
        tocar(cartao);
        tocar(cartao.findViewById(R.id.imgEditar));
        // Gives the switch to the edit screen 400 ms through esperar before its fields are read.
        esperar(java.time.Duration.ofMillis(400));
        assertEquals("Rota Teste", ((TextView) main.findViewById(R.id.etTitulo)).getText().toString());
        assertEquals("Sede Exemplo", ((TextView) main.findViewById(R.id.etPartida)).getText().toString());
        assertEquals("Estádio Serra Dourada", ((TextView) main.findViewById(R.id.etDestino)).getText().toString());
        // While editing, the home item is visible.
        assertTrue(main.menuHome.isVisible());
    }

    @Test
    public void informacoesMostraAVersao() throws Exception {
        Main main = abrirApp();
        tocarMaisOpcoes(main);
        // The overflow menu opens as a popup whose content is a ListView of MenuItems, and it must
        // hold only the Info item.
        ListView opcoes = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(1, opcoes.getAdapter().getCount());
        assertEquals("Info", ((MenuItem) opcoes.getAdapter().getItem(0)).getTitle().toString());
        tocarItem(opcoes, 0);
        esperar(java.time.Duration.ofMillis(300));
        // The info dialog is a DialogFragment found by the tag fragInfo; its version text must
        // read 1.0.0.
        DialogFragment info = (DialogFragment) main.getFragmentManager().findFragmentByTag("fragInfo");
        assertEquals("1.0.0", ((TextView) info.getDialog().findViewById(R.id.tvVersaoDialog)).getText().toString());
    }
}
