// Stand-in for the Firebase Instance ID class: no token service is reachable here, so no token is ever issued.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    // As before a token is issued.
    public String getToken() {
        return null;
    }
}
