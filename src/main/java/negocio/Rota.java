package negocio;

import java.util.ArrayList;

public class Rota {
	
	// String de texto simples indicando o titulo da rota
	private String titulo;
	// Sequencia da rota
	private int sequencia;
	// Informa a data que fora criada esta roteirizacao
	private String data;
	// Lista de paradas que compoem o trajeto a ser percorrido
	private ArrayList<Parada> listaDeParadas;
	
	public void setTituloDaRota(String titulo) {
		this.titulo = titulo;
	}
	
	public String getTituloDaRota() {
		return titulo;
	}
	
	public void setSequenciaDaRota(int sequencia) {
		this.sequencia = sequencia;
	}	

	public int getSequenciaDaRota() {
		return sequencia;
	}

	/**
	 * Null until addListaDeParadas or setListaDeParadas is called.
	 */
	public ArrayList<Parada> getListaDeParadas() {
		return listaDeParadas;
	}
	
	/**
	 * The list is created on first use. indice must be between 0 and the current size, or
	 * ArrayList throws IndexOutOfBoundsException.
	 */
	public void addListaDeParadas(int indice,Parada parada) {
		if (this.listaDeParadas == null){
			this.listaDeParadas = new ArrayList<>();
		}
		listaDeParadas.add(indice, parada);
	}

	public void setListaDeParadas(ArrayList<Parada> listaDeParadas) {
		this.listaDeParadas = listaDeParadas;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	
}
