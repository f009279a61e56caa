// Stand-in for Firebase's FirebaseApiNotAvailableException.
package com.google.firebase;

/**
 * Extends Exception here; Firebase's extends FirebaseException.
 */
public class FirebaseApiNotAvailableException extends Exception {
    public FirebaseApiNotAvailableException(String message) {
        super(message);
    }
}
