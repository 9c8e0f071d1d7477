/*
 * Picks the centre line colour for one route step from its traffic speed: slow and medium get
 * their own colours, and anything else, null included, gets the normal colour.
 */
package negocio;

import utils.ConstantesGerais;
import utils.EnumeradoresGeraisUtils;

public class StepTrajeto 
{
	private int corLineCentro;
	
	public StepTrajeto(EnumeradoresGeraisUtils.VELOCIDADE_TRANSITO tipoDeTransito)
	{
		if(tipoDeTransito == EnumeradoresGeraisUtils.VELOCIDADE_TRANSITO.LENTO)
			corLineCentro = ConstantesGerais.COR_TRAJETO_LENTO_CENTRO;
		else if(tipoDeTransito == EnumeradoresGeraisUtils.VELOCIDADE_TRANSITO.MEDIO)
			corLineCentro = ConstantesGerais.COR_TRAJETO_MEDIO_CENTRO;
		else
			corLineCentro = ConstantesGerais.COR_TRAJETO_NORMAL_CENTRO;
	}
	public int getCorLineCentro()
	{
		return corLineCentro;		
	}
	
}
