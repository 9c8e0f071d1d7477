/*
 * Stores routes in a ROTA table and loads them together with their stops through ParadaDB. Both
 * read methods and SalvarRota run under one static lock shared by all RotaDB objects, and each
 * loaded Rota receives its stop list from a ParadaDB.BuscarParadas call keyed by the route
 * sequence. The sequence is both the primary key of a route and the value its stops point to, so
 * DeletarRotaEAtualizar removes a route with its stops and then moves every later route and its
 * stops down by one to close the gap. CriarTabelaDeRotas receives the database from the
 * table-creation code instead of opening it itself.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import negocio.Parada;
import negocio.Rota;

import utils.EnumeradoresUtils;
import utils.StringUtils;

/**
 * Classe para acessar dados relativos a rotas
 */
public class RotaDB {

    /**
     * Lazily created shared instance; the constructor is public, so it is not the only possible
     * RotaDB object.
     */
    private static RotaDB instancia;
    private Context contexto;


    /**
     * Static, so every RotaDB object synchronizes on the same monitor, unlike the per-instance
     * locks of PedidoDB and StatusPedidoDB.
     */
    private static final Object objetoLock = new Object();

    public RotaDB(Context contexto){
        this.contexto = contexto;
    }

    /**
     * Class-synchronized lazy creation; the context from the first call is kept and later ones are
     * ignored.
     */
    public static synchronized RotaDB getInstancia(Context context) {
        if (instancia == null) {
            instancia = new RotaDB(context);
        }
        return instancia;
    }
    /**
     * Método que retorna todas as rotas
     * @return Lista de Rotas
     */
    public List<Rota> BuscarRotas(){

        synchronized (objetoLock) {

            List<Rota> listaDeRotas = new ArrayList<>();

            // Ordered by sequence so routes come back in route order, for example 1, 2, 3, which
            // DeletarRotaEAtualizar relies on.
            String query = "SELECT " + EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode() + ", " +
                                       EnumeradoresUtils.TABELA_ROTA.ROTA_TITULO.getStatusCode()    + ", " +
                                       EnumeradoresUtils.TABELA_ROTA.ROTA_DATA.getStatusCode()      +
                                       " FROM " +
                                       EnumeradoresUtils.TABELA_ROTA.TABELA_ROTA.getStatusCode() +" ORDER BY " + EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode();

            SQLiteDatabase bancoDeDados = BancoDeDados.getInstance(contexto).getReadableDatabase();

            Cursor cursor = bancoDeDados.rawQuery(query, null);

            while (cursor.moveToNext()) {
                Rota r = new Rota();
                r.setSequenciaDaRota(cursor.getInt(cursor.getColumnIndex(EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode())));
                r.setTituloDaRota(cursor.getString(cursor.getColumnIndex(EnumeradoresUtils.TABELA_ROTA.ROTA_TITULO.getStatusCode())));
                r.setData(cursor.getString(cursor.getColumnIndex(EnumeradoresUtils.TABELA_ROTA.ROTA_DATA.getStatusCode())));
                // One extra ParadaDB query per route, run while this cursor is still open and the
                // lock is held.
                r.setListaDeParadas(ParadaDB.getInstancia(contexto).BuscarParadas(r.getSequenciaDaRota()));
                listaDeRotas.add(r);
            }

            cursor.close();

            return listaDeRotas;
        }
    }

    /**
     * Método que retorna uma rota
     * @param sequencia sequencia da rota
     * @return Rota
     */
    public Rota BuscarRota(int sequencia){

        // Returns null when no row has this sequence; since sequence is the primary key, at most
        // one row matches and the loop body runs at most once.
        synchronized (objetoLock) {
            String query = "SELECT  " + EnumeradoresUtils.TABELA_ROTA.ROTA_TITULO.getStatusCode() +
                                  "," + EnumeradoresUtils.TABELA_ROTA.ROTA_DATA.getStatusCode() +
                                  " FROM " + EnumeradoresUtils.TABELA_ROTA.TABELA_ROTA.getStatusCode() +
                                  " WHERE " + EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode() + " =" + sequencia;

            SQLiteDatabase bancoDeDados = BancoDeDados.getInstance(contexto).getReadableDatabase();

            Rota r = null;

            Cursor cursor = bancoDeDados.rawQuery(query, null);

            while (cursor.moveToNext()) {

                r = new Rota();
                // The sequence comes from the argument because the query doesn't select that
                // column.
                r.setSequenciaDaRota(sequencia);
                r.setTituloDaRota(cursor.getString(cursor.getColumnIndex(EnumeradoresUtils.TABELA_ROTA.ROTA_TITULO.getStatusCode())));
                r.setData(cursor.getString(cursor.getColumnIndex(EnumeradoresUtils.TABELA_ROTA.ROTA_DATA.getStatusCode())));

                ParadaDB pdb = ParadaDB.getInstancia(contexto);

                r.setListaDeParadas(pdb.BuscarParadas(sequencia));
            }

            cursor.close();

            return r;
        }
    }

