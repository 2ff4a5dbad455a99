// Stand-in for the Firebase Realtime Database SDK: the value at one path when it was read.
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DataSnapshot {
    private final FirebaseDatabase database;
    private final JsonElement value;

    DataSnapshot(FirebaseDatabase database, JsonElement value) {
        this.database = database;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** The children in ascending key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (JsonElement child : new TreeMap<>(value.getAsJsonObject().asMap()).values()) {
                children.add(new DataSnapshot(database, child));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : database.gson.fromJson(value, valueType);
    }
}
