/*
 * Stand-in for Fabric's crash reporting kits (Crashlytics), a reporting service that is not served
 * here: a kit that reports nothing.
 */
package io.fabric.sdk.android;

/**
 * Declares no abstract methods here, unlike Fabric's generic Kit.
 */
public abstract class Kit {
}
