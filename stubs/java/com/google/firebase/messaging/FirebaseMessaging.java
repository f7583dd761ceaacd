// Stand-in for Firebase Cloud Messaging's entry point (the messaging library and its push server
// are not to be had here): the device's registration token is made once per run of the program,
// and getToken hands it over as a finished task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging s_objInstance;
    private String m_strToken;

    public static synchronized FirebaseMessaging getInstance() {
        if (s_objInstance == null)
            s_objInstance = new FirebaseMessaging();
        return s_objInstance;
    }

    public synchronized Task<String> getToken() {
        if (m_strToken == null)
            m_strToken = UUID.randomUUID().toString().replace("-", "");
        return Tasks.forResult(m_strToken);
    }
}
