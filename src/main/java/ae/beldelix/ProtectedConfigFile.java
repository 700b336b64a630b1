package ae.beldelix;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the access token kept in the preferences. AES-128 in CBC mode with PKCS5 padding,
 * under a key derived once per process (PBKDF2 with HMAC-SHA1) from a passphrase and salt held in
 * this class. Each encryption uses a fresh random IV; the stored text is Base64 of IV followed by
 * ciphertext, and decrypt turns it back into the original token.
 */
public class ProtectedConfigFile {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] PASSPHRASE = "ae.brivilia/user-login-token".toCharArray();
    private static final byte[] SALT = "Qm4x7Tz2Lp9Vw3Rk".getBytes(UTF_8);
    private static final int ITERATIONS = 2000;
    private static final int KEY_BITS = 128;
    private static final int IV_LENGTH = 16;
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static SecretKey key;

    private static synchronized SecretKey getKey() throws Exception {
        if (key == null) {
            KeySpec spec = new PBEKeySpec(PASSPHRASE, SALT, ITERATIONS, KEY_BITS);
            byte[] encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            key = new SecretKeySpec(encoded, "AES");
        }
        return key;
    }

    /**
     * Null or empty text gives "". A failure is logged and gives "", so nothing unencrypted is
     * stored.
     */
    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(UTF_8));
            byte[] stored = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e("Log", e);
            return "";
        }
    }

    /**
     * The reverse of encrypt. Null or empty text gives ""; text that encrypt did not make is
     * logged and gives "".
     */
    public static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] stored = Base64.decode(value, Base64.NO_WRAP);
            if (stored.length <= IV_LENGTH) {
                throw new IllegalArgumentException("Encrypted text too short: " + stored.length + " bytes");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(stored, 0, IV_LENGTH));
            byte[] decrypted = cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH);
            return new String(decrypted, UTF_8);
        } catch (Exception e) {
            Logger.e("Log", e);
            return "";
        }
    }
}
