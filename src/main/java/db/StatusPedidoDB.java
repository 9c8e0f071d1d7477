/*
 * Keeps the local table of order statuses, each with an id, a description and alarm and payment
 * values, written by replacing the whole table and read back as StatusPedido objects.
 * SalvarListaStatusPedido clears the table through DeletarTabela and then inserts each status in
 * its own transaction. BuscarStatusPedidos lists every status ordered by id under the instance
 * lock, and BuscarStatusPedido fetches one by id or returns null. The single instance comes from
 * getInstancia, the constructor being private, and the ids stored here are the ones PedidoDB's
 * order query joins on.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import negocio.StatusPedido;

import utils.EnumeradoresGeraisUtils;

public class StatusPedidoDB {

    /**
     * Only instance, since the constructor is private and getInstancia is the sole creator.
     */
    private static StatusPedidoDB instancia;
    private Context contexto;
    /**
     * Taken only by BuscarStatusPedidos.
     */
    private Object objetoLock = new Object();

    private StatusPedidoDB(Context contexto){
        this.contexto = contexto;
    }

    /**
     * Class-synchronized so concurrent first calls create one instance; the first context is kept.
     */
    public static synchronized StatusPedidoDB getInstancia(Context context) {
        if (instancia == null) {
            instancia = new StatusPedidoDB(context);
        }
        return instancia;
    }

    /**
     * Replaces instead of merging: all rows are deleted first, so an empty list leaves the table
     * empty, and a failure midway leaves only the statuses inserted before it.
     */
    public void SalvarListaStatusPedido(ArrayList<StatusPedido> statusPedido) {

        DeletarTabela();

        SQLiteDatabase bancoDeDados = BancoDeDados.getInstance(contexto).getWritableDatabase();

        for (int i = 0; i < statusPedido.size(); i++) {
            StatusPedido s = statusPedido.get(i);

            try {
                bancoDeDados.beginTransaction();

                ContentValues values = new ContentValues();
                values.put(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode(), s.getId());
                values.put(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_DESCRICAO.getStatusCode(), s.getDescricao());
                // Alarm and payment are stored as whatever their getStatusCode returns, and the
                // read methods fetch them back with getInt.
                values.put(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ALARME.getStatusCode(), s.getAlarme().getStatusCode());
                values.put(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_PAGAMENTO.getStatusCode(), s.getPagamento().getStatusCode());

                bancoDeDados.insert(EnumeradoresGeraisUtils.TABELA_STATUS.TABELA_STATUS_PEDIDO.getStatusCode(), null, values);

                bancoDeDados.setTransactionSuccessful();
            }finally {
                bancoDeDados.endTransaction();
            }
        }

    }

    public List<StatusPedido> BuscarStatusPedidos() {

        synchronized (objetoLock) {

            List<StatusPedido> listaDeStatus = new ArrayList<>();


            // Ordered by id so the list comes back in ascending id order.
            String query = "SELECT " + EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode()        + " , " +
                                       EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_DESCRICAO.getStatusCode() + " , " +
                                       EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ALARME.getStatusCode()    + " , " +
                                       EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_PAGAMENTO.getStatusCode() +
                                       " FROM " + EnumeradoresGeraisUtils.TABELA_STATUS.TABELA_STATUS_PEDIDO.getStatusCode() + " ORDER BY " + EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode();

            SQLiteDatabase bancoDeDados = BancoDeDados.getInstance(contexto).getReadableDatabase();

            Cursor cursor = bancoDeDados.rawQuery(query, null);

            try{
                while (cursor.moveToNext()) {

                    int id = cursor.getInt(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode()));
                    String descricao = cursor.getString(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_DESCRICAO.getStatusCode()));
                    int alarme = cursor.getInt(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ALARME.getStatusCode()));
                    int pagamento = cursor.getInt(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_PAGAMENTO.getStatusCode()));

                    StatusPedido s = new StatusPedido(id, descricao, alarme, pagamento);

                    listaDeStatus.add(s);
                }
            }finally {
                cursor.close();
            }

            return listaDeStatus;
        }
        
    }

    /**
     * Returns null when no status has this id; if several rows matched, only the first would be
     * used.
     */
    public StatusPedido BuscarStatusPedido(int idStatus) {

        String query = "SELECT " + EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_DESCRICAO.getStatusCode()     + " , " +
                EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ALARME.getStatusCode()    + " , " +
                EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_PAGAMENTO.getStatusCode() +
                " FROM " + EnumeradoresGeraisUtils.TABELA_STATUS.TABELA_STATUS_PEDIDO.getStatusCode() + " WHERE ";

        // idStatus is concatenated into the SQL as a number.
        query += EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode() + " = " + idStatus;

        SQLiteDatabase bancoDeDados = BancoDeDados.getInstance(contexto).getReadableDatabase();

        Cursor cursor = bancoDeDados.rawQuery(query, null);

        StatusPedido s = null;

        try{
            // Checking the count first means moveToFirst is only called when a row exists, so an
            // unknown id yields null instead of a read on an empty cursor.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                String descricao = cursor.getString(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_DESCRICAO.getStatusCode()));
                int alarme = cursor.getInt(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ALARME.getStatusCode()));
                int pagamento = cursor.getInt(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_PAGAMENTO.getStatusCode()));

                s = new StatusPedido(idStatus,descricao,alarme,pagamento);

            }
        }finally {
            cursor.close();
        }

        return s;
    }

    /**
     * Deletes every status row but keeps the table; SalvarListaStatusPedido calls it before
     * inserting.
     */
    public void DeletarTabela(){
        BancoDeDados bd = BancoDeDados.getInstance(contexto);

        SQLiteDatabase bancoDeDados = bd.getWritableDatabase();

        String query = "DELETE FROM " + EnumeradoresGeraisUtils.TABELA_STATUS.TABELA_STATUS_PEDIDO.getStatusCode();

        bancoDeDados.execSQL(query);
    }


}
