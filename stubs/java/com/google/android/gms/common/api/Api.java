// Stand-in (stubs/) for Google Play services: an API handle given to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public class Api {
}
