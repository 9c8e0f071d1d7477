/*
 * Sends requests to the Google Maps Directions web service and reads facts out of the XML replies.
 * getDocument builds the request URL, fetches and parses the reply through RealizarComunicacao,
 * and on an over-limit or zero-result status retries once, either after a pause or after snapping
 * the points to geocoded addresses. The outcome of each request is left in the static
 * statusRequisicao for the caller to read. The other public methods take a parsed Document and
 * pull out distances, the end point, the waypoint order, map bounds, addresses or a Trajeto of
 * blocks and colored polylines. They find child elements by name through getNodeIndex and turn
 * encoded polylines into coordinates through decodePoly.
 */
package comunicacao;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.waydatasolution.entregaway.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import negocio.BlocoStepTrajeto;
import negocio.Endereco;
import negocio.StepTrajeto;
import negocio.Trajeto;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import utils.ConstantesGerais;
import utils.EnumeradoresGeraisUtils.STATUS_REQUISICAO;
import utils.EnumeradoresGeraisUtils.VELOCIDADE_TRANSITO;
import utils.LatLngUtils;

public class GoogleDirectionsGeral {

	/**
	 * Shared by every instance and set by each getDocument call that returns, so it describes only
	 * the most recent request and must be read right after the call that set it.
	 */
	public static STATUS_REQUISICAO statusRequisicao;
	/**
	 * Key of the current request: RealizarComunicacao parses a reply only when the key sent with
	 * it equals this value, so giving it a new value makes replies to older requests come back as
	 * null.
	 */
	public static int chaveDeComunicacao;

	/**
	 * Returns the parsed reply only when its status is OK, else null. limiteAtual is 0 on the
	 * first call and 1 on the retry, so a call makes at most one extra request. The ZERO_RESULTS
	 * path needs url laid out as origin=...&destination=...&sensor=...&waypoints=..., the layout
	 * MontarListaDePontos reads. tempoDeResposta is in milliseconds.
	 */
	public Document getDocument(String url, Context context, int chaveDeComunicacao, int tempoDeResposta, int limiteAtual) throws IOException {
		String fullUrl = ConstantesGerais.URL_API_GOOGLE_MAPS + "directions/xml?" + url + "&units=metric&mode=driving&language=pt-br&key=YOUR_API_KEY";
		Document doc = RealizarComunicacao(fullUrl, chaveDeComunicacao, tempoDeResposta);
		if(doc != null) {
			String status = getStatus(doc);
			if(status.equals("OK")) {
				statusRequisicao = STATUS_REQUISICAO.OK;
				return doc;
			} else if (status.equals("OVER_QUERY_LIMIT")) {
				statusRequisicao = STATUS_REQUISICAO.LIMITE_EXCEDIDO;
				if (limiteAtual == 0) {
					// Waits three seconds before the single retry; if the limit is still exceeded,
					// the retry returns null.
					SystemClock.sleep(3000);
					return getDocument(url, context, chaveDeComunicacao, tempoDeResposta, 1);
				}
				return null;
			} else if (status.equals("ZERO_RESULTS")) {
				statusRequisicao = STATUS_REQUISICAO.NENHUM_RESULTADO;
				if(limiteAtual == 0) {
					// Snap each point to the nearest geocoded address and retry once
					Geocoder geocoder = new Geocoder(context);
					Double lat;
					Double lon;
					List<LatLng> geo = MontarListaDePontos(url);
					List<LatLng> geoValido = new ArrayList<LatLng>();
					for(int i = 0, tamanho = geo.size(); i < tamanho; i++) {
						// Reverse geocoding gives the coordinates of the nearest address. A point
						// with no address keeps its own coordinates, so geoValido holds as many
						// points as geo, in the same order.
						List<Address> addressList = geocoder.getFromLocation(geo.get(i).latitude, geo.get(i).longitude, 1);
						if (addressList != null && addressList.size() > 0) {
							Address deviceAddress = addressList.get(0);
							lat = deviceAddress.getLatitude();
							lon = deviceAddress.getLongitude();
						} else {
							lat = geo.get(i).latitude;
							lon = geo.get(i).longitude;
						}
						geoValido.add(new LatLng(lat, lon));
					}
					// MontarNovaUrl writes sensor=false in the third place, so the rebuilt query
					// keeps the layout that a further parse would expect.
					return getDocument(MontarNovaUrl(geoValido), context, chaveDeComunicacao, tempoDeResposta, 1);
				}
				return null;
			}
		} else {
			statusRequisicao = STATUS_REQUISICAO.PROBLEMA_NA_REQUISICAO;
			return null;
		}
		// Any other status, such as a denied or invalid request, returns null as a failed request.
		statusRequisicao = STATUS_REQUISICAO.PROBLEMA_NA_REQUISICAO;
		return null;
	}

