// Stand-in for Firebase Realtime Database's MutableData.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return FirebaseDatabase.plain(value);
    }

    public void setValue(Object v) {
        // Lists and beans throw here, unlike Firebase.
        value = FirebaseDatabase.norm(v);
    }
}
