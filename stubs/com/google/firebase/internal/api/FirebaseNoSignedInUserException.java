// Stand-in for Firebase's FirebaseNoSignedInUserException.
package com.google.firebase.internal.api;

/**
 * Extends Exception here; Firebase's extends FirebaseException.
 */
public class FirebaseNoSignedInUserException extends Exception {
    public FirebaseNoSignedInUserException(String message) {
        super(message);
    }
}
