// Stand-in for Firebase Realtime Database's MutableData: b() = getValue, c(value) = setValue.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object b() {
        return FirebaseDatabase.plain(value);
    }

    public void c(Object v) {
        value = FirebaseDatabase.norm(v);
    }
}
