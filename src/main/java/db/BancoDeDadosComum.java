/*
 * Builds the SQLite schema on the database the caller passes in and seeds its lookup rows. It
 * first creates the routing, delivery, order, order status, payment form and device tables, then
 * the DADOS and SEQUENCIA tables, then inserts fixed rows. Every statement runs through execSQL,
 * so if a table already exists its CREATE throws and none of the later steps run. DispositivoDB
 * and DadosDB rely on the single seeded rows of DISPOSITIVO and SEQUENCIA.
 */
package db;

import android.database.sqlite.SQLiteDatabase;

public class BancoDeDadosComum {

	public static void CriarTabelasComuns(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ROTEIRIZACAO(" +
					"  ROCOD              INTEGER NOT NULL, " +
					"  ROHASH             INTEGER NOT NULL, " +
					"  RONOME             TEXT, " +
					"  RODATAINI          INTEGER NOT NULL, " +
					"  RODATAFIM          INTEGER NOT NULL)");

		// The key pairs ENCOD with ENSEQUENCIA, so one ENCOD may repeat as long as each repeat has
		// a different ENSEQUENCIA, e.g. (7,1) and (7,2).
		db.execSQL("CREATE TABLE ENTREGA(" +
					" ENCOD                          INTEGER NOT NULL, " +
					" ENNOMEDOCLIENTE   			 TEXT, " +
					" ENESTADO						 TEXT, " +
					" ENCIDADE						 TEXT, " +
					" ENLATITUDE     				 INTEGER, " +
					" ENLONGITUDE    				 INTEGER, " +
					" ENCODROT                      INTEGER NOT NULL , " +
					" ENSEQUENCIA      				 INTEGER NOT NULL, " +
					" FOREIGN KEY(ENCODROT) REFERENCES ROTEIRIZACAO(ROCOD), " +
					" PRIMARY KEY (ENCOD, ENSEQUENCIA))");

		// SQLite accepts foreign keys that name tables created later, so PEDIDO can point at
		// STATUSPEDIDO and FORMAPAGAMENTO before they exist. The key (PECOD, PECODENTREGA) lets
		// one order code appear under several deliveries.
		db.execSQL("CREATE TABLE PEDIDO(" +
					"  PECOD                       TEXT NOT NULL, " +
					"  PEVALOR   			            INTEGER, " +
					"  PEVOLUME   						INTEGER, " +
					"  PEPESO   						INTEGER, " +
					"  PECODENTREGA						INTEGER NOT NULL, " +
					"  PEFORMAPAGAMENTO					INTEGER NOT NULL, " +
					"  PESTATUS							INTEGER NOT NULL, " +
					"  FOREIGN KEY(PEFORMAPAGAMENTO) REFERENCES FORMAPAGAMENTO(FPID), " +
					"  FOREIGN KEY(PESTATUS) REFERENCES STATUSPEDIDO(SPID), " +
					"  FOREIGN KEY(PECODENTREGA) REFERENCES ENTREGA(ENCOD), " +
					"  PRIMARY KEY (PECOD, PECODENTREGA))");
		
		db.execSQL("CREATE TABLE STATUSPEDIDO(" +
					"  SPID   INTEGER PRIMARY KEY NOT NULL, " +
					"  SPDESCRICAO	      			 TEXT, " +
					"  SPALARME                       INTEGER NOT NULL, " +
					"  SPPAGAMENTO                    INTEGER NOT NULL)");
		
		db.execSQL("CREATE TABLE FORMAPAGAMENTO(" + 
					"  FPID 			INTEGER PRIMARY KEY NOT NULL," + 
					"  FPDESCRICAO 	TEXT)");
		
		db.execSQL("CREATE TABLE DISPOSITIVO(" +
					" DIIMEI        TEXT) ");
		
		// The data tables are made here, after the schema and before the seed rows. Calling this
		// method alone builds only DADOS and SEQUENCIA with its zero row.
		CriarTabelasDeDados(db);
		
		// Seeds the one DISPOSITIVO row with an empty DIIMEI. DispositivoDB.BuscarImei treats an
		// empty value as not yet known and fills it, and SalvarImei updates this row rather than
		// inserting a new one.
		db.execSQL("INSERT INTO DISPOSITIVO (DIIMEI) VALUES ('')");
		
		// Status 0 is the default. SPALARME is 1 for ids 2 to 5, and SPPAGAMENTO is 1 only for ids
		// 1 and 2.
		db.execSQL("INSERT INTO STATUSPEDIDO(SPID, SPDESCRICAO, SPALARME, SPPAGAMENTO) VALUES(0,'Não Registrado',                0, 0)");
		db.execSQL("INSERT INTO STATUSPEDIDO(SPID, SPDESCRICAO, SPALARME, SPPAGAMENTO) VALUES(1,'Entregue',                     0, 1)");
		db.execSQL("INSERT INTO STATUSPEDIDO(SPID, SPDESCRICAO, SPALARME, SPPAGAMENTO) VALUES(2,'Entregue Parcialmente',        1, 1)");
		db.execSQL("INSERT INTO STATUSPEDIDO(SPID, SPDESCRICAO, SPALARME, SPPAGAMENTO) VALUES(3,'Não Entregue',                 1, 0)");
		db.execSQL("INSERT INTO STATUSPEDIDO(SPID, SPDESCRICAO, SPALARME, SPPAGAMENTO) VALUES(4,'Pedido/Pagamento Incorreto',   1, 0)");
		db.execSQL("INSERT INTO STATUSPEDIDO(SPID, SPDESCRICAO, SPALARME, SPPAGAMENTO) VALUES(5,'Fora de Rota',                 1, 0)");
		
		db.execSQL("INSERT INTO FORMAPAGAMENTO(FPID, FPDESCRICAO) VALUES (1, 'Dinheiro')");
		db.execSQL("INSERT INTO FORMAPAGAMENTO(FPID, FPDESCRICAO) VALUES (2, 'Cheque')");
		db.execSQL("INSERT INTO FORMAPAGAMENTO(FPID, FPDESCRICAO) VALUES (3, 'Boleto')");
		// Id 0 is inserted last, but the order does not matter because each FPID is given
		// explicitly.
		db.execSQL("INSERT INTO FORMAPAGAMENTO(FPID, FPDESCRICAO) VALUES (0, 'Não Informado')");
	}

	/**
	 * Tables read and written by DadosDB. DAID grows with each insert, and SEQUENCIA holds a single
	 * row.
	 */
	public static void CriarTabelasDeDados(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE DADOS(" +
					"  DAID          INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"  DAMENSAGEM    TEXT, " +
					"  DAMAC         TEXT, " +
					"  DADATA        INTEGER, " +
					"  DATIPO        INTEGER)");
		db.execSQL("CREATE TABLE SEQUENCIA( SESEQUENCIA   INTEGER) ");
		db.execSQL("INSERT INTO SEQUENCIA (SESEQUENCIA) VALUES (0)");
	}
}
