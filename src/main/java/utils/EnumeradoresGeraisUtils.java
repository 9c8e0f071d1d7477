/*
 * Defines shared constant enums, each storing one code set by its constructor and returned by
 * getStatusCode. Six of them map constants to strings: the first constant holds a table name and
 * the rest hold that table's columns, which share a short prefix such as DA, FP, SP, PE or EN. The
 * others map constants to small integer codes for communication kinds, progress display, on and
 * off flags, marker colours, screen measures, traffic speed, and request and sending outcomes. In
 * every integer enum here the codes run from 0 in declaration order, so they equal ordinal(). They
 * are still written out explicitly, so reordering constants would not change a stored code.
 */
package utils;

public class EnumeradoresGeraisUtils {

    /**
     * Table SEQUENCIA has one column. Its constant SEQUENCIA_SEQUENCIA maps to SESEQUENCIA,
     * following the same table-prefix pattern as the other table enums.
     */
    public enum TABELA_SEQUENCIA{
        TABELA_SEQUENCIA("SEQUENCIA"),
        SEQUENCIA_SEQUENCIA("SESEQUENCIA");

        /**
         * Holds a string here, although every enum in this file names its accessor getStatusCode,
         * whatever the code's type.
         */
        private String tipo;

        TABELA_SEQUENCIA(String tipo){
            this.tipo = tipo;
        }

        public String getStatusCode(){
            return this.tipo;
        }
    }

    /**
     * Table DADOS and its five columns, each prefixed DA, including DAID as its identifier.
     */
    public enum TABELA_DADOS{
        TABELA_DADOS("DADOS"),
        DADOS_ID("DAID"),
        DADOS_MENSAGEM("DAMENSAGEM"),
        DADOS_MAC("DAMAC"),
        DADOS_DATA("DADATA"),
        DADOS_TIPO("DATIPO");

        private String tipo;

        TABELA_DADOS(String tipo){
            this.tipo = tipo;
        }

        public String getStatusCode(){
            return this.tipo;
        }
    }

    public enum TABELA_FORMA_PAGAMENTO{
        TABELA_FORMA_PAGAMENTO("FORMAPAGAMENTO"),
        FORMA_PAGAMENTO_ID("FPID"),
        FORMA_PAGAMENTO_DESCRICAO("FPDESCRICAO");

        private String tipo;

        TABELA_FORMA_PAGAMENTO(String tipo){
            this.tipo = tipo;
        }

        public String getStatusCode(){
            return this.tipo;
        }
    }


    /**
     * Unlike the other table enums, the table-name constant is TABELA_STATUS_PEDIDO rather than a
     * copy of the enum name, so code that looks up a table name by enum name will not find it
     * here.
     */
    public enum TABELA_STATUS{
        TABELA_STATUS_PEDIDO("STATUSPEDIDO"),
        STATUS_PEDIDO_ID("SPID"),
        STATUS_PEDIDO_DESCRICAO("SPDESCRICAO"),
        STATUS_PEDIDO_ALARME("SPALARME"),
        STATUS_PEDIDO_PAGAMENTO("SPPAGAMENTO");

        private String tipo;

        TABELA_STATUS(String tipo){
            this.tipo = tipo;
        }

        public String getStatusCode(){
            return this.tipo;
        }
    }

    /**
     * Nine kinds of exchange with distinct codes 0 to 8. A caller comparing an int against these
     * must use getStatusCode rather than the constant itself.
     */
    public enum TIPO_COMUNICACAO {
        ROTEIRIZAR_MODO_ROTA_COMPLETA(0),
        ROTEIRIZAR_MODO_IR_PARA(1),
        BUSCAR_APK_ATUALIZADO(2),
        BUSCAR_LOGIN(3),
        BUSCAR_ROTEIRIZACOES(4),
        BUSCAR_CONFIG(5),
        BUSCAR_STATUS_PEDIDO(6),
        ENVIAR_DADOS(7),
        VALIDAR_ROTEIRIZACAO_ATUAL(8);

        private int tipo;
        TIPO_COMUNICACAO(int tipo) {
            this.tipo = tipo;
        }
        public int getStatusCode() {
            return this.tipo;
        }
    }

    public enum TABELA_PEDIDO{
        TABELA_PEDIDO("PEDIDO"),
        PEDIDO_CODIGO("PECOD"),
        PEDIDO_PESO("PEPESO"),
        PEDIDO_VALOR("PEVALOR"),
        PEDIDO_VOLUME("PEVOLUME"),
        PEDIDO_COD_ENTREGA("PECODENTREGA"),
        PEDIDO_FORMA_PAGAMENTO("PEFORMAPAGAMENTO"),
        PEDIDO_STATUS("PESTATUS");

        private String tipo;

