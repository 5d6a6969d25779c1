// Stand-in for the Firebase realtime database (no registry here serves it): a small working
// in-memory database, one per process, with the members that the app calls.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * The whole tree: a TreeMap for each node, so children stay in key order. A write copies the
     * nodes on its path, so a snapshot once handed out never changes.
     */
    private Map<String, Object> root = new TreeMap<>();
    private final List<DatabaseReference> listenerPaths = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private long lastPushId;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized String nextPushKey() {
        // Time based and rising, so that keys sort in the order they were made.
        lastPushId = Math.max(lastPushId + 1, System.currentTimeMillis() * 1000);
        return "-" + Long.toString(lastPushId, 36);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    void write(DatabaseReference ref, Object value) {
        final List<ValueEventListener> toFire = new ArrayList<>();
        final List<DataSnapshot> snapshots = new ArrayList<>();
        synchronized (this) {
            root = (Map<String, Object>) with(root, ref.path, 0, Values.toTree(value));
            if (root == null) {
                root = new TreeMap<>();
            }
            for (int i = 0; i < listeners.size(); i++) {
                List<String> at = listenerPaths.get(i).path;
                if (isPrefix(at, ref.path) || isPrefix(ref.path, at)) {
                    toFire.add(listeners.get(i));
                    snapshots.add(listenerPaths.get(i).snapshot());
                }
            }
        }
        for (int i = 0; i < toFire.size(); i++) {
            deliver(toFire.get(i), snapshots.get(i));
        }
    }

    /**
     * As with the service, the current data arrives later on the main thread, never within this
     * call. It is read when it arrives, so it is never older than a change heard before it.
     */
    void listen(final DatabaseReference ref, final ValueEventListener listener) {
        synchronized (this) {
            listenerPaths.add(ref);
            listeners.add(listener);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot;
                synchronized (FirebaseDatabase.this) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                    snapshot = ref.snapshot();
                }
                listener.onDataChange(snapshot);
            }
        });
    }

    synchronized void unlisten(ValueEventListener listener) {
        int index = listeners.indexOf(listener);
        if (index >= 0) {
            listenerPaths.remove(index);
            listeners.remove(index);
        }
    }

    /**
     * Listeners hear on the main thread: at once when the change is made there, else posted to it.
     */
    private static void deliver(final ValueEventListener listener, final DataSnapshot snapshot) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onDataChange(snapshot);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
        }
    }

    /**
     * Returns a copy of node with value set at path, from index on; null where a node is left empty.
     */
    private static Object with(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = with(copy.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            copy.remove(path.get(index));
        } else {
            copy.put(path.get(index), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }
}
