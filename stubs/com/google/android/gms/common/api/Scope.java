// Stand-in for Google Play services' com.google.android.gms.common.api.Scope (not served by any
// registry): an OAuth scope asked for at sign-in (Games.SCOPE_GAMES, Plus.SCOPE_PLUS_LOGIN).
package com.google.android.gms.common.api;

public final class Scope {
    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return mScopeUri;
    }
}
