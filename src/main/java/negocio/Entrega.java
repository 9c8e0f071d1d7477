package negocio;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.EnumeradoresGeraisUtils;

public class Entrega {

	// Código do romaneio ao qual a entrega pertence
	private int codRot;

	// Define a entrega atualmente acessada
	public static Entrega ultimaEntregaAcessada;

	// Número de identificação da entrega
	private long cod;
	// Nome do cliente ao qual pertence o pedido
	private String nome;
	// Estado ao qual o cliente pertence
	private String estado;
	// Cidade ao qual o cliente pertence
	private String cidade;
	// Sequência da entrega
	private int sequencia;
	// Latitude do cliente
	private double latitude;
	// Longitude do cliente
	private double longitude;
	
	// LISTA DE PEDIDOS
	private ArrayList<Pedido> pedidos;
	
	/**
	 * Fields are read in order. The first missing or malformed key stops the remaining setters,
	 * leaves those fields at their defaults, and the object is still built with an empty order
	 * list.
	 */
	public Entrega(JSONObject jsonEntrega, int id, Context context){
		
		try{
			setCodRot(id);
			// cod must be set before the loop below, because each Pedido receives it as its
			// delivery code.
			setCod(jsonEntrega.getLong("Cod"));
			setNomeDoCliente(jsonEntrega.getString("Nome"));
			setCidade(jsonEntrega.getString("Cid"));
			setEstado(jsonEntrega.getString("Uf"));
			setLatitude(jsonEntrega.getDouble("Lat"));
			setLongitude(jsonEntrega.getDouble("Lng"));
			setSequencia(jsonEntrega.getInt("Seq"));
		
			ArrayList<Pedido> lista = new ArrayList<>();
			JSONArray jsonPedidos = jsonEntrega.getJSONArray("Pedidos");
			for (int i = 0; i < jsonPedidos.length(); i++){
				lista.add(new Pedido(jsonPedidos.getJSONObject(i),cod, context));
			}
			
			setListaDePedidos(lista);
				
		}catch(Exception ex){
			ex.toString();
			if (pedidos == null)
				setListaDePedidos(new ArrayList<Pedido>());
		}
		
	}
	
	public Entrega(int codRot, long cod, String nomeDoCliente, String cidade, String estado, double latitude, double longitude, int seq, ArrayList<Pedido> lista){
		setCodRot(codRot);
		setCod(cod);
		setNomeDoCliente(nomeDoCliente);
		setCidade(cidade);
		setEstado(estado);
		setLatitude(latitude);
		setLongitude(longitude);
		setSequencia(seq);
		
		setListaDePedidos(lista);
	}
	
	public void setCodRot(int codRot) {
		this.codRot = codRot;
	}
	
	public int getCodRot() {
		return codRot;
	}
	
	public void setCod(long cod) {
		this.cod = cod;
	}

	public long getCod() {
		return cod;
	}
	
	public void setNomeDoCliente(String nomeDoCliente) {
		this.nome = nomeDoCliente;
	}

	public String getNomeDoCliente() {
		return nome;
	}
	
	public void setEstado(String estado) {
		this.estado = estado;
	}
	
	public String getEstado() {
		return estado;
	}
	
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	
	public String getCidade() {
		return cidade;
	}
	
	public void setSequencia(int sequencia) {
		this.sequencia = sequencia;
	}
	
