/*
 * Turns a deep-link URI into navigation data: an Intent for one of the app's screens, an action
 * string and a bundle of extras. setUri or setUrl must be called first. Each of createIntent,
 * getAction and getExtras builds the view anew from the stored request, branches on its view name,
 * and returns null when no URI was set. The two static maps turn URI text into enum ordinals for
 * the plan and result-tab extras. init must run before createIntent handles a "kin" link, because
 * that branch reads the stores init sets.
 */
package jp.co.draratro.smarttrainer.btrainer.running.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;

import jp.co.draratro.smarttrainer.btrainer.running.asics.ActivePlanStore;
import jp.co.draratro.smarttrainer.btrainer.running.asics.ManagerProvider;
import jp.co.draratro.smarttrainer.btrainer.running.asics.SessionStore;
import jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink.BaseView;
import jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink.CalendarView;
import jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink.CheckView;
import jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink.PlanView;
import jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink.SonetView;
import jp.co.draratro.smarttrainer.btrainer.running.extension.deeplink.RunningUriRequest;
import jp.co.draratro.smarttrainer.btrainer.running.model.plan.WorkoutType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.demo.history.DemoHistoryActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.device.DeviceInfoActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.history.WorkoutHistoryActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.main.MainActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.notice.NoticeListActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.opinionbox.V1Activity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.profile.ProfileEditActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.result.WorkoutResultActivity.ResultTabType;
import jp.co.draratro.smarttrainer.btrainer.running.ui.setting.AppSettingActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.voice.VoiceStampListActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.SelectWorkoutPlanActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wop.EditWorkoutPlanActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.detail.DetailProgressActivity;
import jp.co.draratro.smarttrainer.btrainer.running.ui.workout.wopp.select.SelectWorkoutPlanPackageActivity;
import jp.co.draratro.smarttrainer.platform.base.component.HandlerHolder;

public class IntentRouter extends HandlerHolder {

    /**
     * Built once and shared by all instances; an unknown plan type string gives null here, which
     * buildPlanBundle replaces with FREE.
     */
    private static final Map<String, WorkoutType> DEEP_LINK_PLAN_TYPE_MAP = new PlanTypeMap();

    /**
     * Unknown tab names give null here, which buildResultBundle replaces with SUMMARY.
     */
    private static final Map<String, ResultTabType> DEEP_LINK_TAB_TYPE_MAP = new ResultTabMap();
    /**
     * Null until setUri or setUrl is called; each public reader checks it before use.
     */
    private RunningUriRequest deepLink;
    /**
     * Both stores are set only by init and read only in the "kin" branch of createIntent.
     */
    private SessionStore dataStore;
    private ActivePlanStore userStore;

    public IntentRouter() {
    }

