// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (not served by
// any registry): only the token scope that SplashActivity asks InstanceID for.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
