/*
 * Stores delivery records (Entrega) in a SQLite table and rebuilds them, each joined to its
 * orders, which PedidoDB loads by delivery code. Saving inserts one row per delivery in its own
 * transaction, then passes that delivery's orders to PedidoDB. Every read method builds a SELECT
 * from the column names in EnumeradoresGeraisUtils.TABELA_ENTREGA, reads the cursor by column name
 * and calls PedidoDB.BuscarPedidos once per row. The sequence column orders the route: the start
 * point is the row with sequence 0, and the end point is the row whose sequence equals the row
 * count minus one. DeletarTabela empties this table and then the orders table.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import negocio.Entrega;
import negocio.Pedido;

import utils.EnumeradoresGeraisUtils;
import utils.StringUtils;

/**
 * Data-access class for the delivery table; all database handles come from
 * BancoDeDados.getInstance(contexto) on each call rather than being held in a field.
 */
public class EntregaDB {

	/**
	 * Context kept for the life of the object and handed to BancoDeDados and PedidoDB on every
	 * call; for the shared instance it is the context of the first getInstancia call.
	 */
	private Context contexto;
	/**
	 * Monitor used only by BuscarEntregas and BuscarEntregasAte, so two list reads on the same
	 * instance run one at a time; the save, single-row lookups and delete do not take it.
	 */
	private Object objetoLock = new Object();
	
	/**
	 * Shared instance created lazily by getInstancia; stays null until the first call.
	 */
	private static EntregaDB instancia;
	
	/**
	 * Public, so code can still build its own instance, which then has its own objetoLock and does
	 * not share the singleton's lock.
	 */
	public EntregaDB(Context contexto) {
		this.contexto = contexto;
	}
	
	/**
	 * Synchronized so two threads calling at once cannot each create an instance; once set, the
	 * context argument of later calls is ignored.
	 */
	public static synchronized EntregaDB getInstancia(Context contexto){
		
		if(instancia == null){
			instancia = new EntregaDB(contexto);
		}
		
		return instancia;
	}
	
	/**
	 * Inserts each delivery in list order and saves its orders right after it, so a delivery row
	 * always exists before its orders are written; an empty list only opens the writable database.
	 */
	public void SalvarEntregas(ArrayList<Entrega> entregas){
		
		// One writable handle is reused for every delivery in the loop.
		SQLiteDatabase db = BancoDeDados.getInstance(contexto).getWritableDatabase();

		for(int i = 0; i < entregas.size(); i++){
			
			Entrega entrega = entregas.get(i);
			
			try {
				
				// Each delivery gets its own transaction, so deliveries already committed stay
				// stored if a later one throws.
				db.beginTransaction();

				ContentValues values = new ContentValues();
				
				// Client name and city are stored after passing through
				// StringUtils.PrimeirasLetrasMaiusculas; the state and the numeric fields go in
				// exactly as the Entrega holds them.
				String stringNomeCliente = StringUtils.PrimeirasLetrasMaiusculas(entrega.getNomeDoCliente());
				String stringCidade      = StringUtils.PrimeirasLetrasMaiusculas(entrega.getCidade());
				
				values.put(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD.getStatusCode(),             entrega.getCod()     );
				values.put(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode(),            stringNomeCliente    );
				values.put(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode(),          entrega.getEstado()  );
				values.put(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode(),          stringCidade         );
				values.put(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode(),        entrega.getLatitude());
				values.put(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode(),       entrega.getLongitude());
				values.put(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode(),       entrega.getSequencia());
				values.put(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode(),entrega.getCodRot()   );
				
				// Passing null as the second argument means SQLiteDatabase gets no fallback column
				// for an empty row; here values always holds eight entries, so it never matters.
				db.insert(EnumeradoresGeraisUtils.TABELA_ENTREGA.TABELA_ENTREGA.getStatusCode(), null, values);
				// Marks the transaction for commit; without it endTransaction below would roll the
				// insert back.
				db.setTransactionSuccessful();
				
			} finally {
				// Commits when setTransactionSuccessful ran and rolls back otherwise; in finally
				// so the transaction is closed even when an exception leaves the try block.
				db.endTransaction();
				// Runs after endTransaction, outside the delivery's transaction, and inside
				// finally, so orders are saved even when the delivery block threw; the exception
				// then continues up and the loop stops before the next delivery.
				PedidoDB.getInstancia(contexto).SalvarPedidos(entrega.getPedidos());
			}
		}
		
	}
	
