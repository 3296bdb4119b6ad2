// Stand-in for the Realtime Database exception (see FirebaseDatabase): a value that can't be read as
// the asked type.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