    /**
     * Método que cria a tabela de rotas no banco de dados
     * @param bancoDeDados - Banco de dados vindo da classe de criação das tabelas
     */
    public void CriarTabelaDeRotas(SQLiteDatabase bancoDeDados) {
        // The table name is written literally here, so it has to match the name EnumeradoresUtils
        // supplies for every other query; sequence as INTEGER PRIMARY KEY makes each sequence
        // unique.
        String CREATE_TABLE_CAMPO = "CREATE TABLE ROTA(  " +
                EnumeradoresUtils.TABELA_ROTA.ROTA_TITULO.getStatusCode() + "                   TEXT, " +
                EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode() + "                 INTEGER PRIMARY KEY, " +
                EnumeradoresUtils.TABELA_ROTA.ROTA_DATA.getStatusCode() + "                      TEXT" +
                ")";

        bancoDeDados.execSQL(CREATE_TABLE_CAMPO);

    }

    /**
     * Salvar a rota no banco de dados
     * @param r - Rota que deve ser salva
     */
    public void SalvarRota(Rota r) {

        synchronized (objetoLock){
            ContentValues values = new ContentValues();
            // The title is stored with its first letter capitalized by StringUtils, so titles read
            // back may differ in case from what was passed in.
            values.put(EnumeradoresUtils.TABELA_ROTA.ROTA_TITULO.getStatusCode(), StringUtils.PrimeiraLetraMaiuscula(r.getTituloDaRota()));
            values.put(EnumeradoresUtils.TABELA_ROTA.ROTA_DATA.getStatusCode(), r.getData());
            values.put(EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode(), r.getSequenciaDaRota());

            BancoDeDados bd = BancoDeDados.getInstance(contexto);

            SQLiteDatabase bancoDeDados = bd.getWritableDatabase();

            // A sequence already present makes this insert fail without throwing, and the stops
            // below are still saved.
            bancoDeDados.insert(EnumeradoresUtils.TABELA_ROTA.TABELA_ROTA.getStatusCode(), null, values);

            ArrayList<Parada> paradas = r.getListaDeParadas();

            ParadaDB pDB = ParadaDB.getInstancia(contexto);

            // Each stop is handed to ParadaDB in list order while the lock is still held.
            for (int i = 0; i < paradas.size(); i++) {
                pDB.SalvarParada(paradas.get(i));
            }
        }
    }

    /**
     * Deletar uma rota do banco de dados e atualizar suas posições
     *
     * @param posicao - Posição da rota que deve ser deletada
     */
    public void DeletarRotaEAtualizar(int posicao){

        // Route and stops are deleted first, so the list loaded below no longer holds posicao.
        DeletarRota(posicao);

        BancoDeDados bd = BancoDeDados.getInstance(contexto);

        SQLiteDatabase bdw = bd.getWritableDatabase();

        // Routes arrive in ascending sequence, so renumbering goes lowest first: with routes 1 to
        // 4 and posicao 2, route 3 becomes 2 before route 4 becomes 3, and no update targets a
        // sequence still in use.
        List<Rota> rotas = BuscarRotas();

        for(int i = 0; i< rotas.size(); i++) {

            Rota rotaNavegada = rotas.get(i);

            // Only routes after the deleted one shift; earlier ones keep their sequence.
            if (rotaNavegada.getSequenciaDaRota() > posicao) {

                ContentValues values = new ContentValues();
                values.put(EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode(), rotaNavegada.getSequenciaDaRota() - 1);

                String whereClause = EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode() + " = " + rotaNavegada.getSequenciaDaRota();

                bdw.update(EnumeradoresUtils.TABELA_ROTA.TABELA_ROTA.getStatusCode(), values, whereClause, null);

                ContentValues valuesParadas = new ContentValues();
                // Stops of the shifted route get the same new sequence so they stay linked to it.
                valuesParadas.put(EnumeradoresUtils.TABELA_PARADA.PARADA_ID_ROTA.getStatusCode(), rotaNavegada.getSequenciaDaRota() - 1);

                String whereClauseParadas = EnumeradoresUtils.TABELA_PARADA.PARADA_ID_ROTA.getStatusCode() + " = " + rotaNavegada.getSequenciaDaRota();

                bdw.update(EnumeradoresUtils.TABELA_PARADA.TABELA_PARADA.getStatusCode(), valuesParadas, whereClauseParadas, null);

            }
        }
    }

    /**
     * Método que deleta somente a rota do banco de dados
     * @param posicao - Posição da Rota no banco de dados
     */
    public void DeletarRota(int posicao){

        BancoDeDados bd = BancoDeDados.getInstance(contexto);

        SQLiteDatabase bancoDeDados = bd.getWritableDatabase();

        // Stops are removed before the route row, both found by the same position value.
        ParadaDB.getInstancia(contexto).DeletarParadas(posicao);

        bancoDeDados.execSQL("DELETE FROM " + EnumeradoresUtils.TABELA_ROTA.TABELA_ROTA.getStatusCode() + " WHERE " + EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode() + " = " + posicao);
    }


}
