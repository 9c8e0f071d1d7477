/*
 * Plain data holder for one stop of a route. It stores a map reference, the customer name, city
 * and state, coordinates, the stop's position in the route, the owning route's sequence, the stop
 * type, the payment form and the order status. A new instance has null references and zero
 * numbers. It is Serializable so that it can travel in Bundles, and FormaDePagamento is
 * Serializable for the same reason.
 */
package negocio;

import java.io.Serializable;

import utils.EnumeradoresUtils;

/**
 * Parada de uma rota. Passa entre os fragments por putSerializable, por isso é Serializable.
 */
public class Parada implements Serializable {

	// Código da parada, único dentro da rota
	private long cod;
	// Referência do lugar no serviço de mapas
	private String referencia;
	private String nomeDoCliente;
	private String cidade;
	private String estado;
	/**
	 * Coordinates in degrees; a stop that has not been filled in sits at 0, 0.
	 */
	private double latitude;
	private double longitude;
	// Posição da parada na rota
	private int sequencia;
	// Sequência da rota à qual a parada pertence
	private int idRota;
	/**
	 * These three stay null until they are set, so callers reading them must handle a new Parada.
	 */
	private EnumeradoresUtils.TIPO_PARADA tipo;
	private FormaDePagamento formaDePagamento;
	private StatusPedido status;

	public long getCod() {
		return cod;
	}

	public void setCod(long cod) {
		this.cod = cod;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getNomeDoCliente() {
		return nomeDoCliente;
	}

	public void setNomeDoCliente(String nomeDoCliente) {
		this.nomeDoCliente = nomeDoCliente;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getSequencia() {
		return sequencia;
	}

	public void setSequencia(int sequencia) {
		this.sequencia = sequencia;
	}

	public int getIdRota() {
		return idRota;
	}

	/**
	 * It has to match the owning route's sequence: DadosTest rewrites this on every stop when it
	 * saves a route under a new sequence.
	 */
	public void setIdRota(int idRota) {
		this.idRota = idRota;
	}

	public EnumeradoresUtils.TIPO_PARADA getTipo() {
		return tipo;
	}

	public void setTipo(EnumeradoresUtils.TIPO_PARADA tipo) {
		this.tipo = tipo;
	}

	public FormaDePagamento getFormaDePagamento() {
		return formaDePagamento;
	}

	public void setFormaDePagamento(FormaDePagamento formaDePagamento) {
		this.formaDePagamento = formaDePagamento;
	}

	public StatusPedido getStatus() {
		return status;
	}

	/**
	 * The status is held by reference, so a change made through the returned StatusPedido is
	 * visible here.
	 */
	public void setStatus(StatusPedido status) {
		this.status = status;
	}
}
