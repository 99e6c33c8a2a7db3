/*
 * Robolectric tests for MainService's downloads. Key 101 saves a named file under FZT in external
 * storage; key 100 saves the update package into the app's external files directory. The test
 * registers itself on EventBus to collect each MessageEvent the downloads post, and gives both
 * storage roots free space. Each test starts MainService with an intent, then starts by hand the
 * download service FileDownloader requests. It then advances the main looper until the file and
 * the events arrive.
 */
package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.belvarix.wisdomlaw.entity.MessageEvent;
import com.belvarix.wisdomlaw.service.MainService;
import com.belvarix.wisdomlaw.value.Config;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** MainService downloads a file (key 101, from the web page's requestDownload) or the update package (key 100). */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final List<MessageEvent> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Called for each MessageEvent posted while this test is registered; the tests read the list's
     * order and the flags of its last entry.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        EventBus.getDefault().register(this);
        // Both storage roots report 1000 blocks, all free and available, so free-space checks
        // pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 1000, 1000);
    }

    @After
    public void tearDown() {
        // Unregistering stops a finished test's object from collecting events of the next test.
        EventBus.getDefault().unregister(this);
    }

    private void startService(int key, String filename, String url) {
        Intent intent = new Intent(app, MainService.class);
        intent.putExtra("SERVICE_KEY", key);
        intent.putExtra("downloadurl", url);
        // The name goes under filename for a file download and under versionName for the update.
        intent.putExtra(key == 101 ? "filename" : "versionName", filename);
        // create followed by startCommand runs onCreate and onStartCommand, as the system does for
        // one start request.
        Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Android starts the service FileDownloader asks for (in the app's process, as its properties say). Once
     * started it stays connected for the rest of the process, so a later test finds it running.
     */
    private void startDownloader() throws InterruptedException {
        // If an earlier test in this process already connected the download service, there is no
        // new start to wait for.
        if (FileDownloader.getImpl().isServiceConnected()) return;
        Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only change the
        // contents of an effectively final local.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started[0]).create().startCommand(0, 1);
    }

    /** FileDownloader hands its callbacks to the main thread 10 ms later: the looper's clock moves on while waiting. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    @Test
    public void fileFromWebPageIsDownloadedIntoFzt() throws Exception {
        startService(101, "guide.txt", Config.SERVER_URL + "files/download/guide.txt");
        startDownloader();
        File file = new File(Environment.getExternalStorageDirectory(), "FZT/guide.txt");
        waitFor(() -> file.exists() && !events.isEmpty());
        // Compared byte for byte with the file the server serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/www/download/guide.txt").toPath()), Files.readAllBytes(file.toPath()));
        assertTrue(events.get(events.size() - 1).isOtherDownloadEnd());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification is checked for the finished text, full progress and a
        // registered channel.
        Notification done = shadowOf(nm).getNotification(0x2001);
        assertEquals("下载完成", done.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
        assertNotNull(nm.getNotificationChannel(done.getChannelId()));
    }

    @Test
    public void nameLeavingFztIsRefused() throws Exception {
        // The first name would leave FZT through its parent directory; the second is an ordinary
        // request, which shows the first was refused rather than still pending.
        startService(101, "../x", Config.SERVER_URL + "files/download/guide.txt");
        startService(101, "guide.txt", Config.SERVER_URL + "files/download/guide.txt");
        startDownloader();
        waitFor(() -> !events.isEmpty());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FZT/guide.txt").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "x").exists());
        // Only one event arrives, so the refused request posted nothing.
        assertEquals(1, events.size());
    }

    @Test
    public void updatePackageIsDownloadedWithProgress() throws Exception {
        startService(100, "1.2.0", Config.SERVER_URL + "files/download/guide.txt");
        startDownloader();
        File apk = new File(app.getExternalFilesDir(null), app.getPackageName() + ".apk");
        waitFor(() -> !events.isEmpty() && events.get(events.size() - 1).isDownLoadEnd());
        // The saved size matches guide.txt, the file served at this URL.
        assertEquals(372, apk.length());
        // The package stays in the app's own storage, not in shared storage where other apps write.
        assertFalse(new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".apk").exists());
        // Progress never decreases from one event to the next, and it ends at 100.
        int last = 0;
        for (MessageEvent event : events) {
            assertTrue(event.getDownLoadPro() >= last);
            last = event.getDownLoadPro();
        }
        assertEquals(100, last);
        assertTrue(events.get(events.size() - 1).isDownLoadEnd());
    }
}
