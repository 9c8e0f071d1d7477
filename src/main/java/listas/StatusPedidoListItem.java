package listas;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

import com.waydatasolution.entregaway.R;

import fragments.DetalhesPedidoFragment;

import negocio.Entrega;
import negocio.FormaDePagamento;
import negocio.StatusPedido;

import utils.AndroidUtils;

/**
 * Binds one status button for an order. The button carries the status id, and tapping it opens the
 * order registration window for that status.
 */
public class StatusPedidoListItem {

    private Context contexto;

    private StatusPedido statusGeral;
    private FormaDePagamento formaDePagamento;

    private Entrega entregaSelecionada;

    private Button botao;

    public StatusPedidoListItem(View view, Context contexto, StatusPedido statusEntrega, Entrega entregaSelecionada,
                                FormaDePagamento formaDePagamento) {
        this.contexto = contexto;
        this.statusGeral = statusEntrega;
        this.formaDePagamento = formaDePagamento;
        this.entregaSelecionada = entregaSelecionada;
        this.botao = view.findViewById(R.id.btMotivo);
    }

    /**
     * Atualizar um botão de status do pedido. Se o status sendo montado for o status geral,
     * ele assume o foco da tela
     *
     * @param statusPedido status representado pelo botão
     */
    public void setBotaoMotivo(final StatusPedido statusPedido) {
        final int statusPedidoId = statusPedido.getId();
        MontarBotao(statusPedido);

        //Verificar se o status é o mesmo que o status geral, se for ele fica com foco na tela
        if (this.statusGeral != null && statusPedidoId == this.statusGeral.getId()) {
            // Needed because requestFocus has no effect in touch mode unless the view is focusable
            // in touch mode.
            this.botao.setFocusableInTouchMode(true);
            this.botao.requestFocus();
        }
    }

    // Definir os atributos do botão de status
    private void MontarBotao(final StatusPedido statusPedido) {
        String titulo = statusPedido.getDescricao();
        Typeface fontePadraoAplicacaoBotao = AndroidUtils.FontePadraoDaAplicacaoNormal(contexto);

        // aplica parâmetros
        this.botao.setPadding(8, 8, 8, 8);
        this.botao.setTypeface(fontePadraoAplicacaoBotao);
        this.botao.setText(titulo);
        this.botao.setBackgroundResource(R.drawable.bg_botoes);
        // The button's view id is replaced by the status id, so the layout id btMotivo no longer
        // finds it after this call.
        this.botao.setId(statusPedido.getId());
        // The listener receives the status id, not a list position.
        this.botao.setOnClickListener(new MyOnClickListener(statusPedido.getId()));
    }

    /**
     * classe responsável por cuidar do evento "onClick" de cada botão do tipo MOTIVO
     */
    class MyOnClickListener implements View.OnClickListener {

        /**
         * Holds the status id passed from MontarBotao.
         */
        private final int idStatus;

        public MyOnClickListener(int idStatus) {
            this.idStatus = idStatus;
        }

        @Override
        public void onClick(View v) {
            DetalhesPedidoFragment abrirJanelaUltimaEntrega = new DetalhesPedidoFragment();
            // Sends -1 when there is no payment method and 0 when there is no general status.
            int idFormaDePagamento = formaDePagamento != null ? formaDePagamento.getId() : -1;
            int idStatusGeral = statusGeral != null ? statusGeral.getId() : 0;
            // The status of the tapped button goes first, and the general status id goes
            // separately.
            abrirJanelaUltimaEntrega.AbrirJanelaRegistroPedido(idStatus, entregaSelecionada, idStatusGeral, idFormaDePagamento);
        }
    }
}
