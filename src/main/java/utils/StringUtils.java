package utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.util.Log;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.Normalizer;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import localizacao.MonitorDeLocalizacao;

import net.iharder.Base64;

import negocio.Pedido;

/**
 * Classe que trabalha com transformação de Strings.
 * 
 */
public class StringUtils {

	/**
	 * Método responsável por serealizar o inputStream em Texto.
	 * 
	 * @param is
	 *            - InputStream contendo a resposta do sistema de pedidos.
	 * @return - String contendo a resposta do Web Service.
	 */

	public static final String DeserealizaConteudoDaResposta(InputStream is) {
		final StringBuffer strb = new StringBuffer();
		final char[] charb = new char[8192];
		int n;
		InputStreamReader reader;

		reader = new InputStreamReader(is);

		try {
			// The reader uses the platform default charset. On error, whatever was read so far is
			// returned.
			while ((n = reader.read(charb)) > 0)
				strb.append(charb, 0, n);
		} catch (Exception exception) {
			exception.toString();
		}

		return strb.toString();
	}

	/**
	 * Método responsável por truncar um texto e adicionar reticências. Ex:
	 * abcdef...xyz
	 * 
	 * @param larguraTexto
	 *            - Largura atual do texto a ser truncado.
	 * @param texto
	 *            - Texto a ser truncado.
	 * @param qntdLetrasFimFixa
	 *            - Quantidade de letras a serem mantidas fixas no fim do texto
	 *            mais reticências
	 * @param tamanhoTextoSemPonto
	 *            - soma da largura da view do texto sem as reticencias e
	 *            padding horizontal.
	 * @param textPaint
	 *            - paint do texto para medir a largura do texto.
	 * @return - String truncada ao fim.
	 */
	public static String TruncarTexto(double larguraTexto, String texto,
			int qntdLetrasFimFixa, double tamanhoTextoSemPonto,
			Paint textPaint, TextView textView, Rect rect) {
		String registroAcumulado = "";
		int contAdicao = 0;

		while (larguraTexto > tamanhoTextoSemPonto && !texto.isEmpty()
				&& qntdLetrasFimFixa + contAdicao <= texto.length()) {
			// Each pass removes one more character before the "...", keeps the last
			// qntdLetrasFimFixa characters, and re-measures with the view's paint. The text is set
			// on textView as a side effect. Once nothing is left before the "...", the text stays
			// as it is even if it still does not fit.
			registroAcumulado = texto.substring(0, texto.length()
					- (qntdLetrasFimFixa + contAdicao))
					+ "..."
					+ texto.substring(texto.length() - qntdLetrasFimFixa,
							texto.length());

			textView.setText(registroAcumulado);

			textView.getPaint().getTextBounds(registroAcumulado, 0,
					registroAcumulado.length(), rect);

			larguraTexto = rect.width();

			contAdicao++;
		}
		// This is "" when the text already fit or was empty.
		return registroAcumulado;
	}

	/**
	 * Função que retira o acento de uma string.
	 * 
	 * @param str
	 *            - String a ser comparada.
	 * @return - String com acento retirado.
	 */
	public static String RetirarAcento(String str) {
		// NFD splits accented letters into a base letter plus a combining mark. The regex then
		// drops every non-ASCII code point, so "ção" becomes "cao" and other non-ASCII characters
		// vanish too.
		return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll(
				"[^\\p{ASCII}]", "");
	}

