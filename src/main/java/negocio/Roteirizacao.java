package negocio;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.StringUtils;

public class Roteirizacao {
	
	// Hash da roteirizacao
	long hash;
	// Nome predefinido para a roteirização atual
	String nome;
	
	// Codigo da roteirizacao
	int cod; 
	
	// Informa a data de inicio da roteirizacao
	long dataInicio;
	// Informa a data de fim da roteirizacao
	long dataFim;
	
	// Entregas da roteirizacao
	ArrayList<Entrega> entregas;
	
	/**
	 * Only JSONException is caught. After the first failing key, the remaining fields stay at
	 * their defaults and entregas stays null.
	 */
	public Roteirizacao(JSONObject roteirizacao, Context context){
		
		try {
			setNome(StringUtils.PrimeiraLetraMaiuscula(roteirizacao.getString("Nome")));
			setHash (roteirizacao.getLong("Hash"));
			// cod must be read before the loop, because each Entrega receives it as its route
			// code.
			setCod (roteirizacao.getInt("CodRot"));
			setDataInicio(roteirizacao.getLong("DataIni"));
			setDataFim (roteirizacao.getLong("DataFim"));
			
			// Cria uma lista de entregas para instanciar na Roteirizacao
			ArrayList<Entrega> listaEntrega = new ArrayList<Entrega>();
			JSONArray jsonEntregas = roteirizacao.getJSONArray("Entregas");				
			// Percorre as entregas criando e instanciando elas
			for (int indiceEntrega = 0; indiceEntrega < jsonEntregas.length(); indiceEntrega++){
				listaEntrega.add(new Entrega(jsonEntregas.getJSONObject(indiceEntrega), cod, context));
			}
			
			setEntregas(listaEntrega);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Roteirizacao( long hash, int cod, String nome, long dataInicio, long dataFim, ArrayList<Entrega> listaDeEntregas ){
		setNome(nome);
		setHash (hash);
		setCod (cod);
		setDataInicio(dataInicio);
		setDataFim (dataFim);
		setEntregas(listaDeEntregas);
	}
	
	
	
	public void setCod(int cod) {
		this.cod = cod;
	}

	public int getCod() {
		return cod;
	}

	public void setHash(long hash) {
		this.hash = hash;
	}

	public long getHash() {
		return hash;
	}

	public void setDataInicio(long dataInicio) {
		this.dataInicio = dataInicio;
	}

	public long getDataInicio() {
		return dataInicio;
	}

	public void setDataFim(long dataFim) {
		this.dataFim = dataFim;
	}
	
	public long getDataFim() {
		return dataFim;
	}
	
	public void setNome(String nome) {
		this.nome = nome;
	}
	
	public String getNome() {
		return nome;
	}

	public void setEntregas(ArrayList lista) {
		// Copies the items into a new list, so later changes to the argument's list do not affect
		// this object. A null argument throws.
		this.entregas = new ArrayList<>();
		this.entregas.addAll(lista);		
	}

	public ArrayList<Entrega> getEntregas() {
		return entregas;
	}

}