	/**
	 * Uses tempoDeResposta in milliseconds as both the connect and the read timeout, and tags the
	 * request with a cookie holding the key. Any exception inside the try is swallowed and yields
	 * null, as does a reply to a request whose key is no longer current. IOException can escape
	 * only from building the URL or from closing the stream.
	 */
	public Document RealizarComunicacao(String rawUrl, int chaveDeComunicacao, int tempoDeResposta) throws IOException {
		URL url = new URL(rawUrl);
		Document doc = null;
		InputStream stream = null;
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(tempoDeResposta);
			urlConnection.setReadTimeout(tempoDeResposta);
			urlConnection.setRequestProperty("Cookie", "chave" + "=" + chaveDeComunicacao);
			urlConnection.connect();
			if(!urlConnection.getRequestProperty("Cookie").equals("")) {
				// Reads the key back from the "chave=<n>" cookie by splitting at "=", so "chave=7"
				// gives 7.
				int chaveRc = Integer.parseInt(urlConnection.getRequestProperty("Cookie").split("=")[1]);
				stream = urlConnection.getInputStream();

				// Only parse the response if this request is still the current one
				if(chaveRc == GoogleDirectionsGeral.chaveDeComunicacao)
					doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
			}
		} catch(Exception e) {
		} finally {
			if(stream != null)
				stream.close();
			urlConnection.disconnect();
		}
		return doc;
	}

	/**
	 * Treats the first two points as origin and destination and the rest as waypoints joined by
	 * "|". For example, points (1,2), (3,4) and (5,6) give
	 * "origin=1.0,2.0&destination=3.0,4.0&sensor=false&waypoints=5.0,6.0".
	 */
	private String MontarNovaUrl(List<LatLng> locais) {
		String origem = "origin=" + locais.get(0).latitude + "," + locais.get(0).longitude;
		String dest = "destination=" + locais.get(1).latitude + "," + locais.get(1).longitude;
		String waypoints = "waypoints=";
		for(int i = 2, endi = locais.size(); i < endi; i++) {
			waypoints += locais.get(i).latitude + "," + locais.get(i).longitude + "|";
		}
		// Drops the "|" appended after the last waypoint.
		waypoints = waypoints.substring(0, waypoints.length() - 1);
		String parameters = origem + "&" + dest + "&sensor=false&" + waypoints;
		return parameters;
	}

	/**
	 * Splits the query at "&". It strips "origin=" (7 characters) from piece 0 and "destination="
	 * (12 characters) from piece 1, skips piece 2, and reads waypoints from piece 3 after
	 * "waypoints=" (10 characters). Points come back as origin, destination, then waypoints.
	 */
	private List<LatLng> MontarListaDePontos(String newUrl) {
		List<LatLng> local = new ArrayList<LatLng>();
		String[] geo = newUrl.split("&");
		String[] origem = geo[0].substring(7).split(",");
		double lat = Double.parseDouble(origem[0]);
		double lon = Double.parseDouble(origem[1]);
		local.add(new LatLng(lat, lon));

		String[] destino = geo[1].substring(12).split(",");
		lat = Double.parseDouble(destino[0]);
		lon = Double.parseDouble(destino[1]);
		local.add(new LatLng(lat, lon));

		if(geo.length > 3) {
			String[] waypoints = geo[3].substring(10).split("\\|");
			// The loop starts at 1, so the first "|"-separated entry of the waypoint list is never
			// read as a point.
			for(int i = 1, endi = waypoints.length; i < endi; i++) {
				String[] waypoint = waypoints[i].split(",");
				lat = Double.valueOf(waypoint[0]);
				lon = Double.valueOf(waypoint[1]);
				local.add(new LatLng(lat, lon));
			}
		}
		return local;
	}
	
	/**
	 * Pairs each description element with the reference element at the same position, keeping
	 * document order.
	 */
	public List<Endereco> BuscarListaEnderecos(Document doc) {
		NodeList nlDescription = doc.getElementsByTagName("description");
		NodeList nlReference = doc.getElementsByTagName("reference");

		List<Endereco> lista = new ArrayList<Endereco>();
        for (int i = 0; i < nlDescription.getLength(); i++) {
	        Endereco endereco = new Endereco();
	        endereco.setNome(nlDescription.item(i).getTextContent());
            // When there are fewer reference elements than description elements, item(i) returns
            // null and the call throws; the catch then leaves the reference empty.
            try {
				endereco.setReferencia(nlReference.item(i).getTextContent());
			} catch (Exception e) {
				endereco.setReferencia("");
			}
	        lista.add(i, endereco);
			// Stops after index 4, so the list holds at most five entries.
			if(i==4)
				break;
        }
		return lista;
	}
	
	/**
	 * Sets latitude, longitude and the trimmed name from the first lat, lng and name elements, but
	 * only when all three exist; otherwise the given endereco comes back unchanged.
	 */
	public Endereco BuscarEnderecoSelecionado(Document doc, Endereco endereco) {
        NodeList lat = doc.getElementsByTagName("lat");
        NodeList lng = doc.getElementsByTagName("lng");
        NodeList name = doc.getElementsByTagName("name");
        double latitude = 0;
        double longitude = 0;
        String nome = "";
        if(lat.getLength() > 0) {
	        latitude = Double.valueOf(lat.item(0).getTextContent());
	        if(lng.getLength() > 0) {
		        longitude = Double.valueOf(lng.item(0).getTextContent());
		        if(name.getLength() > 0) {
			        nome = name.item(0).getTextContent();
			        endereco.setLatitude(latitude);
			        endereco.setLongitude(longitude);
			        endereco.setNome(nome.trim());
		        }
	        }
        }
		return endereco;
	}

	/**
	 * Walks the address_component children of the first result and decides by each component's
	 * first type element. cidade takes the long_name of administrative_area_level_2 or locality,
	 * and a later match overwrites an earlier one. estado takes the short_name of
	 * administrative_area_level_1. The route short_name is used only when endereco has no nome,
	 * and the reference is then set to "MEU LOCAL". Returns endereco only when both cidade and
	 * estado are set, counting values it already had; otherwise returns null.
	 */
	public Endereco BuscarCidadeEstado(Document doc, Endereco endereco) {
        NodeList status = doc.getElementsByTagName("status");
		if("OK".equals(status.item(0).getTextContent())) {
	        NodeList result = doc.getElementsByTagName("result");
	        NodeList addressComponent = result.item(0).getChildNodes();
	        Node typeNode;
	        int l = addressComponent.getLength();
	        if(l > 0) {
		        for(int i = 0; i < l; i++) {
			        Node value = addressComponent.item(i);
			        if(value.getNodeName().equals("address_component")) {
				        NodeList atributo = value.getChildNodes();
				        typeNode = atributo.item(getNodeIndex(atributo, "type"));
				        if(typeNode.getTextContent().equals("administrative_area_level_2") ||
								typeNode.getTextContent().equals("locality")) {
					        endereco.setCidade(atributo.item(getNodeIndex(atributo, "long_name")).getTextContent());
				        }
				        if(typeNode.getTextContent().equals("administrative_area_level_1")) {
					        endereco.setEstado(atributo.item(getNodeIndex(atributo, "short_name")).getTextContent());
				        }
				        if(typeNode.getTextContent().equals("route")) {
					        if(endereco.getNome() == null) {
						        endereco.setNome(atributo.item(getNodeIndex(atributo, "short_name")).getTextContent());
						        endereco.setReferencia("MEU LOCAL");
					        }
				        }
					}
		        }
	        }
        }
        if(endereco.getCidade() != null && endereco.getEstado() != null)
	        return endereco;
        return null;
	}
	
	public String BuscarReferencia(Document doc) {
        // Returns the text of the first reference element, or null when there is none.
        NodeList nl = doc.getElementsByTagName("reference"); 
        if(nl != null && nl.getLength() > 0)
        	return nl.item(0).getTextContent();
        else 
        	return null;
	}

	
	/**
	 * Sums the distance value of every leg, which the Directions service gives in metres; the
	 * result is 0 when there are no legs.
	 */
	public int getDistanceValue(Document doc) {
        NodeList legs = doc.getElementsByTagName("leg");
        int distance = 0;
        if(legs.getLength() > 0) {
	        for(int i = 0; i < legs.getLength(); i++) {
		        Node leg = legs.item(i);
		        Node distanceTag = leg.getChildNodes().item(getNodeIndex(leg.getChildNodes(), "distance"));
		        Node distanceValue = distanceTag.getChildNodes().item(getNodeIndex(distanceTag.getChildNodes(), "value"));
		        distance += Integer.parseInt(distanceValue.getTextContent());
	        }
        }
        return distance;
	}

	/**
	 * Reads each step's distance, duration and decoded polyline. Points go into the caller's
	 * boundsBuilder, which is also stored on trajeto. They also go into blocks of map bounds, each
	 * block carrying a share of its step's distance and duration, and into polylines grouped by
	 * traffic color. Totals are set at the end. With no step elements, an empty Trajeto is
	 * returned.
	 */
	public Trajeto getTrajeto(Document doc, LatLngBounds.Builder boundsBuilder, Context context) {
		NodeList steps = doc.getElementsByTagName("step");
		Trajeto trajeto = new Trajeto();
		ArrayList<BlocoStepTrajeto> listaDeBlocos = new ArrayList<BlocoStepTrajeto>();
		ArrayList<LatLng> listaLatLng = new ArrayList<LatLng>();
		if(steps.getLength() > 0) {
			ArrayList<StepTrajeto> listaSteps = new ArrayList<StepTrajeto>();
			ArrayList<PolylineOptions> listaPolyline = new ArrayList<PolylineOptions>();

			LatLngBounds.Builder linearStep;

			// Only this first polyline is 7 px wide; later ones take their width from the
			// dimension resource.
			PolylineOptions polylineOptions = new PolylineOptions().geodesic(true).width(7);
			double totalDuration = 0;
			double totalDistance = 0;
			for(int index = 0; index < steps.getLength(); index++) {
				linearStep = new LatLngBounds.Builder();
				Node step = steps.item(index);

				Node stepDistanceTag = step.getChildNodes().item(getNodeIndex(step.getChildNodes(), "distance"));
				Node stepDistanceValue = stepDistanceTag.getChildNodes().item(getNodeIndex(stepDistanceTag.getChildNodes(), "value"));
				double distanceValue = Integer.parseInt(stepDistanceValue.getTextContent());

				Node stepDurationTag = step.getChildNodes().item(getNodeIndex(step.getChildNodes(), "duration"));
				Node stepDurationValue = stepDurationTag.getChildNodes().item(getNodeIndex(stepDurationTag.getChildNodes(), "value"));
				double durationValue = Integer.parseInt(stepDurationValue.getTextContent());

				Node polyline = step.getChildNodes().item(getNodeIndex(step.getChildNodes(), "polyline"));
				Node points = polyline.getChildNodes().item(getNodeIndex(polyline.getChildNodes(), "points"));
				ArrayList<LatLng> list = decodePoly(points.getTextContent());
				int count = 0;

				for(int i = 0; i < list.size(); i++) {
					LatLng latLng = list.get(i);
					listaLatLng.add(latLng);
					boundsBuilder.include(latLng);
					trajeto.setBuilderRota(boundsBuilder);

					LatLngUtils.AgruparCoordenadas(linearStep, latLng, false);
					// After a block closes, count is 1. The first point of the next block
					// therefore also pulls in the previous point, so consecutive blocks share a
					// point and touch.
					if(i > 1 && count == 1) {
						LatLngUtils.AgruparCoordenadas(linearStep, list.get(i - 1), false);
					}
					
					count++;
					// Split the step into blocks of points, sharing its distance and duration
					if (count == ConstantesGerais.AGRUPAMENTO_PONTOS_ROTA || i == list.size() - 1) {
						// blocos counts whole groups of 4 points plus one more when more than one
						// point is left over. For example, 10 points give 2 + 1 = 3 blocks and 9
						// points give 2, and each block gets distance and duration divided by
						// that.
						int blocos = list.size() / 4;
						int resto = list.size() % 4;
						if (resto > 1)
							blocos = blocos + 1;

						listaDeBlocos.add(new BlocoStepTrajeto(distanceValue / blocos, durationValue / blocos, linearStep.build()));

						linearStep = new LatLngBounds.Builder();
						count = 1;
					}

					// The final point of the final step also gets bounds of its own, stored as
					// ultimoBounds.
					if(index == steps.getLength() - 1 && i == list.size() - 1) {
						LatLngBounds.Builder ultimoStepBuilder = new LatLngBounds.Builder();
						LatLngUtils.AgruparCoordenadas(ultimoStepBuilder, latLng, true);
						trajeto.setUltimoBounds(ultimoStepBuilder);
					}
				}

				// Average speed in km/h
				double velocidadeMedia = (distanceValue / 1000) / (durationValue / 3600);

				VELOCIDADE_TRANSITO velocidadeTransito;
				// For example, 1000 m in 120 s gives 1 / (120 / 3600) = 30 km/h. A zero duration
				// gives infinity or NaN, which fails both comparisons and lands in RAPIDO.
				if (velocidadeMedia <= ConstantesGerais.TRANSITO_LENTO) {
					velocidadeTransito = VELOCIDADE_TRANSITO.LENTO;
				} else if (velocidadeMedia <= ConstantesGerais.TRANSITO_MEDIO) {
					velocidadeTransito = VELOCIDADE_TRANSITO.MEDIO;
				} else {
					velocidadeTransito = VELOCIDADE_TRANSITO.RAPIDO;
				}

				StepTrajeto stepTrajeto = new StepTrajeto(velocidadeTransito);
				totalDuration += durationValue;
				totalDistance += distanceValue;

				// Consecutive steps with the same center color share one PolylineOptions. A color
				// change adds the current one to listaPolyline and starts a new one. The last step
				// adds whichever one is in use, so a change on the last step adds both.
				if (index > 0) {

					if (polylineOptions.getColor() != stepTrajeto.getCorLineCentro()) {
						listaPolyline.add(polylineOptions);
						int larguraLinha = context.getResources().getDimensionPixelSize(R.dimen.largura_linhas_trajeto_centro);
						polylineOptions = new PolylineOptions().geodesic(true).width(larguraLinha);
						polylineOptions.color(stepTrajeto.getCorLineCentro());
					}

					if (index == steps.getLength() - 1) {
						listaPolyline.add(polylineOptions);
					}

				} else {
					polylineOptions.color(stepTrajeto.getCorLineCentro());
					// A route of a single step has only this polyline.
					if (steps.getLength() == 1)
						listaPolyline.add(polylineOptions);
				}

				// listaPolyline holds references, so points added here after the object was put in
				// the list still belong to it.
				polylineOptions.addAll(list);
				listaSteps.add(index, stepTrajeto);
			}

			trajeto.addListaDeBlocos(listaDeBlocos);
			trajeto.addListaDePolylines(listaPolyline);
			trajeto.addListaSteps(listaSteps);
			trajeto.setDistanciaTrajeto(totalDistance);
			trajeto.setDuracaoTrajeto((int) totalDuration);
		}
		return trajeto;
	}

	public LatLng getEndLocation(Document doc) {
        // Returns the end_location of the last leg, or (0, 0) when there are no legs; every pass
        // of the loop reads that same last leg.
        NodeList legs = doc.getElementsByTagName("leg");
        double lat = 0.0;
        double lng = 0.0;
        if(legs.getLength() > 0) {
	        for(int i = 0; i < legs.getLength(); i++) {
		        Node leg = legs.item(legs.getLength() - 1);
		        Node endLocation = leg.getChildNodes().item(getNodeIndex(leg.getChildNodes(), "end_location"));
		        lat = Double.parseDouble(endLocation.getChildNodes().item(getNodeIndex(endLocation.getChildNodes(), "lat")).getTextContent());
		        lng = Double.parseDouble(endLocation.getChildNodes().item(getNodeIndex(endLocation.getChildNodes(), "lng")).getTextContent());
	        }
        }
        return new LatLng(lat, lng);
	}

	public String getStatus(Document doc){
        // Needs at least one status element, since item(0) is null otherwise; logs the first
        // status and returns it.
        NodeList status = doc.getElementsByTagName("status");
        Node primeiroStatus = status.item(0);
		Log.i("Status", primeiroStatus.getTextContent());
        return primeiroStatus.getTextContent();
	}

	/**
	 * For each step in order, appends its start_location, its decoded points and its end_location.
	 * Points shared by neighboring steps can therefore appear more than once.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
        NodeList steps = doc.getElementsByTagName("step");
        ArrayList<LatLng> longList = new ArrayList<LatLng>();

        if(steps.getLength() > 0) {
	        for(int i = 0; i < steps.getLength(); i++) {
		        Node step = steps.item(i);
		        Node startLocation = step.getChildNodes().item(getNodeIndex(step.getChildNodes(), "start_location"));
		        double lat = Double.parseDouble(startLocation.getChildNodes().item(getNodeIndex(startLocation.getChildNodes(), "lat")).getTextContent());
		        double lng = Double.parseDouble(startLocation.getChildNodes().item(getNodeIndex(startLocation.getChildNodes(), "lng")).getTextContent());
		        longList.add(new LatLng(lat, lng));
		        Node polyline = step.getChildNodes().item(getNodeIndex(step.getChildNodes(), "polyline"));
		        Node points = polyline.getChildNodes().item(getNodeIndex(polyline.getChildNodes(), "points"));
		        ArrayList<LatLng> tempPoly = decodePoly(points.getTextContent());
		        for(int index = 0, endIndex = tempPoly.size(); index < endIndex; index++) {
			        lat = tempPoly.get(index).latitude;
			        lng = tempPoly.get(index).longitude;
			        longList.add(new LatLng(lat, lng));
		        }
		        Node endLocation = step.getChildNodes().item(getNodeIndex(step.getChildNodes(), "end_location"));
		        lat = Double.parseDouble(endLocation.getChildNodes().item(getNodeIndex(endLocation.getChildNodes(), "lat")).getTextContent());
		        lng = Double.parseDouble(endLocation.getChildNodes().item(getNodeIndex(endLocation.getChildNodes(), "lng")).getTextContent());
		        longList.add(new LatLng(lat, lng));
	        }
        }
        return longList;
	}

	/**
	 * This uses the first route's bounds.
	 */
	public LatLngBounds.Builder getCoordZoom(LatLngBounds.Builder boundsBuilder, Document doc) {
        // Needs a route element with bounds. The southwest and northeast corners are added to the
        // caller's builder, and that same builder is returned.
        NodeList routes = doc.getElementsByTagName("route");
        Node route = routes.item(0);

        Node boundsTag = route.getChildNodes().item(getNodeIndex(route.getChildNodes(), "bounds"));
        Node southwestTag = boundsTag.getChildNodes().item(getNodeIndex(boundsTag.getChildNodes(), "southwest"));
        Node southwestTagLat = southwestTag.getChildNodes().item(getNodeIndex(southwestTag.getChildNodes(), "lat"));
        Node southwestTagLng = southwestTag.getChildNodes().item(getNodeIndex(southwestTag.getChildNodes(), "lng"));
        boundsBuilder.include(new LatLng(Double.parseDouble(southwestTagLat.getTextContent()), Double.parseDouble(southwestTagLng.getTextContent())));

        Node northeastTag = boundsTag.getChildNodes().item(getNodeIndex(boundsTag.getChildNodes(), "northeast"));
        Node northeastTagLat = northeastTag.getChildNodes().item(getNodeIndex(northeastTag.getChildNodes(), "lat"));
        Node northeastTagLng = northeastTag.getChildNodes().item(getNodeIndex(northeastTag.getChildNodes(), "lng"));
        boundsBuilder.include(new LatLng(Double.parseDouble(northeastTagLat.getTextContent()), Double.parseDouble(northeastTagLng.getTextContent())));
        return boundsBuilder;
	}

	/**
	 * Collects the waypoint_index values in document order, which is the waypoint order the
	 * service returns; the list is empty when there are none.
	 */
	public ArrayList<Integer> getSequenciaDeRota(Document doc) {
		ArrayList<Integer> sequencia = new ArrayList<Integer>();
		NodeList waypoint_index = doc.getElementsByTagName("waypoint_index");
		int n = 0;
		while(waypoint_index.getLength() > n) {
			Node indice = waypoint_index.item(n);
			sequencia.add(Integer.parseInt(indice.getFirstChild().getNodeValue()));
			n++;
		}
		return sequencia;
	}

	/**
	 * Returns the position of the first child with that name, or -1. NodeList.item(-1) returns
	 * null, so the callers' chained lookups on a missing element throw NullPointerException.
	 */
	private int getNodeIndex(NodeList nl, String nodename) {
		for(int i = 0; i < nl.getLength(); i++) {
			if(nl.item(i).getNodeName().equals(nodename))
				return i;
		}
		return -1;
	}

	// Decodes a Google encoded polyline string into coordinates
	private ArrayList<LatLng> decodePoly(String encoded) {

		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;

		// Each pass reads a latitude delta and then a longitude delta. Both start from zero and
		// accumulate, so each point is the previous point plus its deltas.
		while(index < len) {
			int b, shift = 0, result = 0;
			do {
				// A character minus 63 gives six bits. The low five carry data, least significant
				// group first, and bit 0x20 says that another group follows.
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while(b >= 0x20);
			// A set low bit means a negative value, ~(result >> 1). For example, 'A' (65) gives b
			// = 2 and a delta of 1, while '@' (64) gives result 1 and a delta of ~0 = -1.
			int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while(b >= 0x20);
			int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
			lng += dlng;
			// Values are integers in units of 1e-5 degrees, so a delta of 1 moves the point
			// 0.00001 degrees.
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}
}
