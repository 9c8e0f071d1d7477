package utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Rotinas comuns de acesso ao aparelho: tela, rede, teclado, imagens e fontes.
 */
public class AndroidUtils {

	/**
	 * Verdadeiro para telas grandes ou extra grandes, tratadas como tablet.
	 */
	public static boolean isAndroid_3_Tablet(Context context) {
		int tamanhoTela = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return tamanhoTela >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Verdadeiro quando existe uma rede ativa e conectada.
	 */
	public static boolean isInternetAtivada(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo rede = cm.getActiveNetworkInfo();
		return rede != null && rede.isConnected();
	}

	/**
	 * Mostra a mensagem ao usuário. Um Toast serve a qualquer Context, inclusive o da aplicação.
	 */
	public static void MostrarAlerta(String mensagem, Context context) {
		Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();
	}

	public static void EsconderTeclado(View campo, Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(campo.getWindowToken(), 0);
	}

	/**
	 * Decodifica o drawable. O bitmap pode vir imutável; quem desenha nele faz uma cópia.
	 */
	public static Bitmap getBitmap(Context context, int idDrawable) {
		return BitmapFactory.decodeResource(context.getResources(), idDrawable);
	}

	public static Typeface FontePadraoDaAplicacao(Context context) {
		return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	}

	public static Typeface FontePadraoDaAplicacaoNormal(Context context) {
		return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	}

	public static Typeface FontePadraoDaAplicacaoItalico(Context context) {
		return Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
	}

	public static Typeface FontePadraoDaAplicacaoEmNegrito(Context context) {
		return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	/**
	 * A navegação é entregue ao aplicativo Google Maps, que precisa estar instalado.
	 */
	public static boolean VerificarSeGoogleMapsEstaInstalado(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * O IMEI quando o sistema o fornece; senão o MAC do Wi-Fi.
	 */
	@SuppressWarnings("deprecation")
	public static String BuscarImeiMac(Context context) {
		String identificador = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			identificador = tm.getDeviceId();
		} catch (SecurityException e) {
			identificador = null;
		}

		if (identificador == null || identificador.equals("")) {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			identificador = wm.getConnectionInfo().getMacAddress();
		}
		return identificador;
	}
}
