// Stand-in for Firebase Realtime Database's ValueEventListener (obfuscated c2.h).
package c2;

import com.google.firebase.database.DataSnapshot;

public interface h_2 {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(b_2 error);
}
