// Stand-in for Firebase App Check's AppCheckTokenResult (obfuscated m1.a): a() = getToken.
package m1;

public class a_2 {
    private final String token;

    public a_2(String token) {
        this.token = token;
    }

    public String a() {
        return token;
    }
}
