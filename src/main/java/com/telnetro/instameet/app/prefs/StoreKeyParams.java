/*
 * Encrypts and decrypts single preference values under a key fixed at construction. The
 * constructor runs PBKDF2 once. The encrypting method then seals each value with a new random IV
 * and the preference name as associated data. The decrypting method checks and opens the result,
 * and turns every decoding or tag failure into ValidationException.
 */
package com.telnetro.instameet.app.prefs;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An {@link Obfuscator} that encrypts with AES-GCM. The key is derived (PBKDF2) from the package
 * name and the device id with the given salt, so values only read back on the device and in the
 * application that wrote them. The preference name is bound to each value as associated data:
 * a value copied to another name fails validation.
 */
public final class StoreKeyParams implements Obfuscator {
    private static final String CIPHER = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SecretKey secretKey;
    private final SecureRandom random = new SecureRandom();

    /**
     * @param salt a fixed salt for this application
     * @param packageName the application's package name
     * @param deviceId the device's ANDROID_ID
     */
    public StoreKeyParams(byte[] salt, String packageName, String deviceId) {
        try {
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // The password is the package name followed by the device id; 1024 rounds give a
            // 256-bit key, so AES-256 is used.
            final PBEKeySpec spec = new PBEKeySpec((packageName + deviceId).toCharArray(), salt, 1024, 256);
            secretKey = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    @Override
    public String obfuscate(String original, String key) {
        if (original == null) {
            return null;
        }
        try {
            final byte[] iv = new byte[IV_LENGTH];
            // A new 12-byte IV for every value, so the same text stored twice gives different
            // output; GCM needs an IV never reused under one key.
            random.nextBytes(iv);
            final Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(TAG_BITS, iv));
            // The preference name must be non-null; it is authenticated but not stored, so reading
            // back needs the same name.
            cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
            final byte[] sealed = cipher.doFinal(original.getBytes(StandardCharsets.UTF_8));
            // Layout is IV, then ciphertext with its 16-byte tag: a 5-byte value gives 12 + 5 + 16
            // = 33 bytes, or 44 Base64 characters.
            final byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    @Override
    public String unobfuscate(String obfuscated, String key) throws ValidationException {
        try {
            final byte[] in = Base64.decode(obfuscated, Base64.NO_WRAP);
            final Cipher cipher = Cipher.getInstance(CIPHER);
            // The first 12 bytes are taken as the IV; input shorter than that throws
            // IllegalArgumentException here.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
            // doFinal checks the tag, so a changed value, or one written under another name or
            // another key, throws AEADBadTagException.
            final byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ValidationException(e.getMessage() + ": " + key);
        } catch (GeneralSecurityException e) {
            throw new ValidationException(e.getMessage() + ": " + key);
        }
    }
}
