/*
 * Stores and reads queued records in the DADOS table and a single counter in SEQUENCIA through one
 * shared instance. SalvarDados appends records, BuscarDadosOrdenados reads them back in id order,
 * and ExcluirTodosAte removes them in a block: a given record and every record with a smaller id.
 * Database access goes through BancoDeDados.getInstance with the context kept at creation. The
 * saving, listing and counter methods hold a private lock while they run.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import negocio.Dados;

import utils.EnumeradoresGeraisUtils;

public class DadosDB {

	private static DadosDB instancia;

	/**
	 * The first context passed is kept for the life of the instance. Later calls return the same
	 * object and ignore their argument.
	 */
	public static synchronized DadosDB getInstancia(Context context) {
		if (instancia == null) {
			instancia = new DadosDB(context);
		}
		return instancia;
	}
	
	/**
	 * Guards SalvarDados, BuscarDadosOrdenados, AtualizarSequencia and BuscarSequencia, so their
	 * database work on this instance runs one call at a time.
	 */
	private Object objetoLock = new Object();
	private Context contexto;
	
	private DadosDB (Context context){
		contexto = context;
	}
	
	public void SalvarDados(Dados dados){
		synchronized(objetoLock){
			// Only message, MAC, date and type are set. The id is left to the table, which assigns
			// it on insert.
			ContentValues DadosVals = new ContentValues();
			DadosVals.put(EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_MENSAGEM.getStatusCode(), dados.getMensagem());
			DadosVals.put(EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_MAC.getStatusCode(), dados.getMAC());
			DadosVals.put(EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_DATA.getStatusCode(), dados.getData());
			DadosVals.put(EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_TIPO.getStatusCode(), dados.getTipo());
			BancoDeDados.getInstance(contexto).getWritableDatabase().insert(EnumeradoresGeraisUtils.TABELA_DADOS.TABELA_DADOS.getStatusCode(), null, DadosVals);
		}
	}
	
	public List<Dados> BuscarDadosOrdenados(){
		synchronized(objetoLock){
			List<Dados> listaDados = new ArrayList<Dados>();
			
			// Sorting by id returns records in insertion order, so the last element has the
			// highest id and can be passed to ExcluirTodosAte.
			String SQLDados = "SELECT " + EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_ID.getStatusCode() + " , " +
					EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_MENSAGEM.getStatusCode() + " , " +
					EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_MAC.getStatusCode() + " , " +
					EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_DATA.getStatusCode() + ", "+
					EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_TIPO.getStatusCode() +
						" FROM " + EnumeradoresGeraisUtils.TABELA_DADOS.TABELA_DADOS.getStatusCode() +
						" ORDER BY " + EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_ID.getStatusCode();
			Cursor cursor = BancoDeDados.getInstance(contexto).getReadableDatabase().rawQuery(SQLDados, null);
			try {
				while (cursor.moveToNext()) {
					Dados dados = new Dados();
					// Columns are looked up by name, so the reads do not depend on the column
					// order in the SELECT.
					dados.setId(cursor.getInt(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_ID.getStatusCode())));
					dados.setMensagem(cursor.getString(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_MENSAGEM.getStatusCode())));
					dados.setMAC(cursor.getString(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_MAC.getStatusCode())));
					dados.setData(cursor.getLong(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_DATA.getStatusCode())));
					dados.setTipo(cursor.getInt(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_TIPO.getStatusCode())));
					listaDados.add(dados);
				}
			} finally {
				cursor.close();
			}
			
			return listaDados;
		}
	}
	
	/**
	 * Deletes by an id threshold. With ids 3, 4 and 7 stored, passing a record whose id is 4
	 * removes 3 and 4 and keeps 7, so records added after a read survive.
	 */
	public void ExcluirTodosAte (Dados dados){
		String SQLDados ="DELETE FROM " + EnumeradoresGeraisUtils.TABELA_DADOS.TABELA_DADOS.getStatusCode() + " WHERE " + EnumeradoresGeraisUtils.TABELA_DADOS.DADOS_ID.getStatusCode() + " <= " + dados.getId();
		BancoDeDados.getInstance(contexto).getWritableDatabase().execSQL(SQLDados);
	}
	
	public void AtualizarSequencia (int numeroSequencia){
		synchronized(objetoLock){
			ContentValues SequenciaVals = new ContentValues();
			SequenciaVals.put(EnumeradoresGeraisUtils.TABELA_SEQUENCIA.SEQUENCIA_SEQUENCIA.getStatusCode(),numeroSequencia);
			// There is no WHERE clause, so every SEQUENCIA row is set. The table is seeded with
			// exactly one row.
			BancoDeDados.getInstance(contexto).getWritableDatabase().update(EnumeradoresGeraisUtils.TABELA_SEQUENCIA.TABELA_SEQUENCIA.getStatusCode(), SequenciaVals, null, null);
		}
	}
	
	public int BuscarSequencia(){
		synchronized(objetoLock){
			String SQLSequencia = "SELECT " + EnumeradoresGeraisUtils.TABELA_SEQUENCIA.SEQUENCIA_SEQUENCIA.getStatusCode() + 
					" FROM " + EnumeradoresGeraisUtils.TABELA_SEQUENCIA.TABELA_SEQUENCIA.getStatusCode() +
					" ORDER BY " + EnumeradoresGeraisUtils.TABELA_SEQUENCIA.SEQUENCIA_SEQUENCIA.getStatusCode();
			Cursor cursor = BancoDeDados.getInstance(contexto).getReadableDatabase().rawQuery(SQLSequencia, null);
			// The table must hold a row: on an empty table moveToFirst leaves no current row and
			// getInt throws. With the single seeded row, the ORDER BY changes nothing and that
			// row's value is returned.
			cursor.moveToFirst();
			try {
				return cursor.getInt(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_SEQUENCIA.SEQUENCIA_SEQUENCIA.getStatusCode()));
			} finally {
				cursor.close();
			}
		}
	}
}
