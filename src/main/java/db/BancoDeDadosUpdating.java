/*
 * Reads route and stop data from the ROTA and PARADAROTA tables into Rota and Parada objects,
 * using a database handle the caller passes in. BuscarDadosDeRotas lists routes by sequence.
 * BuscarDadosParadas records a chosen route as a new ROTA row under a new sequence, then loads
 * that route's stops and rebinds them to the new sequence.
 */
package db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import negocio.FormaDePagamento;
import negocio.Parada;
import negocio.Rota;
import negocio.StatusPedido;

import utils.DataUtils;
import utils.EnumeradoresUtils;
import utils.StringUtils;

public class BancoDeDadosUpdating {
	
	public static List<Rota> BuscarDadosDeRotas(SQLiteDatabase db) {
		List<Rota> rotas = new ArrayList<Rota>();
		Cursor cursor = db.rawQuery("SELECT ROSEQUENCIA, " +
						"ROTITULO, " +
						"RONOMEPARTIDA, " +
						"ROCIDADEPARTIDA, " +
						"ROESTADOPARTIDA, " +
						"ROLATPARTIDA, " +
						"ROLNGPARTIDA, " +
						"RONOMECHEGADA," +
						"ROCIDADECHEGADA, " +
						"ROESTADOCHEGADA, " +
						"ROLATCHEGADA, " +
						"ROLNGCHEGADA " +
						"FROM ROTA " +
						"ORDER BY ROSEQUENCIA", 
					null);
							
		// Rows arrive ordered by ROSEQUENCIA, so the list keeps that order. Only the sequence and
		// title columns are copied into each Rota.
		while (cursor.moveToNext()) {
			Rota rota = new Rota();
			rota.setSequenciaDaRota(cursor.getInt(0));//SEQUENCIA
			rota.setTituloDaRota(StringUtils.PrimeiraLetraMaiuscula(cursor.getString(1)));//TITULO
			rotas.add(rota);
		}
		cursor.close();
		return rotas;
	}
	
	public static ArrayList<Parada> BuscarDadosParadas(SQLiteDatabase db, Rota rotaSelecionada, int seqRota, int contador) {
		ArrayList<Parada> paradasRota = new ArrayList<Parada>();
		// The insert runs before the stop query and stores the current time, passed through
		// DataUtils.ConverterDataSemFuso, as text in RODATA.
		db.execSQL("INSERT INTO ROTA (ROTITULO, ROSEQUENCIA, RODATA) VALUES(?, ?, ?)",
				new Object[] { rotaSelecionada.getTituloDaRota(), seqRota, String.valueOf(DataUtils.ConverterDataSemFuso(System.currentTimeMillis())) });
		// The WHERE clause uses the route's sequence as it stands on entry, so this query must run
		// before the next step overwrites that sequence with seqRota.
		Cursor cursorParadas = db.rawQuery("SELECT " +
				  "PRNOMEDOCLIENTE, " +
				  "PRESTADO, " +
				  "PRCIDADE    , " +
				  "PRLATITUDE, " +
				  "PRLONGITUDE, " +
				  "PRSEQUENCIA, " +
				  "PRPROXIMO, " +
				  "PRCODROTEIRIZACAO, " +
				  "PRSITUACAO " +
				  "FROM PARADAROTA " +
				  "WHERE PRID = "+ Integer.toString(rotaSelecionada.getSequenciaDaRota()) +"  " +
				  "ORDER BY PRSEQUENCIA", 
				null);
		
		// From here on the route carries seqRota, so every stop built below gets that value as its
		// route id. Moving this line above the query would select stops by seqRota instead.
		rotaSelecionada.setSequenciaDaRota(seqRota);
		while (cursorParadas.moveToNext()) {
			Parada parada = new Parada();
			parada.setIdRota(rotaSelecionada.getSequenciaDaRota());
			// contador is a local copy of the caller's int, so stops are numbered contador,
			// contador+1 and so on, but the caller's variable does not advance. For example, a
			// start of 10 with three rows gives codes 10, 11 and 12.
			parada.setCod(contador);
			parada.setNomeDoCliente(StringUtils.PrimeiraLetraMaiuscula(cursorParadas.getString(0)));
			parada.setEstado(cursorParadas.getString(1));
			parada.setCidade(StringUtils.PrimeiraLetraMaiuscula(cursorParadas.getString(2)));
			parada.setLatitude(cursorParadas.getDouble(3));
			parada.setLongitude(cursorParadas.getDouble(4));
			// Every loaded stop starts as intermediate, with status 0 and payment form 0, the same
			// ids seeded as defaults in BancoDeDadosComum.
			parada.setTipo(EnumeradoresUtils.TIPO_PARADA.INTERMEDIARIA);
			parada.setStatus(new StatusPedido(0, "",0,0));
			parada.setSequencia(cursorParadas.getInt(5));
			parada.setFormaDePagamento(new FormaDePagamento(0, ""));
			paradasRota.add(parada);
			contador++;
		}
		cursorParadas.close();
		
		return paradasRota;
	}
}
