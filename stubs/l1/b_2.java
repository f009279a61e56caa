// Stand-in for Firebase Auth's InternalAuthProvider (obfuscated l1.b): a = getAccessToken, b = addIdTokenListener.
package l1;

import com.google.android.gms.tasks.Task;

public interface b_2 {
    Task<k1.a_2> a(boolean forceRefresh);

    void b(a_2 listener);
}
