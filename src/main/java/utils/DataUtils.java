/*
 * Formats epoch-millisecond timestamps as text, creating a new formatter on each call. The
 * date-time and time-of-day formats use the device's default time zone, while the two date-only
 * formats are fixed to UTC. A date near midnight can therefore differ between them. For 0 ms,
 * ConverterDataSemFuso gives 01/01/1970, while in a UTC-3 zone ConverterDataEHorario gives
 * 31/12/1969 21:00:00.
 */
package utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DataUtils 
{
	public final static String ConverterDataEHorario(long data)
	{
		String retorno = "";

		Date dataHora = new Date(data);
		SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		retorno = formatador.format(dataHora);

		return retorno;
	}
	
	@SuppressLint("SimpleDateFormat")
	public final static String ConverterDataHora(long data)
	{
		String retorno = "";

		// HH is the 24-hour clock, so 01:00 and 13:00 print apart.
		DateFormat formatador = new SimpleDateFormat("HH:mm:ss.SSS");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(data);
		retorno = formatador.format(calendar.getTime());

		return retorno;
	}
    
    /**
     * Day and month only, so 86400000 ms gives 02/01.
     */
    public final static String ConverterDataSemFusoSemAno(long data)
 	{
 		String retorno = "";
 		
       	DateFormat formatador = new SimpleDateFormat("dd/MM");
       	// The Calendar's own zone has no effect: only its instant reaches the formatter, which
       	// applies UTC.
       	formatador.setTimeZone(TimeZone.getTimeZone("UTC"));
         Calendar calendar = Calendar.getInstance();
         calendar.setTimeInMillis(data);
         retorno = formatador.format(calendar.getTime());
 	
 		return retorno;
 	}
    
    public final static String ConverterDataSemFuso(long data)
 	{
 		String retorno = "";
 		
       	DateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
       	formatador.setTimeZone(TimeZone.getTimeZone("UTC"));
         Calendar calendar = Calendar.getInstance();
         calendar.setTimeInMillis(data);
         retorno = formatador.format(calendar.getTime());
 	
 		return retorno;
 	}
}
