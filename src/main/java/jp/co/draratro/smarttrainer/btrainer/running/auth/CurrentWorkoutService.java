/*
 * Reads and stores running sessions and service tokens through a repository from ManagerProvider,
 * and takes the current user id from a second store. Both are set in the constructor, so an
 * instance is usable at once and init does nothing. getProfile answers straight from the
 * repository. On a miss it also starts a WorkoutLoadTask thread, which looks again and passes any
 * session it finds back through this holder's sendMessage.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningSession;
import jp.co.draratro.smarttrainer.btrainer.running.data.RunningTotals;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;

public class CurrentWorkoutService extends HandlerHolder {

    /**
     * Package-private so WorkoutLoadTask can query it from its own thread.
     */
    HeightRecordDao profileRepository;
    ActivePlanStore stateStore;

    public CurrentWorkoutService(Context context) {
        this.profileRepository = ManagerProvider.getHeightRecordDao(context);
        this.stateStore = ManagerProvider.getActivePlanStore(context);
    }

    /**
     * The current session is the one stored under the user id the state store reports; null when
     * the repository has none.
     */
    public RunningSession getCurrentProfile() {
        long currentId = stateStore.getUserId();
        return profileRepository.getSession(currentId);
    }

    /**
     * A miss returns null to the caller, and any later result arrives only as a message with code
     * 100. Every miss starts a new thread, so repeated calls for the same id start repeated
     * lookups.
     */
    public RunningSession getProfile(long userId) {
        RunningSession profile = profileRepository.getSession(userId);
        if (profile == null) {
            // Nothing stored locally yet: fetch it in the background
            new Thread(new WorkoutLoadTask(this, userId)).start();
        }
        return profile;
    }

    public boolean setAsicsToken(String token) {
        return profileRepository.setAsicsToken(token);
    }

    public boolean saveProfile(RunningSession profile) {
        return profileRepository.save(profile);
    }

    /**
     * Looks up the session under the guest user id the repository reports. Null when none is
     * stored.
     */
    public RunningSession getGuestProfile() {
        long guestUserId = this.profileRepository.getGuestUserId();
        return this.profileRepository.getSession(guestUserId);
    }

    public RunningTotals getTotals(long userId) {
        return profileRepository.getTotals(userId);
    }

    public boolean setSonetToken(String token) {
        return profileRepository.setSonetToken(token);
    }

    public String getSonetToken() {
        return profileRepository.getSonetToken();
    }

    @Override
    public void init(Context context) {
        // The HeightRecordDao repository and ActivePlanStore are loaded
        // in the constructor, so initialization here is not necessary.
    }

    @Override
    public void release(Context context) {
        super.release(context);
    }
}
