// Stand-in for Firebase Realtime Database's DatabaseError (obfuscated c2.b); the in-memory tree raises none.
package c2;

public class b_2 {
}
