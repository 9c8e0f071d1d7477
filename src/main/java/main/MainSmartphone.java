/*
 * Runs the phone layout's main screen, which holds a delivery list, a map, a general fragment and,
 * when a delivery is picked, a details fragment placed on top. Two tab buttons switch between list
 * and map, and the child fragments call back through the listener interfaces this activity
 * implements. The activity routes each callback by looking up the other fragments through
 * FragmentGeral helpers. Shared state is the tab buttons' enabled flags, which mirror the visible
 * tab; popupWindow, which is non-null only while the custom menu is open; and
 * FragmentGeral.executando, set true on start and resume and false on pause. setContentView must
 * run before IniciarNormalmente, which finds the buttons and containers by id.
 */
package main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.waydatasolution.entregaway.R;

import db.EntregaDB;

import fragments.DetalhesPedidoFragment;
import fragments.FragmentFree;
import fragments.FragmentGeral;
import fragments.ListaEntregasFragment;
import fragments.MapaFragment;
import fragments.RegistroPedidoFragment;

import java.util.ArrayList;

import localizacao.MonitorDeLocalizacao;

import negocio.Entrega;
import negocio.Pedido;

import utils.AcoesComunsFree;
import utils.AndroidUtils;
import utils.EnumeradoresGeraisUtils;
import utils.TelaUtils;

