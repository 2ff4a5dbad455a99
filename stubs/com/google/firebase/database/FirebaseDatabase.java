// Stand-in for the Firebase Realtime Database SDK and its server, which no registry here serves:
// one in-memory database per process, holding a tree of paths. Values are stored as the JSON tree
// that Gson makes of them; listeners hear of changes on the main thread, as the real client
// delivers them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Gson gson = new Gson();
    private final JsonObject root = new JsonObject();
    private final List<Query.Registration> listeners = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** Stores the value's JSON tree at path; null removes the node. Then tells the listeners. */
    synchronized void set(List<String> path, Object value) {
        JsonElement tree = value == null ? null : gson.toJsonTree(value);
        JsonObject parent = root;
        for (String key : path.subList(0, path.size() - 1)) {
            JsonElement child = parent.get(key);
            if (child == null || !child.isJsonObject()) {
                if (tree == null) {
                    return;
                }
                child = new JsonObject();
                parent.add(key, child);
            }
            parent = child.getAsJsonObject();
        }
        String last = path.get(path.size() - 1);
        if (tree == null) {
            parent.remove(last);
        } else {
            parent.add(last, tree);
        }
        for (Query.Registration registration : new ArrayList<>(listeners)) {
            if (related(registration.path, path)) {
                deliver(registration);
            }
        }
    }

    synchronized void listen(Query.Registration registration) {
        if (!registration.once) {
            listeners.add(registration);
        }
        deliver(registration);
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.removeIf(registration -> registration.listener == listener);
    }

    /** A snapshot is taken now, and handed to the listener on the main thread. */
    private void deliver(Query.Registration registration) {
        JsonElement value = get(registration.path);
        DataSnapshot snapshot = new DataSnapshot(this, value == null ? null : value.deepCopy());
        mainThread.post(() -> registration.listener.onDataChange(snapshot));
    }

    private JsonElement get(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    /** True when one path lies at or below the other, so a change at one can change the other. */
    private static boolean related(List<String> a, List<String> b) {
        int common = Math.min(a.size(), b.size());
        return a.subList(0, common).equals(b.subList(0, common));
    }
}
