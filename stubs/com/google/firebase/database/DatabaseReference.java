// Stand-in for the Firebase Realtime Database SDK: a path in the in-memory database.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /** The child at a relative path, such as "code" or "code/matches". */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** Arrays are refused, as the real client refuses them; a List is stored instead. */
    public void setValue(Object value) {
        if (value != null && value.getClass().isArray()) {
            throw new IllegalArgumentException("An array can't be stored; store a List");
        }
        database.set(path, value);
    }
}