    /**
     * The same calendar extras go into the history Intent and into getExtras for a "calendar"
     * link.
     */
    private Bundle buildCalendarBundle(CalendarView view) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key_calendar_year", view.getYear());
        bundle.putInt("extra_key_calendar_month", view.getMonth());
        return bundle;
    }

    /**
     * The start time goes under one of two keys, chosen by the view's id. Id 3 stores it as the
     * original start time, and any other id as the plain start time. The id itself is stored as
     * the plan type.
     */
    private Bundle buildResultBundle(CheckView redirect) {
        Bundle bundle = new Bundle();
        if (redirect.getId() == 3) {
            bundle.putLong("KEY_INTENT_RESULT_ORIGINAL_START_TIME",
                    redirect.getTime());
        }
        else {
            bundle.putLong("KEY_INTENT_RESULT_START_TIME",
                    redirect.getTime());
        }
        bundle.putInt("KEY_INTENT_RESULT_PLAN_TYPE",
                redirect.getId());
        // Example: tab "lap" gives LAP.ordinal(). A missing tab is looked up as null, which
        // HashMap allows, and like an unknown tab it yields SUMMARY's ordinal.
        ResultTabType tabType = DEEP_LINK_TAB_TYPE_MAP.get(redirect.getTab());
        int defaultTab = ResultTabType.SUMMARY.ordinal();
        bundle.putInt("KEY_INTENT_RESULT_TAB",
                tabType != null ? tabType.ordinal() : defaultTab);
        bundle.putInt("KEY_INTENT_RESULT_PLAN_TYPE",
                redirect.getId());
        bundle.putString("return_url",
                redirect.getReturnUrl());
        return bundle;
    }

    /**
     * The plan type is stored as an enum ordinal, so the reader must map it back with the same
     * WorkoutType order. Example: "diet" gives FAT_BURN.ordinal(), and an unknown or null type
     * gives FREE.ordinal().
     */
    private Bundle buildPlanBundle(PlanView view) {
        String typeStr = view.getType();
        WorkoutType workoutType = DEEP_LINK_PLAN_TYPE_MAP.get(typeStr);
        int typeOrdinal = workoutType != null ? workoutType.ordinal()
                : WorkoutType.FREE.ordinal();
        Bundle bundle = new Bundle();
        bundle.putInt("WORKOUT_PLAN_TYPE",
                typeOrdinal);
        return bundle;
    }

    /**
     * Carries only the return URL and is used solely for "sonet" links in getExtras.
     */
    private Bundle buildReturnUrlBundle(SonetView view) {
        Bundle bundle = new Bundle();
        bundle.putString("return_url",
                view.getReturnUrl());
        return bundle;
    }

    /**
     * The view name is checked against each branch in order, and the first match picks the
     * Activity. "main", "asics", "signin" and every unmatched name, "sonet" included, open
     * MainActivity.
     */
    public Intent createIntent(Context context) {
        Intent intent = null;
        if (deepLink != null) {
            BaseView view = deepLink.createView();
            if (view.matchesViewName("main")) {
                intent = new Intent(context, MainActivity.class);
            }
            else if (view.matchesViewName("training")) {
                intent = new Intent(context, SelectWorkoutPlanActivity.class);
                intent.putExtra("extra_key_is_drawer_actionbar", false);
            }
            else if (view.matchesViewName("kin")) {
                // The current user's plan id and its stored start time decide the screen. A start
                // time above zero opens the progress detail, and zero or below opens package
                // selection.
                String defaultPackageIdPrefix = dataStore.getPlanId(userStore.getUserId());
                long idCheck = dataStore.getStartTime(userStore.getUserId(),
                        defaultPackageIdPrefix);
                if (idCheck > 0) {
                    intent = new Intent(context, DetailProgressActivity.class);
                }
                else {
                    intent = new Intent(context, SelectWorkoutPlanPackageActivity.class);
                }
            }
            else if (view.matchesViewName("asics")) {
                intent = new Intent(context, MainActivity.class);
            }
            else if (view.matchesViewName("plan")) {
                intent = new Intent(context, EditWorkoutPlanActivity.class);
                // The cast relies on createView returning a PlanView for a "plan" name; the
                // CalendarView and CheckView casts below rely on the same thing.
                Bundle bundle = buildPlanBundle((PlanView) view);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
            }
            else if (view.matchesViewName("loglist")) {
                // "loglist" and "calendar" share this screen, and the history-type extra selects
                // its mode. Only the calendar branch adds a year and month.
                intent = new Intent(context, WorkoutHistoryActivity.class);
                intent.putExtra("extra_key_is_drawer_actionbar", false);
                intent.putExtra("extra_key_history_type",
                        "extra_value_history_list");
            }
            else if (view.matchesViewName("calendar")) {
                intent = new Intent(context, WorkoutHistoryActivity.class);
                Bundle bundle = buildCalendarBundle((CalendarView) view);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                intent.putExtra("extra_key_is_drawer_actionbar", false);
                intent.putExtra("extra_key_history_type",
                        "extra_value_history_calendar");
            }
            else if (view.matchesViewName("check")) {
                intent = new Intent(context, WorkoutResultActivity.class);
                // These are the same extras getExtras returns for a "check" link.
                intent.putExtras(buildResultBundle((CheckView) view));
            }
            else if (view.matchesViewName("voice_memo")) {
                intent = new Intent(context, VoiceStampListActivity.class);
                intent.putExtra("extra_key_is_drawer_actionbar", false);

            }
            else if (view.matchesViewName("device")) {
                intent = new Intent(context, DeviceInfoActivity.class);
                intent.putExtra("extra_key_is_drawer_actionbar", false);
            }
            else if (view.matchesViewName("setting")) {
                intent = new Intent(context, AppSettingActivity.class);
                intent.putExtra("extra_key_is_drawer_actionbar", false);
            }
            else if (view.matchesViewName("opinion_box")) {
                intent = new Intent(context, V1Activity.class);
            }
            else if (view.matchesViewName("signin")) {
                intent = new Intent(context, MainActivity.class);
            }
            else if (view.matchesViewName("notice_list")) {
                intent = new Intent(context, NoticeListActivity.class);
                intent.putExtra("extra_key_is_drawer_actionbar", false);
            }
            else if (view.matchesViewName("sample_log")) {
                intent = new Intent(context, DemoHistoryActivity.class);
                intent.putExtra("extra_key_is_drawer_actionbar", false);
            }
            else if (view.matchesViewName("profile")) {
                intent = new Intent(context, ProfileEditActivity.class);
                intent.putExtra("extra_key_is_drawer_actionbar", false);
            }
            else {
                intent = new Intent(context, MainActivity.class);
            }
        }
        return intent;
    }

    /**
     * Replaces any earlier request; later calls to the readers build their view from this one.
     */
    public void setUri(Uri uri) {
        this.deepLink = new RunningUriRequest(uri);
    }

    public void setUrl(String url) {
        setUri(Uri.parse(url));
    }

    /**
     * False before any URI is set, or when the request rejects the scheme. createIntent, getAction
     * and getExtras do not call this themselves, so callers must check it before routing.
     */
    public boolean isValid() {
        return this.deepLink != null && this.deepLink.isAllowedScheme();
    }

    /**
     * Only "check" and "sonet" get their own action; any other view name gets the normal action.
     */
    public String getAction() {
        String action = null;
        if (deepLink != null) {
            BaseView view = deepLink.createView();
            if (view.matchesViewName("check")) {
                action = "jp.co.draratro.smarttrainer.action.WORKOUT_RESULT";
            }
            else if (view.matchesViewName("sonet")) {
                action = "jp.co.draratro.smarttrainer.action.SONET_DL";
            }
            else {
                action = "jp.co.draratro.smarttrainer.action.NORMAL";
            }
        }
        return action;
    }

    public Bundle getExtras() {
        Bundle bundle = null;
        if (deepLink != null) {
            BaseView view = deepLink.createView();
            // This empty bundle is returned for view names other than the four below; only a
            // missing deep link gives null.
            bundle = new Bundle();
            if (view.matchesViewName("check")) {
                bundle = buildResultBundle((CheckView) view);
            }
            else if (view.matchesViewName("plan")) {
                bundle = buildPlanBundle((PlanView) view);
            }
            else if (view.matchesViewName("calendar")) {
                bundle = buildCalendarBundle((CalendarView) view);
            }
            else if (view.matchesViewName("sonet")) {
                bundle = buildReturnUrlBundle((SonetView) view);
            }
        }
        return bundle;
    }

    @Override
    public void init(Context context) {
        // Must happen before createIntent meets a "kin" link, or the store fields are still null
        // there.
        this.dataStore = ManagerProvider.getSessionStore(context);
        this.userStore = ManagerProvider.getActivePlanStore(context);
    }
}
