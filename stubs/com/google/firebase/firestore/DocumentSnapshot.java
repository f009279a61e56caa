// Stand-in for Cloud Firestore's DocumentSnapshot.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getString(String field) {
        Object v = data == null ? null : data.get(field);
        // A field that is not a String gives null here, while Firestore throws a RuntimeException.
        return v instanceof String ? (String) v : null;
    }
}
