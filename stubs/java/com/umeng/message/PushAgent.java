/*
 * Stand-in for Umeng Push 6.0.1: com.umeng.message.PushAgent without the remote push service: one agent per app
 * that keeps the bound aliases in memory. setAlias binds an alias and replaces the alias of the same type, as the
 * service does; deleteAlias unbinds the alias only when it is bound under that type. Both answer success at once.
 */
package com.umeng.message;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;

    private final Map<String, String> aliases = new LinkedHashMap<>();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        // The service counts app starts remotely; there is nothing to keep here.
    }

    public synchronized void setAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        Iterator<Map.Entry<String, String>> it = aliases.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().equals(aliasType)) {
                it.remove();
            }
        }
        aliases.put(alias, aliasType);
        callBack.onMessage(true, "alias:" + alias + " type:" + aliasType + " set");
    }

    public synchronized void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        if (aliasType.equals(aliases.get(alias))) {
            aliases.remove(alias);
        }
        callBack.onMessage(true, "alias:" + alias + " type:" + aliasType + " deleted");
    }

    /** The bound aliases, alias to type (for tests; the service keeps them remotely). */
    public synchronized Map<String, String> aliases() {
        return new LinkedHashMap<>(aliases);
    }
}
