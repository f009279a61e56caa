// Stand-in for Cloud Firestore's CollectionReference.
package com.google.firebase.firestore;

public class CollectionReference {
    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public DocumentReference document(String id) {
        // The path is not checked, while Firestore throws when it does not name a document.
        return new DocumentReference(db, path + "/" + id);
    }
}
