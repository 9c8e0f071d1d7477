package main;

import static apoio.Aparelho.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
        prepararAparelho();
        posicionar(Double.parseDouble(System.getProperty("latitude", "" + LATITUDE_PADRAO)),
                Double.parseDouble(System.getProperty("longitude", "" + LONGITUDE_PADRAO)), 10, 0);
        Activity atividade = abrirApp();
        esperar(Duration.ofSeconds(2));

        View tela = atividade.getWindow().getDecorView();
        ImprimirTextos(tela);
        Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        File arquivo = new File("target", tablet ? "tela-tablet.png" : "tela-smartphone.png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Tela salva em " + arquivo.getPath());
        pararServidor();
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
