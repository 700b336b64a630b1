// Stand-in for the Kit type of the Fabric SDK (io.fabric.sdk.android), which no served package
// provides here. Written from the app's callers: a kit is only made and handed to Fabric.with.
package io.fabric.sdk.android;

/**
 * A piece of the SDK that {@link Fabric#with} starts for an app.
 */
public abstract class Kit {
}
