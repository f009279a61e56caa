// Stand-in for Firebase Remote Config: g() = getInstance, o = setConfigSettingsAsync, f = fetch (succeeds),
// e() = activate, i(key) = getLong. No value is ever published, so every key reads 0.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig g() {
        return new FirebaseRemoteConfig();
    }

    public Task<Void> o(p3.e_2 settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> f(long minimumFetchIntervalSeconds) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> e() {
        return Tasks.forResult(false);
    }

    public long i(String key) {
        return 0;
    }
}
