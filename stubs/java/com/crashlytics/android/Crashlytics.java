/*
 * Stand-in for Crashlytics, a crash reporting service that is not served here: reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Empty, unlike the library's class, which reports crashes and logs.
 */
public class Crashlytics extends Kit {
}
