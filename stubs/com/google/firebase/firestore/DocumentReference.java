// Stand-in for Cloud Firestore's DocumentReference: set replaces the document.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /**
     * The task is already complete when returned, while Firestore's completes later.
     */
    public Task<DocumentSnapshot> get() {
        Map<String, Object> data = db.docs.get(path);
        return Tasks.forResult(new DocumentSnapshot(data == null ? null : new HashMap<>(data)));
    }

    public Task<Void> set(Map<String, Object> data) {
        db.docs.put(path, new HashMap<>(data));
        return Tasks.forResult(null);
    }
}
