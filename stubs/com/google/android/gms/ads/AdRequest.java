package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the ad network SDK's ad request (an ad service, not rebuilt here): holds the
 * network extras that the app adds.
 */
public final class AdRequest {
    /** Error code of a load that found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    final Bundle networkExtras = new Bundle();

    private AdRequest() {
    }

    public static final class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            request.networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
