package jp.co.draratro.smarttrainer.btrainer.running.ui.launch;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.extension.database.SmashJogDatabase;

/**
 * Each test starts as a fresh install: the stores and the database that the app keeps for its
 * process are dropped, so none of them still holds an earlier test's application.
 */
public final class FreshInstall {

    private FreshInstall() {
    }

    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {ManagerProvider.class, SmashJogDatabase.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
