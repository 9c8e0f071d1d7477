/*
 * Defines four enums read through getStatusCode. Two map constants to the names of the PARADA and
 * ROTA tables and their columns, with the table name first. The other two map stop kinds and
 * autocomplete address kinds to integer codes.
 */
package utils;

public class EnumeradoresUtils {

    public enum TABELA_PARADA{
        TABELA_PARADA("PARADA"),
        PARADA_REFERENCIA("PAREFERENCIA"),
        PARADA_COD("PACOD"),
        PARADA_NOME("PANOMEDOCLIENTE"),
        PARADA_ESTADO("PAESTADO"),
        PARADA_CIDADE("PACIDADE"),
        PARADA_LATITUDE("PALATITUDE"),
        PARADA_LONGITUDE("PALONGITUDE"),
        PARADA_SEQUENCIA("PASEQUENCIA"),
        /**
         * Maps to the column PAID. The column name does not follow the constant name, so always
         * look it up through this constant.
         */
        PARADA_ID_ROTA("PAID"),
        PARADA_FORMA_DE_PAGAMENTO("PAFORMAPAGAMENTO"),
        PARADA_STATUS("PASTATUS");

        private String tipo;

        TABELA_PARADA(String tipo){
            this.tipo = tipo;
        }

        public String getStatusCode(){
            return this.tipo;
        }
    }

    public enum TABELA_ROTA{
        TABELA_ROTA("ROTA"),
        ROTA_SEQUENCIA("ROSEQUENCIA"),
        ROTA_TITULO("ROTITULO"),
        ROTA_DATA("RODATA");

        private String tipo;

        TABELA_ROTA(String tipo){
            this.tipo = tipo;
        }

        public String getStatusCode(){
            return this.tipo;
        }
    }

    public enum TIPO_PARADA{
        PARTIDA(0),
        INTERMEDIARIA(1),
        DESTINO(2);

        private int tipo;

        TIPO_PARADA(int tipo){
            this.tipo = tipo;
        }

        public int getStatusCode(){
            return this.tipo;
        }
    }

    /**
     * Holds only two kinds, and DESTINO here has code 1 while TIPO_PARADA.DESTINO has code 2.
     * Codes of same-named constants in the two enums are not interchangeable.
     */
    public enum TIPO_ENDERECO_AUTOCOMPLETE {
        PARTIDA (0),
        DESTINO (1);

        private int tipo;
        TIPO_ENDERECO_AUTOCOMPLETE(int tipo) {
            this.tipo = tipo;
        }
        public int getStatusCode() {
            return this.tipo;
        }
    }

}
