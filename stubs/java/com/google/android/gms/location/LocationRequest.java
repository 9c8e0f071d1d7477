// Stand-in (stubs/) for Google Play services: keeps the values of a location request.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long intervalo;
    private long intervaloMinimo;
    private int prioridade;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * A negative interval is stored as given, while the real class rejects it with
     * IllegalArgumentException.
     */
    public LocationRequest setInterval(long intervalo) {
        this.intervalo = intervalo;
        return this;
    }

    public LocationRequest setFastestInterval(long intervaloMinimo) {
        this.intervaloMinimo = intervaloMinimo;
        return this;
    }

    public LocationRequest setPriority(int prioridade) {
        this.prioridade = prioridade;
        return this;
    }
}
