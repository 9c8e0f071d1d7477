/*
 * Reads, inserts, updates and clears order rows in an SQLite table through the shared BancoDeDados
 * helper, with table and column names taken from EnumeradoresGeraisUtils constants. BuscarPedidos
 * joins the order table with the payment-method and status tables and turns each matching row into
 * a Pedido tied to the given stop code. SalvarPedidos inserts a list of Pedido objects,
 * AtualizarCampo changes one integer column of a single order, and DeletarTabela empties the
 * table. One shared instance comes from getInstancia, and BuscarPedidos is the only method that
 * takes the instance lock.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import negocio.Pedido;

import utils.EnumeradoresGeraisUtils;

public class PedidoDB {

    /**
     * Lazily created shared instance returned by getInstancia; the constructor is public, so other
     * PedidoDB objects can still be built, each with its own lock.
     */
    private static PedidoDB instancia;
    private Context contexto;
    /**
     * Per-instance monitor that serializes BuscarPedidos calls on this object; the write methods
     * below don't take it.
     */
    private Object objetoLock = new Object();

    public PedidoDB(Context contexto){
        this.contexto = contexto;
    }

    /**
     * Synchronized on the class so two threads calling at once cannot both see null and each
     * create an instance; the context from the first call is kept and later arguments are ignored.
     */
    public static synchronized PedidoDB getInstancia(Context context) {
        if (instancia == null) {
            instancia = new PedidoDB(context);
        }
        return instancia;
    }

    /**
     *
     * Método para retornar os pedidos de uma parada
     * @param codParada - Código da parada
     * @return Lista de Pedidos
     */
    public ArrayList<Pedido> BuscarPedidos(long codParada){
        synchronized (objetoLock) {
            ArrayList<Pedido> listaDePedidos = new ArrayList<>();

            SQLiteDatabase bancoDeDados = BancoDeDados.getInstance(contexto).getReadableDatabase();

            // The three-table FROM with equality conditions acts as an inner join: an order
            // appears only when its payment code matches a payment-method id and its status code
            // matches a status id, so an order with no match in either table is left out.
            // codParada is concatenated into the SQL as a number.
            Cursor cursor = bancoDeDados.rawQuery("SELECT " + EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_CODIGO.getStatusCode()    + " , " +
                                                            EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_VALOR.getStatusCode()     + " , " +
                                                            EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_VOLUME.getStatusCode()    + " , " +
                                                            EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_FORMA_PAGAMENTO.getStatusCode() + " , " +
                                                            EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_STATUS.getStatusCode()  + " , " +
                                                            EnumeradoresGeraisUtils.TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_DESCRICAO.getStatusCode()     + " , " +
                                                            EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_DESCRICAO.getStatusCode()  + " , " +
                                                            EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ALARME.getStatusCode()  + " , " +
                                                            EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_PAGAMENTO.getStatusCode()  + ","+
                                                            EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_PESO.getStatusCode()     +
                                                            " FROM " + EnumeradoresGeraisUtils.TABELA_PEDIDO.TABELA_PEDIDO.getStatusCode() + " , "
                                                                    + EnumeradoresGeraisUtils.TABELA_FORMA_PAGAMENTO.TABELA_FORMA_PAGAMENTO.getStatusCode() +" , "
                                                                    + EnumeradoresGeraisUtils.TABELA_STATUS.TABELA_STATUS_PEDIDO.getStatusCode() +
                                                            " WHERE " + EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_COD_ENTREGA.getStatusCode() + "= " + codParada +
                                                                   " AND " + EnumeradoresGeraisUtils.TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_ID.getStatusCode() + " = " +
                                                                            EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_FORMA_PAGAMENTO.getStatusCode() +
                                                                   " AND " + EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode() + " = " +
                                                                            EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_STATUS.getStatusCode(), null);


            // try/finally closes the cursor even if reading a column or building a Pedido throws
            // partway through the rows.
            try{
                while (cursor.moveToNext()) {
                    // Columns are located by name on every row, so their order in the SELECT above
                    // doesn't matter for these reads.
                    String cod = cursor.getString(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_CODIGO.getStatusCode()));
                    double valor = cursor.getDouble(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_VALOR.getStatusCode()));
                    double volume = cursor.getDouble(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_VOLUME.getStatusCode()));
                    double peso = cursor.getDouble(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_PESO.getStatusCode()));
                    int formaPagamento = cursor.getInt(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_FORMA_PAGAMENTO.getStatusCode()));
                    int status = cursor.getInt(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_STATUS.getStatusCode()));


                    // The stop code passed in, not a column value, becomes the Pedido's delivery
                    // code; note the constructor order is volume, weight, value, unlike the order
                    // of the reads above.
                    listaDePedidos.add(new Pedido(contexto, codParada, cod, volume, peso, valor, formaPagamento, status));
                }
            }finally {
                cursor.close();
            }

            // Empty list when no order matches the stop or the joins.
            return listaDePedidos;
        }
    }

    /**
     * Inserts each Pedido as a new row, each in its own transaction, so a failure on one order
     * leaves the orders before it stored and stops the loop.
     */
    public void SalvarPedidos(ArrayList<Pedido> pedidos) {
        SQLiteDatabase bancoDeDados = BancoDeDados.getInstance(contexto).getWritableDatabase();

        for (int i = 0; i < pedidos.size(); i++) {
            Pedido p = pedidos.get(i);

            try {
                bancoDeDados.beginTransaction();

                ContentValues values = new ContentValues();
                values.put(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_COD_ENTREGA.getStatusCode(),p.getCodEntrega());
                values.put(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_CODIGO.getStatusCode(), p.getCod());
                values.put(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_VALOR.getStatusCode(), p.getValor());
                values.put(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_PESO.getStatusCode(), p.getPeso());
                values.put(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_VOLUME.getStatusCode(), p.getVolume());
                // Payment form and status are stored as their numeric ids, the same values
                // BuscarPedidos joins against the payment-method and status tables.
                values.put(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_FORMA_PAGAMENTO.getStatusCode(), p.getFormaDePagamento().getId());
                values.put(EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_STATUS.getStatusCode(), p.getStatus().getId());

                bancoDeDados.insert(EnumeradoresGeraisUtils.TABELA_PEDIDO.TABELA_PEDIDO.getStatusCode(), null, values);

                // Marks this order's transaction for commit; if building the values or the insert
                // throws first, endTransaction in the finally block rolls back just this order.
                bancoDeDados.setTransactionSuccessful();
            }finally {
                bancoDeDados.endTransaction();
            }
        }
    }

    /**
     * Sets the integer column named by campo for the order matching both codPedido and codEntrega;
     * campo goes in as a column name, so it must be a column of the order table. Example: ("A1",
     * 7, status column, 3) sets status 3 on rows with code 'A1' and delivery code 7. codPedido is
     * bound through the ? argument while codEntrega is concatenated.
     */
    public void AtualizarCampo(String codPedido,long codEntrega,String campo,int valor) {


        ContentValues values = new ContentValues();
        values.put(campo, valor);

        String whereClause = EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_CODIGO.getStatusCode() + " = ?"
                + " AND " + EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_COD_ENTREGA.getStatusCode() + " = " + codEntrega;

        BancoDeDados.getInstance(contexto).getWritableDatabase().update(EnumeradoresGeraisUtils.TABELA_PEDIDO.TABELA_PEDIDO.getStatusCode(),
                values,
                whereClause,
                new String[]{codPedido});
    }

    /**
     * Removes every order row; the table itself stays.
     */
    public void DeletarTabela() {
        BancoDeDados bancoDeDados = BancoDeDados.getInstance(contexto);
        SQLiteDatabase sqLite = bancoDeDados.getWritableDatabase();

        sqLite.execSQL("DELETE FROM " + EnumeradoresGeraisUtils.TABELA_PEDIDO.TABELA_PEDIDO.getStatusCode());
    }

}
