/*
 * Stores workout results through the inherited WorkoutResultManager logic, overriding its cipher
 * setup, its broadcasts and its route file location. A result is tagged with the caller's user id
 * before it is inserted or updated, and route file paths come from a separately set user id.
 */
package jp.co.draratro.smarttrainer.btrainer.running.asics;

import android.content.Context;

import jp.co.draratro.smarttrainer.btrainer.running.data.WorkoutDetail;
import jp.co.draratro.smarttrainer.platform.securitylib.TaggedCipher;

public class EncryptedUserStore extends WorkoutResultManager {
	private long userId;

	public EncryptedUserStore(Context context) {
		super(context);
	}

	// The cipher is used as it is; no key is applied.
	@Override
	protected TaggedCipher setSecureKey(TaggedCipher cipher, String key) {
		return cipher;
	}

	@Override
	public boolean saveWorkoutResult(long userId, WorkoutDetail detail) {
		// The summary is stamped with the given user id before the write, so the stored row
		// belongs to that user whatever id the detail carried.
		detail.getWorkoutSummary().setUserId(userId);
		return this.insertOrUpdateWorkout(detail.getWorkoutSummary());
	}

	// Uses zero-filled keys.
	@Override
	protected TaggedCipher createSecurityHelper() {
		TaggedCipher cipher = new TaggedCipher(null);
		cipher.setKeys(new byte[16], new byte[16]);
		return cipher;
	}

	@Override
	protected void sendUpdateVoiceMemoBroadcast() {
	}

	@Override
	protected void sendUpdateWorkoutBroadcast() {
	}

	/**
	 * Only getRouteFilePath reads this id; saveWorkoutResult does not set it, so call this first
	 * or the route path uses the default 0.
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	@Override
	protected String getRouteFilePath(long workoutId) {
		return this.getWorkoutPath(this.userId, workoutId);
	}
}
