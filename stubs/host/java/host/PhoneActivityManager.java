package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's ActivityManager under Robolectric (registered in robolectric.properties):
 * it lists the services Host runs and, as a phone does from the moment startService returns, those
 * started but not yet created, which Host creates on a later turn of the looper.
 */
@Implements(ActivityManager.class)
public class PhoneActivityManager extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        Application application = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>(Host.services.keySet());
        for (Intent intent : shadowOf(application).getAllStartedServices()) {
            names.add(intent.getComponent().getClassName());
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : names) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(application.getPackageName(), name);
            info.process = application.getPackageName();
            info.started = true;
            running.add(info);
        }
        return running;
    }
}
