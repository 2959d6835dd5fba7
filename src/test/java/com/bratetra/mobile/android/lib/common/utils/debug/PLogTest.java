/*
 * Robolectric tests for the logger's file output, which goes to a Plog folder under the app's
 * external files folder. Log writes happen off the calling thread, so checks on log files poll
 * with LocalServer.await, while the exception file is read at once. One test fills the first log
 * file to force a switch to the second; the other turns file logging off and checks that no file
 * appears.
 */
package com.bratetra.mobile.android.lib.common.utils.debug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.bratetra.mobile.android.lib.common.utils.FileUtil;
import com.bratetra.mobile.android.lib.common.utils.SDCardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import support.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PLogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void setUp() {
        // Mounted storage makes the Plog folder resolve to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(SDCardUtil.getDiskFileDir(app, "Plog"));
    }

    private static boolean holds(File file, String text) throws InterruptedException {
        return LocalServer.await(() -> {
            String content = FileUtil.readFileContent(file.getPath());
            return content != null && content.contains(text);
        });
    }

    @Test
    public void fileLoggingWritesTheLogAndExceptionFilesAndRotatesAFullFile() throws Exception {
        // The two flags turn on console logging and file logging.
        PLog.init(app, true, true);
        PLog.Log("radar", "frame %d loaded", 3);
        // Entries are written as the tag, a colon and the formatted message.
        assertTrue(holds(new File(folder, "1_log.txt"), "radar:frame 3 loaded"));

        PLog.PrintError("disk full");
        // Read without waiting, so the exception entry is already on disk when PrintError returns.
        assertTrue(FileUtil.readFileContent(new File(folder, "1_exception.txt").getPath()).contains("disk full"));

        // Overwrites the first log with 500 KiB, so the next entry goes to 2_log.txt.
        Files.write(new File(folder, "1_log.txt").toPath(), new byte[500 * 1024]);
        // LogCampo logs with Campo as its tag.
        PLog.LogCampo("after %s", "rotation");
        assertTrue(holds(new File(folder, "2_log.txt"), "Campo:after rotation"));
    }

    @Test
    public void withFileLoggingOffLogWritesNoFile() throws Exception {
        PLog.init(app, true, false);
        PLog.Log("radar", "not written");
        // Gives a background write time to happen, if one had started, before checking that none
        // did.
        Thread.sleep(200);
        assertFalse(new File(folder, "1_log.txt").exists());
    }
}
