/*
 * Stores and reads int values in the app's default SharedPreferences, and can remove the
 * ultimaEntregaAcessada key. With a null context, saving does nothing and reading returns 0. A
 * missing key also returns 0, so a stored 0 cannot be told apart from an unset key.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    public static final void SalvarPreferencia(Context context, String chave, int valor){

        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = pref.edit();
            // commit writes synchronously; its success result is not checked.
            edit.putInt(chave, valor);
            edit.commit();
        }

    }

    public static final int BuscarPreferencia(Context context, String chave) {
        if (context != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            return pref.getInt(chave, 0);
        }
        return 0;
    }

    /**
     * Requires a non-null context, unlike the two methods above.
     */
    public static void ApagarPreferenciaUltimaEntregaAcessada(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove("ultimaEntregaAcessada");
        edit.commit();
    }

}
