/*
 * Encrypts and decrypts UTF-8 strings with DES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text through the utils Base64 class. Each call builds its own Cipher from
 * the final key, so calls on one instance share no cipher state.
 */
package com.soldaro.treasureguest2.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES/ECB/PKCS5Padding with the first 8 UTF-8 bytes of the key; ciphertext travels as Base64 text.
 */
public class DES {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private final SecretKeySpec key;

    public DES(String key) {
        // Arrays.copyOf cuts longer keys to 8 bytes and pads shorter ones with zero bytes, so a
        // 5-byte key gets 3 zeros. Non-ASCII characters take several UTF-8 bytes each, so fewer of
        // them fit.
        this.key = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES");
    }

    public String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encode(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // With a wrong key or damaged text, doFinal usually throws BadPaddingException, which is
        // passed to the caller.
        return new String(cipher.doFinal(Base64.decode(encrypted)), StandardCharsets.UTF_8);
    }
}
