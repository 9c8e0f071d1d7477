/*
 * Immutable value for one route step, holding its distance, duration and map bounds; the
 * constructor sets all three once and only getters read them.
 */
package negocio;

import com.google.android.gms.maps.model.LatLngBounds;

public class BlocoStepTrajeto {

	
	private double distancia;
	private double duracao;
	/**
	 * Stored exactly as passed, so a null bounds argument stays null.
	 */
	private LatLngBounds limites;
	
	public BlocoStepTrajeto(double distancia, double duracao, LatLngBounds limites) {
		this.distancia = distancia;
		this.duracao = duracao;
		this.limites = limites;
	}

	public double getDistancia() {
		return distancia;
	}
	

	public double getDuracao() {
		return duracao;
	}
	
	public LatLngBounds getLimites() {
		return limites;
	}
	
	
}
