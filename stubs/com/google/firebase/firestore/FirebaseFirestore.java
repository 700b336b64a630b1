// Stand-in for Cloud Firestore (com.google.firebase.firestore), which no served package provides
// here. Written from the app's callers (GoogleAnalyticsApplication: getInstance(),
// collection(..).document(..), get(), get(Source.CACHE), addSnapshotListener). It is a client of
// the documents that the shop server replacement (stubs/server) holds: document
// "collection/doc" is GET {host}/firestore/{collection}/{doc}, answered with a JSON object of the
// document's fields, or HTTP 404 when the document does not exist. Reads run on a background
// executor; task and snapshot listeners run on the main looper. What was read is kept in a local
// cache (in memory, for this process) that Source.CACHE reads and that feeds snapshot listeners.
package com.google.firebase.firestore;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point: documents are read from {@link #host}.
 */
public class FirebaseFirestore {

    /**
     * Base URL of the document server, e.g. "http://127.0.0.1:PORT". The start and the tests set it
     * before the application is created; while it is null every server read fails.
     */
    public static String host;

    private static final String TAG = "FirebaseFirestore";
    private static final int TIMEOUT_MS = 10000;
    private static FirebaseFirestore instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "firestore-reads");
        thread.setDaemon(true);
        return thread;
    });
    /** Last copy read from the server, by host and document path (see {@link #key}). */
    private final Map<String, DocumentSnapshot> cache = new HashMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();
    /** Reads are numbered as they start; a copy read before the cached one doesn't replace it. */
    private long readsStarted;
    private final Map<String, Long> cachedReadNumber = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Cache and listeners are kept per host, so a process that is pointed at another server does
     * not see the documents of the previous one.
     */
    private static String key(String path) {
        return host + "/firestore/" + path;
    }

    Task<DocumentSnapshot> read(String path, Source source) {
        String key = key(path);
        if (source == Source.CACHE) {
            return Tasks.call(executor, () -> {
                DocumentSnapshot cached = cached(key);
                if (cached == null) {
                    throw new FirebaseFirestoreException("Document " + path + " is not in the local cache", null);
                }
                return cached;
            });
        }
        return Tasks.call(executor, () -> {
            try {
                return fetch(path);
            } catch (FirebaseFirestoreException e) {
                // Offline or failing server: the cached copy is served when there is one.
                DocumentSnapshot cached = cached(key);
                if (cached == null) {
                    throw e;
                }
                Log.w(TAG, "Serving " + path + " from the local cache: " + e.getMessage());
                return cached;
            }
        });
    }

    void listen(String path, EventListener<DocumentSnapshot> listener) {
        String key = key(path);
        DocumentSnapshot cached;
        synchronized (this) {
            List<EventListener<DocumentSnapshot>> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(key, list);
            }
            list.add(listener);
            cached = cache.get(key);
        }
        if (cached != null) {
            deliver(listener, cached);
        }
        executor.execute(() -> {
            try {
                fetch(path);
            } catch (FirebaseFirestoreException e) {
                // Like an offline client, the listener keeps waiting for a later copy.
                Log.w(TAG, "Listening to " + path + ": " + e.getMessage(), e.getCause());
            }
        });
    }

    private synchronized DocumentSnapshot cached(String key) {
        return cache.get(key);
    }

    /**
     * Blocking read from the document server. The copy is cached and, when its fields changed,
     * handed to the document's snapshot listeners.
     */
    private DocumentSnapshot fetch(String path) throws FirebaseFirestoreException {
        String base = host;
        if (base == null) {
            throw new FirebaseFirestoreException("No document server: FirebaseFirestore.host is not set", null);
        }
        String key = key(path);
        StringBuilder url = new StringBuilder(base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
        url.append("/firestore");
        for (String segment : path.split("/")) {
            url.append('/').append(Uri.encode(segment));
        }
        long readNumber;
        synchronized (this) {
            readNumber = ++readsStarted;
        }
        DocumentSnapshot snapshot;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                snapshot = new DocumentSnapshot(null);
            } else if (code == HttpURLConnection.HTTP_OK) {
                snapshot = new DocumentSnapshot(toMap(new JSONObject(readAll(connection.getInputStream()))));
            } else {
                throw new FirebaseFirestoreException("Document server answered HTTP " + code + " for " + path, null);
            }
        } catch (IOException e) {
            throw new FirebaseFirestoreException("Document server unreachable for " + path, e);
        } catch (JSONException e) {
            throw new FirebaseFirestoreException("Document server sent no JSON object for " + path, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return store(key, snapshot, readNumber);
    }

    /** Caches the copy unless a later read is cached already, which is then returned instead. */
    private DocumentSnapshot store(String key, DocumentSnapshot snapshot, long readNumber) {
        List<EventListener<DocumentSnapshot>> toNotify;
        synchronized (this) {
            Long cachedNumber = cachedReadNumber.get(key);
            if (cachedNumber != null && cachedNumber > readNumber) {
                return cache.get(key);
            }
            cachedReadNumber.put(key, readNumber);
            DocumentSnapshot previous = cache.put(key, snapshot);
            boolean changed = previous == null || !Objects.equals(previous.data, snapshot.data);
            List<EventListener<DocumentSnapshot>> list = listeners.get(key);
            toNotify = changed && list != null ? new ArrayList<>(list) : new ArrayList<>();
        }
        for (EventListener<DocumentSnapshot> listener : toNotify) {
            deliver(listener, snapshot);
        }
        return snapshot;
    }

    private static void deliver(EventListener<DocumentSnapshot> listener, DocumentSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(snapshot, null));
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            map.put(name, toValue(object.get(name)));
        }
        return map;
    }

    /**
     * JSON values as Firestore hands them out: whole numbers as Long, other numbers as Double.
     */
    private static Object toValue(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
