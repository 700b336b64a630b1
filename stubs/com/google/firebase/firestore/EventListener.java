// Stand-in for com.google.firebase.firestore.EventListener of Cloud Firestore, which no served
// package provides here (see FirebaseFirestore for the whole stand-in). Written from the app's
// callers: the (snapshot, error) lambdas given to DocumentReference.addSnapshotListener.
package com.google.firebase.firestore;

/**
 * Receives each new snapshot of a listened document, or the error that ended the listening.
 */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
