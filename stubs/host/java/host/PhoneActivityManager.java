package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's ActivityManager under Robolectric (registered in robolectric.properties):
 * a phone lists a service as running from the moment startService returns, while Host creates it on a
 * later turn of the looper. This one lists the services started but not yet created too.
 */
@Implements(ActivityManager.class)
public class PhoneActivityManager extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        Application application = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>(super.getRunningServices(maxNum));
        for (Intent intent : shadowOf(application).getAllStartedServices()) {
            running.add(Host.runningInfo(application, intent.getComponent().getClassName()));
        }
        return running;
    }
}
