/*
 * Opens the app's SQLite database through one shared helper. On first creation it builds the
 * tables and seeds fixed stop rows and one route row. Older files are migrated to schema version
 * 4. onUpgrade first calls AtualizarTabelasComuns once for each version above the stored one, in
 * ascending order, then switches on the stored version; version 1 falls through into the version 2
 * step. That step reads every route's stops with BuscarParadas, rewrites stop status ids with
 * AtualizarCampo, and renumbers the status table rows to match. The private helpers and
 * AtualizarTabelasComuns write through the SQLiteDatabase passed to them, never opening their own.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import negocio.FormaDePagamento;
import negocio.Parada;
import negocio.Rota;
import negocio.StatusPedido;

import utils.Constantes;
import utils.ConstantesGerais;
import utils.EnumeradoresGeraisUtils;
import utils.EnumeradoresUtils;
import utils.StringUtils;

/**
 * SQLiteOpenHelper calls onCreate when the database file does not exist yet, and onUpgrade when
 * the stored schema version is lower than the one given to the constructor.
 */
public class BancoDeDados extends SQLiteOpenHelper{
	
	/**
	 * Holds the single helper that getInstance hands out; it is created on the first call and
	 * reused afterwards.
	 */
	private static BancoDeDados instancia;

	/**
	 * Kept so that onCreate and onUpgrade can pass it to ParadaDB.getInstancia and
	 * RotaDB.getInstancia when they rebuild the stop and route tables.
	 */
	protected Context context;
	
	public BancoDeDados(Context context) {
		// Schema version 4 is the target: a file stored at 1, 2 or 3 goes through onUpgrade, and
		// the null argument selects the default cursor factory.
		super(context, ConstantesGerais.ARQUIVO_DO_BANCO,null, 4);
		this.context = context;
	}
	
	/**
	 * Synchronized so that two threads cannot each build a helper. Only the context of the first
	 * call is kept, and later calls return that instance whatever context they pass.
	 */
	public static synchronized BancoDeDados getInstance(Context ctx)
    {
        if (instancia == null)
        	instancia = new BancoDeDados(ctx);
 
        return instancia;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs inside the transaction SQLiteOpenHelper opens for onCreate. The shared tables are
		// built first, then the stop and route tables, and the seed rows come last so their tables
		// already exist.
		BancoDeDadosComum.CriarTabelasComuns(db);
		ParadaDB.getInstancia(context).CriarTabelaDeParadas(db);
		RotaDB.getInstancia(context).CriarTabelaDeRotas(db);
		//TESTE
		CriarParadasDeTeste(db);
		CriarRotaDeTeste(db);
	}
	
