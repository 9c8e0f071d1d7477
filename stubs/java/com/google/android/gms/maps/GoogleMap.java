// Stand-in (stubs/) for Google Play services maps: keeps markers, polylines, camera, map type, traffic, the my-location layer and every
// listener in memory; nothing is drawn. A camera change is reported on the main looper, as the
// real map does after the move.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition posicao);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng ponto);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng ponto);
    }

    public final List<Marker> marcadores = new ArrayList<>();
    public final List<Polyline> linhas = new ArrayList<>();
    public OnCameraChangeListener ouvinteCamera;
    public OnInfoWindowClickListener ouvinteJanela;
    public OnMarkerClickListener ouvinteMarcador;
    public OnMapClickListener ouvinteClique;
    public OnMapLongClickListener ouvinteCliqueLongo;
    public boolean minhaLocalizacao;

    private final View vista;
    private final UiSettings configuracoes = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int tipo = MAP_TYPE_NORMAL;
    private boolean trafego;

    GoogleMap(View vista) {
        this.vista = vista;
    }

    public Marker addMarker(MarkerOptions opcoes) {
        Marker marcador = new Marker(opcoes, marcadores);
        marcadores.add(marcador);
        return marcador;
    }

    public Polyline addPolyline(PolylineOptions opcoes) {
        Polyline linha = new Polyline(opcoes, linhas);
        linhas.add(linha);
        return linha;
    }

    public void clear() {
        marcadores.clear();
        linhas.clear();
    }

    public void moveCamera(CameraUpdate movimento) {
        camera = movimento.aplicar(camera, vista.getWidth(), vista.getHeight(), densidade());
        final CameraPosition posicao = camera;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (ouvinteCamera != null)
                    ouvinteCamera.onCameraChange(posicao);
            }
        });
    }

    public void animateCamera(CameraUpdate movimento) {
        // Jumps to the end position at once; the real animateCamera moves the camera over time.
        moveCamera(movimento);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, vista.getWidth(), vista.getHeight(), densidade());
    }

    private float densidade() {
        return vista.getResources().getDisplayMetrics().density;
    }

    public int getMapType() {
        return tipo;
    }

    public void setMapType(int tipo) {
        this.tipo = tipo;
    }

    public boolean isTrafficEnabled() {
        return trafego;
    }

    public void setTrafficEnabled(boolean trafego) {
        this.trafego = trafego;
    }

    /**
     * Only the flag is stored; the real setMyLocationEnabled(true) throws SecurityException when
     * no location permission has been granted.
     */
    public void setMyLocationEnabled(boolean ativo) {
        minhaLocalizacao = ativo;
    }

    /**
     * The device's last fix while the my-location layer is on and the permission is granted.
     */
    @SuppressWarnings("MissingPermission")
    public Location getMyLocation() {
        Context contexto = vista.getContext();
        // With the layer off this gives null, where the real getMyLocation throws
        // IllegalStateException; the fix here is the GPS provider's last known one.
        if (!minhaLocalizacao || contexto.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;
        return ((LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public UiSettings getUiSettings() {
        return configuracoes;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener ouvinte) {
        ouvinteCamera = ouvinte;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener ouvinte) {
        ouvinteJanela = ouvinte;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener ouvinte) {
        ouvinteMarcador = ouvinte;
    }

    public void setOnMapClickListener(OnMapClickListener ouvinte) {
        ouvinteClique = ouvinte;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener ouvinte) {
        ouvinteCliqueLongo = ouvinte;
    }
}
