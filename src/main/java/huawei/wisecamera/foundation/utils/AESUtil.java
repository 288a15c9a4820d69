/*
 * Encrypts and decrypts strings with AES in GCM mode. encrypt writes a fresh IV in front of each
 * ciphertext, and decrypt reads it back from the same position. The key-less overloads fetch or
 * create the stored key through appKey(), which needs FoundEnvironment to hold the application.
 * The keyed overloads take any Base64 key, such as one from newKey().
 */
package huawei.wisecamera.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import huawei.wisecamera.foundation.env.FoundEnvironment;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of texts kept on the device. The one-argument methods use the install's own
 * 256-bit key, made at random on first use and kept in the app's private preferences. Output is
 * Base64 (no wrap) of a random 12-byte IV followed by the ciphertext and tag; decrypting with
 * another key, or a changed text, fails with a GeneralSecurityException.
 */
public final class AESUtil {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final String SPF_NAME = "found_aes";
    private static final String KEY_NAME = "key";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AESUtil() {
    }

    public static String encrypt(String content) throws GeneralSecurityException {
        return encrypt(content, appKey());
    }

    public static String decrypt(String content) throws GeneralSecurityException {
        return decrypt(content, appKey());
    }

    /**
     * Key: Base64 of 16, 24 or 32 bytes.
     */
    public static String encrypt(String content, String key) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV on each call makes two encryptions of the same text give different
        // outputs; GCM must never reuse an IV with the same key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(content.getBytes(UTF_8));
        // Layout: 12 IV bytes, then the ciphertext with the 16-byte tag that doFinal appends. A
        // 5-byte text yields 12 + 5 + 16 = 33 bytes before Base64.
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String content, String key) throws GeneralSecurityException {
        byte[] in;
        try {
            in = Base64.decode(content, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("not Base64", e);
        }
        // Input no longer than the IV holds no ciphertext or tag, so it is rejected before the
        // cipher is set up.
        if (in.length <= IV_LENGTH) {
            throw new GeneralSecurityException("too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF_8);
    }

    /**
     * A new random key, Base64.
     */
    public static String newKey() throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }

    private static SecretKeySpec keySpec(String key) {
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
    }

    /**
     * Synchronized so that two first calls do not each create and store a different key. commit()
     * writes synchronously, so the key is persisted before any text encrypted with it is returned.
     */
    private static synchronized String appKey() throws GeneralSecurityException {
        SharedPreferences spf = FoundEnvironment.getApplication().getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
        String key = spf.getString(KEY_NAME, null);
        if (key == null) {
            key = newKey();
            spf.edit().putString(KEY_NAME, key).commit();
        }
        return key;
    }
}
