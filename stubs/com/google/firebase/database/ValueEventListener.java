// Stand-in for the Firebase Realtime Database SDK: what a caller hears at a path.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