	/**
	 * Writes ten stop rows with literal SQL. PASEQUENCIA runs 0 to 9 and fixes the order
	 * BuscarParadas returns. PAID, PAFORMAPAGAMENTO and PASTATUS are 0 on every row, so each row
	 * must find payment and status rows with id 0 to be returned by BuscarParadas.
	 */
	private void CriarParadasDeTeste(SQLiteDatabase bd){
		//PONTO INICIAL
		bd.execSQL( "INSERT INTO PARADA (PAREFERENCIA,PACOD, PANOMEDOCLIENTE,   PAESTADO, PACIDADE,PALATITUDE, PALONGITUDE,PASEQUENCIA, PAID, PAFORMAPAGAMENTO, PASTATUS) "
				+ "VALUES ('CmRZAAAAk1xL7CctXmhAoDlFw8F4FfqBDe9ARpth0FhLMdEE1lZLikeCWCsQqP4vF905GZOU_KXse6T3VoIigCTIpT442n0FWzXw8-Js4dNdQbgDox-2RsZRfxhhZzr3c0F-mfr-EhA5iviXtB9CvZyA9FN7NpHYGhQtYl2Z3krNqBNWjD2G7VunREI9Gw',0, 'Sede Exemplo',  'GO','Aparecida de Goiânia', -16.750286,-49.304898, 0, 0,0,0)");
		//PARADAS
		bd.execSQL(  "INSERT INTO PARADA (PAREFERENCIA,PACOD, PANOMEDOCLIENTE,   PAESTADO, PACIDADE,PALATITUDE, PALONGITUDE,PASEQUENCIA, PAID, PAFORMAPAGAMENTO, PASTATUS)"
				+ " VALUES ('CjQtAAAASGQ_pWUlqlS3njAahJqvOrew95iWufG_BmpnZc1Pee5kzVI68DNPqeRWzwrYVmBEEhAZ73XBLGKpZfjVFkDLSkQyGhRYDSp5XVa_nZ9_CHBmfwmG3x_jDA',2, 'Goiânia',  'GO','Goiânia', -16.686977,-49.264818, 1, 0,0,0)");
		bd.execSQL(  "INSERT INTO PARADA (PAREFERENCIA,PACOD, PANOMEDOCLIENTE,   PAESTADO, PACIDADE,PALATITUDE, PALONGITUDE,PASEQUENCIA, PAID, PAFORMAPAGAMENTO, PASTATUS)"
				+ " VALUES ('CkQzAAAAcCx1WdX3scl-ULFEmWMG7hVhPHoNKdfCemerL1jJUMhbk5EvC6jDpJPbb-TdBaZOjs8O-SfiRdAPpVXbggJ5ZRIQeQb0c_Pi7O35qnravlwtIxoUGroTSqGLvbSiJL6M26kSUBo52X0',3, 'Praça Cívica',  'GO','Goiânia', -16.680641,-49.256242, 2, 0,0,0)");
		bd.execSQL(  "INSERT INTO PARADA (PAREFERENCIA,PACOD, PANOMEDOCLIENTE,   PAESTADO, PACIDADE,PALATITUDE, PALONGITUDE,PASEQUENCIA, PAID, PAFORMAPAGAMENTO, PASTATUS)"
				+ " VALUES ('CkRAAAAA4ek-Ru80Z5E8SSKWtmgq19-qghbfr_L0xGZiIY1eXS5USxV0cgMI6xSxHOMPKir034ZR5JMf0lhcWreS-eevYBIQuOkAbsJbULJmMVMd8aY9EBoUadxO6NLnGpMM-9k5di9rWcanDy4',4, 'Parque Flamboyant',  'GO','Goiânia', -16.703602,-49.238247, 3, 0,0,0)");
		bd.execSQL(  "INSERT INTO PARADA (PAREFERENCIA,PACOD, PANOMEDOCLIENTE,   PAESTADO, PACIDADE,PALATITUDE, PALONGITUDE,PASEQUENCIA, PAID, PAFORMAPAGAMENTO, PASTATUS)"
				+ " VALUES ('CkQ3AAAA_PGWkHiT8D0p7vbbYUWrRxjTiKGnDrVT_GeV7yYm8_nGBjdkWgdyEXfM1W90Ww0Qf9rhXecnE2hWG86vpLJErBIQHEyJREJCx1PyAgK8ElagPRoUdLkpK-ZgMF5lxAuKEp1GALdeLFo',5, 'Parque Vaca Brava',  'GO','Goiânia', -16.709860,-49.270590, 4, 0,0,0)");
		bd.execSQL(  "INSERT INTO PARADA (PAREFERENCIA,PACOD, PANOMEDOCLIENTE,   PAESTADO, PACIDADE,PALATITUDE, PALONGITUDE,PASEQUENCIA, PAID, PAFORMAPAGAMENTO, PASTATUS)"
				+ " VALUES ('CkQ6AAAAT1_Y8Na-b7mibZE69-LBaTRkQAaCjQMwPXKh8-qSRxDKnArHJJUBa59laftem93hEseo7xMoVNTLQQzm9ph4nRIQRd8LtHflGOpoRQyxV2KHKRoUelHzEhGk59JvYES45I-xz_-eVWk',6, 'Praça Universitária',  'GO','Goiânia', -16.676800, -49.243927, 5, 0,0,0)");
		bd.execSQL(  "INSERT INTO PARADA (PAREFERENCIA,PACOD, PANOMEDOCLIENTE,   PAESTADO, PACIDADE,PALATITUDE, PALONGITUDE,PASEQUENCIA, PAID, PAFORMAPAGAMENTO, PASTATUS)"
				+ " VALUES ('CkQ0AAAA4XUgCiKu4A-aKo-TJ-IDKci8W_-7jGsViBVzTgtb1rK_HdfnOxigDpHJ0TE3fO3OupmWrS0PZdPj7_Ql6SfZ7xIQJjiLh8I1HZTq1csYvemgwBoUGLnKmwSaILS8IUBzPDhNElmUtPI',7, 'Parque Mutirama',  'GO','Goiânia', -16.666605,-49.253838, 6, 0,0,0)");
		bd.execSQL(  "INSERT INTO PARADA (PAREFERENCIA,PACOD, PANOMEDOCLIENTE,   PAESTADO, PACIDADE,PALATITUDE, PALONGITUDE,PASEQUENCIA, PAID, PAFORMAPAGAMENTO, PASTATUS)"
				+ " VALUES ('CmRVAAAA6VRzWuk0Y90uK_YZu7XEFh6n6DBLyz7dvQ8LxAaqn6EapbtczicsnxkfbFzUZLI1XmSrX3-aK03COjjJGNoe9gIF3rLJsXS_ecNKHdv7RiTU_bPGOIookqOGtF8u9eDVEhBijCE52xkHd_xbwERzXQxpGhR-wnJ8ler_Ez_YMt8dOxVAEpTWGQ',8, 'Aeroporto de Goiânia',  'GO','Goiânia', -16.632487,-49.222118, 7,0,0,0)");
		bd.execSQL(  "INSERT INTO PARADA (PAREFERENCIA,PACOD, PANOMEDOCLIENTE,   PAESTADO, PACIDADE,PALATITUDE, PALONGITUDE,PASEQUENCIA, PAID, PAFORMAPAGAMENTO, PASTATUS)"
				+ " VALUES ('ClRFAAAAWkyQF_vT7k86UQyiZEt-dPEDWljAvWTqXg_-m9MQjbtjTPkuSbj_635ZfRKA1ZxOtjwok5cwzQ-pVHro0rwPns-s0T2FNpC-CbrKMhPNDSMSEP4YV0FM2IPQFKRRjbhvigcaFDG5ruqTkdmBbJcb_uzD5vL8qYuC',9, 'Rodoviária de Goiânia',  'GO','Goiânia', -16.659381,-49.259719, 8,0,0,0)");
		// PACOD follows the scheme the version 1 migration applies: the first row has 0, the
		// middle rows have 2 to 9 in order, and the last row has 1.
		bd.execSQL(  "INSERT INTO PARADA (PAREFERENCIA,PACOD, PANOMEDOCLIENTE,   PAESTADO, PACIDADE,PALATITUDE, PALONGITUDE,PASEQUENCIA, PAID, PAFORMAPAGAMENTO, PASTATUS)"
				+ " VALUES ('CmRdAAAAonFxs-CVkrE0mxRocc8UhhOc_4fOTW54wUTNbUEpNk8zSZ0w5OJIJERuq-ONU9dFW39KjiqDOdUUQMxfapouTQJKKgemSxrbYmQDf6RXMmk5qxA4QtGaxWxUKQYHy6-MEhC_gqaPuoG0TyF5pSsuFiOVGhQqjC13j5SZnSGwFPdUcBYmulE1dQ',1, 'Estádio Serra Dourada',  'GO','Goiânia', -16.699072,-49.234152, 9,0,0,0)");
	}
	
