/*
 * Holds map helpers for deliveries. One reads all deliveries from EntregaDB and turns them into
 * one directions parameter string per chunk. One picks and numbers a marker icon for a stop, draws
 * it on a bitmap and sets it on the marker it returns. One formats a route's distance and duration
 * as two lines of text.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.waydatasolution.entregaway.R;

import db.EntregaDB;

import java.util.ArrayList;
import java.util.List;

import negocio.Entrega;
import negocio.StatusPedido;

public class MapaUtils {

    /**
     * Each pass builds one chunk of up to ten deliveries: an origin, up to eight waypoints and a
     * destination. No deliveries gives an empty list. A single delivery gives one string with an
     * empty destination, producing "origin=...&&sensor=false&waypoints=optimize:false".
     */
    public static List<String> MontarParametrosDeRoteirizacao(
            Context context
    ) {

        List<Entrega> entregas = EntregaDB.getInstancia(context).BuscarEntregas();
        int nroEntregas = entregas.size();
        boolean controle = nroEntregas > 0;
        int i = 0;
        List<String> waypointsPrincipal = new ArrayList<>();

        while (controle) {

            String origem = "";
            String destination = "";
            String waypoints = "waypoints=optimize:false|";
            int counter = 0;

            // Only counter decides where a chunk ends. The check z != 9 is reached only in the
            // first chunk, where z 9 coincides with counter 10, because in later chunks z equals i
            // at 9 first.
            for (int z = i; z < nroEntregas; z++) {

                counter++;
                Entrega entrega = entregas.get(z);

                if (z == i) { //É a partida
                    origem = "origin=" + String.valueOf(entrega.getLatitude()) + "," +
                            String.valueOf(entrega.getLongitude());
                } else if (z != 9 && counter != 10) { //É os way points

                    // When a chunk ends because the list runs out, the last delivery is listed
                    // both as a waypoint and as the destination. A chunk cut off at ten deliveries
                    // lists its tenth only as the destination.
                    if (z == nroEntregas - 1){//É o destino
                        waypoints = waypoints + String.valueOf(entrega.getLatitude()) + "," +
                                String.valueOf(entrega.getLongitude()) + "|";
                        destination = "destination=" + String.valueOf(entrega.getLatitude()) +
                                "," + String.valueOf(entrega.getLongitude());
                    } else {
                        waypoints = waypoints + String.valueOf(entrega.getLatitude()) + "," +
                                String.valueOf(entrega.getLongitude()) + "|";
                    }

                } else { //É o destino

                    destination = "destination=" + String.valueOf(entrega.getLatitude()) +
                            "," + String.valueOf(entrega.getLongitude());

                }

                if (counter == 10){
                    break;
                }

            }

            // The substring drops the trailing "|" that each waypoint appends. With no waypoints
            // it also drops the separator after optimize:false.
            String parametros = origem + "&" + destination + "&sensor=false&" +
                    waypoints.substring(0, waypoints.length() - 1);
            waypointsPrincipal.add(parametros);

            i = i + counter;

            if (i < nroEntregas) {
                controle = true;
            } else {
                controle = false;
            }

            // Stepping back one makes the next chunk start at the previous chunk's destination, so
            // consecutive routes join. For example, 25 deliveries give chunks 0–9, 9–18 and 18–24.
            i--;

        }

        return waypointsPrincipal;

    }

    /**
     * Position 0 always gets the green flag, even when countStops is 1, because it is checked
     * first. The last position gets the red flag, and neither flag is numbered. Other stops get
     * red when the alarm is enabled, grey when there is no status or its id is 0, and green
     * otherwise. The stop's position is then drawn on the icon.
     */
    public static Marker setarIconeMarker(Context context, Marker marker, int position, StatusPedido entregaStatus, int countStops) {
        Bitmap tintedIcon = null;
        if (position == 0) {
            tintedIcon = AndroidUtils.getBitmap(context, R.drawable.bandeira_verde);
        } else if (position == (countStops - 1)) {
            tintedIcon = AndroidUtils.getBitmap(context, R.drawable.bandeira_vermelho);
        } else {

            if (entregaStatus != null) {
                if (entregaStatus.getAlarme() == EnumeradoresGeraisUtils.STATUS_ALARME.ALARME_HABILITADO) {
                    tintedIcon = AndroidUtils.getBitmap(context, R.drawable.marker_vermelho);
                } else {
                    if(entregaStatus.getId() == 0) {
                        tintedIcon = AndroidUtils.getBitmap(context, R.drawable.marker_cinza);
                    } else {
                        tintedIcon = AndroidUtils.getBitmap(context, R.drawable.marker_verde);
                    }
                }
            } else {
                tintedIcon = AndroidUtils.getBitmap(context, R.drawable.marker_cinza);
            }

            // Canvas needs a mutable bitmap, so an immutable resource bitmap is replaced by an
            // ARGB_8888 mutable copy before drawing.
            if (!tintedIcon.isMutable()) {
                tintedIcon = tintedIcon.copy(Bitmap.Config.ARGB_8888, true);
            }

            Canvas canvas = new Canvas(tintedIcon);
            Paint paint = new Paint();
            int tamanhoFonte = context.getResources().getDimensionPixelSize(R.dimen.tamanho_fonte);
            paint.setTextSize(tamanhoFonte);
            paint.setTypeface(AndroidUtils.FontePadraoDaAplicacaoNormal(context));
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);

            // drawText treats y as the baseline, so the number sits just above the icon's vertical
            // centre, horizontally centred by Align.CENTER.
            int x = canvas.getWidth() / 2;
            int y = canvas.getHeight() / 2;

            canvas.drawText(Integer.toString(position), x, y, paint);
        }
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(tintedIcon));

        return marker;

    }

    /**
     * tempo is divided as seconds and distancia as metres. For example, 5400 s and 1530 m give
     * "1.5 km\n1h 30 min". Exactly 3600 s is not over one hour, so it shows "60 min".
     */
    public static String setDetalhesPercurso(double tempo, double distancia) {
        String tempoFormatado = "";
        String distanciaFormatada = "";

        double resultadoTempo = tempo / 60;
        double resultadoDistancia = distancia / 1000;

        double resultadoHoras = resultadoTempo / 60;

        if(resultadoHoras > 1) {

            // Minutes are rounded before they are split, so 7199 s shows "2h 0 min".
            long minutos = Math.round(resultadoTempo);
            tempoFormatado = minutos / 60 + "h " + minutos % 60 + " min";

        } else {

            tempoFormatado = Math.round(resultadoTempo) + " min";

        }

        if(resultadoDistancia < 1) {

            // Below 1000 m the metres are truncated, so 999.7 shows "999 m".
            distanciaFormatada = (int)distancia +  " m\n";

        } else {

            // Uses the default locale, so the decimal separator may be a comma.
            distanciaFormatada = String.format("%.01f", resultadoDistancia)  +  " km\n";

        }

        return distanciaFormatada + tempoFormatado;
    }
}
