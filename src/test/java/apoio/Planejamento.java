/*
 * Scripted user steps on Main's planning screen, built on the Aparelho helpers. They open the
 * new-route form from the action bar menu, type addresses and tap an autocomplete suggestion, then
 * advance to the stop map. novaRota chains them in order (menu, title, start, destination,
 * advance) and waits until MapaParadasFragment has its map before returning it.
 */
package apoio;

import static apoio.Aparelho.*;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.waydatasolution.entregaway.R;

import fragments.FragmentFree;
import fragments.MapaParadasFragment;
import main.Main;

/** Os passos de um usuário na tela de planejamento. */
public class Planejamento {

    public static void novaRotaPeloMenu(Main main) throws InterruptedException {
        shadowOf(main).clickMenuItem(R.id.menuAdicionarRota);
        // Both the fragment and its title field must exist before a caller types into the form.
        esperarAte("a tela de nova rota", () -> FragmentFree.GetAdicionarRotasFragment(main.getFragmentManager()) != null
                && main.findViewById(R.id.etTitulo) != null);
    }

    /** Digita o texto e toca na sugestão com esse nome. */
    public static void escolherEndereco(Main main, int campo, int lista, String digitado, String sugestao) throws InterruptedException {
        ((EditText) main.findViewById(campo)).setText(digitado);
        ListView sugestoes = (ListView) main.findViewById(lista);
        // Suggestions come in asynchronously from the maps server, so this waits up to 15 s for
        // one that begins with the given name.
        esperarAte("sugestões para " + digitado, () -> posicaoDe(sugestoes, sugestao) >= 0);
        tocarItem(sugestoes, posicaoDe(sugestoes, sugestao));
    }

    /**
     * A prefix match where the first index wins, so "Rua A" also matches "Rua AB"; it gives -1
     * when nothing matches. Every adapter view is cast to TextView.
     */
    public static int posicaoDe(ListView lista, String texto) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++)
            if (((TextView) lista.getAdapter().getView(i, null, lista)).getText().toString().startsWith(texto))
                return i;
        return -1;
    }

    /** Nova rota com título, partida e destino escolhidos por autocomplete, até o mapa de paradas. */
    public static MapaParadasFragment novaRota(Main main, String titulo, String partida, String destino) throws InterruptedException {
        novaRotaPeloMenu(main);
        ((EditText) main.findViewById(R.id.etTitulo)).setText(titulo);
        // The same string is both typed and matched, so the chosen suggestion must begin with the
        // typed text.
        escolherEndereco(main, R.id.etPartida, R.id.lvEnderecosPartida, partida, partida);
        escolherEndereco(main, R.id.etDestino, R.id.lvEnderecosDestino, destino, destino);
        tocar(main.findViewById(R.id.tvAvancarAdicionarRota));
        // A non-null mMap marks the map as ready, and only then is the fragment handed back.
        esperarAte("o mapa de paradas", () -> FragmentFree.GetMapaParadasFragment(main.getFragmentManager()) != null
                && FragmentFree.GetMapaParadasFragment(main.getFragmentManager()).mMap != null);
        MapaParadasFragment mapa = FragmentFree.GetMapaParadasFragment(main.getFragmentManager());
        assertNotNull(mapa);
        return mapa;
    }
}
