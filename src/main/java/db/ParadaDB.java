/*
 * Keeps the stops of delivery routes in SQLite. It creates the table, inserts stops, reads one
 * route's stops joined with their payment method and order status, changes one integer column of a
 * stop, and deletes a route's stops. A stop is keyed by its code together with its route id, so
 * the same code may appear in several routes. Reading returns stops in sequence order, with the
 * first marked as departure, the last as destination and the rest as intermediate. Every
 * getInstancia call also reloads the static codRota from the preference "codRotaMapa".
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import negocio.FormaDePagamento;
import negocio.Parada;
import negocio.StatusPedido;

import utils.EnumeradoresGeraisUtils.TABELA_FORMA_PAGAMENTO;
import utils.EnumeradoresGeraisUtils.TABELA_STATUS;
import utils.EnumeradoresUtils.TABELA_PARADA;
import utils.EnumeradoresUtils.TABELA_ROTA;
import utils.EnumeradoresUtils.TIPO_PARADA;
import utils.PreferenceUtils;
import utils.StringUtils;

public class ParadaDB {

    private static ParadaDB instancia = null;
    private Context contexto = null;
    /**
     * Static, so the lock is shared by every ParadaDB object; it is taken only in BuscarParadas.
     */
    private static final Object objetoLock = new Object();
    /**
     * Static and rewritten from preferences on each getInstancia call, whether or not the instance
     * already existed.
     */
    private static int codRota = 0;

    /**
     * Public, so new ParadaDB(context) can create objects apart from the shared instance that
     * getInstancia hands out.
     */
    public ParadaDB(Context context) {
        this.contexto = context;

    }

    /**
     * Lazy creation keeps the Context from the first call; the preference lookup runs outside the
     * null check, so it is repeated on every call.
     */
    public synchronized static ParadaDB getInstancia(Context context) {
        if(instancia == null)
            instancia = new ParadaDB(context);

        codRota = PreferenceUtils.BuscarPreferencia(context, "codRotaMapa");

        return instancia;
    }

    /**
     * Takes the database from the caller rather than opening one, and runs the statement without a
     * transaction. The tab and space padding inside the strings is plain SQL whitespace.
     */
    public void CriarTabelaDeParadas(SQLiteDatabase banco ){

        StringBuilder regraParadas = new StringBuilder();
        regraParadas.append( "CREATE TABLE ").append(TABELA_PARADA.TABELA_PARADA.getStatusCode()).append("( ");
        regraParadas.append( TABELA_PARADA.PARADA_COD.getStatusCode()).append("                        INTEGER NOT NULL,  ");
        regraParadas.append( TABELA_PARADA.PARADA_REFERENCIA.getStatusCode()).append("               TEXT, ");
        regraParadas.append( TABELA_PARADA.PARADA_NOME.getStatusCode()).append("                      TEXT, ");
        regraParadas.append( TABELA_PARADA.PARADA_ESTADO.getStatusCode() ).append("                    TEXT, ");
        regraParadas.append( TABELA_PARADA.PARADA_CIDADE.getStatusCode() ).append("                    TEXT, ");
        // Declared INTEGER, but under SQLite type affinity a value with a fraction, such as
        // -23.55, is stored as REAL, so getDouble in BuscarParadas reads it back unchanged.
        regraParadas.append( TABELA_PARADA.PARADA_LATITUDE.getStatusCode() ).append("\t                INTEGER, ");
        regraParadas.append( TABELA_PARADA.PARADA_LONGITUDE.getStatusCode() ).append("                 INTEGER, ");
        regraParadas.append( TABELA_PARADA.PARADA_STATUS.getStatusCode() ).append("\t\t\t\t    INTEGER NOT NULL, ");
        regraParadas.append( TABELA_PARADA.PARADA_FORMA_DE_PAGAMENTO.getStatusCode() ).append("\t\tINTEGER NOT NULL, ");
        regraParadas.append( TABELA_PARADA.PARADA_SEQUENCIA.getStatusCode()).append("                 INTEGER NOT NULL, ");
        regraParadas.append( TABELA_PARADA.PARADA_ID_ROTA.getStatusCode()).append("                   INTEGER NOT NULL , ");
        // With this composite key, stop 5 in route 1 and stop 5 in route 2 are separate rows,
        // while a second stop 5 in route 1 is a conflict.
        regraParadas.append( "PRIMARY KEY(").append(TABELA_PARADA.PARADA_COD.getStatusCode()).append(", ").append(TABELA_PARADA.PARADA_ID_ROTA.getStatusCode()).append("), ");
        // SQLite checks these references only when foreign key enforcement is switched on for the
        // connection.
        regraParadas.append( "FOREIGN KEY(").append(TABELA_PARADA.PARADA_FORMA_DE_PAGAMENTO.getStatusCode()).append(") REFERENCES FORMAPAGAMENTO(FPID), ");
        regraParadas.append( "FOREIGN KEY(").append(TABELA_PARADA.PARADA_STATUS.getStatusCode()).append(") REFERENCES STATUSPEDIDO(SPID),");
        regraParadas.append( "FOREIGN KEY(").append(TABELA_PARADA.PARADA_ID_ROTA.getStatusCode()).append(") REFERENCES ROTA(").
                             append(TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode()).append("))");

		/*Criacao da tabela de Paradas*/
        banco.execSQL( regraParadas.toString() );

    }

    public void SalvarParada( Parada parada ){

        SQLiteDatabase banco = BancoDeDados.getInstance(contexto).getWritableDatabase();
        try {
            banco.beginTransaction();
            ContentValues values = new ContentValues();
            // The name is trimmed after capitalizing, but the city is not trimmed.
            String cliente = StringUtils.PrimeiraLetraMaiuscula( parada.getNomeDoCliente()).trim();
            String cidade = StringUtils.PrimeiraLetraMaiuscula(parada.getCidade());
            values.put(TABELA_PARADA.PARADA_REFERENCIA.getStatusCode(), parada.getReferencia());
            values.put(TABELA_PARADA.PARADA_NOME.getStatusCode(), cliente);
            values.put(TABELA_PARADA.PARADA_ESTADO.getStatusCode(), parada.getEstado());
            values.put(TABELA_PARADA.PARADA_CIDADE.getStatusCode(), cidade);
            values.put(TABELA_PARADA.PARADA_LATITUDE.getStatusCode(), parada.getLatitude());
            values.put(TABELA_PARADA.PARADA_LONGITUDE.getStatusCode(), parada.getLongitude());
            values.put(TABELA_PARADA.PARADA_SEQUENCIA.getStatusCode(), parada.getSequencia());
            values.put(TABELA_PARADA.PARADA_ID_ROTA.getStatusCode(), parada.getIdRota());
            // getFormaDePagamento and getStatus must not be null; if either throws here, the
            // finally block ends the transaction without committing.
            values.put(TABELA_PARADA.PARADA_FORMA_DE_PAGAMENTO.getStatusCode(), parada.getFormaDePagamento().getId());
            values.put(TABELA_PARADA.PARADA_STATUS.getStatusCode(), parada.getStatus().getId());
            values.put(TABELA_PARADA.PARADA_COD.getStatusCode(), parada.getCod());
            // A duplicate code and route pair makes insert return -1 rather than throw, so the
            // commit still runs with no row added.
            banco.insert(TABELA_PARADA.TABELA_PARADA.getStatusCode(), null, values);
            banco.setTransactionSuccessful();
        } finally{
            banco.endTransaction();
        }

    }

    public ArrayList<Parada> BuscarParadas(int idRota){

        synchronized(objetoLock) {

            ArrayList<Parada> paradas = new ArrayList<Parada>();

            StringBuilder sql = new StringBuilder();
            // The comma-separated tables with id equalities in WHERE act as inner joins, so a stop
            // whose payment id or status id has no matching row is left out of the result. Column
            // names are unqualified, so each must be unique across the three tables.
            sql.append("SELECT ").append(TABELA_PARADA.PARADA_COD.getStatusCode()).append(", ").
                    append(TABELA_PARADA.PARADA_NOME.getStatusCode()).append(", ").
                    append(TABELA_PARADA.PARADA_REFERENCIA.getStatusCode()).append("    , ").
                    append(TABELA_PARADA.PARADA_ESTADO.getStatusCode()).append(", ").
                    append(TABELA_PARADA.PARADA_CIDADE.getStatusCode()).append(", ").
                    append(TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_DESCRICAO.getStatusCode()).append(" , ").
                    append(TABELA_STATUS.STATUS_PEDIDO_DESCRICAO.getStatusCode()).append(" , ").
                    append(TABELA_STATUS.STATUS_PEDIDO_ALARME.getStatusCode()).append(" , ").
                    append(TABELA_STATUS.STATUS_PEDIDO_PAGAMENTO.getStatusCode()).append(", ").
                    append(TABELA_PARADA.PARADA_LATITUDE.getStatusCode()).append(", ").
                    append(TABELA_PARADA.PARADA_LONGITUDE.getStatusCode()).append(", ").
                    append(TABELA_PARADA.PARADA_STATUS.getStatusCode()).append(", ").
                    append(TABELA_PARADA.PARADA_FORMA_DE_PAGAMENTO.getStatusCode()).append(", ").
                    append(TABELA_PARADA.PARADA_SEQUENCIA.getStatusCode()).append(" FROM ").
                    append(TABELA_PARADA.TABELA_PARADA.getStatusCode()).append(" , ").
                    append(TABELA_FORMA_PAGAMENTO.TABELA_FORMA_PAGAMENTO.getStatusCode()).append(" , ").
                    append(TABELA_STATUS.TABELA_STATUS_PEDIDO.getStatusCode()).append(" WHERE ").
                    append(TABELA_PARADA.PARADA_ID_ROTA.getStatusCode()).append(" = ").append(idRota).
                    append(" AND ").
                    append(TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_ID.getStatusCode()).append(" = ").
                    append(TABELA_PARADA.PARADA_FORMA_DE_PAGAMENTO.getStatusCode()).append(" AND ").
                    append(TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode()).append(" = ").append(TABELA_PARADA.PARADA_STATUS.getStatusCode()).
                    append(" ORDER BY ").append(TABELA_PARADA.PARADA_SEQUENCIA.getStatusCode());


            SQLiteDatabase banco = BancoDeDados.getInstance(contexto).getReadableDatabase();

            Cursor cursor = banco.rawQuery(sql.toString(), null);

            while (cursor.moveToNext()) {

                Parada parada = new Parada();
                // The route id is not among the selected columns, so it is copied from the
                // argument.
                parada.setIdRota(idRota);
                parada.setCod(cursor.getLong(cursor.getColumnIndex(TABELA_PARADA.PARADA_COD.getStatusCode())));
                parada.setReferencia(cursor.getString(cursor.getColumnIndex(TABELA_PARADA.PARADA_REFERENCIA.getStatusCode())));
                parada.setNomeDoCliente(StringUtils.PrimeiraLetraMaiuscula( cursor.getString(cursor.getColumnIndex(TABELA_PARADA.PARADA_NOME.getStatusCode()))));
                parada.setEstado(cursor.getString(cursor.getColumnIndex(TABELA_PARADA.PARADA_ESTADO.getStatusCode())));
                parada.setCidade(StringUtils.PrimeiraLetraMaiuscula(cursor.getString(cursor.getColumnIndex(TABELA_PARADA.PARADA_CIDADE.getStatusCode()))));
                parada.setLatitude(cursor.getDouble(cursor.getColumnIndex(TABELA_PARADA.PARADA_LATITUDE.getStatusCode())));
                parada.setLongitude(cursor.getDouble(cursor.getColumnIndex(TABELA_PARADA.PARADA_LONGITUDE.getStatusCode())));
                parada.setSequencia(cursor.getInt(cursor.getColumnIndex(TABELA_PARADA.PARADA_SEQUENCIA.getStatusCode())));
                // Only the payment id is filled in; the payment description is selected by the
                // query but not used, and the description here is an empty string.
                parada.setFormaDePagamento(new FormaDePagamento(cursor.getInt(cursor.getColumnIndex(TABELA_PARADA.PARADA_FORMA_DE_PAGAMENTO.getStatusCode())), ""));

                // Status id, description, alarm and payment flag all come from the joined status
                // row and are rebuilt into one StatusPedido.
                int codStatusPedido = cursor.getInt(cursor.getColumnIndex(TABELA_PARADA.PARADA_STATUS.getStatusCode()));
                String descricaoStatus = cursor.getString(cursor.getColumnIndex(TABELA_STATUS.STATUS_PEDIDO_DESCRICAO.getStatusCode()));
                int alarme = cursor.getInt(cursor.getColumnIndex(TABELA_STATUS.STATUS_PEDIDO_ALARME.getStatusCode()));
                int pagamento = cursor.getInt(cursor.getColumnIndex(TABELA_STATUS.STATUS_PEDIDO_PAGAMENTO.getStatusCode()));

                parada.setStatus(new StatusPedido(codStatusPedido, descricaoStatus, alarme, pagamento));

                // Every stop starts as intermediate; the first and last stops are retagged after
                // the loop.
                parada.setTipo( TIPO_PARADA.INTERMEDIARIA);
                paradas.add(parada);
            }

            // a primeira parada da rota e a partida e a ultima e o destino
            if (!paradas.isEmpty()) {
                // With 3 stops, index 0 becomes PARTIDA, index 1 stays INTERMEDIARIA and index 2
                // becomes DESTINO. With a single stop, both lines hit index 0 and DESTINO, set
                // last, wins.
                paradas.get(0).setTipo(TIPO_PARADA.PARTIDA);
                paradas.get(paradas.size() -1 ).setTipo(TIPO_PARADA.DESTINO);
            }
            // Closed after the loop rather than in a finally block.
            cursor.close();

            return paradas;
        }
    }

    /**
     * campo is used directly as the column name and valor as its integer value. The row is matched
     * on both the stop code and the route id. No transaction is used, and when no row matches,
     * nothing changes and no error is raised.
     */
    public void AtualizarCampo(long codParada, int rota, String campo, int valor){

        ContentValues values = new ContentValues();
        values.put(campo, valor);

        StringBuilder where = new StringBuilder();
        where.append(TABELA_PARADA.PARADA_COD.getStatusCode()).append(" = ").append(codParada).append(" AND ").
              append(TABELA_PARADA.PARADA_ID_ROTA.getStatusCode()).append(" = ").append(rota);


        BancoDeDados.getInstance(contexto).getWritableDatabase().update(TABELA_PARADA.TABELA_PARADA.getStatusCode(), values, where.toString(), null);

    }

    /**
     * Removes every stop of the route in one statement; a route with no stops simply deletes
     * nothing.
     */
    public void DeletarParadas(int idRota){

        StringBuilder sql = new StringBuilder();
        sql.append( "DELETE FROM ").append(TABELA_PARADA.TABELA_PARADA.getStatusCode()).
            append( " WHERE ").append(TABELA_PARADA.PARADA_ID_ROTA.getStatusCode()).
            append(" = ").append(idRota);

        BancoDeDados.getInstance(contexto).getWritableDatabase().execSQL(sql.toString());

    }


}