	/**
	 * Adds one route row with ContentValues. The column names come from
	 * EnumeradoresUtils.TABELA_ROTA and the values come from Constantes.
	 */
	private void CriarRotaDeTeste(SQLiteDatabase bd){
		ContentValues values = new ContentValues();
		values.put(EnumeradoresUtils.TABELA_ROTA.ROTA_TITULO.getStatusCode(), Constantes.ROTA_TESTE_TITULO);
		values.put(EnumeradoresUtils.TABELA_ROTA.ROTA_DATA.getStatusCode(), Constantes.ROTA_TESTE_DATA);
		values.put(EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode(), Constantes.ROTA_TESTE_SEQUENCIA);
		// SQLiteDatabase.insert reports a failed insert by returning -1 instead of throwing, and
		// that result is not checked here.
		bd.insert(EnumeradoresUtils.TABELA_ROTA.TABELA_ROTA.getStatusCode(), null ,values);
	}

	
	/**
	 * Sets one integer column on the PARADA row matched by both stop code and route id. The code
	 * alone is not used, because each route numbers its own stops.
	 */
	private void AtualizarCampo(long codParada,int idRota,String campo,int valor, SQLiteDatabase bd){
		ContentValues values = new ContentValues();
		values.put(campo, valor);
		// Both values are numbers, so they go into the WHERE clause as plain literals; for
		// example, code 3 on route 2 gives a clause of the form code = 3 AND route = 2.
		String clauseString = EnumeradoresUtils.TABELA_PARADA.PARADA_COD.getStatusCode() + " = " + codParada + " AND " + EnumeradoresUtils.TABELA_PARADA.PARADA_ID_ROTA.getStatusCode() + " = " + idRota;
		bd.update(EnumeradoresUtils.TABELA_PARADA.TABELA_PARADA.getStatusCode(), values, clauseString, null);
	}
	
	
	/*PEGAR TODAS AS PARADAS DE UMA ROTA*/
	private ArrayList<Parada> BuscarParadas(SQLiteDatabase db,int sequenciaDaRota){
		// Returns an empty list when the route has no matching rows; the caller gets no null.
		ArrayList<Parada> paradas = new ArrayList<Parada>();
		// Lists three tables in FROM and joins them in WHERE on payment id and status id. A stop
		// whose payment or status id has no row in those tables is left out. Rows come back
		// ordered by stop sequence.
		Cursor cursor = db.rawQuery("SELECT "+ EnumeradoresUtils.TABELA_PARADA.PARADA_COD .getStatusCode() + ", " + EnumeradoresUtils.TABELA_PARADA.PARADA_NOME .getStatusCode() + ", " + EnumeradoresUtils.TABELA_PARADA.PARADA_REFERENCIA .getStatusCode() + "    , " +  EnumeradoresUtils.TABELA_PARADA.PARADA_ESTADO .getStatusCode() + ", "+ EnumeradoresUtils.TABELA_PARADA.PARADA_CIDADE .getStatusCode() + ", " + EnumeradoresGeraisUtils.TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_DESCRICAO.getStatusCode() + " , " + EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_DESCRICAO.getStatusCode()+ " , " + EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ALARME.getStatusCode()+ " , " + EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_PAGAMENTO.getStatusCode() + ", " + EnumeradoresUtils.TABELA_PARADA.PARADA_LATITUDE.getStatusCode()+", "+EnumeradoresUtils.TABELA_PARADA.PARADA_LONGITUDE.getStatusCode()+", " + EnumeradoresUtils.TABELA_PARADA.PARADA_STATUS .getStatusCode() + ", "+ EnumeradoresUtils.TABELA_PARADA.PARADA_FORMA_DE_PAGAMENTO.getStatusCode() + ", " +EnumeradoresUtils.TABELA_PARADA.PARADA_SEQUENCIA.getStatusCode()+ " FROM "  + EnumeradoresUtils.TABELA_PARADA.TABELA_PARADA.getStatusCode() + " , "+ EnumeradoresGeraisUtils.TABELA_FORMA_PAGAMENTO.TABELA_FORMA_PAGAMENTO.getStatusCode() + " , " + EnumeradoresGeraisUtils.TABELA_STATUS.TABELA_STATUS_PEDIDO.getStatusCode() + " WHERE "+ EnumeradoresUtils.TABELA_PARADA.PARADA_ID_ROTA.getStatusCode()+" = "+sequenciaDaRota+ " AND " + EnumeradoresGeraisUtils.TABELA_FORMA_PAGAMENTO.FORMA_PAGAMENTO_ID.getStatusCode() +" = " + EnumeradoresUtils.TABELA_PARADA.PARADA_FORMA_DE_PAGAMENTO.getStatusCode()+ " AND "+EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode() + " = " + EnumeradoresUtils.TABELA_PARADA.PARADA_STATUS.getStatusCode() +" ORDER BY " + EnumeradoresUtils.TABELA_PARADA.PARADA_SEQUENCIA.getStatusCode(), null);
		// Columns are looked up by name with getColumnIndex, so the order in the SELECT list does
		// not matter here.
		while(cursor.moveToNext()){
			Parada parada = new Parada();
			parada.setIdRota(sequenciaDaRota);
			parada.setCod(cursor.getLong(cursor.getColumnIndex(EnumeradoresUtils.TABELA_PARADA.PARADA_COD .getStatusCode())));
			parada.setReferencia(cursor.getString(cursor.getColumnIndex(EnumeradoresUtils.TABELA_PARADA.PARADA_REFERENCIA .getStatusCode())));
			parada.setNomeDoCliente(StringUtils.PrimeiraLetraMaiuscula(cursor.getString(cursor.getColumnIndex(EnumeradoresUtils.TABELA_PARADA.PARADA_NOME .getStatusCode()))));
			parada.setEstado(cursor.getString(cursor.getColumnIndex(EnumeradoresUtils.TABELA_PARADA.PARADA_ESTADO .getStatusCode())));
			parada.setCidade(StringUtils.PrimeiraLetraMaiuscula(cursor.getString(cursor.getColumnIndex(EnumeradoresUtils.TABELA_PARADA.PARADA_CIDADE .getStatusCode()))));
			parada.setLatitude(cursor.getDouble(cursor.getColumnIndex(EnumeradoresUtils.TABELA_PARADA.PARADA_LATITUDE.getStatusCode())));
			parada.setLongitude(cursor.getDouble(cursor.getColumnIndex(EnumeradoresUtils.TABELA_PARADA.PARADA_LONGITUDE.getStatusCode())));
			parada.setSequencia(cursor.getInt(cursor.getColumnIndex(EnumeradoresUtils.TABELA_PARADA.PARADA_SEQUENCIA.getStatusCode())));
			// Only the payment id is kept. The description is left empty even though the query
			// reads the payment description column.
			parada.setFormaDePagamento(new FormaDePagamento(cursor.getInt(cursor.getColumnIndex(EnumeradoresUtils.TABELA_PARADA.PARADA_FORMA_DE_PAGAMENTO.getStatusCode())),""));
			//DADOS DO STATUS DA PARADA
            int iStatus = cursor.getInt(cursor.getColumnIndex(EnumeradoresUtils.TABELA_PARADA.PARADA_STATUS .getStatusCode()));
            String sDescricaoStatus = cursor.getString(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_DESCRICAO.getStatusCode()));
            int iAlarme = cursor.getInt(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ALARME.getStatusCode()));
            int iPagamento = cursor.getInt(cursor.getColumnIndex(EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_PAGAMENTO.getStatusCode()));
            parada.setStatus(new StatusPedido(iStatus, sDescricaoStatus, iAlarme, iPagamento));
			// Each stop starts as intermediate; the ends are set after the loop, when the size of
			// the list is known.
			parada.setTipo(EnumeradoresUtils.TIPO_PARADA.INTERMEDIARIA);
			paradas.add(parada);			
		}
		
		// A route with no stops, or none with matching payment and status rows, has no ends to mark.
		if(paradas.isEmpty()){
			cursor.close();
			return paradas;
		}
		//ALTERANDO A PRIMEIRA PARADA PARA PARTIDA
		Parada itemParadas = paradas.get(0);
		itemParadas.setTipo(EnumeradoresUtils.TIPO_PARADA.PARTIDA);
		//ALTERANDO A ULTIMA PARADA PARA DESTINO
		itemParadas = paradas.get(paradas.size()-1);
		// With a single stop, that stop is both first and last; this later assignment wins, and it
		// ends as DESTINO.
		itemParadas.setTipo(EnumeradoresUtils.TIPO_PARADA.DESTINO);
		cursor.close();
		return paradas;
		
    }

    /**
     * Applies the shared table change for a single schema version. onUpgrade calls it once per
     * version in ascending order. Versions without a case, such as 2, change nothing.
     */
    public static void AtualizarTabelasComuns(SQLiteDatabase db,int versao){
        switch(versao){
            case 3:
                // Adds the weight column to the order table. The version 4 step copies that
                // column, so it needs this step to run first.
                db.execSQL("ALTER TABLE " + EnumeradoresGeraisUtils.TABELA_PEDIDO.TABELA_PEDIDO.getStatusCode() + " ADD COLUMN " + EnumeradoresGeraisUtils.TABELA_PEDIDO.PEDIDO_PESO.getStatusCode() + " INTEGER" );
                break;
            case 4:
                // Creates the one-column device table used to hold a single device identifier.
                db.execSQL("CREATE TABLE DISPOSITIVO( DIIMEI        TEXT) ");
                // The single empty row that a fresh install seeds; SalvarImei updates it.
                db.execSQL("INSERT INTO DISPOSITIVO (DIIMEI) VALUES (?)", new Object[]{""});
                BancoDeDadosComum.CriarTabelasDeDados(db);
                // SQLite's ALTER TABLE cannot change a primary key. The order table is therefore
                // renamed, recreated with the composite key (PECOD, PECODENTREGA), refilled from
                // the old copy, and the copy is dropped.
                db.execSQL("ALTER TABLE PEDIDO RENAME TO PEDIDOOLD");

                db.execSQL("CREATE TABLE PEDIDO("
                        +"  PECOD                       TEXT NOT NULL,"
                        +" PEVALOR   \t\t\t            INTEGER,"
                        +" PEVOLUME   \t\t\t\t    INTEGER,"
                        +" PEPESO   \t\t\t\t        INTEGER,"
                        +" PECODENTREGA\t\t\t        INTEGER NOT NULL,"
                        +" PEFORMAPAGAMENTO\t\t\t\tINTEGER NOT NULL,"
                        +" PESTATUS\t\t\t\t\t    INTEGER NOT NULL,"
                        +" FOREIGN KEY(PEFORMAPAGAMENTO) REFERENCES FORMAPAGAMENTO(FPID),"
                        +" FOREIGN KEY(PESTATUS) REFERENCES STATUSPEDIDO(SPID),"
                        +" FOREIGN KEY(PECODENTREGA) REFERENCES ENTREGA(ENCOD),"
                        +" PRIMARY KEY (PECOD, PECODENTREGA))"
                );
                //DADOS
                db.execSQL("INSERT INTO PEDIDO(PECOD, PEVALOR, PEVOLUME,PEPESO,PECODENTREGA, PEFORMAPAGAMENTO,PESTATUS) "
                        +"SELECT PENUMERO, PEVALOR, PEVOLUME,PEPESO, PECOD, PEFORMAPAGAMENTO,PESTATUS FROM PEDIDOOLD");
                // The old PENUMERO becomes PECOD, and the old PECOD becomes PECODENTREGA, the
                // reference to the delivery. The old table is dropped only after its rows are
                // copied.
                db.execSQL("DROP TABLE PEDIDOOLD");
                //ENTREGA
                db.execSQL("ALTER TABLE ENTREGA RENAME TO ENTREGAOLD");
                // The delivery table is rebuilt the same way, with the composite key (ENCOD,
                // ENSEQUENCIA). The route reference column is renamed from ENCODROTEIRIZACAO to
                // ENCODROT.
                db.execSQL("CREATE TABLE ENTREGA("
                        +" ENCOD                          INTEGER NOT NULL,"
                        +" ENNOMEDOCLIENTE   \t\t\t   TEXT,"
                        +" ENESTADO\t\t\t\t\t   TEXT,"
                        +" ENCIDADE\t\t\t\t\t   TEXT,"
                        +" ENLATITUDE     \t\t\t   INTEGER,"
                        +" ENLONGITUDE    \t\t\t   INTEGER,"
                        +" ENCODROT                      INTEGER NOT NULL ,"
                        +" ENSEQUENCIA      \t\t\t   INTEGER NOT NULL,"
                        +" FOREIGN KEY(ENCODROT) REFERENCES ROTEIRIZACAO(ROCOD),"
                        +" PRIMARY KEY (ENCOD, ENSEQUENCIA))"
                );
                //PASSAR DADOS ANTERIORES
                db.execSQL("INSERT INTO ENTREGA(ENCOD, ENNOMEDOCLIENTE, ENESTADO,ENCIDADE,ENLATITUDE, ENLONGITUDE,ENCODROT,ENSEQUENCIA) "
                        +"SELECT ENCOD, ENNOMEDOCLIENTE, ENESTADO,ENCIDADE,ENLATITUDE, ENLONGITUDE,ENCODROTEIRIZACAO,ENSEQUENCIA FROM ENTREGAOLD");
                // The rename must happen before CREATE TABLE ENTREGA, or the new table would clash
                // with the existing name.
                db.execSQL("DROP TABLE ENTREGAOLD");
                break;
            // Versions 1, 2 and any version above 4 make no shared table changes here.
            default:
                break;
        }
    }

	/**
	 * Runs inside the transaction SQLiteOpenHelper opens for upgrades. If a statement throws, the
	 * whole upgrade is rolled back and the stored version stays as it was.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The common tables are changed first, one block for each version after the stored one.
        for(int versao = oldVersion + 1; versao <= newVersion; versao++)
            AtualizarTabelasComuns(db,versao);
		// Only stored versions 1 and 2 have cases. Case 1 has no break, so a version 1 file also
		// runs the version 2 step; a version 3 file gets only the shared changes above.
		switch(oldVersion){
            case 1:
                // The route data is read while the old ROTA table still exists, because it is
                // dropped on the next line.
                List<Rota> rotas = BancoDeDadosUpdating.BuscarDadosDeRotas(db);
                //DELETAR A TABELA ANTIGA
                db.execSQL("DROP TABLE ROTA");
                //CRIANDO A TABELA DE PARADAS
                ParadaDB.getInstancia(context).CriarTabelaDeParadas(db);
                //CRIANDO A TABELA DE ROTAS
                RotaDB.getInstancia(context).CriarTabelaDeRotas(db);
                //INCLUINDO AS PARADAS E ROTAS ANTERIORES NA NOVA TABELA
                for (int i = 0; i < rotas.size(); i++) {
                    // The route's position i in the list is passed along with the route itself,
                    // and the stops come back in the order they are reinserted.
                    ArrayList<Parada> listaDeParadas = BancoDeDadosUpdating.BuscarDadosParadas(db, rotas.get(i), i, 0);
                    for (int j = 0; j < listaDeParadas.size(); j++) {
                        Parada parada = listaDeParadas.get(j);
                        // The first stop keeps its code, the last gets 1, and the middle ones get
                        // their position plus one. For example, with four stops, j = 1 and j = 2
                        // get codes 2 and 3, and j = 3 gets code 1.
                        if (j > 0) {
                            if (j == (listaDeParadas.size() - 1)) {
                                parada.setCod(1l);
                            } else {
                                parada.setCod(j + 1);
                            }
                        }
                        // Bind arguments carry the values, so text such as client names needs no
                        // quoting. PAREFERENCIA is not in the column list and is left unset.
                        db.execSQL("INSERT INTO PARADA (PACOD, PANOMEDOCLIENTE,   PAESTADO, PACIDADE," +
                                        "PALATITUDE, PALONGITUDE," +
                                        "PASEQUENCIA, PAID, " +
                                        "PAFORMAPAGAMENTO, PASTATUS) " +
                                        "VALUES (?,?,?,?,?,?,?,?,?,?)",
                                new Object[]{parada.getCod(), parada.getNomeDoCliente(), parada.getEstado(), parada.getCidade(), parada.getLatitude(), parada.getLongitude(),
                                        parada.getSequencia(), parada.getIdRota(), parada.getFormaDePagamento().getId(), parada.getStatus().getId()}
                        );
                    }
                }
                // PARADAROTA is dropped last, after the loop that calls BuscarDadosParadas for
                // every route.
                db.execSQL("DROP TABLE PARADAROTA");
                // Marks the move to version 2 while control falls through into case 2.
                oldVersion=2;
            // Remaps stop status ids to a new numbering and renumbers the status table to match.
            // Stops at 6 go to 0, 7 goes to 5 through 6, 4 to 6 each go down by one, and 3 goes to
            // 2.
            case 2:
                //BUSCA TODAS AS ROTAS COM SUAS PARADAS
                Cursor rotaCursor;
                ArrayList<Rota> rotas2 = new ArrayList<Rota>();
                ArrayList<Parada> parItem;
                // Every route is read in sequence order, and each one gets its stop list from
                // BuscarParadas.
                rotaCursor = db.rawQuery("SELECT "+EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode()+ ", " + EnumeradoresUtils.TABELA_ROTA.ROTA_TITULO.getStatusCode() + ", " + EnumeradoresUtils.TABELA_ROTA.ROTA_DATA.getStatusCode() + " FROM "+EnumeradoresUtils.TABELA_ROTA.TABELA_ROTA.getStatusCode()+" ORDER BY " + EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode(), null);
                //ENQUANTO HOUVEREM ROTAS
                while(rotaCursor.moveToNext()){

                    //ITEM ROTA TEMPORÁRIO PARA SALVAR NA LISTA DE ROTAS
                    Rota itemRota = new Rota();
                    itemRota.setSequenciaDaRota(rotaCursor.getInt(rotaCursor.getColumnIndex(EnumeradoresUtils.TABELA_ROTA.ROTA_SEQUENCIA.getStatusCode())));
                    itemRota.setTituloDaRota(rotaCursor.getString(rotaCursor.getColumnIndex(EnumeradoresUtils.TABELA_ROTA.ROTA_TITULO.getStatusCode())));
                    itemRota.setData(rotaCursor.getString(rotaCursor.getColumnIndex(EnumeradoresUtils.TABELA_ROTA.ROTA_DATA.getStatusCode())));
                    //BUSCA TODAS AS PARADAS DE UMA ROTA
                    parItem = this.BuscarParadas(db,itemRota.getSequenciaDaRota());
                    // The routes keep their stop lists, but the loop below reads each route's
                    // stops again with BuscarParadas.
                    itemRota.setListaDeParadas(parItem);
                    rotas2.add(itemRota);
                }
                rotaCursor.close();

                Rota rota;
                // Collects the stops of every route, so that the renumbering passes below can go
                // over all of them in one list.
                ArrayList<Parada> paradasTodasRotas = new ArrayList<Parada>();
                //PARA CADA ROTA NA BASE
                for(int contRota=0; contRota<rotas2.size();contRota++){
                    // A stop can be left out here by BuscarParadas when its payment or status id
                    // has no matching row, and such a stop is then not renumbered.
                    rota = rotas2.get(contRota);
                    //PEGAR A LISTA DE PARADAS
                    ArrayList<Parada> paradas = BuscarParadas(db,rota.getSequenciaDaRota());
                    //PARA CADA PARADA DA ROTA
                    for(int contParada=0; contParada<paradas.size();contParada++){
                        Parada p = paradas.get(contParada);
                        //ADICIONA PARADA A LISTA GERAL
                        paradasTodasRotas.add(p);
                        // The id is read once before both checks. A stop moved from 7 to 6 is
                        // therefore not also moved from 6 to 0 in the same pass.
                        int idStatus = p.getStatus().getId();
                        //SE A PARADA ESTIVER NO ESTADO 6, MUDAR PARA 0
                        if(idStatus==6){
                            AtualizarCampo(p.getCod(),p.getIdRota(),EnumeradoresUtils.TABELA_PARADA.PARADA_STATUS.getStatusCode(),0,db);
                            // The in-memory status is replaced as well, so the passes below see 0
                            // and leave this stop alone. Only the id of the new status matters.
                            p.setStatus(new StatusPedido(0,"",0,0));
                        }
                        //SE A PARADA ESTIVER NO ESTADO 7, MUDAR PARA 6
                        if(idStatus==7){
                            AtualizarCampo(p.getCod(),p.getIdRota(),EnumeradoresUtils.TABELA_PARADA.PARADA_STATUS.getStatusCode(),6,db);
                            // The copy in memory now reads 6, so the pass for state 6 below lowers
                            // this stop again, and it ends at 5.
                            p.setStatus(new StatusPedido(6,"",0,0));
                        }
                    }
                }
                //MANIPULANDO BASE
                //MUDANDO O ESTADO 3 PARA 2
                String updateStatusTable = "UPDATE "+EnumeradoresGeraisUtils.TABELA_STATUS.TABELA_STATUS_PEDIDO.getStatusCode()+" SET "+EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode()+" = 2 WHERE "+EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode()+" = 3";
                // Row 3 of the status table becomes 2 before rows 4 to 6 are lowered. Each lowered
                // row therefore finds its target id free, and no two rows share an id.
                db.execSQL(updateStatusTable);
                //PARA TODAS AS PARADAS DO BANCO (TODAS AS ROTAS)
                int novoEstado = 3;
                // Runs one pass over all stops for each state from 3 to 6. Each stop in that state
                // is lowered by one. For example, a stop at 4 ends at 3 and a stop at 7 ends at 5.
                // With no stops at all, the loop body never runs and the rows are shifted below.
                for(int i=0; i<paradasTodasRotas.size() && novoEstado<7;i++){
                    //PEGAR A PARADA ATUAL
                    Parada p = paradasTodasRotas.get(i);
                    //SE A PARADA ESTA NO ESTADO ATUAL
                    if(p.getStatus().getId()==novoEstado){
                        //MUDA PARADA PARA O ESTADO ANTERIOR
                        AtualizarCampo(p.getCod(),p.getIdRota(),EnumeradoresUtils.TABELA_PARADA.PARADA_STATUS.getStatusCode(),novoEstado-1,db);
                    }

                    //SE FOI PERCORRIDA TODA A LISTA
                    if(i==paradasTodasRotas.size()-1){
                        //SE NOVO ESTADO FOR MAIOR QUE 3
                        if(novoEstado>3){
                            //O ESTADO ATUAL NA TABELA DE STATUS PASSA A SER NOVO ESTADO - 1
                            updateStatusTable = "UPDATE "+EnumeradoresGeraisUtils.TABELA_STATUS.TABELA_STATUS_PEDIDO.getStatusCode()+" SET "+EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode()+" = "+(novoEstado-1)+" WHERE "+EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode()+" = "+novoEstado+"";
                            db.execSQL(updateStatusTable);
                        }
                        //PERCORRE A LISTA DE NOVO COM O PROXIMO ESTADO
                        novoEstado = novoEstado+1;
                        // Set to -1 so that the loop's i++ restarts the scan at index 0 for the
                        // next state. Once the state reaches 7, the loop condition ends the
                        // passes.
                        i=-1;
                    }
                }
                // Without stops, status rows 4, 5 and 6 still become 3, 4 and 5.
                for(novoEstado = 4; paradasTodasRotas.isEmpty() && novoEstado < 7; novoEstado++)
                    db.execSQL("UPDATE "+EnumeradoresGeraisUtils.TABELA_STATUS.TABELA_STATUS_PEDIDO.getStatusCode()+" SET "+EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode()+" = ? WHERE "+EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode()+" = ?", new Object[]{novoEstado-1, novoEstado});
                //RENOMEAR STATUS 5
                updateStatusTable = "UPDATE "+EnumeradoresGeraisUtils.TABELA_STATUS.TABELA_STATUS_PEDIDO.getStatusCode()+" SET "+EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_DESCRICAO.getStatusCode()+" = 'Fora de Rota' WHERE "+EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode()+" = 5";
                // After the shift, id 5 is the row that held id 6 before, and its description is
                // changed.
                db.execSQL(updateStatusTable);
                //DELETAR O STATUS 7
                updateStatusTable = "DELETE FROM "+EnumeradoresGeraisUtils.TABELA_STATUS.TABELA_STATUS_PEDIDO.getStatusCode() + " WHERE "+EnumeradoresGeraisUtils.TABELA_STATUS.STATUS_PEDIDO_ID.getStatusCode()+"= 7";
                // Nothing was shifted into id 7, so its row no longer fits the new numbering and
                // is deleted; any stop still holding 7 was already moved down.
                db.execSQL(updateStatusTable);
        }
	}

}
