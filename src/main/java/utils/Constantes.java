/*
 * Shared values for a test route (sequence, date, title) and a location permission request code.
 */
package utils;

public class Constantes 
{
	public static int ROTA_TESTE_SEQUENCIA = 0;
	public static String ROTA_TESTE_DATA = "01/01/2019";
	public static String ROTA_TESTE_TITULO = "Rota Teste";
	public static final int Permissao_Localizacao = 0;
}
