// Stand-in for Firebase Auth's GetTokenResult (obfuscated k1.a): a() = getToken.
package k1;

public class a_2 {
    private final String token;

    public a_2(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