/* *** CLASSE PRINCIPAL DO SOFTWARE *** */
public class MainSmartphone extends Activity
        implements ListaEntregasFragment.OnItemSelecionadoListener,
        DetalhesPedidoFragment.OnVoltarParaListaDeEntregasListener, RegistroPedidoFragment.OnMudarMarkerListener,
        DetalhesPedidoFragment.OnAbrirJanelaRegistroPedido, DetalhesPedidoFragment.OnIrParaMapaFragmentListener,
        DetalhesPedidoFragment.OnSelecionarPedidoListener, FragmentGeral.OnSalvarDadosAlteradosListener{

    /**
     * The active tab's button is disabled and the other enabled. btListaAba's text switches to the
     * record label while details are open and back to the list label when they close.
     */
    private Button btListaAba, btMapaAba;
    /**
     * Null means no custom menu is open. The dismiss listener resets it to null, so onBackPressed
     * and onMenuOpened both use null as "menu closed".
     */
    private PopupWindow popupWindow;



/* *** METODOS DO CICLO DE VIDA DA ACTIVITY *** */
    //AO CRIAR A ACTIVITY PRINCIPAL

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before IniciarNormalmente, because that method looks up btAbaLista,
        // btAbaMapa, layoutPrincipalAbas and layoutGeral in this layout.
        this.setContentView(R.layout.layout_smartphone);
        IniciarNormalmente(savedInstanceState);

        //Verifica a versão do android e cria color primary dark

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Runs only on Lollipop (API 21) and later. On older versions the status bar colour
            // call is skipped.
            FragmentFree.CorPadraoBarraDeStatus(this);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {

        // Each press does exactly one step, in priority order: close the popup, leave the map for
        // the list tab, close the details fragment, and finally finish the activity.
        if (popupWindow!=null){
            //SE EH CLICADO NO ICONE DE ... OU O BOTAO BACK DO APARELHO
            popupWindow.dismiss();
        }
        else if(FragmentGeral.GetMapaFragment(getFragmentManager()).isVisible()){

            // Reuses the list tab's click handler, so back from the map hides the map and re-shows
            // a hidden details fragment, the same as tapping the tab.
            btListaAba.callOnClick();

        }
        else{


        DetalhesPedidoFragment fragmentoDetalhes = FragmentGeral.GetDetalhesEntregaFragment(getFragmentManager());
        if (fragmentoDetalhes != null) {


            MapaFragment mapaFragment = FragmentGeral.GetMapaFragment(getFragmentManager());
            if (mapaFragment != null) {

                // Called with a null delivery and true, the opposite flag of the routing call in
                // MostrarMensagemGoogleMaps. Clearing destinoAtual drops the map's current target.
                mapaFragment.SetarVisibilidadeMarkers(null, true);
                mapaFragment.destinoAtual = null;
            }

            FragmentTransaction transaction = FragmentGeral.GetFragmentTransaction(getFragmentManager());
            transaction.remove(fragmentoDetalhes);
            transaction.commit();

            //VOLTANDO PARA O FRAGMENT LISTA DE ENTREGAS
            ListaEntregasFragment fragmentoLista = FragmentGeral.GetListaFragment(getFragmentManager());
            // Calls the list's onResume directly, outside the lifecycle, so it runs its resume
            // work again once the details are removed.
            fragmentoLista.onResume();

            // Undoes the record label set by IrParaFragmentDetalhesPedido.
            btListaAba.setText(getString(R.string.texto_lista_abas));

        } else {

            // Reached only when no popup is open, the map is hidden and no details fragment
            // exists.
            finish();

        }

        }
    }
 /* ************ METODOS PARA CONFIGURACAO DA ACTIONBAR ************ */

    public void MenuInformacoes(View view) {

        // Precondition: the popup must be open. If popupWindow is null, this dismiss throws a
        // NullPointerException before the info dialog opens.
        popupWindow.dismiss();
        FragmentFree.AbrirInfoDialog(getFragmentManager());
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Closes the system options menu so only the custom popup appears. The false returned
        // below also keeps the system panel from opening.
        closeOptionsMenu();


        // Builds the popup once per opening. While it is open, another menu press leaves the
        // existing popup in place.
        if(popupWindow == null) {

            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View rootView = findViewById(android.R.id.content).getRootView();
            if (rootView == null) {
                rootView = FragmentGeral.GetMapaFragment(getFragmentManager()).getView();
            }
            View popupView = layoutInflater.inflate(R.layout.layout_popup_menu, null);
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // A final copy is needed inside the anonymous listener. On dismiss it puts the root
            // view back to full opacity.
            final View viewAtual = rootView;
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    viewAtual.setAlpha(1.0f);
                    // Clearing the field lets the next menu press build a new popup, and lets
                    // onBackPressed move past its first step.
                    popupWindow = null;
                }
            });

            Button btVoltar = (Button) popupView.findViewById(R.id.btVoltarPopup);

            btVoltar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();

                }
            });

            // The popup is built and wired here, then handed to FragmentGeral.AbrirMenuPopup with
            // the root view as its anchor.
            FragmentGeral.AbrirMenuPopup(popupView, popupWindow, rootView, getApplicationContext());
        }


        // Returning false from onMenuOpened stops the platform from opening its own menu panel.
        return false;
    }

    //MENU NA ACTION BAR
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        FragmentGeral.CreateOptionsMenu(getMenuInflater(), menu);
        // findItem returns null when the id is absent, so this relies on CreateOptionsMenu
        // inflating menuAdicionarRota. The item stays hidden on this screen.
        MenuItem itemMenu = menu.findItem(R.id.menuAdicionarRota);
        itemMenu.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    //SELECIONANDO ITENS DO MENU DA ACTION BAR
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menuHome:
                // The home item goes through the same back-press steps as the device back key.
                onBackPressed();
                return true;
            default:
                return super.onMenuItemSelected(featureId, item);
        }

    }


 /* ****** METODOS DO CICLO DE VIDA DA ACTIVITY ****** */
    //ATUALIZAR A ACTIVITY PRINCIPAL
    @Override
    public void onPause() {
        super.onPause();

        // Set false while paused and set true again in onResume and IniciarNormalmente.
        FragmentGeral.executando = false;

        //DESCONECTANDO O LISTENER DA LOCALIZACAO DO NOSSO APP
        MonitorDeLocalizacao.getInstancia(getApplicationContext()).PararListenerLocalizacao();
    }


    @Override
    public void onResume() {

        // Pairs with the false set in onPause.
        FragmentGeral.executando = true;
        super.onResume();
    }
