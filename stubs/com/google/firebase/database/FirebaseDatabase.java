// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory JSON tree per application, shared
// by every reference. Writes apply at once; listener events are posted, in order, to the main looper (as
// Firebase raises them on the main thread after a local write).
// Values are stored as Firebase stores them: maps, String, Boolean, Long (whole numbers) or Double.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.firebase.FirebaseApp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final Comparator<String> ORDER = (a, b) -> {
        Integer x = index(a), y = index(b);
        return x != null ? (y != null ? x.compareTo(y) : -1) : y != null ? 1 : a.compareTo(b);
    };
    private static FirebaseDatabase instance;
    private final Object app;
    private final List<Reg> regs = new ArrayList<>();
    private Object root = norm(Collections.singletonMap(".info", Map.of("connected", true, "serverTimeOffset", 0)));

    private FirebaseDatabase(Object app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null || instance.app != FirebaseApp.app()) instance = new FirebaseDatabase(FirebaseApp.app());
        return instance;
    }

    public DatabaseReference getReference(String path) {
        // The path is not checked: segments with characters that Firebase rejects, such as '#',
        // '$', '[' or ']', are accepted here, while Firebase throws a DatabaseException.
        return new DatabaseReference(this, join("", path));
    }

    private static Integer index(String key) {
        try {
            Integer i = Integer.valueOf(key);
            return i.toString().equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String join(String path, String child) {
        StringBuilder s = new StringBuilder();
        for (String p : (path + "/" + child).split("/")) {
            if (!p.isEmpty()) s.append(s.length() > 0 ? "/" : "").append(p);
        }
        return s.toString();
    }

    static String key(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static Object at(Object node, String path) {
        for (String p : path.split("/")) {
            if (!p.isEmpty()) node = node instanceof Map ? ((Map<?, ?>) node).get(p) : null;
        }
        return node;
    }

    static Object norm(Object v) {
        if (v instanceof Map) {
            TreeMap<String, Object> m = new TreeMap<>(ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object c = norm(e.getValue());
                if (c != null) m.put(String.valueOf(e.getKey()), c);
            }
            return m.isEmpty() ? null : m;
        }
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        // Lists and other objects throw here, unlike Firebase, which stores a List as a map keyed
        // by index and converts a Java bean through its getters or public fields.
        throw new IllegalArgumentException("Firebase cannot store " + v.getClass().getName());
    }

    static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), plain(e.getValue()));
        return m;
    }

    private static Object put(Object node, String[] path, int i, Object v) {
        if (i == path.length) return v;
        if (path[i].isEmpty()) return put(node, path, i + 1, v);
        TreeMap<String, Object> m = new TreeMap<>(ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) m.put((String) e.getKey(), e.getValue());
        }
        Object c = put(m.get(path[i]), path, i + 1, v);
        if (c == null) m.remove(path[i]);
        else m.put(path[i], c);
        return m.isEmpty() ? null : m;
    }

    Object get(String path) {
        return at(root, path);
    }

    void write(Map<String, Object> updates) {
        Object old = root;
        for (Map.Entry<String, Object> e : updates.entrySet()) root = put(root, e.getKey().split("/"), 0, norm(e.getValue()));
        for (Reg r : new ArrayList<>(regs)) r.fire(at(old, r.path), at(root, r.path), false);
    }

    void listen(String path, Object listener) {
        Reg r = new Reg(path, listener);
        regs.add(r);
        r.fire(null, at(root, path), true);
    }

    void unlisten(String path, Object listener) {
        for (Reg r : new ArrayList<>(regs)) {
            if (r.path.equals(path) && r.listener == listener) {
                r.on = false;
                regs.remove(r);
            }
        }
    }

    void transact(String path, Transaction.Handler handler) {
        Transaction.Result result = handler.doTransaction(new MutableData(get(path)));
        if (result.data != null) write(Collections.singletonMap(path, result.data.value));
        // doTransaction and onComplete both run on the caller's thread before transact returns,
        // while Firebase runs doTransaction on a background thread and posts onComplete to the
        // main thread.
        handler.onComplete(null, result.data != null, new DataSnapshot(path, get(path)));
    }

    private static final class Reg {
        final String path;
        final Object listener;
        boolean on = true;

        Reg(String path, Object listener) {
            this.path = path;
            this.listener = listener;
        }

        void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (on) r.run();
            });
        }

        @SuppressWarnings("unchecked")
        void fire(Object was, Object now, boolean initial) {
            if (listener instanceof ValueEventListener) {
                if (initial || !Objects.equals(was, now)) post(() -> ((ValueEventListener) listener).onDataChange(new DataSnapshot(path, now)));
                return;
            }
            ChildEventListener l = (ChildEventListener) listener;
            Map<String, Object> o = was instanceof Map ? (Map<String, Object>) was : Collections.emptyMap();
            Map<String, Object> n = now instanceof Map ? (Map<String, Object>) now : Collections.emptyMap();
            for (Map.Entry<String, Object> e : o.entrySet()) {
                DataSnapshot s = new DataSnapshot(join(path, e.getKey()), e.getValue());
                if (!n.containsKey(e.getKey())) post(() -> l.onChildRemoved(s));
            }
            String prev = null;
            for (Map.Entry<String, Object> e : n.entrySet()) {
                DataSnapshot s = new DataSnapshot(join(path, e.getKey()), e.getValue());
                String p = prev;
                if (!o.containsKey(e.getKey())) post(() -> l.onChildAdded(s, p));
                else if (!o.get(e.getKey()).equals(e.getValue())) post(() -> l.onChildChanged(s, p));
                prev = e.getKey();
            }
        }
    }
}
