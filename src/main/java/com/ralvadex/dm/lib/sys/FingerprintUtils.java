package com.ralvadex.dm.lib.sys;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Sign-in by fingerprint: whether the device can do it, whether the user was asked, and the PIN
 * that a recognised finger enters. Kept in the app's preferences file.
 */
public class FingerprintUtils {

    private static final String KEY_ACTIVATED = "fingerprint_activated";
    private static final String KEY_REQUESTED = "fingerprint_requested";
    private static final String KEY_PIN = "fingerprint_pin";

    /** The sensor's state, from the least to the most ready. */
    public enum mSensorState {
        NOT_SUPPORTED,
        NOT_BLOCKED,
        NO_FINGERPRINTS,
        READY
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Preferences.getPreferencesStorage(), Context.MODE_PRIVATE);
    }

    public static mSensorState getSensorState(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            return mSensorState.NOT_SUPPORTED;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            return mSensorState.NOT_BLOCKED;
        }
        if (!manager.hasEnrolledFingerprints()) {
            return mSensorState.NO_FINGERPRINTS;
        }
        return mSensorState.READY;
    }

    public static boolean isSensorStateAt(mSensorState state, Context context) {
        return getSensorState(context) == state;
    }

    public static boolean fingerprintIsCompatibilityAndHasEnrolledFingerprints(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** The user answered the invitation; without a PIN, the fingerprint is not attached. */
    public static void saveFingerprint(Context context, boolean activated) {
        saveFingerprint(context, null, activated);
    }

    public static void saveFingerprint(Context context, String pin, boolean activated) {
        prefs(context).edit()
                .putBoolean(KEY_REQUESTED, true)
                .putBoolean(KEY_ACTIVATED, activated && pin != null)
                .putString(KEY_PIN, activated ? pin : null)
                .apply();
    }

    public static boolean fingerprintActivated(Context context) {
        return prefs(context).getBoolean(KEY_ACTIVATED, false);
    }

    public static boolean isRequested(Context context) {
        return prefs(context).getBoolean(KEY_REQUESTED, false);
    }

    /** The PIN that a recognised finger enters, or null. */
    public static String getPin(Context context) {
        return prefs(context).getString(KEY_PIN, null);
    }

    public static void removeFingerprint(Context context) {
        prefs(context).edit().remove(KEY_ACTIVATED).remove(KEY_REQUESTED).remove(KEY_PIN).apply();
    }
}