        TABELA_PEDIDO(String tipo){
            this.tipo = tipo;
        }

        public String getStatusCode(){
            return this.tipo;
        }
    }

    public enum TABELA_ENTREGA{
        TABELA_ENTREGA("ENTREGA"),
        ENTREGA_COD("ENCOD"),
        ENTREGA_NOME("ENNOMEDOCLIENTE"),
        ENTREGA_ESTADO("ENESTADO"),
        ENTREGA_CIDADE("ENCIDADE"),
        ENTREGA_LATITUDE("ENLATITUDE"),
        ENTREGA_LONGITUDE("ENLONGITUDE"),
        ENTREGA_SEQUENCIA("ENSEQUENCIA"),
        ENTREGA_COD_ROTEIRIZACAO("ENCODROT");

        private String tipo;

        TABELA_ENTREGA(String tipo){
            this.tipo = tipo;
        }

        public String getStatusCode(){
            return this.tipo;
        }
    }

    public enum TIPO_PROGRESS {
        TIPO_PROGRESS_MOSTRAR(0),
        TIPO_PROGRESS_NAO_MOSTRAR(1),
        TIPO_PROGRESS_OMITIR(2);

        private int tipo;
        TIPO_PROGRESS(int tipo) {
            this.tipo = tipo;
        }
        public int getStatusCode() {
            return this.tipo;
        }
    }

    /**
     * A two-state flag: 0 for not enabled, 1 for enabled. MapaUtils compares
     * StatusPedido.getAlarme() against the sibling STATUS_ALARME constant directly, not its int
     * code.
     */
    public enum PAGAMENTO {
        PAGAMENTO_NAO_HABILITADO (0),
        PAGAMENTO_HABILITADO (1);

        private int tipo;
        PAGAMENTO(int tipo) {
            this.tipo = tipo;
        }
        public int getStatusCode() {
            return this.tipo;
        }
    }

    public enum STATUS_ALARME {
        ALARME_NAO_HABILITADO (0),
        ALARME_HABILITADO (1);

        private int tipo;
        STATUS_ALARME(int tipo) {
            this.tipo = tipo;
        }
        public int getStatusCode() {
            return this.tipo;
        }
    }

    /**
     * Marker colours with codes 0 for green, 1 for red and 2 for grey.
     */
    public enum MARKER {
        MARKER_VERDE (0),
        MARKER_VERMELHO (1),
        MARKER_CINZA (2);

        private int tipo;
        MARKER(int tipo) {
            this.tipo = tipo;
        }
        public int getStatusCode() {
            return this.tipo;
        }
    }

    /**
     * Eleven screen-measure selectors with codes 0 to 10. LatLngUtils passes Altura and
     * ALTURA_DEVICE_POLEGADA to TelaUtils to choose which measure to convert or read. Altura keeps
     * its mixed-case name as declared.
     */
    public enum TELA {
        LARGURA_DEVICE_PX (0),
        ALTURA_DEVICE_PX (1),
        POLEGADAS_DEVICE (2),
        LARGURA_DEVICE_POLEGADA (3),
        ALTURA_DEVICE_POLEGADA (4),
        LARGURA_LISTA_PX (5),
        LARGURA_MAPA_PX (6),
        LARGURA_LISTA_POLEGADAS (7),
        LARGURA_MAPA_POLEGADAS (8),
        LARGURA (9),
        Altura (10);

        private int tipo;
        TELA(int tipo) {
            this.tipo = tipo;
        }
        public int getStatusCode() {
            return this.tipo;
        }
    }

    public enum VELOCIDADE_TRANSITO {
        RAPIDO (0),
        MEDIO (1),
        LENTO (2);

        private int tipo;
        VELOCIDADE_TRANSITO(int tipo) {
            this.tipo = tipo;
        }
        public int getStatusCode() {
            return this.tipo;
        }
    }

    /**
     * Four request outcomes, with OK as 0 and the three failure kinds as 1 to 3.
     */
    public enum STATUS_REQUISICAO {
        OK (0),
        LIMITE_EXCEDIDO (1),
        NENHUM_RESULTADO (2),
        PROBLEMA_NA_REQUISICAO (3);

        private int tipo;
        STATUS_REQUISICAO(int tipo) {
            this.tipo = tipo;
        }
        public int getStatusCode() {
            return this.tipo;
        }
    }

    /**
     * Three sending states, where VAZIO (code 2) is separate from both NAOENVIADO (0) and ENVIADO
     * (1).
     */
    public enum STATUS_ENVIO {
        NAOENVIADO (0),
        ENVIADO (1),
        VAZIO (2);


        private int tipo;
        STATUS_ENVIO(int tipo) {
            this.tipo = tipo;
        }
        public int getStatusCode() {
            return this.tipo;
        }
    }
}
