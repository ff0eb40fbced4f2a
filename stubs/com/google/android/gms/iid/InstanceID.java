// Stand-in for Google Play services' com.google.android.gms.iid.InstanceID (not served by any
// registry). There is no push server here, so getToken always fails with an IOException, as the
// real one does when the service is not available; SplashActivity then registers with "NO_TOKEN".
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {

    private InstanceID() {
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID();
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE: no push server for " + authorizedEntity + " (" + scope + ")");
    }
}
