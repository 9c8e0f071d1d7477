package utils;

import android.content.Context;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import utils.EnumeradoresGeraisUtils.TELA;

@SuppressWarnings("deprecation")
public class TelaUtils {

	/**
	 * Método responsável por obter a largura, a altura ou a resolução do
	 * device.
	 * 
	 * @param tipobusca
	 *            - Defini o tipo de medida que o sistema irá retornar,
	 *            polegadas, pixels ou a resolução.
	 * @return - A largura da tela em pixel ou polegada, dependendo dos
	 *         parâmetro passado, ou a resolução do device.
	 */
	public static double BuscarMedidaComponetesTela(Context context, TELA tipobusca) {
		// Stays -1 for any TELA value not listed.
		double valor = -1;

		switch (tipobusca) {
		case ALTURA_DEVICE_PX:
			valor = BuscarMedidaTela(context).heightPixels;
			break;

		case LARGURA_DEVICE_PX:
			valor = BuscarMedidaTela(context).widthPixels;
			break;

		case LARGURA_DEVICE_POLEGADA:
			valor = ConverterPixelEmPolegada(context, BuscarMedidaTela(context).widthPixels, TELA.LARGURA);
			break;

		case ALTURA_DEVICE_POLEGADA:
			valor = ConverterPixelEmPolegada(context, BuscarMedidaTela(context).heightPixels, TELA.Altura);
			break;

		case POLEGADAS_DEVICE:
			valor = BuscarMedidaComponetesTela(context, TELA.ALTURA_DEVICE_POLEGADA);
			valor *= valor;

			double valor2 = BuscarMedidaComponetesTela(context, TELA.LARGURA_DEVICE_POLEGADA);
			valor2 *= valor2;
			valor += valor2;
			// The diagonal is found by Pythagoras and rounded to a whole inch. For example, 2.5
			// and 4.5 give sqrt(26.5) ≈ 5.15, which rounds to 5.
			valor = Math.round(Math.sqrt(valor));
			break;

		case LARGURA_LISTA_PX:
			valor = BuscarMedidaTela(context).widthPixels;
			// For example, 1080 px wide gives 324.
			valor *= 0.3; // 30% da tela
			break;

		}

		return valor;
	}

	/**
	 * Método responsável por desabilitar o tempo para a tela apagar.
	 */
	@SuppressWarnings("deprecation")
	public static void DesabilitarApagarTela(Window window, Object pm) {
		// pm must be a PowerManager, or the cast throws.
		PowerManager.WakeLock wl = ((PowerManager) pm).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "entregaFree:wakeLock");
		wl.acquire(60000); // Tempo limite do wake lock: 1 minuto
		// The wake lock is released immediately, so the screen stays on only through the window
		// flag below, and only while this window is visible.
		wl.release(); // Libera o recurso.

		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Método responsável por converter pixel em polegada.
	 * 
	 * @param value
	 *            - Valor em pixel
	 * @param tipoMedida
	 *            - Tipo de media que quer ser obtida (LARGURA,ALTURA)
	 * @return - Valor em polegada.
	 */
	public static double ConverterPixelEmPolegada(Context context, double value, TELA tipoMedida) {
		double result = 0;

		// LARGURA divides by xdpi and any other type divides by ydpi. For example, 1080 px at 400
		// dpi gives 2.7.
		if (tipoMedida == TELA.LARGURA)
			result = value / BuscarMedidaTela(context).xdpi;
		else
			result = value / BuscarMedidaTela(context).ydpi;

		return result;
	}

	/**
	 * Método reponsável por instanciar a classe DisplayMetrics e obter as
	 * medidas da tela.
	 */
	public static DisplayMetrics BuscarMedidaTela(Context ctx) {
		final WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

		// A fresh DisplayMetrics is filled on every call.
		DisplayMetrics display = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(display);

		return display;
	}
}
