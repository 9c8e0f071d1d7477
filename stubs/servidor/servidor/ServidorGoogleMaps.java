// Stand-in (stubs/) for the Google Maps web services (place autocomplete, place details, nearby
// search, reverse geocoding and directions), which can't be had here. It listens on 127.0.0.1 and
// computes every answer from the request and a small data file of places (stubs/servidor/
// lugares.csv), in the XML shapes that comunicacao.GoogleDirectionsGeral reads. Distances are
// great-circle distances; a route runs in straight lines at a fixed driving speed.
// It reads the request line itself on a plain socket: com.sun.net.httpserver refuses the raw '|'
// that the app puts in the waypoints of its directions URL (URISyntaxException, 400).
// Start it in-process with ServidorGoogleMaps.iniciar(), or alone with
//   java stubs/servidor/servidor/ServidorGoogleMaps.java [porta]
package servidor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ServidorGoogleMaps {

    /** Velocidade fixa de condução, em metros por segundo (36 km/h). */
    private static final double VELOCIDADE = 10.0;
    /** Distância máxima, em metros, para a geocodificação reversa achar um lugar. */
    private static final double RAIO_GEOCODIFICACAO = 3000;

    static class Lugar {
        String nome, rua, cidade, estado, referencia;
        double latitude, longitude;
    }

    private final ServerSocket servidor;
    private final Thread atendente;
    private final List<Lugar> lugares = new ArrayList<>();

    public ServidorGoogleMaps(int porta, Path arquivoDeLugares) throws IOException {
        for (String linha : Files.readAllLines(arquivoDeLugares, StandardCharsets.UTF_8)) {
            if (linha.isBlank() || linha.startsWith("#"))
                continue;
            String[] campos = linha.split(";");
            Lugar lugar = new Lugar();
            lugar.nome = campos[0];
            lugar.latitude = Double.parseDouble(campos[1]);
            lugar.longitude = Double.parseDouble(campos[2]);
            lugar.rua = campos[3];
            lugar.cidade = campos[4];
            lugar.estado = campos[5];
            lugar.referencia = "LUGAR" + lugares.size();
            lugares.add(lugar);
        }
        servidor = new ServerSocket(porta, 50, InetAddress.getByName("127.0.0.1"));
        atendente = new Thread(new Runnable() {
            public void run() {
                while (!servidor.isClosed()) {
                    try (Socket conexao = servidor.accept()) {
                        Responder(conexao);
                    } catch (IOException e) {
                        // conexão encerrada ou servidor parado
                    }
                }
            }
        }, "servidor-google-maps");
        atendente.setDaemon(true);
        atendente.start();
    }

    /** Inicia numa porta livre com o arquivo de lugares do projeto. */
    public static ServidorGoogleMaps iniciar() throws IOException {
        return new ServidorGoogleMaps(0, Paths.get("stubs", "servidor", "lugares.csv"));
    }

    /** Endereço base dos serviços, como o app o espera (termina em "/maps/api/"). */
    public String url() {
        return "http://127.0.0.1:" + servidor.getLocalPort() + "/maps/api/";
    }

    /**
     * Fecha o socket e espera o atendente sair: até lá o accept que ele tem aberto no sistema ainda
     * aceita conexões, e um pedido logo depois do close seria respondido.
     */
    public void parar() throws IOException, InterruptedException {
        servidor.close();
        atendente.join();
    }

    public static void main(String[] args) throws Exception {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        ServidorGoogleMaps s = new ServidorGoogleMaps(porta, Paths.get("stubs", "servidor", "lugares.csv"));
        System.out.println("Serviços de mapas em " + s.url());
        Thread.currentThread().join();
    }

    private void Responder(Socket conexao) throws IOException {
        BufferedReader leitor = new BufferedReader(new InputStreamReader(conexao.getInputStream(), StandardCharsets.ISO_8859_1));
        String linhaDePedido = leitor.readLine();
        for (String cabecalho = leitor.readLine(); cabecalho != null && !cabecalho.isEmpty(); cabecalho = leitor.readLine()) {
            // os cabeçalhos não mudam a resposta
        }
        if (linhaDePedido == null)
            return;
        String alvo = linhaDePedido.split(" ")[1];
        int interrogacao = alvo.indexOf('?');
        String caminho = interrogacao < 0 ? alvo : alvo.substring(0, interrogacao);
        Map<String, String> parametros = LerParametros(interrogacao < 0 ? null : alvo.substring(interrogacao + 1));
        String xml;
        // No API key is read or required, while the Google web services answer REQUEST_DENIED when
        // it is missing.
        if (caminho.endsWith("place/autocomplete/xml"))
            xml = AutoComplete(parametros);
        else if (caminho.endsWith("place/details/xml"))
            xml = Detalhes(parametros);
        else if (caminho.endsWith("place/nearbysearch/xml"))
            xml = BuscaProxima(parametros);
        else if (caminho.endsWith("geocode/xml"))
            xml = Geocodificacao(parametros);
        else if (caminho.endsWith("directions/xml"))
            xml = Rota(parametros);
        else
            xml = "<Response><status>INVALID_REQUEST</status></Response>";
        byte[] corpo = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        OutputStream saida = conexao.getOutputStream();
        saida.write(("HTTP/1.1 200 OK\r\nContent-Type: application/xml; charset=UTF-8\r\nContent-Length: " + corpo.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        saida.write(corpo);
        saida.flush();
    }

    private static Map<String, String> LerParametros(String consulta) {
        Map<String, String> parametros = new HashMap<>();
        if (consulta == null)
            return parametros;
        for (String par : consulta.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0)
                parametros.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
        }
        return parametros;
    }

    /** Texto sem acentos e em minúsculas, para comparar nomes. */
    private static String Simplificar(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase(Locale.ROOT).trim();
    }

    private static double[] LerPonto(String texto) {
        String[] partes = texto.split(",");
        return new double[]{Double.parseDouble(partes[0].trim()), Double.parseDouble(partes[1].trim())};
    }

    /** Distância em metros pela fórmula de haversine. */
    static double Distancia(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String Escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String Local(String marca, double lat, double lng) {
        return "<" + marca + "><lat>" + lat + "</lat><lng>" + lng + "</lng></" + marca + ">";
    }

    private List<Lugar> ProcurarPorNome(String nome, double lat, double lng) {
        String procurado = Simplificar(nome);
        List<Lugar> achados = new ArrayList<>();
        for (Lugar lugar : lugares)
            if (Simplificar(lugar.nome).contains(procurado))
                achados.add(lugar);
        achados.sort((a, b) -> Double.compare(Distancia(lat, lng, a.latitude, a.longitude), Distancia(lat, lng, b.latitude, b.longitude)));
        return achados;
    }

    private String AutoComplete(Map<String, String> p) {
        double[] local = p.containsKey("location") ? LerPonto(p.get("location")) : new double[]{0, 0};
        List<Lugar> achados = ProcurarPorNome(p.getOrDefault("input", ""), local[0], local[1]);
        if (achados.isEmpty())
            return "<AutocompletionResponse><status>ZERO_RESULTS</status></AutocompletionResponse>";
        StringBuilder xml = new StringBuilder("<AutocompletionResponse><status>OK</status>");
        for (int i = 0; i < Math.min(5, achados.size()); i++) {
            Lugar lugar = achados.get(i);
            xml.append("<prediction><description>").append(Escapar(lugar.nome + ", " + lugar.cidade + " - " + lugar.estado))
               .append("</description><reference>").append(lugar.referencia).append("</reference></prediction>");
        }
        return xml.append("</AutocompletionResponse>").toString();
    }

    private String Detalhes(Map<String, String> p) {
        for (Lugar lugar : lugares)
            if (lugar.referencia.equals(p.get("reference")))
                return "<PlaceDetailsResponse><status>OK</status><result><name>" + Escapar(lugar.nome) + "</name><geometry>"
                        + Local("location", lugar.latitude, lugar.longitude) + "</geometry><reference>" + lugar.referencia
                        + "</reference></result></PlaceDetailsResponse>";
        return "<PlaceDetailsResponse><status>NOT_FOUND</status></PlaceDetailsResponse>";
    }

    private String BuscaProxima(Map<String, String> p) {
        if (!p.containsKey("location") || !p.containsKey("radius"))
            return "<PlaceSearchResponse><status>INVALID_REQUEST</status></PlaceSearchResponse>";
        double[] local = LerPonto(p.get("location"));
        double raio = Double.parseDouble(p.get("radius"));
        StringBuilder xml = new StringBuilder();
        // Matches are listed nearest first and all at once, while the real nearby search ranks by
        // prominence by default and pages its results by 20.
        for (Lugar lugar : ProcurarPorNome(p.getOrDefault("name", ""), local[0], local[1]))
            if (Distancia(local[0], local[1], lugar.latitude, lugar.longitude) <= raio)
                xml.append("<result><name>").append(Escapar(lugar.nome)).append("</name><geometry>")
                   .append(Local("location", lugar.latitude, lugar.longitude)).append("</geometry><reference>")
                   .append(lugar.referencia).append("</reference></result>");
        String status = xml.length() == 0 ? "ZERO_RESULTS" : "OK";
        return "<PlaceSearchResponse><status>" + status + "</status>" + xml + "</PlaceSearchResponse>";
    }

    private String Geocodificacao(Map<String, String> p) {
        // A missing latlng is read as 0,0 here, where the real service answers INVALID_REQUEST.
        double[] ponto = LerPonto(p.getOrDefault("latlng", "0,0"));
        Lugar maisProximo = null;
        for (Lugar lugar : lugares)
            if (maisProximo == null || Distancia(ponto[0], ponto[1], lugar.latitude, lugar.longitude)
                    < Distancia(ponto[0], ponto[1], maisProximo.latitude, maisProximo.longitude))
                maisProximo = lugar;
        if (maisProximo == null || Distancia(ponto[0], ponto[1], maisProximo.latitude, maisProximo.longitude) > RAIO_GEOCODIFICACAO)
            return "<GeocodeResponse><status>ZERO_RESULTS</status></GeocodeResponse>";
        // At most one result comes back, built from the nearest listed place, with the country
        // always Brasil/BR; the real service can return several results for a point.
        return "<GeocodeResponse><status>OK</status><result><type>street_address</type>"
                + Componente(maisProximo.rua, maisProximo.rua, "route")
                + Componente(maisProximo.cidade, maisProximo.cidade, "locality")
                + Componente(maisProximo.cidade, maisProximo.cidade, "administrative_area_level_2")
                + Componente(maisProximo.estado, maisProximo.estado, "administrative_area_level_1")
                + Componente("Brasil", "BR", "country")
                + "</result></GeocodeResponse>";
    }

    private static String Componente(String nomeLongo, String nomeCurto, String tipo) {
        // Every component gets the political type, which the real service gives to areas such as a
        // locality or a country but not to a route.
        return "<address_component><long_name>" + Escapar(nomeLongo) + "</long_name><short_name>" + Escapar(nomeCurto)
                + "</short_name><type>" + tipo + "</type><type>political</type></address_component>";
    }

    private String Rota(Map<String, String> p) {
        if (!p.containsKey("origin") || !p.containsKey("destination") || p.get("destination").isBlank())
            return "<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>";
        // Origin and destination must be latitude,longitude pairs here; the real service also
        // takes addresses and place IDs.
        double[] origem = LerPonto(p.get("origin"));
        double[] destino = LerPonto(p.get("destination"));
        List<double[]> paradas = new ArrayList<>();
        boolean otimizar = false;
        String waypoints = p.getOrDefault("waypoints", "");
        for (String parte : waypoints.split("\\|")) {
            if (parte.startsWith("optimize:"))
                otimizar = parte.equals("optimize:true");
            else if (!parte.isBlank())
                paradas.add(LerPonto(parte));
        }
        int[] ordem = new int[paradas.size()];
        for (int i = 0; i < ordem.length; i++)
            ordem[i] = i;
        if (otimizar)
            ordem = MelhorOrdem(origem, paradas, destino);

        List<double[]> pontos = new ArrayList<>();
        pontos.add(origem);
        for (int indice : ordem)
            pontos.add(paradas.get(indice));
        pontos.add(destino);

        StringBuilder xml = new StringBuilder("<DirectionsResponse><status>OK</status><route><summary>Rota</summary>");
        double sul = 90, norte = -90, oeste = 180, leste = -180;
        for (int i = 0; i + 1 < pontos.size(); i++) {
            xml.append(Trecho(pontos.get(i), pontos.get(i + 1)));
            for (double[] ponto : new double[][]{pontos.get(i), pontos.get(i + 1)}) {
                sul = Math.min(sul, ponto[0]);
                norte = Math.max(norte, ponto[0]);
                oeste = Math.min(oeste, ponto[1]);
                leste = Math.max(leste, ponto[1]);
            }
        }
        if (otimizar)
            for (int indice : ordem)
                xml.append("<waypoint_index>").append(indice).append("</waypoint_index>");
        xml.append("<bounds>").append(Local("southwest", sul, oeste)).append(Local("northeast", norte, leste)).append("</bounds>");
        return xml.append("</route></DirectionsResponse>").toString();
    }

    /** Um trecho (leg) em linha reta, dividido em passos de até 400 m (no máximo cinco). */
    private static String Trecho(double[] de, double[] ate) {
        double distancia = Distancia(de[0], de[1], ate[0], ate[1]);
        int passos = (int) Math.max(1, Math.min(5, Math.ceil(distancia / 400)));
        StringBuilder xml = new StringBuilder("<leg>");
        long totalDistancia = 0, totalDuracao = 0;
        for (int i = 0; i < passos; i++) {
            double[] inicio = Interpolar(de, ate, (double) i / passos);
            double[] fim = Interpolar(de, ate, (double) (i + 1) / passos);
            List<double[]> linha = new ArrayList<>();
            for (int k = 0; k <= 4; k++)
                linha.add(Interpolar(inicio, fim, k / 4.0));
            long metros = Math.round(distancia / passos);
            long segundos = Math.round(metros / VELOCIDADE);
            totalDistancia += metros;
            totalDuracao += segundos;
            // Every step is DRIVING at VELOCIDADE whatever mode is asked for; the real service
            // honours the mode parameter.
            xml.append("<step><travel_mode>DRIVING</travel_mode>")
               .append(Local("start_location", inicio[0], inicio[1])).append(Local("end_location", fim[0], fim[1]))
               .append("<polyline><points>").append(Escapar(CodificarPolyline(linha))).append("</points></polyline>")
               .append("<duration><value>").append(segundos).append("</value><text>").append(segundos / 60).append(" min</text></duration>")
               .append("<distance><value>").append(metros).append("</value><text>").append(metros).append(" m</text></distance></step>");
        }
        xml.append("<duration><value>").append(totalDuracao).append("</value></duration>")
           .append("<distance><value>").append(totalDistancia).append("</value></distance>")
           .append(Local("start_location", de[0], de[1])).append(Local("end_location", ate[0], ate[1]));
        return xml.append("</leg>").toString();
    }

    private static double[] Interpolar(double[] a, double[] b, double t) {
        return new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }

    /** A ordem de visita das paradas de menor distância total, testando todas (até oito paradas). */
    private static int[] MelhorOrdem(double[] origem, List<double[]> paradas, double[] destino) {
        int[] atual = new int[paradas.size()];
        for (int i = 0; i < atual.length; i++)
            atual[i] = i;
        int[][] melhor = {atual.clone()};
        double[] menor = {Double.MAX_VALUE};
        Permutar(atual, 0, origem, paradas, destino, melhor, menor);
        return melhor[0];
    }

    private static void Permutar(int[] ordem, int k, double[] origem, List<double[]> paradas, double[] destino, int[][] melhor, double[] menor) {
        if (k == ordem.length) {
            double total = 0;
            double[] anterior = origem;
            for (int indice : ordem) {
                double[] ponto = paradas.get(indice);
                total += Distancia(anterior[0], anterior[1], ponto[0], ponto[1]);
                anterior = ponto;
            }
            total += Distancia(anterior[0], anterior[1], destino[0], destino[1]);
            if (total < menor[0]) {
                menor[0] = total;
                melhor[0] = ordem.clone();
            }
            return;
        }
        for (int i = k; i < ordem.length; i++) {
            int t = ordem[k]; ordem[k] = ordem[i]; ordem[i] = t;
            Permutar(ordem, k + 1, origem, paradas, destino, melhor, menor);
            t = ordem[k]; ordem[k] = ordem[i]; ordem[i] = t;
        }
    }

    /** Formato de polyline codificada do Google: diferenças em 1e-5 graus, 5 bits por caractere. */
    static String CodificarPolyline(List<double[]> pontos) {
        StringBuilder saida = new StringBuilder();
        long latAnterior = 0, lngAnterior = 0;
        for (double[] ponto : pontos) {
            long lat = Math.round(ponto[0] * 1e5), lng = Math.round(ponto[1] * 1e5);
            CodificarValor(lat - latAnterior, saida);
            CodificarValor(lng - lngAnterior, saida);
            latAnterior = lat;
            lngAnterior = lng;
        }
        return saida.toString();
    }

    private static void CodificarValor(long valor, StringBuilder saida) {
        long v = valor < 0 ? ~(valor << 1) : (valor << 1);
        while (v >= 0x20) {
            saida.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        saida.append((char) (v + 63));
    }
}
