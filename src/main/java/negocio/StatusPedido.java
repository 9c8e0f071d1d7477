/*
 * Holds one order status: a numeric code, a text name, and two flags reduced to enums: alarm
 * enabled or not, and payment enabled or not. It can be built from a JSON object or from plain
 * values. Both paths go through the same setters, so any nonzero alarm or payment integer maps to
 * the enabled value. The static status method turns an order's registered state and its status
 * alarm into a map marker colour.
 */
package negocio;

import org.json.JSONObject;

import utils.EnumeradoresGeraisUtils;

public class StatusPedido implements java.io.Serializable
{

	private int cod;	
	private String descricao;
	private EnumeradoresGeraisUtils.STATUS_ALARME alarme;
	private EnumeradoresGeraisUtils.PAGAMENTO pagamento;
	
	/**
	 * Reads the keys Cod, Nome, Pgto and Alarm in that order. If one is missing or of the wrong
	 * type, the exception is swallowed, keeping the fields already set and leaving the rest at 0
	 * or null.
	 */
	public StatusPedido(JSONObject jStatus) 
	{
		try 
		{
			this.setId(jStatus.getInt("Cod"));
			this.setDescricao(jStatus.getString("Nome"));
			this.setPagamento(jStatus.getInt("Pgto"));
			this.setAlarme(jStatus.getInt("Alarm"));
		} 
		catch (Exception e)
		{
			e.toString();
		}
		
	}
	
	public StatusPedido(int cod, String descricao, int iAlarme, int iPagamento) 
	{
		this.setId(cod);
		this.setDescricao(descricao);
		this.setPagamento(iPagamento);
		this.setAlarme(iAlarme );
	}
	public int getId() {
		return cod;
	}
	public void setId(int cod) {
		this.cod = cod;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	/**
	 * Zero means disabled; any other value, negatives included, means enabled, so 2 or -1 both
	 * give ALARME_HABILITADO.
	 */
	public void setAlarme(int alarme)
	{
		if(alarme == 0)
			this.alarme = EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_NAO_HABILITADO;
		else
			this.alarme = EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_HABILITADO;
	}
	public EnumeradoresGeraisUtils.STATUS_ALARME getAlarme()
	{
		return alarme;
	}
	public void setPagamento(int pagamento)
	{
		if(pagamento == 0)
			this.pagamento = EnumeradoresGeraisUtils.PAGAMENTO.PAGAMENTO_NAO_HABILITADO;
		else
			this.pagamento = EnumeradoresGeraisUtils.PAGAMENTO.PAGAMENTO_HABILITADO;
	}
	public EnumeradoresGeraisUtils.PAGAMENTO getPagamento()
	{
		return pagamento;
	}
	
	/**
	 * An unregistered order is grey whatever its alarm. A registered one is green only when its
	 * status alarm is ALARME_NAO_HABILITADO, and red otherwise, including a null alarm.
	 */
	public final static EnumeradoresGeraisUtils.MARKER status( Pedido pedido)
	{
		EnumeradoresGeraisUtils.MARKER ret;
		if(pedido.FoiRegistrado())
		{
			if(pedido.getStatus().getAlarme() == EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_NAO_HABILITADO)
				ret = EnumeradoresGeraisUtils.MARKER.MARKER_VERDE;
			else 
				ret = EnumeradoresGeraisUtils.MARKER.MARKER_VERMELHO;
		}
		else
			 ret = EnumeradoresGeraisUtils.MARKER.MARKER_CINZA;
		return ret;
	}
	
}
