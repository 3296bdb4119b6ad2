// Stand-in for the Firebase Realtime Database client (firebase-database is not served here): the
// database is one JSON tree read over the Realtime Database's REST protocol (GET <url>/.json).
// The URL is the app's string resource "firebase_database_url", or the system property
// "firebase.database.url" when set (the tests and the start command point it at stubs' local
// music store server).
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static synchronized FirebaseDatabase getInstance() {
        String url = System.getProperty("firebase.database.url");
        if (url == null) {
            url = resourceUrl();
        }
        if (instance == null || !instance.url.equals(url)) {
            instance = new FirebaseDatabase(url);
        }
        return instance;
    }

    private static String resourceUrl() {
        Application app = ActivityThread.currentApplication();
        int id = app.getResources().getIdentifier("firebase_database_url", "string", app.getPackageName());
        if (id == 0) {
            throw new IllegalStateException("no database URL: set the string firebase_database_url");
        }
        return app.getString(id);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(url, "");
    }
}
