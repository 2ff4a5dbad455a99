// Stand-in for the Firebase Realtime Database SDK: a location that can be listened to. Snapshots
// always give children in ascending key order.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public Query orderByKey() {
        return this;
    }

    /** Hears the value now and after every change at or below this location. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(new Registration(path, listener, false));
        return listener;
    }

    /** The listener hears no more changes. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    /** Hears the value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(new Registration(path, listener, true));
    }

    static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean once;

        Registration(List<String> path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
