package main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import servidor.ServidorGoogleMaps;
import utils.ConstantesGerais;

/**
 * A partida do app sob o Robolectric, como o lançador do Android a faz:
 *   mvn -q test -Dtest=Iniciar [-Dtablet=true] [-Dlatitude=.. -Dlongitude=..]
 * Sobe o substituto dos serviços de mapas, concede a localização, dá uma posição ao aparelho,
 * abre a atividade MAIN/LAUNCHER, imprime os textos da tela e salva target/tela-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        boolean tablet = Boolean.getBoolean("tablet");
        if (tablet)
            RuntimeEnvironment.setQualifiers("xlarge-land");

        ServidorGoogleMaps servidor = ServidorGoogleMaps.iniciar();
        ConstantesGerais.URL_API_GOOGLE_MAPS = servidor.url();

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location posicao = new Location(LocationManager.GPS_PROVIDER);
        posicao.setLatitude(Double.parseDouble(System.getProperty("latitude", "-16.7505")));
        posicao.setLongitude(Double.parseDouble(System.getProperty("longitude", "-49.3045")));
        posicao.setAccuracy(10);
        posicao.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(posicao);

        Intent lancador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(lancador.getComponent().getClassName());
        Activity atividade = Robolectric.buildActivity(classe, lancador).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View tela = atividade.getWindow().getDecorView();
        ImprimirTextos(tela);
        Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        File arquivo = new File("target", tablet ? "tela-tablet.png" : "tela-smartphone.png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Tela salva em " + arquivo.getPath());
        servidor.parar();
    }

    private static void ImprimirTextos(View vista) {
        if (vista.getVisibility() != View.VISIBLE)
            return;
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0)
            System.out.println(((TextView) vista).getText());
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
                ImprimirTextos(((ViewGroup) vista).getChildAt(i));
    }
}
