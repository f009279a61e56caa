// Stand-in for Firebase Realtime Database's ChildEventListener (obfuscated c2.a).
package c2;

import com.google.firebase.database.DataSnapshot;

public interface a_2 {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(b_2 error);
}