	/**
	 * Método responsável por montar a posição codificada para ser enviado no
	 * script. Ele pega a posição em decimal e retorna o grau, o minuto e as
	 * frações do minuto (centésimos e décimos de milésimo).
	 * 
	 * @param posicao
	 *            - Decimal que representa a Latitude ou Longitude
	 * @return - String referente a posição codificada. Exemplo de retorno para
	 *         uma posição na latitude: "0|23|33|59|42". Exemplo de retorno para
	 *         uma posição na longitude: "255|104|38|26|4".
	 */
	public static String FormataPosicao(double posicao) {

		// Grau
		int Grau = (int) posicao;
		// Degrees are kept unsigned; the sign travels only in the 255/0 prefix. For example, -23.5
		// gives minuto -30 and returns "255|23|30|0|0".
		Grau = Math.abs(Grau);

		// Minuto
		double minuto;

		if (posicao < 0)
			minuto = (Grau + posicao);
		else
			minuto = (posicao - Grau);
		minuto = (minuto * 60);
		int minutoInt = (int) Math.abs(minuto);

		// Centésimos e décimos de milésimo do minuto
		double restoMinuto;
		int segundoInt;
		int milisegundoInt;

		if (minuto < 0) {
			// Here minuto is negative, so restoMinuto is negative too. That is why the next line
			// adds segundoInt/100 instead of subtracting it.
			restoMinuto = minutoInt + minuto;
			// The factor is slightly above 1, so a product landing a hair under a whole number
			// still truncates to it.
			segundoInt = (int) Math.abs(1.0000001 * restoMinuto * 100);
			milisegundoInt = (int) Math.abs((restoMinuto + segundoInt / 100.0) * 10000);
		} else {
			restoMinuto = minuto - minutoInt;
			segundoInt = (int) Math.abs(1.0000001 * restoMinuto * 100);
			milisegundoInt = (int) Math.abs((restoMinuto - segundoInt / 100.0) * 10000);
		}

		// Sistema de arredondamento
		if ((Math.abs(minuto) - Math.abs(minutoInt * 1.0 + segundoInt / 100.0 + milisegundoInt / 10000.0)) >= .00005)
			milisegundoInt++;

		// Carries run upward: ten-thousandths into hundredths, hundredths into minutes, minutes
		// into degrees.
		if (milisegundoInt == 100) {
			milisegundoInt = 0;
			segundoInt++;
		}
		if (segundoInt == 100) {
			segundoInt = 0;
			minutoInt++;
		}
		if (minutoInt > 59) {
			minutoInt = 0;
			Grau++;
		}

		// Se a latitude ou Logintude for menor que 0, então o sinal é
		// 255|id|id... se não, o formato é 0|id|id...
		String matriz = posicao < 0 ? "255|" + Grau + "|" + minutoInt + "|"
				+ segundoInt + "|" + milisegundoInt : "0|" + Grau + "|"
				+ minutoInt + "|" + segundoInt + "|" + milisegundoInt;

		return matriz;
	}

	/**
	 * Método responsável por colocar a primeira letra maiuscula em Strings que
	 * possuem as palavras separadas por espaço. O restante de cada palavra
	 * fica em minusculo.
	 * 
	 * @param string
	 *            - Texto que deve se tornar com a palava com a primeira letra
	 *            maiuscula.
	 * @return - Texto com a palavra corrigigida.
	 */
	public static final String PrimeirasLetrasMaiusculas(String string) {
		String nome = "";
		// Runs of spaces collapse to one because the tokenizer skips empty tokens. For example,
		// "JOÃO  da SILVA" becomes "João Da Silva".
		for (StringTokenizer st = new StringTokenizer(string, " "); st
				.hasMoreTokens();) {
			String s = st.nextToken();
			nome += s.substring(0, 1).toUpperCase()
					+ s.substring(1).toLowerCase() + " ";

		}
		return nome.trim();
	}

	/**
	 * Método responsável por colocar o primeiro caractere do texto em
	 * maiusculo. Textos com até um caractere resultam em texto vazio.
	 * 
	 * @param string
	 *            - Texto que deve se tornar com a palavra tratatada.
	 * @return - Texto com o nome tratado.
	 */
	public static final String PrimeiraLetraMaiuscula(String string) {
		int tamString = string.length();
		String nome = "";

		// Only the first character changes; the rest keeps its case. A one-character input returns
		// "".
		if (tamString > 1)
			nome = string.substring(0, 1).toUpperCase()
					+ string.substring(1);

		return nome.trim();
	}

	/**
	 * Método responsável por compactar uma mensagem.
	 * 
	 * @param textoCompactar
	 *            - String que será compactada.
	 * @return - Retorna uma String compactada.
	 */
	public static final String CompactarMensagem(String textoCompactar) {

		String codigoMensagem = null;
		ByteArrayOutputStream bs = null;
		GZIPOutputStream gz = null;
		byte[] b, c, total;

		try {
			b = textoCompactar.getBytes("UTF-8");
			// A 4-byte little-endian prefix holds the uncompressed UTF-8 length. The output is
			// that prefix, then the gzip body, all in Base64.
			c = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
					.putInt(b.length).array();

			bs = new ByteArrayOutputStream(b.length);
			gz = new GZIPOutputStream(bs);
			gz.write(b);
			gz.close();
			bs.close();

			total = new byte[bs.toByteArray().length + 4];
			System.arraycopy(c, 0, total, 0, 4);
			// The gzip stream must be closed before toByteArray() is read, because close writes
			// the trailer; reading earlier would give an incomplete body.
			System.arraycopy(bs.toByteArray(), 0, total, 4, bs.toByteArray().length);

			codigoMensagem = Base64.encodeBytes(total);
		} catch (IOException e) {

			e.printStackTrace();
		}

		return codigoMensagem;
	}