	public int getSequencia() {
		return sequencia;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public void setListaDePedidos(ArrayList<Pedido> pedidos) {
		this.pedidos = pedidos;
	}
	
	public ArrayList<Pedido> getPedidos() {
		return pedidos;
	}

	public static final void setUltimaEntregaAcessada(Entrega ultimaEntregaAcessada) {
		Entrega.ultimaEntregaAcessada = ultimaEntregaAcessada;
	}
	
	/**
	 * Verifica se existe algum pedido selecionado para esta entrega
	 */
	public boolean ExistePedidoSelecionado() {
		// Stops at the first selected order. An empty list gives false.
		boolean existe = false;
		
		for (int i = 0; i < this.pedidos.size(); i++){
			if (this.pedidos.get(i).estaSelecionado()){
				existe = true;
				break;
			}
		}
		
		return existe;
	}


	/**
	 * Verifica se existe pelo menos um pedido nao registrado (status 0) para a entrega em questao
	 */
	public boolean ExistePedidoNaoRegistrado() {
		// Status id 0 is the default, unregistered status.
		boolean existe = false;
		
		for (int i = 0; i < this.pedidos.size(); i++){
			if (this.pedidos.get(i).getStatus().getId() == 0){
				existe = true;
				break;
			}
		}
		
		return existe;
	}
	
	
	
	/**
	 * Monta uma string com os códigos dos pedidos separados por virgula
	 * @param param
	 */
	public static String MontarStringCodPedidos(ArrayList<Pedido> param){
		// Example: orders with codes A1 and B2 give "A1, B2". A null or empty list gives an empty
		// string.
		String lista = "";
		
		if (param != null){
			for(int i = 0; i < param.size(); i++){
				Pedido pedidoAtual = param.get(i);
				if (!lista.equals("")){
					lista+=", "+pedidoAtual.getCod();	
				}else{
					lista = pedidoAtual.getCod();
				}				
			}
		}		
		
		return lista ;
	}


	/**
	 * Gera uma lista com a lista dos pedidos selecionados dentro da entrega.
	 * Caso nenhum pedido esteja selecionado, a lista será vazia 
	 */
	public ArrayList<Pedido> BuscarPedidosSelecionados() {
		// Returns a new list. The orders in it are the same objects held by this delivery.
		ArrayList<Pedido> listaDePedidos = new ArrayList<>();
		
		for (int i = 0; i < this.pedidos.size(); i++){
			Pedido pedidoAtual = this.pedidos.get(i);
			if ( pedidoAtual.estaSelecionado()){
				listaDePedidos.add(pedidoAtual);				
			}
		}
		
		return listaDePedidos;
	}


	/**
	 * Busca o valor total dos pedidos selecionados de uma entrega
	 */
	public double BuscarValorPedidosSelecionados() {
		// Only selected orders are summed, so with nothing selected the result is 0.
		double soma = 0d;
		
		for (int i = 0; i < this.pedidos.size(); i++){
			Pedido pedidoAtual = this.pedidos.get(i);
			if (pedidoAtual.estaSelecionado()){
				soma+=pedidoAtual.getValor();				
			}
		}
		
		return soma;
	}
	
	public double BuscarPesoPedidosSelecionados() {
		double soma = 0d;
		
		for (int i = 0; i < this.pedidos.size(); i++){
			Pedido pedidoAtual = this.pedidos.get(i);
			if (pedidoAtual.estaSelecionado()){
				soma+= pedidoAtual.getPeso();				
			}
		}
		
		return soma;
	}
	
	public double BuscarVolumePedidosSelecionados() {
		double soma = 0d;
		
		for (int i = 0; i < this.pedidos.size(); i++){
			Pedido pedidoAtual = this.pedidos.get(i);
			if (pedidoAtual.estaSelecionado()){
				soma+=pedidoAtual.getVolume();				
			}
		}
		
		return soma;
	}

	/**
	 * Busca o status genérico de entrega com base no grupo de pedidos passado por parâmetro
	 * @param listaDePedidos
	 */
	public static StatusPedido BuscarStatusGenerico(ArrayList<Pedido> listaDePedidos) {
		// Rule for mixed statuses: if any order has id 0, the result has id 0 and the alarm not
		// enabled. Otherwise the alarm is enabled when any order has it enabled. Example: ids 2,
		// 2, 0 give 0. An empty list gives null.
		StatusPedido statusGenerico = null;
		
		if (listaDePedidos.size() > 0){
			statusGenerico = listaDePedidos.get(0).getStatus();
			
			// Starts at 1 because the first order's status is already the starting value.
			for (int i = 1; i < listaDePedidos.size(); i++){
				
				if (statusGenerico.getId() != listaDePedidos.get(i).getStatus().getId()){
					
					if (statusGenerico.getId() == 0
							|| (listaDePedidos.get(i).getStatus().getId() == 0)) {
						statusGenerico.setId(0);
						statusGenerico.setAlarme(EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_NAO_HABILITADO.getStatusCode());
						
					} else if (statusGenerico.getAlarme() == EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_HABILITADO 
							|| listaDePedidos.get(i).getStatus().getAlarme() == EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_HABILITADO) {
						statusGenerico.setAlarme(EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_HABILITADO.getStatusCode());
						
					}
				}
				
			}
			
		}
		
		return statusGenerico;
	}
	
}
