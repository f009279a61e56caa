// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: fetch succeeds; no value is ever published, so
// every key reads 0.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() {
        return new FirebaseRemoteConfig();
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalSeconds) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public long getLong(String key) {
        return 0;
    }
}
