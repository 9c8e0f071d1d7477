/*
 * Collects the pieces of one route as it is built step by step: running totals of distance and
 * duration, a bounds builder, the whole-route bounds and a last bounds, and lists of polyline
 * options, drawn polylines keyed by string, blocks and steps. Lists are created lazily by the add
 * methods. getListaSteps also creates an empty list, but the polyline, polyline-map and block
 * getters return null until something is added. The whole-route bounds exist only after points are
 * added to getBuilderRotaTotal and setBoundsRotaTotal is called, so getBounds returns null before
 * that.
 */
package negocio;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class Trajeto 
{
	private LatLngBounds boundsTrajeto;
	private LatLngBounds.Builder builderTrajeto;
	private LatLngBounds ultimoBounds;
	
	private double distancia = 0;
	private double duracao = 0;
	
	private ArrayList<PolylineOptions> listaDePolylines;
	private ArrayList<HashMap<String,Polyline>> listaHashPolylinesTotais;
	private ArrayList<BlocoStepTrajeto> listaDeBlocos;
	private ArrayList<StepTrajeto> listaSteps;
	
	/**
	 * Adds to the running total, so adding 1200 then 800 gives 2000, while setDistanciaTrajeto
	 * replaces it.
	 */
	public void addDistancia(double distancia)
	{this.distancia+=distancia;}
	
	public void addDuracao(double duracao)
	{this.duracao+=duracao;}
	
	public double getDistanciaTrajeto()
	{return this.distancia;}
	public void setDistanciaTrajeto(double distancia)
	{this.distancia = distancia;}
	
	public double getDuracaoTrajeto()
	{return this.duracao;}
	public void setDuracaoTrajeto(double duracao)
	{this.duracao = duracao;}
	
	/**
	 * Does nothing until a builder exists through getBuilderRotaTotal or setBuilderRota;
	 * LatLngBounds.Builder.build throws if no point was included.
	 */
	public void setBoundsRotaTotal()
	{
		if(builderTrajeto!=null)
			this.boundsTrajeto = builderTrajeto.build();	
	}
	
	public void setListaSteps(ArrayList<StepTrajeto> listaSteps)
	{this.listaSteps = listaSteps;}
	/**
	 * The incoming list is copied in with addAll, so a null argument throws NullPointerException.
	 */
	public void addListaSteps(ArrayList<StepTrajeto> listaSteps)
	{	
		if(this.listaSteps == null)
			this.listaSteps = new ArrayList<StepTrajeto>();
		
		this.listaSteps.addAll(listaSteps);	
	}
	
	/**
	 * Unlike the other list getters, never returns null: it creates and keeps an empty list.
	 */
	public ArrayList<StepTrajeto> getListaSteps()
	{
		if(this.listaSteps == null)
			this.listaSteps = new ArrayList<StepTrajeto>();
		return this.listaSteps;
	}
	
	public LatLngBounds getBounds()
	{ return boundsTrajeto; }
	
	public LatLngBounds.Builder getBuilderRotaTotal()
	{	
		if(this.builderTrajeto == null)
			this.builderTrajeto= new LatLngBounds.Builder();
			
		return builderTrajeto;
	}
	
	public void addListaHashPolylinesTotais(HashMap<String,Polyline> hashPolylines)
	{	
		if(this.listaHashPolylinesTotais == null)
			this.listaHashPolylinesTotais = new ArrayList<HashMap<String,Polyline>>();
				
		this.listaHashPolylinesTotais.add(hashPolylines);	
	}
	
	public ArrayList<HashMap<String,Polyline>> getListaHashPolylinesTotais()
	{return listaHashPolylinesTotais;}
	
	public LatLngBounds getUltimoBounds()
	{
		return ultimoBounds;
	}
	/**
	 * Builds at once, so the builder must already hold at least one point.
	 */
	public void setUltimoBounds(LatLngBounds.Builder bounds)
	{
		this.ultimoBounds = bounds.build();
	}
	public void setUltimoBounds(LatLngBounds bounds)
	{
		this.ultimoBounds = bounds;
	}
	
	public ArrayList<PolylineOptions> getListaDePolylines() 
	{
		return listaDePolylines;
	}
	public void addListaDePolylines(ArrayList<PolylineOptions> listaDePolylines) 
	{
		if(this.listaDePolylines == null)
			this.listaDePolylines  = new ArrayList<PolylineOptions>();
				
		this.listaDePolylines.addAll(listaDePolylines);
	}
	
	public void setBuilderRota(LatLngBounds.Builder bounds)
	{
		this.builderTrajeto = bounds;
	}
	
	public void setListaDeBlocos(ArrayList<BlocoStepTrajeto> listaDeBlocos)
	{this.listaDeBlocos = listaDeBlocos;}
	
	public void addListaDeBlocos(ArrayList<BlocoStepTrajeto> listaDeBlocos)
	{
		if(this.listaDeBlocos == null)
			this.listaDeBlocos  = new ArrayList<BlocoStepTrajeto>();
		
		this.listaDeBlocos.addAll(listaDeBlocos);	
	}
	
	public ArrayList<BlocoStepTrajeto> getListaDeBlocos()
	{return listaDeBlocos;}
}
