// Stand-in for the Fabric SDK's entry point (io.fabric.sdk.android.Fabric), which no served package
// provides here. Written from the app's callers (Fabric.with(Context, Kit...) in the activities'
// onCreate): it keeps the kits it was given and records their start in Logcat.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the given kits once per process and writes what it started to Logcat (tag "Fabric").
 */
public class Fabric {

    private static final String TAG = "Fabric";
    private static Fabric singleton;

    private final List<Kit> kits = new ArrayList<>();

    private Fabric() {
    }

    /**
     * Kits of a class that was already started are kept as they are; a later call with the same
     * kit classes starts nothing new.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        for (Kit kit : kits) {
            if (kit == null || singleton.has(kit.getClass())) {
                continue;
            }
            singleton.kits.add(kit);
            Log.i(TAG, "Started kit " + kit.getClass().getName() + " for "
                    + (context != null ? context.getPackageName() : "no context"));
        }
        return singleton;
    }

    private boolean has(Class<?> kitClass) {
        for (Kit kit : kits) {
            if (kit.getClass() == kitClass) {
                return true;
            }
        }
        return false;
    }
}
