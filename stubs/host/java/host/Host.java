package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host's part under Robolectric (Android does this on a phone): the media store,
 * the permissions a user grants, media info for MediaPlayer, and running the services the app starts.
 */
public class Host {

    private static MediaStoreProvider provider;
    static Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private static int startId;

    /** Registers the media store filled from the folders, grants the permissions, registers media info. */
    public static MediaStoreProvider install(Application application, File... folders) {
        services = new LinkedHashMap<>();
        startId = 0;
        // frames take their time as on a phone: an animation does not jump the clock past the services' start
        ShadowChoreographer.setPaused(true);
        provider = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_SETTINGS);
        for (File folder : folders) {
            provider.addFolder(folder);
        }
        Cursor cursor = provider.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "duration"}, null, null, null);
        while (cursor.moveToNext()) {
            addMediaInfo(cursor.getString(0), cursor.getLong(1));
        }
        cursor.close();
        return provider;
    }

    /** Adds one song to the installed media store and tells MediaPlayer its duration. */
    public static void addSong(File file, String title, String artist, String album) {
        addMediaInfo(file.getAbsolutePath(), provider.addSong(file, title, artist, album));
    }

    private static void addMediaInfo(String path, long durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }

    /**
     * Creates and starts each service the app started (again startCommand when it runs already),
     * and destroys the stopped ones.
     */
    public static void startServices(Application application) {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent intent;
            while ((intent = shadowOf(application).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> controller = services.get(name);
                if (controller == null) {
                    controller = Robolectric.buildService(serviceClass(name), intent).create();
                    services.put(name, controller);
                }
                controller.withIntent(intent).startCommand(0, ++startId);
                changed = true;
            }
            while ((intent = shadowOf(application).getNextStoppedService()) != null) {
                changed |= stop(intent.getComponent().getClassName());
            }
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    changed |= stop(name);
                }
            }
        }
    }

    /** Lets ms pass on the main looper (other threads get real time too), doing the host's part as it goes. */
    public static void run(Application application, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            startServices(application);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        startServices(application);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean stop(String name) {
        ServiceController<? extends Service> controller = services.remove(name);
        if (controller == null) {
            return false;
        }
        controller.destroy();
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running instance of that service, null when it does not run. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls.getName());
        return controller == null ? null : (T) controller.get();
    }
}
