// Stand-in (stubs/) for Google Play services maps: a box of points (no crossing of the 180th meridian).
package com.google.android.gms.maps.model;

public class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * No check here; the real class throws IllegalArgumentException when the southwest latitude
     * lies north of the northeast one.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng ponto) {
        return ponto.latitude >= southwest.latitude && ponto.latitude <= northeast.latitude
                && ponto.longitude >= southwest.longitude && ponto.longitude <= northeast.longitude;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public static class Builder {
        private double sul = Double.POSITIVE_INFINITY, norte = Double.NEGATIVE_INFINITY;
        private double oeste = Double.POSITIVE_INFINITY, leste = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng ponto) {
            sul = Math.min(sul, ponto.latitude);
            norte = Math.max(norte, ponto.latitude);
            oeste = Math.min(oeste, ponto.longitude);
            leste = Math.max(leste, ponto.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (sul > norte)
                throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(sul, oeste), new LatLng(norte, leste));
        }
    }
}
