// Stand-in for com.google.firebase.firestore.DocumentSnapshot of Cloud Firestore, which no served
// package provides here (see FirebaseFirestore for the whole stand-in). Written from the app's
// callers, which read the fields through getData() only.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One read of a document: its fields, or none when the document does not exist.
 */
public class DocumentSnapshot {

    /** The fields as the document server sent them; null when the document does not exist. */
    final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * The document's fields as a new map (whole numbers as Long, other numbers as Double, arrays as
     * List, objects as Map), or null when the document does not exist.
     */
    public Map<String, Object> getData() {
        return data == null ? null : new LinkedHashMap<>(data);
    }
}
