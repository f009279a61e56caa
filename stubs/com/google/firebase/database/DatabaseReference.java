// Stand-in for Firebase Realtime Database's DatabaseReference, a path in the shared in-memory tree; push gives
// unique, increasing keys.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private static final String CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastTime;
    private static long pushed;
    private final FirebaseDatabase db;
    private final String path;

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        this.path = path;
    }

    private static synchronized String pushKey() {
        lastTime = Math.max(lastTime, System.currentTimeMillis());
        long t = lastTime, n = ++pushed;
        char[] k = new char[20];
        for (int i = 7; i >= 0; i--, t >>>= 6) k[i] = CHARS.charAt((int) (t & 63));
        // The last twelve characters come from a running counter here; Firebase fills them
        // randomly and bumps them only within one millisecond.
        for (int i = 19; i >= 8; i--, n >>>= 6) k[i] = CHARS.charAt((int) (n & 63));
        return new String(k);
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(db, FirebaseDatabase.join(path, child));
    }

    public DatabaseReference push() {
        return child(pushKey());
    }

    public String getKey() {
        return FirebaseDatabase.key(path);
    }

    public Task<Void> setValue(Object value) {
        db.write(Collections.singletonMap(path, value));
        // Already done on return; Firebase's task completes only once the server confirms the
        // write.
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> children) {
        Map<String, Object> updates = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children.entrySet()) updates.put(FirebaseDatabase.join(path, e.getKey()), e.getValue());
        db.write(updates);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(path, db.get(path)));
    }

    public void runTransaction(Transaction.Handler handler) {
        db.transact(path, handler);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(path, listener);
    }
}
