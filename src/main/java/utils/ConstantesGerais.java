/*
 * App-wide constants: database file name, a Play Services request code, the Maps API key and base
 * web address, GPS status codes, traffic thresholds, route colours, coordinate adjustments and
 * timing intervals. Most are final; the base address, font size and order-registration imprecision
 * are not.
 */
package utils;

import android.graphics.Color;

public class ConstantesGerais {

    public final static String ARQUIVO_DO_BANCO = "entregaway.db";
    
    public final static int REQUEST_GOOGLE_PLAY_SERVICES = 9000;
    // MUDAR ESTA CHAVE PARA QUE A BUSCA DE CAMINHO FUNCIONE
    public final static String CHAVE_API_MAPS = "YOUR_GOOGLE_MAPS_API_KEY";
    // Endereço base comum aos serviços web do Google Maps (autocomplete, detalhes, busca, geocodificação e rotas)
    public static String URL_API_GOOGLE_MAPS = "https://maps.googleapis.com/maps/api/";

    public final static int NUMERO_DE_BLOCOS_FINAIS = 3;

    public final static int STATUS_GPS_OK = 0;
    public final static int STATUS_GPS_SEM_SINAL = 1;
    public final static int STATUS_GPS_DESLIGADO = 5;

    public final static int TRANSITO_LENTO = 10;
    public final static int TRANSITO_MEDIO = 20;

    /**
     * Each speed has a darker edge colour and a lighter centre colour, all fully opaque;
     * StepTrajeto reads the centre ones.
     */
    public final static int COR_TRAJETO_LENTO_MARGEM = Color.argb(255, 147, 0, 0);
    public final static int COR_TRAJETO_LENTO_CENTRO = Color.argb(255, 201, 0, 0);
    public final static int COR_TRAJETO_MEDIO_MARGEM = Color.argb(255, 255, 109, 0);
    public final static int COR_TRAJETO_MEDIO_CENTRO = Color.argb(255, 255, 147, 0);
    public final static int COR_TRAJETO_NORMAL_MARGEM = Color.argb(255, 0, 93, 255);
    public final static int COR_TRAJETO_NORMAL_CENTRO = Color.argb(255, 0, 148, 255);
    public final static int AGRUPAMENTO_PONTOS_ROTA = 5;

    public final static double AJUSTE_COORDENADA_CHEGADA = 0.0006;
    public final static double AJUSTE_COORDENADA_NORMAL = 0.00040125;
    /**
     * Times are in milliseconds: 5 * 1000 is five seconds.
     */
    public final static long INTERVALO_RAPIDO = 5 * 1000;
    public final static long TEMPO_RECALCULO_TRAJETO = 10 * 1000; //10 segundos
	
 	public final static int SEM_PAGAMENTO = 0;
	
	/**
	 * Not final, so these two can be changed at run time.
	 */
	public static int TAMANHO_FONTE_TEXTO = 15;
	public static int IMPRECISAO_PADRAO_REGISTRAR_PEDIDO = 3000;

}
