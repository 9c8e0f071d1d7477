package negocio;

/**
 * Endereço escolhido pelo usuário (autocomplete, toque no mapa ou localização atual). Um endereço
 * novo tem nome, cidade e estado nulos e coordenadas 0.
 */
public class Endereco {

	// Nome ou descrição do endereço
	private String nome;
	// Referência do lugar no serviço de mapas
	private String referencia;
	private double latitude;
	private double longitude;
	private String cidade;
	private String estado;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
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
}
