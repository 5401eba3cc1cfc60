// Stand-in for Huawei Push Kit's com.huawei.hms.push.RemoteMessage (com.huawei.hms:push cannot be had
// here): a received message built from a Bundle. The keys from, to, message_id, message_type,
// sent_time (long) and ttl (int) carry the envelope; every other string entry is the data payload.
package com.huawei.hms.push;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteMessage {
    private static final List<String> ENVELOPE = Arrays.asList("from", "to", "message_id", "message_type", "sent_time", "ttl");

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("to");
    }

    public String getMessageId() {
        return bundle.getString("message_id");
    }

    public String getMessageType() {
        return bundle.getString("message_type");
    }

    public long getSentTime() {
        return bundle.getLong("sent_time");
    }

    public int getTtl() {
        return bundle.getInt("ttl");
    }

    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !ENVELOPE.contains(key)) {
                map.put(key, (String) value);
            }
        }
        return map;
    }

    /**
     * The data payload as JSON text.
     */
    public String getData() {
        return new JSONObject(getDataOfMap()).toString();
    }
}
