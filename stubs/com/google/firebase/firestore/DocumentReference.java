// Stand-in for com.google.firebase.firestore.DocumentReference of Cloud Firestore, which no served
// package provides here (see FirebaseFirestore for the whole stand-in). Written from the app's
// callers: get(), get(Source) and addSnapshotListener(EventListener).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

/**
 * One document, "collection/document", read from the document server set in
 * {@link FirebaseFirestore#host}.
 */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /**
     * Same as get(Source.DEFAULT).
     */
    public Task<DocumentSnapshot> get() {
        return get(Source.DEFAULT);
    }

    /**
     * Reads the document off the main thread. Listeners added to the task without an executor run
     * on the main looper.
     */
    public Task<DocumentSnapshot> get(Source source) {
        return firestore.read(path, source);
    }

    /**
     * The listener gets the cached copy at once if there is one, then every copy fetched later
     * (by this listener's own fetch or by any other read of the document) whose fields differ from
     * the cached ones. Events run on the main looper.
     */
    public void addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        firestore.listen(path, listener);
    }
}
