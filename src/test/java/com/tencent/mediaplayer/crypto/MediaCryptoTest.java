/*
 * Writes a three-byte source file into the app cache, blocks the destination folder with a plain
 * file of the same name, and expects renameFile to return false while the source file stays in
 * place.
 */
package com.tencent.mediaplayer.crypto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qqmusiccommon.storage.QFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Moving a played buffer into an encrypted (.qmc0) file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaCryptoTest {

    @Test
    public void aCopyThatCannotBeWrittenFailsAndKeepsTheSource() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "buffer");
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        File blocked = new File(dir, "songs"); // a plain file where the destination folder should be
        assertTrue(blocked.createNewFile());

        // The target path lies inside a regular file, so no directory can be made for it and any
        // copy or rename into it must fail.
        assertFalse(MediaCrypto.renameFile(new QFile(source), new File(blocked, "1.qmc0").getPath(), true));
        assertTrue(source.exists());
    }
}
