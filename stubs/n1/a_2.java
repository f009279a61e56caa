// Stand-in for Firebase App Check's AppCheckTokenListener (obfuscated n1.a).
package n1;

public interface a_2 {
}
