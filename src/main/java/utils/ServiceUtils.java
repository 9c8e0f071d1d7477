/*
 * Reports whether any entry in ActivityManager's running-services list has a class name exactly
 * equal to serviceName, so serviceName must be the fully qualified class name.
 */
package utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {

    public static final boolean ServicoEstaExecutando(Context context, String serviceName) {
        Context aplicacao = context.getApplicationContext();
        ActivityManager manager = (ActivityManager) aplicacao.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
