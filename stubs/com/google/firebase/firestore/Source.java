// Stand-in for com.google.firebase.firestore.Source of Cloud Firestore, which no served package
// provides here (see FirebaseFirestore for the whole stand-in). Written from the app's callers.
package com.google.firebase.firestore;

/**
 * Where {@link DocumentReference#get(Source)} reads a document from.
 */
public enum Source {
    /** The document server first; the local cache when the server can't be reached. */
    DEFAULT,
    /** The local cache only: the copies that earlier reads and snapshot listeners brought in. */
    CACHE
}
