package com.valneno.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * Salted password hashes. The encryption type names the digest algorithm, such as SHA-256.
 */
public final class PasswordUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordUtils() {
    }

    /**
     * Hashes with a new random salt, stored as "salt$digest" in Base64.
     */
    public static String hashPassword(String password, String encryptionType) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        Base64.Encoder encoder = Base64.getEncoder();
        return encoder.encodeToString(salt) + "$" + encoder.encodeToString(digest(salt, password, encryptionType));
    }

    /**
     * Checks a password against a hash made by hashPassword with the same encryption type.
     */
    public static boolean verifyPassword(String password, String storedHash, String encryptionType) {
        String[] parts = storedHash.split("\\$");
        if (parts.length != 2) {
            return false;
        }
        Base64.Decoder decoder = Base64.getDecoder();
        byte[] expected = decoder.decode(parts[1]);
        return MessageDigest.isEqual(expected, digest(decoder.decode(parts[0]), password, encryptionType));
    }

    private static byte[] digest(byte[] salt, String password, String encryptionType) {
        try {
            MessageDigest digest = MessageDigest.getInstance(encryptionType);
            digest.update(salt);
            return digest.digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("Unknown encryption type: " + encryptionType, e);
        }
    }
}
