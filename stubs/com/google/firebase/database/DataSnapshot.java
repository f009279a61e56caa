// Stand-in for Firebase Realtime Database's DataSnapshot, read from the stored tree: getValue(Class) converts
// numbers between Long, Integer, Double and Float; getChildren gives them in Firebase key order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value;
    }

    public Object getValue() {
        return FirebaseDatabase.plain(value);
    }

    /**
     * Converts only between number types; Firebase also maps values onto plain objects, which
     * throw here.
     */
    public <T> T getValue(Class<T> type) {
        Object v = getValue();
        if (v == null || type.isInstance(v)) return type.cast(v);
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == Long.class) return type.cast(n.longValue());
            // Out-of-range values wrap here; Firebase throws when a number does not fit in 32
            // bits.
            if (type == Integer.class) return type.cast(n.intValue());
            if (type == Double.class) return type.cast(n.doubleValue());
            if (type == Float.class) return type.cast(n.floatValue());
        }
        throw new IllegalStateException("Failed to convert a value of type " + v.getClass().getName() + " to " + type.getName());
    }

    public String getKey() {
        return FirebaseDatabase.key(path);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(FirebaseDatabase.join(path, (String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    public DataSnapshot child(String child) {
        return new DataSnapshot(FirebaseDatabase.join(path, child), FirebaseDatabase.at(value, child));
    }
}
