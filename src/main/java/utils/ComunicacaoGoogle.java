/*
 * Callback contract for ComunicacaoGoogleTask: executar runs in the background once per request
 * string and returns the updated route, and atualizarView then receives the final route or null.
 */
package utils;

import negocio.Trajeto;

public interface ComunicacaoGoogle 
{
	public Trajeto executar(Trajeto trajeto, String jSONStr, EnumeradoresGeraisUtils.TIPO_COMUNICACAO tipoComunicacao, int chave) throws Exception ;
	
	public void atualizarView(Trajeto trajeto, EnumeradoresGeraisUtils.TIPO_COMUNICACAO tipoComunicacao);
	
}
