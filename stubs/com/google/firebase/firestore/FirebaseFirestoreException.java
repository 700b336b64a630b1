// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException of Cloud Firestore, which
// no served package provides here (see FirebaseFirestore for the whole stand-in).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

/**
 * A failed document read: no document server set or reachable, a bad answer, or a cache miss.
 */
public class FirebaseFirestoreException extends FirebaseException {

    public FirebaseFirestoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
