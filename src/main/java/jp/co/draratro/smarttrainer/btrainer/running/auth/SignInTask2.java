package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.draratro.smarttrainer.btrainer.running.asics.HeightRecordDao;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.data.SyncState;

/**
     * サインイン実行タスク.
     *
     */
    class SignInTask2 extends AsyncTask<Context, Integer, Boolean> {
        /**Whether the guest's profile is kept*/
        final boolean keepGuestProfile;
        /**Whether the guest's plan package is kept*/
        final boolean keepGuestPackage;
        /**ユーザID*/
        final long userId;
        /**呼び出し元*/
        final GuestDataMigrator controller;

        /**
         * コンストラクタ.
         *
         * @param controller 呼び出し元
         * @param keepGuestProfile whether the guest's profile is kept
         * @param keepGuestPackage whether the guest's plan package is kept
         * @param userId ユーザID
         */
        SignInTask2(GuestDataMigrator controller, boolean keepGuestProfile, boolean keepGuestPackage, long userId) {
            this.controller = controller;
            this.keepGuestProfile = keepGuestProfile;
            this.keepGuestPackage = keepGuestPackage;
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {
            if (controller.taskListener != null) {
                controller.taskListener.onStart();
            }
        }

        /**
         * Runs on a worker thread. Only params[0] is used as the Context, so at least one must be
         * passed.
         */
        protected Boolean doInBackground(Context... params) {
            // 途中で失敗しても後続の処理はすべて実行する
            HeightRecordDao ltrAccessor = ManagerProvider.getHeightRecordDao(params[0]);
            // prepareSignIn runs first because the record id saved in the last step is read from
            // this same accessor.
            boolean result = (ltrAccessor.prepareSignIn(keepGuestProfile));

            // Each call comes before "&& result", so an earlier failure never skips a later step.
            // The task succeeds only if every step returned true.
            result = ManagerProvider.getWorkoutStore(params[0]).isEmpty() && result;

            result = ManagerProvider.getSessionStore(params[0]).resetPlanRecords(keepGuestPackage) && result;

            result = ManagerProvider.getResultStore2(params[0]).migrateGuestData(params[0]) && result;

            result = ManagerProvider.getResultStore(params[0]).copyReadStates(userId,
                                                              ltrAccessor.getCurrentSession().getId()) && result;
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (controller.taskListener != null) {
                controller.taskListener.onProgress(values[0]);
            }
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // With no listener set, neither the sync state nor the stored user is changed.
            if (controller.taskListener != null) {
                if (result) {
                    controller.loginStore.setGuestDataState(SyncState.SIGN_IN);
                    controller.taskListener.onFinish();
                } else {
                    // On failure the state returns to SIGN_OUT and the guest (this userId) is the
                    // active user again, as after a sign-out, before the listener is told of the error.
                    controller.loginStore.setGuestDataState(SyncState.SIGN_OUT);
                    controller.userStore.setActiveUserId(userId);
                    controller.taskListener.onError();
                }
            }
        }
    }
