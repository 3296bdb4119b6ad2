// Stand-in for the Realtime Database error (see FirebaseDatabase): a failed read.
package com.google.firebase.database;

public class DatabaseError {
    public static final int NETWORK_ERROR = -24;

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static DatabaseError fromException(Exception e) {
        return new DatabaseError(NETWORK_ERROR, String.valueOf(e.getMessage()));
    }

    public String getMessage() {
        return message;
    }
}
