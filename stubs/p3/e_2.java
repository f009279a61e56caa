// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (obfuscated p3.e); b_2 = Builder, c() = build.
package p3;

public class e_2 {
    private e_2() {}

    public static class b_2 {
        public e_2 c() {
            return new e_2();
        }
    }
}
