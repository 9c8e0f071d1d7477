/*
 * Tracks the device position through the Google Play services fused location provider and hands
 * each non-null fix to the static MapaFragment.MudouLocalizacao. Start and stop requests are
 * posted to the main looper. Starting builds or reconnects one client, and onConnected then asks
 * for updates only if both location permissions are granted. Stopping removes the updates and then
 * disconnects. The client, request, context and instance are all static, so every object of this
 * class shares one client and the context of the most recently built instance.
 */
package localizacao;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import fragments.MapaFragment;

import utils.ConstantesGerais;

/**
 * @Descricao:
 *  Monitora mudanças na posição do aparelho repassando os dados para o MapaFragment.
 */
public class MonitorDeLocalizacao implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{
    private LocationManager locationManager;

    private static GoogleApiClient mGoogleApiClient;
    private static LocationRequest REQUEST;
    private static Context contexto;
    private static MonitorDeLocalizacao instancia;

    /**
     * Each construction overwrites the static instancia and contexto, so calling new directly
     * replaces the object that getInstancia returns from then on.
     */
    public MonitorDeLocalizacao(Context ctx)  {
        instancia = this;
        contexto = ctx;
    }

    /**
     * ctx is used only when no instance exists yet; later calls ignore the context they pass.
     */
    public static MonitorDeLocalizacao getInstancia(Context ctx) {
        if (instancia == null)
           instancia = new MonitorDeLocalizacao(ctx);
        return instancia;
    }

    public void IniciarListenerLocalizacao(){
        // The work runs later on the main thread, so this returns before any connect starts. Start
        // and stop posts go to the same looper and so run in the order they were made.
        new Handler(contexto.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IniciarOnMainThread();
            }
        });
    }

    private void IniciarOnMainThread(){
        IniciarLeituras();
    }

    private void IniciarLeituras(){
        Log.e("TESTE CONEXAO","INICIANDO LEITURAS");
        // The first call builds the client with this object as both connection listeners; later
        // calls reuse it and call connect only when it is not connected.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(contexto)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }else{
            if (!mGoogleApiClient.isConnected())
                mGoogleApiClient.connect();
        }
    }

    public void PararListenerLocalizacao(){
        new Handler(contexto.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PararOnMainThread();
            }
        });
    }

    private void PararOnMainThread(){
        PararLeituras();
    }

    private void PararLeituras(){
        // Updates are removed while the client is still connected, so this must come before
        // disconnect. A client still connecting is disconnected too, so it asks for no updates.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        } else if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The connection is checked again before the request is built and registered.
        if (mGoogleApiClient.isConnected()) {
            // Updates are asked for every INTERVALO_RAPIDO (5 s) and accepted at most every 3000 ms.
            REQUEST = LocationRequest.create()
                    .setInterval(ConstantesGerais.INTERVALO_RAPIDO)
                    .setFastestInterval(3000) // 3 seconds, in milliseconds
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // Both permissions must be granted; if either is missing, the client stays connected
            // but no updates are requested, and nothing here asks again.
            if (ActivityCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);
            }
        }
    }

    /**
     * True only when both the GPS and the network providers are enabled; either one alone gives
     * false.
     */
    public boolean LocalizacaoEstaAtivada()
    {
        locationManager = (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Never returns null: when the client is not connected, a permission is missing or no last fix
     * exists, a new blank Location is returned.
     */
    public Location getUltimaLocalizacao(){
        Location loc = null;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            if (ActivityCompat.checkSelfPermission(this.contexto, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this.contexto, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                loc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        if (loc != null) return loc;
        return new Location("");
    }

    /**
     * Connection failure is ignored; nothing here retries or reports it.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are dropped before they reach the map.
        if (location != null)
            MapaFragment.MudouLocalizacao(location);
    }
}
