/*
 * Counts app starts in private SharedPreferences and stores the time of the first one; when the
 * start count and the whole days since that first start both reach the configured minimums, an
 * AlertDialog invites the user to rate the app on the store. Configure it with the chained setters
 * and then call init(). The dialog's three buttons change the same stored keys: "Avaliar" and
 * "Não, obrigado" stop future invites, and "Mais tarde" resets the count and the date.
 */
package avaliacao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.concurrent.TimeUnit;

/**
 * Convite para avaliar o aplicativo na loja. Cada init() conta uma inicialização e guarda a data
 * da primeira; o convite aparece quando os dois mínimos foram atingidos.
 */
public class Avaliacao {

	/**
	 * Preference file shared by init() and the button handlers; the three keys below live in it.
	 */
	private static final String PREFERENCIAS = "avaliacao";
	private static final String INICIALIZACOES = "inicializacoes";
	private static final String DATA_PRIMEIRA = "dataPrimeiraInicializacao";
	/**
	 * Once true, init() returns at once, so neither the counter nor the date changes again.
	 */
	private static final String NAO_EXIBIR = "naoExibir";

	private Context contexto;
	/**
	 * Both minimums stay 0 when their setters are not called, so the very first init() already
	 * meets them.
	 */
	private long diasMinAteExibicao;
	private long inicializacaoMinAteExibicao;

	public Avaliacao(Context contexto) {
		this.contexto = contexto;
	}

	public Avaliacao setDiasMinAteExibicao(long dias) {
		this.diasMinAteExibicao = dias;
		return this;
	}

	public Avaliacao setInicializacaoMinAteExibicao(long inicializacoes) {
		this.inicializacaoMinAteExibicao = inicializacoes;
		return this;
	}

	/**
	 * Example: with 5 starts and 3 days as minimums, a fifth start 4 days after the first gives
	 * 5>=5 and 4>=3, so the invite shows.
	 */
	public void init() {
		SharedPreferences pref = contexto.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
		if (pref.getBoolean(NAO_EXIBIR, false))
			return;

		long inicializacoes = pref.getLong(INICIALIZACOES, 0) + 1;
		long dataPrimeira = pref.getLong(DATA_PRIMEIRA, 0);
		// A stored 0 means no first date yet; the current time takes its place and is committed
		// along with the new count.
		if (dataPrimeira == 0)
			dataPrimeira = System.currentTimeMillis();
		// The commit happens before the check, so a "Mais tarde" tap later overwrites these values
		// rather than being overwritten by them.
		pref.edit().putLong(INICIALIZACOES, inicializacoes).putLong(DATA_PRIMEIRA, dataPrimeira).commit();

		// toDays truncates, so 47 hours after the first start counts as 1 day.
		long diasDecorridos = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - dataPrimeira);
		if (inicializacoes >= inicializacaoMinAteExibicao && diasDecorridos >= diasMinAteExibicao)
			ExibirConvite(pref);
	}

	private void ExibirConvite(final SharedPreferences pref) {
		AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
		builder.setTitle("Avalie o aplicativo");
		builder.setMessage("Está gostando do aplicativo? Deixe sua avaliação na Play Store.");
		builder.setPositiveButton("Avaliar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Do-not-show is committed before the store is opened, so the invite does not
				// return even when no activity handles the market link.
				pref.edit().putBoolean(NAO_EXIBIR, true).commit();
				try {
					contexto.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + contexto.getPackageName())));
				} catch (android.content.ActivityNotFoundException anfe) { }
			}
		});
		// Mais tarde: a contagem recomeça a partir de hoje
		builder.setNeutralButton("Mais tarde", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The counter goes to 0, so the next init() brings it to 1.
				pref.edit().putLong(INICIALIZACOES, 0).putLong(DATA_PRIMEIRA, System.currentTimeMillis()).commit();
			}
		});
		builder.setNegativeButton("Não, obrigado", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				pref.edit().putBoolean(NAO_EXIBIR, true).commit();
			}
		});
		builder.create().show();
	}
}
