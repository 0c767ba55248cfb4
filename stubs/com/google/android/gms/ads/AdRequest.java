package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the ad network SDK's ad request (an ad service, not rebuilt here): with no ad
 * network to send them to, the network extras that the app adds go nowhere.
 */
public final class AdRequest {
    /** Error code of a load that found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
