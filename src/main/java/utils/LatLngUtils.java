/*
 * Provides geometry helpers on map coordinates. One is a coarse equality test for two points. One
 * pads a bounds builder with a point and four neighbours offset along each axis. One shifts a
 * Location along its bearing by a distance scaled from the screen size. The methods share no
 * state; DeslocarLatLng changes the Location it receives and returns that same object.
 */
package utils;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class LatLngUtils {

    /**
     * Two points match when latitude and longitude each agree after multiplying by 1000 and
     * truncating toward zero. For example, 12.3456 and 12.3459 both give 12345 and match, but
     * 12.3449 gives 12344. Because of truncation, 0.9999 and 1.0001 (999 against 1000) differ,
     * while -0.0005 and 0.0005 (both 0) match.
     */
    public static boolean CompararLatLng(LatLng latLng1, LatLng latLng2){
        boolean latitude = false, longitude = false;
        double latitude1 = latLng1.latitude;
        double longitude1 = latLng1.longitude;
        double latitude2 = latLng2.latitude;
        double longitude2 = latLng2.longitude;
        if ( (int) (latitude1 * 1000) == (int) (latitude2 * 1000)){
            latitude = true;
        }
        if ( (int) (longitude1 * 1000) == (int) (longitude2 * 1000)){
            longitude = true;
        }

        if (latitude && longitude) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The resulting bounds reach the same degree offset north, south, east and west of latLng.
     * possuiProblemas swaps AJUSTE_COORDENADA_NORMAL for AJUSTE_COORDENADA_CHEGADA, and that
     * single value is used on both axes.
     */
    public static void AgruparCoordenadas (LatLngBounds.Builder agrupadorCoordenadas, LatLng latLng, boolean possuiProblemas){
        double latLngLongeLat = ConstantesGerais.AJUSTE_COORDENADA_NORMAL;

        if (possuiProblemas) {
            latLngLongeLat = ConstantesGerais.AJUSTE_COORDENADA_CHEGADA;
        }

        agrupadorCoordenadas.include(latLng);

        agrupadorCoordenadas.include(
                new LatLng(latLng.latitude + latLngLongeLat, latLng.longitude)
        );
        agrupadorCoordenadas.include(
                new LatLng(latLng.latitude - latLngLongeLat, latLng.longitude)
        );
        agrupadorCoordenadas.include(
                new LatLng(latLng.latitude, latLng.longitude + latLngLongeLat)
        );
        agrupadorCoordenadas.include(
                new LatLng(latLng.latitude, latLng.longitude - latLngLongeLat)
        );
    }

    public static Location DeslocarLatLng (
            Location localizacao,
            Context context,
            int aviso
    ){

        // The base 0.0070 is halved, then multiplied by what TelaUtils returns for aviso with
        // TELA.Altura, and divided by the device height in inches. The shift therefore grows with
        // that ratio.
        double distanciaDeslocamento = 0.0070;
        double diferencaLatitude = 0, diferencaLongitude = 0;

        distanciaDeslocamento = TelaUtils.ConverterPixelEmPolegada(
                context,
                aviso,
                EnumeradoresGeraisUtils.TELA.Altura
        ) * (distanciaDeslocamento / 2);

        distanciaDeslocamento = distanciaDeslocamento / TelaUtils.BuscarMedidaComponetesTela(
                context,
                EnumeradoresGeraisUtils.TELA.ALTURA_DEVICE_POLEGADA
        );

        // In each 90-degree quadrant, porcentagem = limite * offset / angulo / 100 rises linearly
        // from 0 at the quadrant start to 1.0 at its end. The two components always sum to the
        // full distance, so a diagonal bearing moves less in straight-line terms than an
        // axis-aligned one.
        int angulo = 45, limite = 50;

        // diferencaLongitude is applied to the latitude and diferencaLatitude to the longitude
        if ((localizacao.getBearing() >= 0) && (localizacao.getBearing() < 90)){

            // Example: bearing 30 gives 50 * 30 / 45 / 100 ≈ 0.333, so the eastward part is a
            // third of the distance and the northward part two thirds. Bearing 45 splits it
            // evenly.
            double porcentagem = ((limite * (localizacao.getBearing())) / angulo) / 100.0;

            diferencaLatitude = distanciaDeslocamento * porcentagem * 1;
            diferencaLongitude = distanciaDeslocamento * (1 - porcentagem) * 1;

        } else if ((localizacao.getBearing() >= 90) && (localizacao.getBearing() < 180)){

            double porcentagem = ((limite * (double) (localizacao.getBearing() - 90)) / angulo) / 100.0;

            diferencaLatitude = distanciaDeslocamento * (1 - porcentagem) * 1;
            diferencaLongitude = distanciaDeslocamento * porcentagem * -1;

        } else if ((localizacao.getBearing() >= 180) && (localizacao.getBearing() < 270)){

            double porcentagem = ((limite * (double) (localizacao.getBearing() - 180)) / angulo) / 100.0;

            diferencaLatitude = distanciaDeslocamento * porcentagem * -1;
            diferencaLongitude = distanciaDeslocamento * (1 - porcentagem) * -1;

        } else {

            double porcentagem = ((limite * (double) (localizacao.getBearing() - 270)) / angulo) / 100.0;

            diferencaLatitude = distanciaDeslocamento * (1 - porcentagem) * -1;
            diferencaLongitude = distanciaDeslocamento * porcentagem * 1;

        }

        // Tracing bearing 0 gives porcentagem 0, so the latitude gains the full distance (north).
        // Bearing 90 gives the full gain to the longitude (east), matching compass bearings.
        localizacao.setLatitude(localizacao.getLatitude() + diferencaLongitude);
        localizacao.setLongitude(localizacao.getLongitude() + diferencaLatitude);

        return localizacao;

    }
}
