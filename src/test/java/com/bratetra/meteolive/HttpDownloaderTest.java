/*
 * Runs HttpDownloader against a local HTTP server. It covers plain downloads to storage with their
 * return codes, map downloads to a given path, and app downloads that show a progress dialog on
 * the way to starting the package installer. External storage is reported as mounted before each
 * test; one test shows that without it downloadFile writes nothing. The app download tests poll
 * for changes made from the download's own thread, and check that cancelling or an unknown length
 * ends without an installer.
 */
package com.bratetra.meteolive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratetra.meteolive.utils.HttpDownloader;
import com.bratetra.mobile.android.lib.common.utils.FileUtil;
import com.bratetra.mobile.android.lib.common.utils.SDCardUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import support.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Field initialisers run per test instance, so each test gets its own activity and downloader.
     */
    private final HttpDownloader downloader = new HttpDownloader(activity);
    private final byte[] body = "map tiles".getBytes(StandardCharsets.UTF_8);
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Serves body at /map.bin and a 404 at /missing; tests add more paths to the same server.
        server = new LocalServer().serve("/map.bin", 200, body).serve("/missing", 404, "gone".getBytes());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void downloadFileSavesTheBodyUnderTheStoragePathOnce() throws Exception {
        // Return codes: 0 after saving, 1 when called again for the same directory and name, and
        // -1 when the server answers 404.
        assertEquals(0, downloader.downloadFile(server.url("/map.bin"), "maps", "a.bin"));
        // The file lands in the given subdirectory of SDCardUtil's disk file directory.
        File saved = new File(SDCardUtil.getDiskFileDir(activity), "maps/a.bin");
        assertEquals("map tiles", FileUtil.readFileContent(saved.getPath()));
        assertEquals(1, downloader.downloadFile(server.url("/map.bin"), "maps", "a.bin"));
        assertEquals(-1, downloader.downloadFile(server.url("/missing"), "maps", "b.bin"));
        // getInputStream returns the response body stream; try-with-resources closes it.
        try (InputStream in = downloader.getInputStream(server.url("/map.bin"))) {
            assertEquals("map tiles", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void downloadFileWithoutExternalStorageSavesNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Unmounted storage still returns 0, yet no file is created.
        assertEquals(0, downloader.downloadFile(server.url("/map.bin"), "maps", "c.bin"));
        assertFalse(new File(SDCardUtil.getDiskFileDir(activity), "maps/c.bin").exists());
    }

    @Test
    public void downloadMapFileSavesAt200AndNothingOtherwise() throws Exception {
        File target = new File(activity.getFilesDir(), "tiles/z1/map.bin");
        // The test does not create the tiles/z1 directories, so the download makes the parent path
        // itself.
        downloader.downloadMapFile(server.url("/map.bin"), target.getPath(), "map.bin");
        assertEquals("map tiles", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        File other = new File(activity.getFilesDir(), "tiles/z2/map.bin");
        downloader.downloadMapFile(server.url("/missing"), other.getPath(), "map.bin");
        assertFalse(other.exists());
    }

    @Test
    public void downloadAppShowsProgressSavesTheApkAndOpensTheInstaller() throws Exception {
        // Registered on the running server: 3000 bytes with a known length.
        server.serve("/app.apk", 200, new byte[3000]);
        downloader.downloadApp(server.url("/app.apk"), "app.apk");
        // The progress dialog is already showing when downloadApp returns.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The installer intent is the signal that the background download has finished.
        assertTrue(LocalServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        assertEquals(3000, apk.length());
        // At completion the label reads 100% and the bar is full, and the dialog has been
        // dismissed.
        assertEquals("100%", ((TextView) progress.findViewById(R.id.textview_progress_bar)).getText().toString());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress_bar)).getProgress());
        assertFalse(progress.isShowing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is offered as a content URI from the app's FileProvider with a read grant and
        // the package-archive MIME type.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.bratetra.meteolive.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadAppOfUnknownLengthEndsAsAFailure() throws Exception {
        server.handle("/chunked.apk", exchange -> {
            // Sends status 200 with length 0 and then 3000 bytes of body, so the client is not
            // told the length up front.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[3000]);
            exchange.close();
        });
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception escaping the download thread is collected here instead of ending the run.
        // The finally restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            downloader.downloadApp(server.url("/chunked.apk"), "chunked.apk");
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(LocalServer.await(() -> !progress.isShowing()));
            // Gives a late crash or activity start time to appear after the dialog closes.
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(List.of(), crashes);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadAppWithoutUrlToastsAndTheCancelButtonStopsIt() throws Exception {
        // A null URL is rejected at once with a toast, before any dialog is created.
        downloader.downloadApp(null, "app.apk");
        assertEquals("下载失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        CountDownLatch cancelled = new CountDownLatch(1);
        server.handle("/slow.apk", exchange -> {
            // Declares 4096 bytes but sends only 1024, then waits for the latch for at most 10 s
            // before sending the remaining 3072.
            exchange.sendResponseHeaders(200, 4096);
            exchange.getResponseBody().write(new byte[1024]);
            exchange.getResponseBody().flush();
            try {
                cancelled.await(10, TimeUnit.SECONDS);
                exchange.getResponseBody().write(new byte[3072]);
            } catch (Exception ignored) {
            }
            exchange.close();
        });
        downloader.downloadApp(server.url("/slow.apk"), "slow.apk");
        Dialog progress = ShadowDialog.getLatestDialog();
        TextView percent = progress.findViewById(R.id.textview_progress_bar);
        // Non-empty percentage text shows that progress has been reported, so the download is
        // part-way through when cancel is clicked.
        assertTrue(LocalServer.await(() -> percent.getText().length() > 0));
        progress.findViewById(R.id.dialog_button_cancel_tv).performClick();
        // Releasing the latch lets the server finish the body, which must still not lead to an
        // install.
        cancelled.countDown();
        assertFalse(progress.isShowing());
        Thread.sleep(500);
        // Runs any work the download thread posted to the main looper, so a late installer start
        // would be visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
