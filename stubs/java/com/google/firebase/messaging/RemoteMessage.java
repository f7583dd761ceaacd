// Stand-in for Firebase Cloud Messaging's message: the data payload is the string extras the
// message was delivered with.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> m_mapData = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        if (bundle == null)
            return;
        // Reserved keys such as "from" stay in the data here; Firebase's getData leaves them out.
        for (String strKey : bundle.keySet()) {
            Object objValue = bundle.get(strKey);
            if (objValue instanceof String)
                m_mapData.put(strKey, (String) objValue);
        }
    }

    public Map<String, String> getData() {
        return m_mapData;
    }
}
