/*
 * Tests AdsService, which requests promoted apps from its url and stores them in Database, and the
 * receiver the manifest declares for package broadcasts. setUp collects every "sendAppInstalled"
 * local broadcast into messages, and tearDown cancels each started service's Timer and stops the
 * server so no run outlives a test. Helpers read the database over fresh connections. awaitRow
 * polls because the service stores answers on its own thread. install registers a package, sets
 * the top running task and delivers ACTION_PACKAGE_ADDED to the declared receiver, whose database
 * mark, downloadcomplete setting and message the tests check.
 */
package com.pelnotra.mp3playerdownload.ServiceBroadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelnotra.mp3playerdownload.Activity.MusicPlayerActivity;
import com.pelnotra.mp3playerdownload.FiveStar.Database;
import com.pelnotra.mp3playerdownload.Object.Utils;
import com.pelnotra.mp3playerdownload.Songs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.AdServer;
import host.Host;

/** AdsService stores the promoted apps, AppInstallNotifyReceiver marks an installed one. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * GAME is the package tests store or serve, and CHAT is a second package that is either served
     * later or installed without being stored.
     */
    private static final String GAME = "com.example.game";
    private static final String CHAT = "com.example.chat";

    private Application app;
    private AdServer server;
    /**
     * Every service a test starts is kept here so tearDown can cancel its Timer.
     */
    private final List<AdsService> services = new ArrayList<>();
    /**
     * Filled on the main thread whenever the receiver sends the "sendAppInstalled" local
     * broadcast; each intent carries the "message" and "appname" extras checked below.
     */
    private final List<Intent> messages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Songs.reset();
        app = RuntimeEnvironment.getApplication();
        server = new AdServer();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent);
            }
        }, new IntentFilter("sendAppInstalled"));
    }

    @After
    public void tearDown() {
        for (AdsService service : services) {
            // Cancelling the java.util.Timer ends its thread, so no scheduled request reaches the
            // next test's server.
            service.timer.cancel();
        }
        server.stop();
    }

    /** Creates the service asking the stand-in server. */
    private ServiceController<AdsService> startService() {
        ServiceController<AdsService> controller = Robolectric.buildService(AdsService.class);
        // The url is assigned on the instance before create() and startCommand() run.
        controller.get().url = server.url();
        services.add(controller.create().startCommand(0, 1).get());
        return controller;
    }

    /** Runs one more tick on the service's own Timer, on the thread its later scheduled runs take. */
    private static void tick(AdsService service) {
        // Timertask is an inner class, so it is built from the service instance; a delay of 0 runs
        // it at once on the Timer's thread.
        service.timer.schedule(service.new Timertask(), 0);
    }

    private int rows(String pkg) {
        Database database = new Database(app).open();
        Cursor cursor = database.getUniqueRecord(pkg);
        // 0 when the package is not stored; above 1 would mean a duplicate row.
        int count = cursor.getCount();
        cursor.close();
        database.close();
        return count;
    }

    private String download(String pkg) {
        Database database = new Database(app).open();
        Cursor cursor = database.getUniqueRecord(pkg);
        // With no row, moveToFirst returns false and getString throws, so this is only called for
        // packages already stored.
        cursor.moveToFirst();
        String value = cursor.getString(cursor.getColumnIndexOrThrow(Database.KEY_DOWNLOAD));
        cursor.close();
        database.close();
        return value;
    }

    /** Waits (10 s at most) until the service's answer handler stored pkg. */
    private void awaitRow(String pkg) throws InterruptedException {
        // Checks every 50 ms; if 10 s pass without the row, the assertion fails instead of the
        // loop waiting forever.
        long end = System.currentTimeMillis() + 10000;
        while (rows(pkg) == 0) {
            assertTrue("answer not stored within 10 s", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private void install(String pkg, String label, String topPackage) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(topPackage, topPackage + ".Main");
        // The single running task's top activity decides whether the receiver finds this app on
        // top.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        broadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
    }

    /**
     * Sends the system's package broadcast to the receiver the manifest declares for it (Robolectric's
     * sendBroadcast drops the manifest filter's package scheme, so it would not reach it).
     */
    private void broadcast(String action, String pkg) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match the action with its package: data.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        // Idling the main looper delivers any local broadcast the receiver sent, so messages is
        // complete before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void storeApp(String pkg, String name) {
        Database database = new Database(app).open();
        // Inserts a row directly, with a download value that reads back as "0", so the receiver
        // tests need no server.
        database.insertAdsData("7", pkg, name, "http://127.0.0.1/icon.png", "0", "0", "0");
        database.close();
    }

    /** Launching the app starts the service, which stores the promoted apps. */
    @Test
    public void launchStartsServiceWhichStoresApps() throws Exception {
        server.addApp("7", GAME, "Game", "http://127.0.0.1/game.png");
        Host.install(app);
        Robolectric.buildActivity(MusicPlayerActivity.class,
                Intent.makeMainActivity(new ComponentName(app, MusicPlayerActivity.class))).setup();
        // The activity launch queues AdsService, and Host.startServices is expected to start it;
        // its url is only set afterwards, and the row must still appear within awaitRow's limit.
        Host.startServices(app);
        AdsService service = Host.service(AdsService.class);
        services.add(service);
        service.url = server.url();
        awaitRow(GAME);
    }

    /** The service's request stores each promoted app, also at its timer's next run; a later answer with the same package adds no row. */
    @Test
    public void requestStoresEachNewAppOnce() throws Exception {
        server.addApp("7", GAME, "Game", "http://127.0.0.1/game.png");
        AdsService service = startService().get();
        awaitRow(GAME);

        server.addApp("8", CHAT, "Chat", "http://127.0.0.1/chat.png");
        // A second run of the timer task must store the newly served CHAT.
        tick(service);
        awaitRow(CHAT);

        // Two runs mean two requests. GAME, returned both times, still has one row, and its
        // download value stays "0".
        assertEquals(2, server.requests());
        assertEquals(1, rows(GAME));
        assertEquals(1, rows(CHAT));
        assertEquals("0", download(GAME));
    }

    /** Installing a stored package while the app is on top marks it downloaded, sets downloadcomplete and tells the app. */
    @Test
    public void installingStoredAppMarksItAndTellsTheApp() throws Exception {
        storeApp(GAME, "Game");

        // Our own package is the top task, so besides the database mark the receiver also sends
        // the message.
        install(GAME, "Game", app.getPackageName());

        assertEquals("1", download(GAME));
        // Utils.getFromUserDefaults reads the setting the receiver saved under "downloadcomplete".
        assertEquals("1", Utils.getFromUserDefaults(app, "downloadcomplete"));
        assertEquals(1, messages.size());
        assertEquals(GAME, messages.get(0).getStringExtra("message"));
        assertEquals("Game", messages.get(0).getStringExtra("appname"));
    }

    /** Other packages and removals change nothing; with another app on top the install is marked but not told. */
    @Test
    public void otherInstallsAndRemovalsAreIgnoredAndNoMessageWhenNotOnTop() throws Exception {
        storeApp(GAME, "Game");

        // CHAT is not stored, so installing it changes nothing.
        install(CHAT, "Chat", app.getPackageName());
        // Removing GAME must not mark it downloaded either.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, GAME);
        assertEquals("0", download(GAME));
        // The setting reads as an empty string while it has never been saved.
        assertEquals("", Utils.getFromUserDefaults(app, "downloadcomplete"));

        // Another package is on top, so GAME is marked and downloadcomplete is set, but no message
        // is sent.
        install(GAME, "Game", "com.example.launcher");
        assertEquals("1", download(GAME));
        assertEquals("1", Utils.getFromUserDefaults(app, "downloadcomplete"));
        assertTrue(messages.isEmpty());
    }

    /** Destroyed, the service restarts itself until downloadcomplete is set; from then on it neither asks nor restarts. */
    @Test
    public void downloadCompleteStopsRequestsAndRestarts() throws Exception {
        server.addApp("7", GAME, "Game", "http://127.0.0.1/game.png");
        ServiceController<AdsService> controller = startService();
        awaitRow(GAME);
        controller.destroy();
        // Destroying the service starts AdsService again. getNextStartedService also removes that
        // intent, so the null check below only sees what the second destroy starts.
        assertEquals(AdsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Utils.saveToUserDefaults(app, "downloadcomplete", "1");
        controller = startService();
        // With downloadcomplete saved, a direct run of the task plus a 1.5 s wait must add no
        // request, leaving the count at the first service's one.
        controller.get().new Timertask().run();
        Thread.sleep(1500);
        assertEquals(1, server.requests());
        controller.destroy();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
