package jp.co.draratro.smarttrainer.btrainer.running.ui.jog;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's services for a test, bound as the system binds them (Robolectric binds none by itself):
 * every binding is in place before any service is created, since services bind one another.
 */
public final class AppServices {

    /** Held as the system holds them: the app's binders keep their services only weakly. */
    private static final List<ServiceController<? extends Service>> HELD = new ArrayList<>();

    private AppServices() {
    }

    @SafeVarargs
    public static void bind(Class<? extends Service>... types) {
        Application app = RuntimeEnvironment.getApplication();
        HELD.clear();
        for (Class<? extends Service> type : types) {
            ServiceController<? extends Service> service = Robolectric.buildService(type);
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                    service.get().onBind(intent));
            HELD.add(service);
        }
        for (ServiceController<? extends Service> service : HELD) {
            service.create();
        }
    }

    /** The bound service of the given class; a start command reaches it through its controller. */
    public static ServiceController<? extends Service> get(Class<? extends Service> type) {
        for (ServiceController<? extends Service> service : HELD) {
            if (type.isInstance(service.get())) {
                return service;
            }
        }
        return null;
    }
}
