/*
 * Stores and reads payment methods in a SQLite table reached through the shared BancoDeDados
 * helper, turning each row into a FormaDePagamento holding an id and a description. One lazily
 * created instance keeps the Context from its first request. Saving inserts one row inside a
 * transaction. Listing returns every row ordered by id. Lookup by id returns a single object, or
 * null when no row matches.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import negocio.FormaDePagamento;

import utils.EnumeradoresGeraisUtils.TABELA_FORMA_PAGAMENTO;

public class FormaDePagamentoDB {

    private static FormaDePagamentoDB instancia;
    private Context contexto = null;
    /**
     * Per-instance lock taken only by BuscarFormasDePagamento, so two listings run one after the
     * other, but saves and lookups by id do not wait on it.
     */
    private Object objetoLock = new Object();

    private FormaDePagamentoDB(Context context) {
        this.contexto = context;
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance; the Context
     * passed on the first call is kept, and contexts passed on later calls are ignored.
     */
    public synchronized static FormaDePagamentoDB getInstancia(Context context) {
        if(instancia == null)
            instancia = new FormaDePagamentoDB(context);
        return instancia;
    }

    public void SalvarFormaDePagamento( FormaDePagamento formaDePagamento){


        SQLiteDatabase banco = BancoDeDados.getInstance(contexto).getWritableDatabase();
        try {
            // The row is kept only because setTransactionSuccessful runs before endTransaction; if
            // building the values or the insert throws, endTransaction in the finally block rolls
            // the transaction back.
            banco.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_ID.getStatusCode(), formaDePagamento.getId());
            values.put(TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_DESCRICAO.getStatusCode(), formaDePagamento.getDescricao());
            // insert returns -1 instead of throwing when SQLite rejects the row, so the
            // transaction is still marked successful in that case.
            banco.insert(TABELA_FORMA_PAGAMENTO.TABELA_FORMA_PAGAMENTO.getStatusCode(), null, values);
            banco.setTransactionSuccessful();
        } finally{
            banco.endTransaction();
        }


    }


    public List<FormaDePagamento> BuscarFormasDePagamento(){

        synchronized(objetoLock) {

            List<FormaDePagamento> formasDePagamentos = new ArrayList<FormaDePagamento>();
            // Ordering by the id column keeps the list order stable between calls, for example ids
            // 3, 1, 2 come back as 1, 2, 3.
            String sql = "SELECT " + TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_ID.getStatusCode() + " , " +
                      TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_DESCRICAO.getStatusCode() + " FROM " +
                    TABELA_FORMA_PAGAMENTO.TABELA_FORMA_PAGAMENTO.getStatusCode() +" ORDER BY " + TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_ID.getStatusCode();


            SQLiteDatabase database = BancoDeDados.getInstance(contexto).getReadableDatabase();
            Cursor cursor = database.rawQuery(sql, null);

            try{

                // An empty table leaves the loop at once and returns an empty list, never null.
                while( cursor.moveToNext()){
                    formasDePagamentos.add( new FormaDePagamento(cursor.getInt(cursor.getColumnIndex(TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_ID.getStatusCode())),
                                                                    cursor.getString(cursor.getColumnIndex(TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_DESCRICAO.getStatusCode()))));

                }
            } finally{
                cursor.close();
            }

            return formasDePagamentos;

        }

    }

    public FormaDePagamento BuscarFormaDePagamentoPorId( int codFormaDePagamento){

                // The id is an int, so it is appended as a plain numeric literal in the WHERE
                // clause.
                String sql = "SELECT "  + TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_DESCRICAO.getStatusCode() + " FROM " +
                             TABELA_FORMA_PAGAMENTO.TABELA_FORMA_PAGAMENTO.getStatusCode() +" WHERE " + TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_ID.getStatusCode() +
                             " = " + codFormaDePagamento;


                SQLiteDatabase database = BancoDeDados.getInstance(contexto).getReadableDatabase();
                Cursor cursor = database.rawQuery(sql, null);
                String descricao = "";

                try{
                    // A count of zero means no payment method has this id; moveToFirst is needed
                    // because a new cursor sits before its first row.
                    if(cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        descricao =  cursor.getString(cursor.getColumnIndex(TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_DESCRICAO.getStatusCode()));
                        // Returning inside try still runs the finally block, so the cursor is
                        // closed on the found path too.
                        return new FormaDePagamento(codFormaDePagamento, descricao);
                    }
                } finally{
                    cursor.close();
                }

                // Reached only when no row matched, so callers must be ready for null.
                return null;

         }




}
