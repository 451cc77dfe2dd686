/*
 * Base fragment for app screens. After its view is created it applies five app typefaces through
 * ViewUtil, and once layout initialization completes it calls refreshView then and on every later
 * resume. It reports foreground state from a JogBaseActivity host and gives empty dialog callbacks
 * for subclasses to override. The context and typeface getters return null while the fragment is
 * detached.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import jp.co.draratro.smarttrainer.btrainer.running.JogApplication;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.JogCommonDialogFragment;
import jp.co.draratro.smarttrainer.btrainer.running.util.ViewUtil;
import jp.co.draratro.smarttrainer.platform.ui.BaseFragment;

public class JogBaseFragment extends BaseFragment implements JogCommonDialogFragment.DialogListener {

    /**
     * Set only when layout initialization completes and never cleared here, so it gates every
     * later refresh in onResume.
     */
    protected boolean mIsUIInitialized = false;
    Typeface mLightTypeface;
    Typeface mDefaultTypeface;
    Typeface mBoldTypeface;

    public Context getApplicationContext() {
        return getActivity() == null ? null : getActivity().getApplicationContext();
    }

    public JogApplication getJogApplication() {
        return getActivity() == null ? null : (JogApplication) getActivity().getApplication();
    }

    /**
     * Returns false while detached or when the host is not a JogBaseActivity; otherwise it returns
     * the host's own answer.
     */
    public boolean isForeground() {

        Activity activity = getActivity();

        if (activity == null) {
            return false;
        }

        if (activity instanceof JogBaseActivity) {
            return ((JogBaseActivity) activity).isForeground();
        }

        return false;
    }

    protected Typeface getDefaultTypeFace() {
        // Checks getActivity first because getJogApplication returns null while detached and the
        // call on that null would throw.
        return getActivity() == null ? null : getJogApplication().getSstRomanTypeface();
    }

    protected Typeface getCustomTypeFaceLight() {
        return getActivity() == null ? null : getJogApplication().getSstUiLightTypeface();
    }

    protected Typeface getCustomTypeFaceBold() {
        return getActivity() == null ? null : getJogApplication().getSstUiBoldTypeface();
    }

    protected Typeface getCustomTypeFaceExtraLight() {
        return getActivity() == null ? null : getJogApplication().getSmaExtraLightTypeface();
    }

    protected Typeface getCustomTypeFaceThin() {
        return getActivity() == null ? null : getJogApplication().getSmaThinTypeface();
    }

    /**
     * Unlike the typeface getters this has no detached guard, and Fragment.getResources throws
     * when the fragment is not attached.
     */
    protected String getStringResource(int resourceID) {
        return getResources().getString(resourceID);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 6.0 以降は onAttach(Context) で呼ぶので 6.0 未満でのみ呼ぶ
        if (Build.VERSION_CODES.M > Build.VERSION.SDK_INT) {
            onAttachActivity(activity);
        }
    }

    /**
     * @see android.app.Fragment#onAttach(android.content.Context)
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachActivity(getActivity());
    }

    /**
     * Fragment がアタッチされたタイミングで呼ばれる
     *
     * @param activity アタッチされた Activity or アタッチされていなければ null
     */
    protected void onAttachActivity(Activity activity) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            setTypeface(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume before initialization completes does nothing, since the first refresh comes
        // from onLayoutInitializeCompleted. For example, completing, then pausing and resuming,
        // calls refreshView twice in all.
        if (mIsUIInitialized) {
            refreshView();
        }
    }

    @Override
    protected void onLayoutInitializeCompleted() {
        super.onLayoutInitializeCompleted();
        // Set before the refresh so every resume after this one also refreshes.
        mIsUIInitialized = true;
        // FRAGMENTが追加完了した後に処理実行
        refreshView();
    }

    protected void setTypeface(View v) {
        Typeface defaultTypeface = getDefaultTypeFace();
        Typeface lightTypeface = getCustomTypeFaceLight();
        Typeface boldTypeface = getCustomTypeFaceBold();
        Typeface extraLightTypeface = getCustomTypeFaceExtraLight();
        Typeface thinTypeface = getCustomTypeFaceThin();

        // Only the default typeface gates the call; the other four may be null when passed on, and
        // the root view must be a ViewGroup for the cast.
        if (defaultTypeface != null) {
            ViewGroup vg = (ViewGroup) v;
            ViewUtil.applyTypefaces(vg, defaultTypeface, lightTypeface, boldTypeface, extraLightTypeface, thinTypeface);
        }
    }

    protected void refreshView() {
        // 必要に応じてオーバーライドして処理を行う
    }

    /**
     * Empty defaults, so a subclass overrides only the dialog callbacks it needs.
     */
    @Override
    public void onPositiveButtonClick(String tag) {
    }

    @Override
    public void onNeutralButtonClick(String tag) {
    }

    @Override
    public void onNegativeButtonClick(String tag) {
    }

    @Override
    public void onDialogCancel(String tag) {
    }

    @Override
    public void onDialogDismiss(String tag) {
    }

}
