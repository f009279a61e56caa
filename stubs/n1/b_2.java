// Stand-in for Firebase App Check's InteropAppCheckTokenProvider (obfuscated n1.b): c = getToken,
// b = addAppCheckTokenListener.
package n1;

import com.google.android.gms.tasks.Task;

public interface b_2 {
    Task<m1.a_2> c(boolean forceRefresh);

    void b(a_2 listener);
}
