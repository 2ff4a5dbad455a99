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

    public void setValue(Object value) {
        database.set(path, value);
    }
}
