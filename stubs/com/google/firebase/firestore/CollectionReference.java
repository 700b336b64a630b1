// Stand-in for com.google.firebase.firestore.CollectionReference of Cloud Firestore, which no
// served package provides here (see FirebaseFirestore for the whole stand-in). Written from the
// app's callers: db.collection(name).document(id).
package com.google.firebase.firestore;

/**
 * A named collection of documents.
 */
public class CollectionReference {

    private final FirebaseFirestore firestore;
    private final String id;

    CollectionReference(FirebaseFirestore firestore, String id) {
        this.firestore = firestore;
        this.id = id;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, id + "/" + documentPath);
    }
}
