/*
 * Turns Base64 key text into RSA key objects and decrypts RSA PKCS#1 v1.5 cipher text with a
 * private key into UTF-8 text. The two key getters turn every checked key error into an
 * IllegalArgumentException, so bad key text reaches callers as an unchecked argument error, while
 * decrypt passes its checked cipher exceptions through.
 */
package com.evvato.duet.webservices.server.auth.rsa;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA keys from their Base64 encodings, and decryption of data a client encrypted with the public key
 * (RSA/ECB/PKCS1Padding).
 */
public class RSAUtil {

    /**
     * @param base64PublicKey Base64 of the X.509 encoded key
     */
    public static PublicKey getPublicKey(String base64PublicKey) {
        try {
            // Text that is not valid Base64 already fails in the decoder with
            // IllegalArgumentException, while valid Base64 that is not an X.509 RSA key fails in
            // generatePublic.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64PublicKey)));
        } catch (GeneralSecurityException e) {
            // The cause is kept, so the KeyFactory's own message and stack stay reachable.
            throw new IllegalArgumentException("Not an RSA public key: " + e.getMessage(), e);
        }
    }

    /**
     * @param base64PrivateKey Base64 of the PKCS#8 encoded key
     */
    public static PrivateKey getPrivateKey(String base64PrivateKey) {
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64PrivateKey)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Not an RSA private key: " + e.getMessage(), e);
        }
    }

    public static String decrypt(byte[] data, PrivateKey privateKey)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // This must match the transformation the encrypting side used; with a wrong key or
        // padding, doFinal throws BadPaddingException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The whole cipher text is decrypted in one doFinal, so data longer than the key's modulus
        // throws IllegalBlockSizeException.
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