/* ******************** NAVEGANDO ENTRE FRAGMENTS ********************  */


    @Override
    public void onItemSelecionado(long idCodigo) {

        EntregaDB entregaDB = EntregaDB.getInstancia(getApplicationContext());
        // The starting point is stored as a delivery row. If its cod is 1, tapping id 1 opens the
        // route prompt, while tapping id 7 opens the details for delivery 7.
        Entrega pontoPartida = entregaDB.BuscarPontoPartida();

        ListaEntregasFragment fragmentLista = FragmentGeral.GetListaFragment(getFragmentManager());

        // Taps are ignored unless the list is the visible fragment.
        if (fragmentLista.isVisible()) {

            // Assumes BuscarPontoPartida returned a row. A null starting point would throw here.
            if(idCodigo != pontoPartida.getCod()){

                IrParaFragmentDetalhesPedido(idCodigo);

            }
            else{

                MostrarMensagemGoogleMaps(entregaDB, idCodigo);

            }

        }

    }

    /* ************* MOSTRANDO MENSAGEM PARA ABRIR O GOOGLE MAPS ************* */
    private void MostrarMensagemGoogleMaps(final EntregaDB entregaDB, final long idCodigo){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("AVISO");
        builder.setMessage("Deseja visualizar trajeto?");

        builder.setPositiveButton("Sim",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                //CHECAR SE TEM INTERNET
                if(AndroidUtils.isInternetAtivada(getApplicationContext())){

                    MonitorDeLocalizacao monitor = MonitorDeLocalizacao.getInstancia(getApplicationContext());
                    Location loc = monitor.getUltimaLocalizacao();

                    // With no location fix yet, the user gets an alert and no route is requested.
                    if(loc==null){

                        AndroidUtils.MostrarAlerta("Localização ainda não definida. Aguarde e tente novamente depois", getApplicationContext());
                    }
                    else{

                        Entrega entregaClicada = entregaDB.BuscarEntregaUnica(idCodigo);
                        MapaFragment mapaFragment = FragmentGeral.GetMapaFragment(getFragmentManager());

                        // The route runs from the device's last known position to the tapped
                        // delivery's coordinates (the starting point, by the check in
                        // onItemSelecionado).
                        LatLng latitudeLongitudeAtual = new LatLng(loc.getLatitude(), loc.getLongitude());
                        LatLng latitudeLongitudeEntrega = new LatLng(entregaClicada.getLatitude(), entregaClicada.getLongitude());
                        mapaFragment.SetarVisibilidadeMarkers(entregaClicada, false);
                        mapaFragment.IrPara(latitudeLongitudeAtual, latitudeLongitudeEntrega, EnumeradoresGeraisUtils.TIPO_COMUNICACAO.ROTEIRIZAR_MODO_IR_PARA);
                    }
                }
                else{

                    Toast.makeText(getApplicationContext(), "Rota não calculada - Sem acesso à internet", Toast.LENGTH_SHORT).show();
                }

                // The dialog is dismissed on every branch of the Yes handler.
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Não",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /* ******** METODO PARA IR PARA O FRAGMENTOS DO PEDIDO *********** */
    private void IrParaFragmentDetalhesPedido(long idCodigo){

        FragmentTransaction transaction = FragmentGeral.GetFragmentTransaction(getFragmentManager());

        // The tab flags mark the list side as active, and the list tab shows the record label
        // until the user goes back.
        btMapaAba.setEnabled(true);
        btListaAba.setEnabled(false);
        btListaAba.setText(getString(R.string.texto_registro_abas));

        Bundle parametros = new Bundle();
        DetalhesPedidoFragment detalhesPedido = new DetalhesPedidoFragment();
        // The delivery id goes under the key "idDoCliente", the same key the registration dialog
        // receives in onAbrirJanelaRegistroPedido.
        parametros.putLong("idDoCliente", idCodigo);
        detalhesPedido.setArguments(parametros);

        MapaFragment m = FragmentGeral.GetMapaFragment(getFragmentManager());
        if (m != null) {
            // The map is hidden, not removed, so it survives and can be shown again from the map
            // tab.
            if (m.isVisible())
                transaction.hide(m);
        }

        DetalhesPedidoFragment d = FragmentGeral.GetDetalhesEntregaFragment(getFragmentManager());
        if (d != null) {
            // At most one details fragment is kept. Any previous one is removed in the same
            // transaction before the new one is added under the tag "fragDetalhes".
            transaction.remove(d);
        }

        transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                R.animator.fragment_slide_left_exit);
        transaction.add(R.id.layoutPrincipalAbas, detalhesPedido,"fragDetalhes");

        // Commits even after instance state is saved. In that case the change may be lost if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /* ********** METODO DE RETORNO DO FRAGMENT DE DETALHES PARA O FRAGMENT DA LISTA DE ENTREGAS ********** */
    @Override
    public void onVoltarParaListaDeEntregas() {

        // Restores the list label set while details were open.
        btListaAba.setText(getString(R.string.texto_lista_abas));

        FragmentManager fragmentManager = getFragmentManager();
        DetalhesPedidoFragment fragmentoDetalhes = FragmentGeral.GetDetalhesEntregaFragment(getFragmentManager());
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (fragmentoDetalhes != null) {
            transaction.remove(fragmentoDetalhes);
        }
        MapaFragment mapaFragment = FragmentGeral.GetMapaFragment(getFragmentManager());
        if (mapaFragment .isVisible()){
            transaction.hide(mapaFragment );
        }
        // After this commit, control falls into the back-key path. That path also refreshes the
        // list and resets the map markers if it still finds a details fragment.
        transaction.commit();

        //VOLTANDO PARA O FRAGMENT LISTA DE ENTREGAS
        onBackPressed();


    }

    //CLICAR NO BOTAO QUE MOSTRA O FRAGMENT DA LISTA DE ENTREGAS
    private void OnClickBtListaAba() {

        btMapaAba.setEnabled(true);
        btListaAba.setEnabled(false);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ListaEntregasFragment l = FragmentGeral.GetListaFragment(getFragmentManager());
        DetalhesPedidoFragment d = FragmentGeral.GetDetalhesEntregaFragment(getFragmentManager());
        MapaFragment m = FragmentGeral.GetMapaFragment(getFragmentManager());

        if(m!=null){
            ft.hide(m);
        }

        // A hidden details fragment is shown and its onResume re-run. In every other case the list
        // is shown instead.
        if (d != null) {
            if (!d.isVisible()) {
                ft.show(d);
                d.onResume();
            } else
                ft.show(l);
        } else {
            ft.show(l);
        }

        ft.commitAllowingStateLoss();
    }

    /* ********** INICIALIZANDO AS VARIAVEIS QUANDO A ACTIVITY ESTÁ PRONTA  ********** */
    private void IniciarNormalmente(Bundle savedInstanceState){


        TelaUtils.DesabilitarApagarTela(getWindow(), getSystemService(POWER_SERVICE));

        btListaAba = (Button) findViewById(R.id.btAbaLista);
        btMapaAba = (Button) findViewById(R.id.btAbaMapa);
        // The initial state matches the first screen: the list is shown and the map is hidden.
        btMapaAba.setEnabled(true);
        btListaAba.setEnabled(false);

        btListaAba.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                btMapaAba.setEnabled(true);
                btListaAba.setEnabled(false);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                DetalhesPedidoFragment d = FragmentGeral.GetDetalhesEntregaFragment(getFragmentManager());

                MapaFragment m = FragmentGeral.GetMapaFragment(getFragmentManager());
                // This class never hides the list, so hiding the map is enough to reveal the list,
                // or the details fragment stacked on it.
                if(m!=null){
                    ft.hide(m);
                }

                if (d != null) {
                    // Details hidden by the map tab are shown again, and their onResume runs
                    // directly to refresh them.
                    if (!d.isVisible()) {
                        ft.show(d);
                        d.onResume();
                    }
                }
                ft.commitAllowingStateLoss();
            }

        });



        btMapaAba.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MapaFragment mapaFragment = FragmentGeral.GetMapaFragment(getFragmentManager());

                // The click does nothing while the map is already visible, so the tab flags and
                // transaction run only on a real switch.
                if (!mapaFragment.isVisible()) {

                    btMapaAba.setEnabled(false);
                    btListaAba.setEnabled(true);

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    DetalhesPedidoFragment d = FragmentGeral.GetDetalhesEntregaFragment(getFragmentManager());

                    if (d != null) {
                        ft.hide(d);
                        // Zoom(null) is called only when a details fragment exists, right before
                        // the map is shown.
                        mapaFragment.Zoom(null);
                    }

                    ft.show(mapaFragment);
                    ft.commitAllowingStateLoss();
                }
            }

        });

        //CHAMANDO NOSSO METODO (CLASSE UTILS PARA INICIAR AS CONFIGURACOES GERAIS)
        TelaUtils.DesabilitarApagarTela(getWindow(), getSystemService(POWER_SERVICE));

        // Set before the fragments are created, matching the resumed state.
        FragmentGeral.executando = true;
        //INICIANDO O FRAGMENT QUE SERA MOSTRADO
        ListaEntregasFragment fragmentLista = new ListaEntregasFragment();

        //CRIANDO O FRAGMENT DO MAPA
        MapaFragment mapa = new MapaFragment();


        //PEGANDO A TRANSACTION E INSERINDO UM FRAGMENT DENTRO DO LAYOUT DA MAIN
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The general fragment goes into layoutGeral within the same transaction that adds the
        // list and map to layoutPrincipalAbas.
        CriarFragmentGeral(transaction);

        transaction.add(R.id.layoutPrincipalAbas, fragmentLista,"fragLista");
        transaction.add(R.id.layoutPrincipalAbas, mapa, "fragMapa");
        // The map is added but hidden, so the list is the first screen. The map still exists for
        // lookups by the tag "fragMapa".
        transaction.hide(mapa);

        // On recreation the FragmentManager restores these fragments itself, so they are added
        // only on a fresh start.
        if (savedInstanceState == null)
            transaction.commitAllowingStateLoss();

    }

    /***** instancia o Fragment Geral **************/
    private void CriarFragmentGeral(FragmentTransaction transaction){


        // Added under the tag "fragGeral" through CriarFragmentGeral's transaction, so it is
        // committed together with the list and map.
        FragmentGeral fragGeral = new FragmentGeral();


        transaction.add(R.id.layoutGeral, fragGeral, "fragGeral");

    }


    @Override
    public void onIrParaMapaFragment() {


        FragmentTransaction ft = getFragmentManager().beginTransaction();
        MapaFragment m = FragmentGeral.GetMapaFragment(getFragmentManager());

        DetalhesPedidoFragment d = FragmentGeral.GetDetalhesEntregaFragment(getFragmentManager());
        // The tab flags mark the map as active, mirroring the map tab's click handler.
        btMapaAba.setEnabled(false);
        btListaAba.setEnabled(true);

        if (d != null) {
            ft.hide(d);
        }

        // Expects the map fragment to exist, since it is shown without a null check.
        ft.show(m);

        ft.commitAllowingStateLoss();


    }

    /*** Método que seleciona ou nao os pedido do cliente, de acordo com check. true o pedido foi selecionado, false nao.*/
    @Override
    public void onSelecionarPedido(int posicao, boolean check) {

        FragmentManager fragmentManager = getFragmentManager();
        DetalhesPedidoFragment fragmentoDetalhes = FragmentGeral.GetDetalhesEntregaFragment(fragmentManager);
        // Forwards the position and check flag to the details fragment. This expects a details
        // fragment to be present.
        fragmentoDetalhes.SelecionarPedido(posicao, check);

    }

    /* *** Metodo que recebe a entrega alterada para chamar metodo MudarMarker(MapaFragment) *** */
    @Override
    public void onMudarMarker(Entrega entregaAlterada) {

        MapaFragment mapaFragment = FragmentGeral.GetMapaFragment(getFragmentManager());
        // Does nothing when there is no map fragment or no changed delivery.
        if (mapaFragment != null) {

            if (entregaAlterada != null) {

                mapaFragment.MudarMarker(entregaAlterada);

            }

        }

    }

    /* ******** CHAMANDO TELA DE DIALOGO PARA REALIZACAO DE MARCACOES NA ENTREGA ******** */
    @Override
    public void onAbrirJanelaRegistroPedido(Entrega entregaSelecionada, int statusSelecionado, int statusGenerico, int formaDePagamentoGenerica) {

        RegistroPedidoFragment fragmentoRegistro = FragmentGeral.GetRegistroEntregaFragment(getFragmentManager());

        // Only one registration dialog at a time. If one is already found, the request is ignored.
        if (fragmentoRegistro == null) {

            fragmentoRegistro = new RegistroPedidoFragment();
            Bundle bundle = new Bundle();
            // Only the orders currently selected on the delivery are passed, serialized into the
            // arguments bundle.
            ArrayList<Pedido> listaDePedidos = entregaSelecionada.BuscarPedidosSelecionados();

            bundle.putSerializable("listaDePedidosSelecionados", listaDePedidos);

            bundle.putInt("formaDePagamentoGenerica", formaDePagamentoGenerica);

            bundle.putLong("idDoCliente", entregaSelecionada.getCod());
            bundle.putInt("statusSelecionado", statusSelecionado);
            bundle.putInt("statusGenerico", statusGenerico);

            fragmentoRegistro.setArguments(bundle);
            // Shown as a dialog under the tag "fragRegistro", which the null check above uses to
            // detect an open dialog.
            fragmentoRegistro.show(getFragmentManager(), "fragRegistro");

        }

    }

    /* ******* MÉTODO QUE ALTERA OS STATUS DA ENTREGA (CLIENTE) DO BANCO DE DADOS ******** */
    @Override
    public void OnSalvarDadosAlterados(Context context, ArrayList<Pedido> listaDePedidos, int imprecisao, String observacao) {

        // Only the order list is forwarded. The save uses the application context, and the
        // context, imprecisao and observacao parameters are not read.
        AcoesComunsFree.SalvarDadosAlterados(getApplicationContext(), listaDePedidos);

    }

}
