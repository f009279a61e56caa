// Stand-in for Firebase Auth's IdTokenListener (obfuscated l1.a).
package l1;

public interface a_2 {
}
