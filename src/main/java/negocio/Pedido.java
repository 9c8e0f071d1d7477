package negocio;

import android.content.Context;

import db.FormaDePagamentoDB;
import db.StatusPedidoDB;

import org.json.JSONObject;

public class Pedido {
	
	// Grupo de dados formados por pedido que serão utilizados para controle dos status de entrega
	
	// Código do pedido a se registrado
	String cod;
	// Código da entrega que possui o pedido em questão
	long codEntrega;
	// Volume total do pedido
	double volume;
	// Peso total do pedido
	double peso;
	// Valor total do pedido
	double valor;
	// Status de entrega do pedido
	StatusPedido status;
	// Forma de pagamento do pedido
	FormaDePagamento formaDePagamento;
	// Se o pedido se encontra selecionado
	boolean selecionado;
	
	/**
	 * Fields are read in order. The first missing or malformed key leaves the remaining fields at
	 * their defaults.
	 */
	public Pedido(JSONObject pedido, long codEntrega, Context context){
		try{
			// The delivery code comes from the caller, not from the JSON.
			setCodEntrega(codEntrega);
			setCod(pedido.getString("Cod"));
			setVolume(pedido.getDouble("Vol"));
			setPeso(pedido.getDouble("Peso"));
			setValor(pedido.getDouble("Valor"));
			setFormaDePagamento(pedido.getInt("Pag"), context);
			setStatus(pedido.getInt("Mot"), context);
			
		}catch(Exception ex){
			ex.toString();
		}
	}
	
	
	public Pedido(Context context, long codEntrega, String cod, double volume, double peso, double valor, int codFormaDePagamento, int codStatusPedido){
		setCodEntrega(codEntrega);
		setCod(cod);
		setVolume(volume);
		setPeso(peso);
		setValor(valor);
		setFormaDePagamento(codFormaDePagamento, context);
		setStatus(codStatusPedido, context);
	}
	
	public String getCod() {
		return cod;
	}
	
	public void setCod(String cod) {
		this.cod = cod;
	}

	public void setPeso(double peso) {
		this.peso = peso;
	}

	public double getPeso() {
		return peso;
	}

	public void setCodEntrega(long codEntrega) {
		this.codEntrega = codEntrega;
	}

	public long getCodEntrega() {
		return codEntrega;
	}

	public boolean estaSelecionado() {
		return selecionado;
	}

	public void setSelecao(boolean selecionado) {
		this.selecionado = selecionado;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}
	
	public double getValor() {
		return valor;
	}
	
	public void setVolume(double volume) {
		this.volume = volume;
	}
	
	public double getVolume() {
		return volume;
	}
	
	public void setStatus(int codDoStatus, Context context) {
		
		StatusPedidoDB dao = StatusPedidoDB.getInstancia(context);
		// An unknown status code falls back to status 0, so a status lookup that succeeds always
		// yields some status.
		this.status = dao.BuscarStatusPedido(codDoStatus);		
		
		// Caso o status nao exista, usa o status padrao (0)
		if (status == null)
			this.status = dao.BuscarStatusPedido(0);
		
	}
	
	public StatusPedido getStatus() {
		return status;
	}

	public void setFormaDePagamento(int codigo, Context context) {
		FormaDePagamentoDB dao = FormaDePagamentoDB.getInstancia(context);
		this.formaDePagamento = dao.BuscarFormaDePagamentoPorId(codigo);
	}
	
	public FormaDePagamento getFormaDePagamento() {
		return formaDePagamento;
	}

	/**
	 * Any id above 0 counts as registered. Example: 0 is false, 3 is true.
	 */
	public boolean FoiRegistrado() {
		// Um registro e' considerado valido/feito se o status dele for maior do que zero
		// Como 0 e' o registro padrao, os demais serao considerados como validos
		return this.status.getId() > 0;
	}

}
