/*
 * Builds a directions query string from an ordered list of stops. The first stop becomes the
 * origin, the last becomes the destination, and any stops between become waypoints marked
 * optimize:true. It edits a new ArrayList, so the caller's list keeps all its stops.
 */
package utils;

import java.util.ArrayList;

import negocio.Parada;

public final class MapaParadaUtils {

    public static String MontarParametrosDeRoteirizacao(
            ArrayList<Parada> paradas
    ) {

        ArrayList<Parada> paradasMontarUrl = new ArrayList<Parada>();
        paradasMontarUrl.addAll(paradas);

        int nroParadas = paradasMontarUrl.size();

        // Needs at least two stops. With fewer, one of these get or remove calls throws
        // IndexOutOfBoundsException.
        Parada partida = paradasMontarUrl.get(0);
        Parada destino = paradasMontarUrl.get(nroParadas - 1);

        // The last index is removed before index 0 so the first removal does not shift the
        // position of the second.
        paradasMontarUrl.remove(nroParadas - 1);
        paradasMontarUrl.remove(0);

        String origem = "origin=" + String.valueOf(partida.getLatitude()) + "," +
                String.valueOf(partida.getLongitude());

        String destination = "destination=" + String.valueOf(destino.getLatitude()) + "," +
                String.valueOf(destino.getLongitude());

        String waypoints = "";

        for(int i = 0; i < paradasMontarUrl.size(); i++) {

            Parada parada = paradasMontarUrl.get(i);

            waypoints = waypoints + "|" + String.valueOf(parada.getLatitude()) + "," +
                    String.valueOf(parada.getLongitude());

            // The prefix is added only after the last waypoint, giving for example
            // "&waypoints=optimize:true|lat1,lng1|lat2,lng2". With exactly two stops the loop
            // never runs and no waypoints parameter is added.
            if (i == (paradasMontarUrl.size() - 1)) {
                waypoints = "&waypoints=optimize:true" + waypoints;
            }

        }

        String parametros = origem + "&" + destination + "&sensor=true" + waypoints;

        return parametros;

    }
}
