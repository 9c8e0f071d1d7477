package apoio;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * O voltar do Android: Activity.onBackPressed desempilha a pilha de fragments antes de fechar a
 * tela. O ShadowActivity do Robolectric só fecha a tela.
 */
@Implements(Activity.class)
public class AtividadeComPilha extends ShadowActivity {

    @RealObject
    private Activity atividade;

    @Implementation
    protected void onBackPressed() {
        if (!atividade.getFragmentManager().popBackStackImmediate())
            atividade.finish();
    }
}
