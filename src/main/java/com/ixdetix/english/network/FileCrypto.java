package com.ixdetix.english.network;

import android.util.Log;

import com.ixdetix.english.utils.SecretKeyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * Keeps downloaded files encrypted at rest with SecretKeyManager's AES key (SecretKeyManager.init
 * must have run): encryptFile after a download, decryptFile into a temporary copy for viewing.
 * The format is the one WebviewActivity decrypts: the provider's plain "AES" (ECB, PKCS#5/7
 * padding; its zero IV is not used).
 */
public class FileCrypto {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static void encryptFile(File src, File dst) throws IOException, GeneralSecurityException {
        crypt(Cipher.ENCRYPT_MODE, src, dst);
    }

    /** A file that can't be decrypted is logged and leaves dst unwritten or partial. */
    public static void decryptFile(File src, File dst) {
        try {
            crypt(Cipher.DECRYPT_MODE, src, dst);
        } catch (Exception e) {
            Log.e("FileCrypto", "decryptFile " + src + ": " + e);
        }
    }

    private static void crypt(int mode, File src, File dst) throws IOException, GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, SecretKeyManager.getOrCreateSecretKey());
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new CipherOutputStream(new FileOutputStream(dst), cipher)) {
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
