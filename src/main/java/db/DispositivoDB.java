/*
 * Keeps the device identifier in the single DISPOSITIVO row, reading it through a shared instance
 * and filling it on first use.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import utils.AndroidUtils;

public class DispositivoDB {
	
	private static DispositivoDB instancia;
	private Context contexto;
	
	public static synchronized DispositivoDB getInstancia(Context context) {
		if (instancia == null) {
			instancia = new DispositivoDB(context);
		}
		return instancia;
	}
	
	private DispositivoDB(Context contexto){
		this.contexto = contexto;
	}
	
	public String BuscarImei(){
		String retorno = "";
		Cursor cursorDispositivo = BancoDeDados.getInstance(contexto).getReadableDatabase().rawQuery("SELECT DIIMEI FROM DISPOSITIVO", null);
		// Returns an empty string if the table has no rows. If the stored value is empty, it is
		// fetched from AndroidUtils.BuscarImeiMac and saved, so later calls read it from the
		// table.
		if (cursorDispositivo.getCount() > 0) {
			cursorDispositivo.moveToFirst();
			retorno = cursorDispositivo.getString(cursorDispositivo.getColumnIndex("DIIMEI"));
			if (retorno.equals("")) {
				retorno = AndroidUtils.BuscarImeiMac(contexto);
				SalvarImei(retorno);
			}
		}
		cursorDispositivo.close();
		return retorno;
	}
	
	public void SalvarImei(String imei){
		SQLiteDatabase Database = BancoDeDados.getInstance(contexto).getWritableDatabase();
		try {
			// The update is committed only if setTransactionSuccessful is reached. If update
			// throws, endTransaction rolls it back.
			Database.beginTransaction();

			ContentValues DispositivoVal = new ContentValues();
			DispositivoVal.put("DIIMEI", imei);
			// a tabela DISPOSITIVO tem uma única linha
			Database.update("DISPOSITIVO", DispositivoVal, null, null);
			
			Database.setTransactionSuccessful();
			
		} finally {
			Database.endTransaction();
		}
	}
}