	/**
	 * Returns every delivery ordered by sequence ascending, each holding its orders; returns an
	 * empty list when the table has no rows.
	 */
	public ArrayList<Entrega> BuscarEntregas(){
		
		synchronized(objetoLock){

			// Built fresh on every call, so callers own the returned list.
			ArrayList<Entrega> vetEntregas = new ArrayList<Entrega>(); //Objeto que armazenarar as entregas
			
			//Query utilizada para buscar as entregas
			String query = "SELECT " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode() 
					+ ", " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD.getStatusCode() 
					+ ", " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode() 
					+ ", " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode()
					+ ", " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode() 
					+ ", " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode()   
					+ ", "
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode()   
					+ ", "  
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode() 
					+ " FROM " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.TABELA_ENTREGA.getStatusCode()
					+ " ORDER BY " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode();
			
			// Opened before the cursor and reused for every row; the handle itself is not closed
			// here, only the cursor.
			SQLiteDatabase   db  = BancoDeDados.getInstance(contexto).getReadableDatabase(); //Abertura do banco de dados para somente leitura
			PedidoDB         pdb = PedidoDB.getInstancia(contexto); //Objeto que controlará a tabela de pedidos
			// Locals declared once outside the loop and overwritten on each row; each Entrega is
			// built from them before the next row replaces them.
			Entrega          entrega;
			
			long        cod = 0;
			int         codRot = 0;
			int         sequencia = 0;
			String      nomeCliente = "";
			String      cidade = "";
			String      estado = "";
			double      latitude = 0;
			double      longitude = 0;
			ArrayList<Pedido> pedido;
			
			// No selection arguments are passed because the query string carries no placeholders.
			Cursor c = db.rawQuery(query, null); //Query da tabela de entregas
			
			//Percorre objeto de cursor, preenchendo o arraylist de Entregas
			while(c.moveToNext()){
				
				// Columns are found by name with getColumnIndex, so the order of names in the
				// SELECT does not affect which value lands in which field.
				codRot         = c.getInt(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode())); //Coleta do código da roteirização
				cod            = c.getLong(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD.getStatusCode()));              //Coleta do código
				nomeCliente    = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode()));           //Coleta do nome
				cidade         = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode()));         //Coleta da cidade
				estado         = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode()));         //Coleta do estado
				latitude       = c.getDouble(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode()));       //Coleta da latitude
				longitude      = c.getDouble(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode()));      //Coleta da longitude
				sequencia      = c.getInt(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode()));        //Coleta da sequencia
				
				// One orders query per delivery row, so a table of N deliveries costs N + 1
				// queries in total.
				pedido = pdb.BuscarPedidos(cod);
				
				entrega = new Entrega(codRot, cod, nomeCliente, cidade, estado, latitude, longitude, sequencia, pedido);
	
				vetEntregas.add(entrega); //Insere as entregas no arraylist de entregas
				
			}

			// Closed only after the loop; an exception inside the loop leaves it open.
			c.close();
			
			return vetEntregas;
			
		}
		
	}

	/**
	 * Returns the deliveries whose sequence is strictly below the argument, ordered by sequence;
	 * e.g. sequencia 3 yields rows with sequence 0, 1 and 2, and sequencia 0 yields an empty list
	 * when no negative sequences are stored.
	 */
	public ArrayList<Entrega> BuscarEntregasAte(int sequencia){
		
		synchronized(objetoLock){
			
			// A new list per call; with no matching rows it is returned empty.
			ArrayList<Entrega> vetEntregas = new ArrayList<Entrega>(); //Objeto que armazenarar as entregas
			
			//Query utilizada para buscar as entregas
			String query = "SELECT " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode() 
					+ ", " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD.getStatusCode() 
					+ ", " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode() 
					+ ", " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode() 
					+ ", " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode() 
					+ ", " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode()   
					+ ", "
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode()  
					+ ", "
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode() 
					+ " FROM " 
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.TABELA_ENTREGA.getStatusCode()
					+ " WHERE "
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode()
					+ " < " 
					+ sequencia
					+ " ORDER BY "
					+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode();

			// Readable handle for the query; the integer bound is written straight into the SQL
			// text, so no selection arguments are needed.
			SQLiteDatabase db = BancoDeDados.getInstance(contexto).getReadableDatabase(); //Abertura do banco de dados para somente leitura
			
			PedidoDB       pdb = PedidoDB.getInstancia(contexto); //Objeto que controlará a tabela de pedidos
			Entrega          entrega;
			
			long        cod = 0;
			int         codRot = 0;
			// Named seq rather than sequencia so it does not hide the method parameter, which is
			// already used in the WHERE clause above.
			int         seq = 0;
			String      nomeCliente = "";
			String      cidade = "";
			String      estado = "";
			double      latitude = 0;
			double      longitude = 0;
			ArrayList<Pedido> pedido;
			
			// Same cursor walk as BuscarEntregas, with the row filter applied by the WHERE clause.
			Cursor c = db.rawQuery(query, null); //Query da tabela de entregas
			
			//Percorre objeto de cursor, preenchendo o arraylist de Entregas
			while(c.moveToNext()){
				
				codRot         = c.getInt(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode())); //Coleta do código da roteirização
				cod            = c.getLong(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD.getStatusCode()));              //Coleta do código
				nomeCliente    = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode()));           //Coleta do nome
				cidade         = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode()));         //Coleta da cidade
				estado         = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode()));         //Coleta do estado
				latitude       = c.getDouble(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode()));       //Coleta da latitude
				longitude      = c.getDouble(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode()));      //Coleta da longitude
				seq            = c.getInt(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode()));        //Coleta da sequencia
				
				// Orders are loaded per delivery code read from this row.
				pedido = pdb.BuscarPedidos(cod);
				
				entrega = new Entrega(codRot, cod, nomeCliente, cidade, estado, latitude, longitude, seq, pedido);
				
				vetEntregas.add(entrega); //Insere as entregas no arraylist de entregas
				
			}
			
			// Cursor released before the list is returned; the lock is released as the
			// synchronized block ends.
			c.close();
			
			return vetEntregas;
			
		}
		
	}
	
	/**
	 * Looks up one delivery by its code; returns null when no row matches and uses only the first
	 * row if several share the code. An int argument selects the other overload (lookup by
	 * sequence), so a code must be passed as a long.
	 */
	public Entrega BuscarEntregaUnica(long cod){

		//Query utilizada para buscar a entrega
		String query = "SELECT " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode() 
				+ ", " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode() 
				+ ", " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode() 
				+ ", " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode() 
				+ ", " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode()   
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode()  
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode() 
				+ " FROM " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.TABELA_ENTREGA.getStatusCode()
				+ " WHERE "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD.getStatusCode()
				+ " = " 
				+ cod;
		
		// Readable handle; the code is written into the query text directly.
		SQLiteDatabase  db =  BancoDeDados.getInstance(contexto).getReadableDatabase(); //Abertura do banco de dados para somente leitura
		// Stays null unless the cursor has at least one row.
		Entrega     entrega = null; 
		
		// The code is not selected in the query; the parameter itself is passed to the Entrega and
		// to BuscarPedidos.
		int         codRot      = 0;
		int         sequencia   = 0;
		String      nomeCliente = "";
		String      cidade      = "";
		String      estado      = "";
		double      latitude    = 0;
		double      longitude   = 0;
		
		Cursor      c           = db.rawQuery(query, null); //Query da tabela de entregas
		
		//Preenche a entrega com o primeiro registro encontrado
		if(c.getCount() > 0){
			
			// The count check above guarantees a first row exists before the cursor moves to it.
			c.moveToFirst();
			
			codRot         = c.getInt(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode())); //Coleta do código da roteirização
			nomeCliente    = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode()));           //Coleta do nome
			cidade         = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode()));         //Coleta da cidade
			estado         = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode()));         //Coleta do estado
			latitude       = c.getDouble(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode()));       //Coleta da latitude
			longitude      = c.getDouble(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode()));      //Coleta da longitude
			sequencia      = c.getInt(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode()));        //Coleta da sequencia
			
			// Orders come from PedidoDB keyed on the same code used for the lookup.
			ArrayList<Pedido> pedido = PedidoDB.getInstancia(contexto).BuscarPedidos(cod);
			
			entrega = new Entrega(codRot, cod, nomeCliente, cidade, estado, latitude, longitude, sequencia, pedido);
			
		}
		// Closed whether or not a row was found.
		c.close();
			
		return entrega;
		
	}

	/**
	 * Looks up one delivery by its sequence position; returns null when no row has that sequence
	 * and reads only the first row if several do.
	 */
	public Entrega BuscarEntregaUnica(int sequencia){

		
		//Query utilizada para buscar a entrega
		String query = "SELECT " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode() 
				+ ", " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode() 
				+ ", " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode() 
				+ ", " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD.getStatusCode()
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode() 
				+ ", " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode()   
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode()  
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode() 
				+ " FROM " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.TABELA_ENTREGA.getStatusCode()
				+ " WHERE "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode()
				+ " = " 
				+ sequencia;
		
		// Readable handle; the sequence number is written directly into the SQL text.
		SQLiteDatabase  db =  BancoDeDados.getInstance(contexto).getReadableDatabase(); //Abertura do banco de dados para somente leitura
		
		// Remains null when nothing matches, which callers must handle.
		Entrega     entrega = null; 
		
		// Sequence is not among these locals because the parameter already holds the value the
		// WHERE clause matched.
		long        cod            = 0;
		int         codRot         = 0;
		String      nomeCliente    = "";
		String      cidade         = "";
		String      estado         = "";
		double      latitude       = 0;
		double      longitude      = 0;
		
		// Cursor with the rows whose sequence equals the argument.
		Cursor c = db.rawQuery(query, null); //Query da tabela de entregas
		
		//Preenche a entrega com o primeiro registro encontrado
		if(c.getCount() > 0){
			
			// Safe to move because getCount was checked as greater than zero.
			c.moveToFirst();
			
			codRot         = c.getInt(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode())); //Coleta do código da roteirização
			// The code is read from the row here, unlike the code-based overload, because it is
			// needed to load this delivery's orders.
			cod            = c.getLong(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD.getStatusCode()));              //Coleta do código
			nomeCliente    = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode()));           //Coleta do nome
			cidade         = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode()));         //Coleta da cidade
			estado         = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode()));         //Coleta do estado
			latitude       = c.getDouble(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode()));       //Coleta da latitude
			longitude      = c.getDouble(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode()));      //Coleta da longitude
			
			ArrayList<Pedido> pedido = PedidoDB.getInstancia(contexto).BuscarPedidos(cod);
			
			// The parameter sequencia is passed as the delivery's sequence, matching the row
			// selected by the WHERE clause.
			entrega = new Entrega(codRot, cod, nomeCliente, cidade, estado, latitude, longitude, sequencia, pedido);
	
		}
		// Cursor closed in both the found and not-found paths.
		c.close();
			
		return entrega;
		
	}

	/**
	 * Returns the delivery with sequence 0, treated as the route's starting point, with its
	 * orders; returns null when no row has sequence 0.
	 */
	public Entrega BuscarPontoPartida(){
		
		long cod = 0;
		int codRot = 0;
		int sequencia = 0;
		String nomeCliente = "";
		String cidade = "";
		String estado = "";
		double latitude = 0;
		double longitude = 0;
		
		// Null is the result when the table holds no row with sequence 0.
		Entrega entrega = null;
		
		// Readable handle opened before the query is built.
		SQLiteDatabase db = BancoDeDados.getInstance(contexto).getReadableDatabase(); //Abertura do banco de dados para leitura
		
		//Query de select para a tabela de entregas
		String query = "SELECT "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD.getStatusCode() 
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode() 
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode() 
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode() 
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode() 
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode() 
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode()
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode() 
				+ " FROM " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.TABELA_ENTREGA.getStatusCode()
				+ " WHERE "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode()
				+ " = 0 ";
		
		// Only the first row is used if several have sequence 0.
		Cursor c = db.rawQuery(query, null); //Abertura de cursor
		
		if(c.getCount() > 0){
			
			// Moves to the only row read; the enclosing check rules out an empty cursor.
			c.moveToFirst();
			
			codRot         = c.getInt(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode())); //Coleta do código da roteirização
			cod            = c.getLong(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD.getStatusCode()));              //Coleta do código
			nomeCliente    = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode()));           //Coleta do nome
			cidade         = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode()));         //Coleta da cidade
			estado         = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode()));         //Coleta do estado
			latitude       = c.getDouble(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode()));       //Coleta da latitude
			longitude      = c.getDouble(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode()));      //Coleta da longitude
			sequencia      = c.getInt(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode()));        //Coleta da sequencia
			
			// Orders for the start point are loaded like those of any other delivery.
			ArrayList<Pedido> pedido = PedidoDB.getInstancia(contexto).BuscarPedidos(cod);
			
			entrega = new Entrega(codRot, cod, nomeCliente, cidade, estado, latitude, longitude, sequencia, pedido);
				
		}
		// Closed before returning, whether or not a row was found.
		c.close();
		
		return entrega;
		
	}
	
	/**
	 * Returns the delivery taken as the route's end point: the row whose sequence equals the
	 * number of rows minus one. E.g. five rows with sequences 0 to 4 give sequence 4; with
	 * sequences 0, 1 and 3 the count is 3, sequence 2 is searched and the result is null.
	 */
	public Entrega BuscarPontoChegada(){
		
		long cod = 0;
		int codRot = 0;
		int sequencia = 0;
		String nomeCliente = "";
		String cidade = "";
		String estado = "";
		double latitude = 0;
		double longitude = 0;
		
		// Returned as null when no row has the computed sequence.
		Entrega entrega = null;
		
		// This handle is opened before BuscarEntregas runs and is used only for the query below.
		SQLiteDatabase db = BancoDeDados.getInstance(contexto).getReadableDatabase(); //Abertura do banco de dados
		
		// Called only to count the rows, yet it also loads every delivery's orders; it holds
		// objetoLock just for its own duration, not for the query that follows.
		ArrayList<Entrega> entregas = BuscarEntregas();
		
		//Query de select para a tabela de entregas
		String query = "SELECT "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD.getStatusCode() 
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode()
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode() 
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode() 
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode() 
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode() 
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode()
				+ ", "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode() 
				+ " FROM " 
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.TABELA_ENTREGA.getStatusCode()
				+ " WHERE "
				+ EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode()
				+ " = "
				+ Integer.toString(entregas.size() - 1);
		
		// On an empty table the count minus one is -1, so the query looks for sequence -1.
		Cursor c = db.rawQuery(query, null); //Abertura de cursor
		
		if(c.getCount() > 0){
			
			// Reached only when at least one row matched.
			c.moveToFirst();
			
			codRot         = c.getInt(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD_ROTEIRIZACAO.getStatusCode())); //Coleta do código da roteirização
			cod            = c.getLong(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_COD.getStatusCode()));              //Coleta do código
			nomeCliente    = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_NOME.getStatusCode()));           //Coleta do nome
			cidade         = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_CIDADE.getStatusCode()));         //Coleta da cidade
			estado         = c.getString(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_ESTADO.getStatusCode()));         //Coleta do estado
			latitude       = c.getDouble(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LATITUDE.getStatusCode()));       //Coleta da latitude
			longitude      = c.getDouble(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_LONGITUDE.getStatusCode()));      //Coleta da longitude
			sequencia      = c.getInt(c.getColumnIndex(EnumeradoresGeraisUtils.TABELA_ENTREGA.ENTREGA_SEQUENCIA.getStatusCode()));        //Coleta da sequencia
		
			// Orders loaded for the chosen end-point delivery only.
			ArrayList<Pedido> pedido = PedidoDB.getInstancia(contexto).BuscarPedidos(cod);
			
			entrega = new Entrega(codRot, cod, nomeCliente, cidade, estado, latitude, longitude, sequencia, pedido);
				
		}
		// Closed before the result is returned.
		c.close();
		
		return entrega;
		
	}
	
	/**
	 * Deletes every delivery row while keeping the table, then every order row through PedidoDB;
	 * the two deletes are separate statements, so the first stays applied even if the second
	 * throws.
	 */
	public void DeletarTabela(){
		
		BancoDeDados.getInstance(contexto).getWritableDatabase().execSQL("DELETE FROM " + EnumeradoresGeraisUtils.TABELA_ENTREGA.TABELA_ENTREGA.getStatusCode());
		// Runs after the delivery rows are gone, on the same shared PedidoDB instance the other
		// methods use.
		PedidoDB.getInstancia(contexto).DeletarTabela();

	}
	
}
