// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (the real
// firebase-messaging needs a configured Firebase project and Google's servers). The registration
// token is made on this device the first time it is asked for and kept for the life of the process;
// the answer is a finished Task of the real play-services-tasks.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.math.BigInteger;
import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = String.format("%064x", new BigInteger(256, new SecureRandom()));
        }
        return Tasks.forResult(token);
    }
}
