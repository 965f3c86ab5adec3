// Stand-in for Firebase Performance's URL connection instrumentation: measures nothing and hands
// back the same connection.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
