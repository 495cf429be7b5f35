// Stand-in for Firebase Remote Config, which no registry serves: it serves the defaults it is given.
package com.google.firebase.remoteconfig;

/** Fetch settings. The stand-in never fetches, so the defaults of the builder carry nothing. */
public final class FirebaseRemoteConfigSettings {

    private FirebaseRemoteConfigSettings() {
    }

    public static final class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
