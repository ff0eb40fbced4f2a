// Stand-in for Google Play services' com.google.android.gms.common.api.Api (not served by any
// registry): names an API added to a GoogleApiClient (Games.API, Plus.API).
package com.google.android.gms.common.api;

public final class Api {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