	/**
	 * Método responsável por descompactar uma mensagem.
	 * 
	 * @param b64
	 *            - String que será descompactada.
	 * @return - Retorna uma String descompactada.
	 */
	public static final String Decompress(String b64) {
		String recebimentoDescompactado = "";
		final int size = 4;

		try {
			// The check is on the Base64 text length, not the decoded bytes. Input of 4 characters
			// or fewer, or any IOException, gives "".
			if (b64.length() > size) {
				byte[] b = Base64.decode(b64);

				// Skips the 4-byte length prefix written by CompactarMensagem and inflates the
				// rest. The prefix value itself is never read.
				GZIPInputStream gzi = new GZIPInputStream(new ByteArrayInputStream(b, size, b.length - size));
				ByteArrayOutputStream bs = new ByteArrayOutputStream();

				int n = 0;
				while (n != -1) {
					n = gzi.read();
					if (n != -1)
						bs.write(n);
				}

				gzi.close();
				bs.close();

				recebimentoDescompactado = new String(bs.toByteArray(), "UTF-8");
			}
		} catch (IOException e) {
			Log.e("erro", e.toString());
		}

		return recebimentoDescompactado;
	}

	/**
	 * Método responsável por montar a mensagem de resposta para ser enviada
	 * para o servidor.
	 * 
	 * @param context
	 *            - Contexto da activity atual.
	 * @param codigoDistribuidor
	 *            - Código da distribuidora atual.
	 * @param objPedido
	 *            - Pedido que será enviado a resposta do cliente.
	 * @param codigoEntrega
	 *            - Código da entrega que será enviada para o sistema de
	 *            pedidos como campo chave.
	 * @param codigoRota
	 *            - Código da rota que está sendo realizada.
	 * @param mensagem
	 *            - Mensagem que será enviada, apenas expecificada quando o
	 *            pedido for do tipo cancelado.
	 * @return - String com a mensagem sendo montada.
	 */
	public static final String MontarMensagemParaEnviarDados(Context context,
			int codigoDistribuidor, Pedido objPedido, int codigoEntrega,
			int codigoRota, String mensagem) {

		long codigoPedido = objPedido.getCodEntrega();
		String empresa = objPedido.getCod();
		String latitude, longitude;

		int statusEntregaPedido = objPedido.getStatus().getId();
		int formaPagamento = objPedido.getFormaDePagamento().getId();
		String stringPedido = null;

		MonitorDeLocalizacao instanciaDoMonitorDeLocalizacao = MonitorDeLocalizacao
				.getInstancia(context);
		Location localizacaoDevice = instanciaDoMonitorDeLocalizacao
				.getUltimaLocalizacao();

		if (localizacaoDevice != null) {
			latitude = StringUtils.FormataPosicao(localizacaoDevice.getLatitude());
			longitude = StringUtils.FormataPosicao(localizacaoDevice.getLongitude());
		} else {
			// Without a fix, the same five-field shape as FormataPosicao is sent with zeros.
			latitude = "0|0|0|0|0";
			longitude = "0|0|0|0|0";
		}

		try {
			// codigoRota has no "|" after it because ConverterTextoParaEnvio output already starts
			// with one.
			stringPedido = StringUtils.CodigoParaString(codigoEntrega, 4) + "|"
					+ StringUtils.CodigoParaString(codigoPedido, 8) + "|" + latitude + "|"
					+ longitude + "|" + Integer.toString(statusEntregaPedido) + "|"
					+ Integer.toString(formaPagamento) + "|"
					+ StringUtils.CodigoParaString(codigoDistribuidor, 4) + "|"
					+ StringUtils.CodigoParaString(codigoRota, 2)
					+ ConverterTextoParaEnvio(empresa)
					+ StringUtils.ConverterTextoParaEnvio(StringUtils.RemoverAcentos(mensagem));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This is null if any CodigoParaString call throws.
		return stringPedido;
	}

	/**
	 * Método responsável por realizar a conversão do texto para a codificação
	 * de envio.
	 * 
	 * @param texto
	 *            - String recuperada do sistema de pedidos.
	 * @return- Retorna a String em seu novo formato.
	 */
	public static String ConverterTextoParaEnvio(String texto) {
		String textoConvertido = "|";
		// The bytes use the platform default charset and are printed signed, so non-ASCII bytes
		// show as negative numbers, unlike CodigoParaString.
		byte[] byteEmpresa = texto.getBytes();

		for (int i = 0; i < byteEmpresa.length; i++)
			textoConvertido += "" + byteEmpresa[i] + "|";

		// Every converted field starts with "|" and ends with "10".
		textoConvertido += "10";

		return textoConvertido;
	}

	/**
	 * Função para retirar acentos e caracteres especiais.
	 * 
	 * @param texto
	 *            - Texto a ter acentos e caracteres especiais removidos.
	 * @return - Texto sem acentos e caracteres especiais.
	 */
	public static String RemoverAcentos(String texto) {
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll(
				"[^\\p{ASCII}]", "");
	}

	/**
	 * Método responsável por montar a mensagem de busca para ser enviada ao
	 * servidor.
	 * 
	 * @param usuario
	 *            - Usuário atual logado.
	 * @param codigoRota
	 *            - Código da rota a ser pesquisada.
	 * @param codigoDistribuidora
	 *            - Código da distribuidora referente.
	 * @return - Mensagem a ser enviada.
	 */
	public static final String MontarMensagemBuscarRoteirizacoes(int usuario,
			int codigoRota, int codigoDistribuidora) {
		String mensagem = null;

		try {
			mensagem = StringUtils.CodigoParaString(usuario, 4) + "|"
					+ StringUtils.CodigoParaString(codigoRota, 4) + "|"
					+ StringUtils.CodigoParaString(codigoDistribuidora, 4);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mensagem;
	}

	/**
	 * Método responsável por montar a mensagem de busca para ser enviada ao
	 * servidor validando a rota selecionada.
	 * 
	 * @param usuario
	 *            - Usuário atual logado.
	 * @param distribuidora
	 *            - Distribuidora referente.
	 * @param quantidadePedidos
	 *            - Quantidade de pedidos na rota
	 * @param rota
	 *            - Número da rota selecionada.
	 * @param hashCode
	 *            - Código de resultado de hash do objeto. Será utilizado para
	 *            realizar a comparação entre as rotas selecionadas.
	 * @return - Mensagem a ser enviada.
	 */
	public static final String MontarMensagemValidarRoteirizacaoAtual(
			int usuario, int distribuidora, long hashCode,
			int quantidadePedidos, int rota) {
		String mensagem = null;

		try {
			// The field order differs from the parameter order: usuario, distribuidora, rota,
			// quantidadePedidos, then an 8-byte hashCode.
			mensagem = StringUtils.CodigoParaString(usuario, 4) + "|"
					+ StringUtils.CodigoParaString(distribuidora, 4) + "|"
					+ StringUtils.CodigoParaString(rota, 4) + "|"
					+ StringUtils.CodigoParaString(quantidadePedidos, 4) + "|"
					+ StringUtils.CodigoParaString(hashCode, 8);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mensagem;
	}

	/**
	 * Método responsável por converter números inteiros em uma String.
	 * 
	 * @param numero
	 *            - Número a ser convertido
	 * @param byteCount
	 *            - Quantidade de bytes que o número deve receber.
	 * @return - Retorna uma String com o número inteiro.
	 * @throws IOException
	 */
	public static String CodigoParaString(long numero, int byteCount)
			throws IOException {
		String msg = "";
		ByteBuffer buf = ByteBuffer.wrap(new byte[8]);

		buf.putLong(numero);

		// The buffer is big-endian, so the last byteCount bytes are the low-order ones. Each is
		// printed unsigned (0-255) with "|" between them. For example, 258 with 2 bytes gives
		// "1|2", and -1 with 2 bytes gives "255|255". Higher bytes are dropped.
		for (int i = buf.array().length - byteCount; i < buf.array().length; i++) {
			if (buf.array()[i] < 0)
				msg += (buf.array()[i] + 256);
			else
				msg += (buf.array()[i]);
			// The loop always ends at the last index, so no trailing "|" is produced.
			if (i != (buf.array().length - 1))
				msg += ("|");
		}
		Log.i("MENSAGEM", msg);
		return msg;
	}

	/**
	 * Método responsável por compactar a TextView de modo que todos os textos
	 * sejam visualizados integramente.
	 * 
	 * @param txvCompactar
	 *            - TextView a ser compactada.
	 * @param textoCompactar
	 *            - Texto a ser compactado.
	 * @param larguraMaximaAceita
	 *            - Largura máxima que o texto pode ter.
	 * @param rect
	 *            - Recipiente em que será guardado as dimensões do texto.
	 * @return - Nova TextView compactada.
	 */
	public static TextView CompactarTextView(TextView txvCompactar,
			String textoCompactar, double larguraMaximaAceita, Rect rect) {
		int tamanhoText = (int) txvCompactar.getTextSize();
		double larguraText;

		// rect must already hold the measured text, because the first comparison uses it.
		larguraText = rect.width();

		// A maximum of 0 disables shrinking. Otherwise the size drops by one per pass until the
		// measured width fits.
		while (larguraMaximaAceita != 0 && larguraText > larguraMaximaAceita) {
			rect = new Rect();

			tamanhoText--;
			txvCompactar.setTextSize(tamanhoText);
			txvCompactar.getPaint().getTextBounds(textoCompactar, 0,
					textoCompactar.length(), rect);
			larguraText = rect.width();
		}

		return txvCompactar;
	}
}
