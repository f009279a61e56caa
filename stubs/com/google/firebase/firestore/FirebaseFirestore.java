// Stand-in for Cloud Firestore's FirebaseFirestore: in-memory documents, one store per application.
// e() = getInstance, a(path) = collection.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Object app;
    final Map<String, Map<String, Object>> docs = new HashMap<>();

    private FirebaseFirestore(Object app) {
        this.app = app;
    }

    public static synchronized FirebaseFirestore e() {
        if (instance == null || instance.app != g1.d_2.app()) instance = new FirebaseFirestore(g1.d_2.app());
        return instance;
    }

    public CollectionReference a(String collection) {
        return new CollectionReference(this, collection);
    }
}
