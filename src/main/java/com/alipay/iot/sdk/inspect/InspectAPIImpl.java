/*
 * Keeps a process-wide map from business name to callback, turns report objects into a name=value
 * string for a native layer, and routes native notifications back to the registered callbacks. The
 * first registerCallback initializes the native side, and finallize tears it down. The map and the
 * init flag are static, so every instance shares them, and access to both is serialized on the
 * class lock.
 */
package com.alipay.iot.sdk.inspect;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class InspectAPIImpl implements InspectAPI {
    private static final String TAG = InspectAPIImpl.class.getSimpleName();
    private static boolean inited = false;
    private static Map<String, InspectCallback> callbackMap = new HashMap<String, InspectCallback>();

    @Override
    public void registerCallback(String businessName, InspectCallback callback) {
        synchronized (InspectAPIImpl.class) {
            if (!inited) {
                nativeInitInspect();
                inited = true;
            }

            // A second registration under the same name replaces the earlier callback.
            callbackMap.put(businessName, callback);
        }
    }

    @Override
    public void report(String bubinessName, Object reportObject) {
        StringBuilder typeValueSb = new StringBuilder();
        // Declared fields only, joined as name=value with "^", e.g. "a=1^b=x". A null field value
        // is written as "null". Fields this class cannot access are skipped after printing the
        // exception.
        for (Field f : reportObject.getClass().getDeclaredFields()) {
            try {
                // Fields whose names contain these markers are left out of the report.
                if (f.getName().contains("$change") || f.getName().contains("serialVersionUID")) {
                    continue;
                }
                typeValueSb.append(f.getName() + "=" + String.valueOf(f.get(reportObject)) + "^");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Nothing is sent when no field was appended; otherwise the trailing "^" is cut, so
        // "a=1^b=x^" goes out as "a=1^b=x".
        if (typeValueSb.length() > 0) {
            nativeReport(bubinessName, typeValueSb.substring(0, typeValueSb.length() - 1));
        }
    }

    static void callbackFromNative(String bubinessName) {
        synchronized (InspectAPIImpl.class) {
            // An empty name or "all" calls every registered callback with its own key. Any other
            // name reaches only its own callback, and an unregistered name is ignored. Callbacks
            // run while the class lock is held.
            if (bubinessName.isEmpty() || bubinessName.equals("all")) {
                for (Map.Entry<String, InspectCallback> entrySet : callbackMap.entrySet()) {
                    entrySet.getValue().onInspectCallback(entrySet.getKey());
                }
            } else {
                InspectCallback callback = callbackMap.get(bubinessName);
                if (callback != null) {
                    callback.onInspectCallback(bubinessName);
                }
            }
        }
    }

    @Override
    public void finallize() {
        // Clears inited, so a later registerCallback re-runs native init.
        synchronized (InspectAPIImpl.class) {
            nativeUninitInpsect();
            inited = false;
        }
    }

    @Override
    public void initialize(Context context, String param) {
    }

    private static native void nativeInitInspect();

    private static native void nativeUninitInpsect();

    private static native void nativeReport(String bubinessName, String typeValue);
}
