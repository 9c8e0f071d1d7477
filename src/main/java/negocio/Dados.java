/*
 * Mutable record of a message with its MAC, type, text, timestamp value and id, built empty and
 * then filled field by field through setters.
 */
package negocio;

public class Dados {
	
	private String MAC;
	private int tipo;
	private String mensagem;
	private long data;
	private int id;
	
	/**
	 * Leaves both strings null and the numeric fields zero until the setters run.
	 */
	public Dados(){
		
	}
	
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public void setMAC(String MAC) {
		this.MAC = MAC;
	}
	
	public void setData(long data) {
		this.data = data;
	}
	
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public String getMensagem() {
		return mensagem;
	}
	
	public String getMAC() {
		return MAC;
	}
	
	public long getData() {
		return data;
	}

	public int getTipo() {
		return tipo;
	}

	public int getId() {
		return id;
	}

}
