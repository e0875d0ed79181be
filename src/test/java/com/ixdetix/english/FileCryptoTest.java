/*
 * Writes a small PDF-like byte string to the files directory, encrypts it into a second file with
 * FileCrypto and decrypts that into a third. It then checks that the stored copy hides the text
 * and that the viewed copy matches byte for byte. SecretKeyManager is initialised on the
 * application before either FileCrypto call.
 */
package com.ixdetix.english;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.ixdetix.english.network.FileCrypto;
import com.ixdetix.english.utils.SecretKeyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A download is kept encrypted at rest and decrypted into a temporary copy for viewing. */
@RunWith(RobolectricTestRunner.class)
public class FileCryptoTest {

    @Test
    public void aDownloadedFileIsStoredEncryptedAndViewedDecrypted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SecretKeyManager.init(app);
        File dir = app.getFilesDir();
        byte[] pdf = "%PDF-1.4 a downloaded paper with its solutions".getBytes(StandardCharsets.UTF_8);
        File download = new File(dir, "AeCompleted.pdf");
        Files.write(download.toPath(), pdf);
        File stored = new File(dir, "paper.pdf");
        File view = new File(dir, "temp.pdf");

        FileCrypto.encryptFile(download, stored);
        FileCrypto.decryptFile(stored, view);

        // ISO-8859-1 maps each byte to exactly one char, so if the plaintext phrase were left in
        // the stored file, contains would find it.
        assertFalse(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.ISO_8859_1).contains("downloaded paper"));
        assertArrayEquals(pdf, Files.readAllBytes(view.toPath()));
    }
}
