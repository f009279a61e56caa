// Stand-in for Firebase's FirebaseApp (obfuscated g1.d): q(context) = initializeApp; app() names the current
// application, so the database and Firestore stand-ins keep one state per application (a fresh one per test).
package g1;

import android.content.Context;

public class d_2 {
    private static Context app;

    private d_2() {}

    public static d_2 q(Context context) {
        app = context.getApplicationContext();
        return new d_2();
    }

    public static Context app() {
        return app;
    }
}
