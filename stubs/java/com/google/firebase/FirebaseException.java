// Stand-in for Firebase's base exception (firebase-common; Firebase is not reached here): the
// constructors that the app's remote config exceptions call.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }

    public FirebaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
