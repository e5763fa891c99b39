/*
 * Base for both table classes: it opens the shared database through ArticlesDbHelper, makes
 * subclasses supply their column names, and keeps one static AES key shared by all tables. The key
 * is the SHA-256 digest of the device id placed between two copies of a fixed string, so Piano
 * must read the device id before the first table is built. decrypt and bytesToLong turn stored
 * blobs back into millisecond timestamps.
 */
package eu.obrarix.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import eu.obrarix.Piano;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecureTable
{
    protected Context context;
    protected SQLiteOpenHelper dbHelper;
    protected String[] columns;
    protected static byte[] key;

    public SecureTable(Context context) {
        this.context = context;
        initialize();
    }

    /**
     * initColumns throws unless a subclass overrides it, so this base class cannot be built on its
     * own.
     */
    protected void initialize() {
        initDatabase();
        initColumns();
        initKey();
    }

    protected void initDatabase() {
        if (dbHelper == null) {
            dbHelper = new ArticlesDbHelper(context);
        }
    }

    /**
     * Any failure inside the cipher, such as data that does not decrypt with this key, is logged
     * and gives null, and callers skip such values.
     */
    public static byte[] decrypt(byte[] encryptedData) {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        byte[] result = null;
        try {
            Cipher aesCipher = Cipher.getInstance("AES");
            aesCipher.init(Cipher.DECRYPT_MODE, keySpec);
            result = aesCipher.doFinal(encryptedData);
        } catch (Exception e) {
            Piano.printDebug("Decrypt error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Reads the first 8 bytes as a big-endian long, ByteBuffer's default order; fewer than 8 bytes
     * throws.
     */
    public static Long bytesToLong(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return buffer.getLong();
    }

    /**
     * Derived once per process and kept in the static field, so a device id read later does not
     * change it.
     */
    protected void initKey() {
        if (key == null) {
            key = deriveKey();
        }
    }

    protected SQLiteDatabase getDatabase() throws SQLiteException {
        return dbHelper.getWritableDatabase();
    }

    protected void initColumns() throws UnsupportedOperationException {
        throw new UnsupportedOperationException("Descendants must override this method");
    }

    // AES key is the SHA-256 of the device id wrapped in a fixed salt
    protected static byte[] deriveKey() {
        StringBuilder builder = new StringBuilder();
        builder.append("KEY_SALT_PLACEHOLDER");
        builder.append(Piano.getInstance().getAndroidId());
        builder.append("KEY_SALT_PLACEHOLDER");

        byte[] result = null;
        try {
            result = sha256(builder.toString().getBytes());
        } catch (Exception e) {
            Piano.printDebug("Get secure key " + e.getMessage());
        }
        return result;
    }

    public static byte[] sha256(byte[] bytes) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException e) {
            Piano.printDebug("Get secure key " + e.getMessage());
        }
        return md.digest(bytes);
    }

    /**
     * Default for tables that do not override it: it deletes nothing and reports -1.
     */
    protected int deleteRecord(String id, SQLiteDatabase db) {
        return -1;
    }
}
