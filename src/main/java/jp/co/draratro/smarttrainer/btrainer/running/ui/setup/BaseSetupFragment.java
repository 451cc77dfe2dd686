/*
 * Base class for the first-run setup step fragments. It inflates each subclass's layout as a
 * RelativeLayout, keeps it in mLayout, and then calls the setupView hook. The negative and
 * positive actions map to prev and next by default. prev, next and skip forward to the attached
 * activity when it implements SetupFragmentListener, and do nothing otherwise. Button labels come
 * from string resources and are empty while the fragment is detached. The page number is only
 * stored here, for whoever sets and reads it.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.setup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import jp.co.draratro.smarttrainer.btrainer.running.R;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.base.JogBaseFragment;

/**
 * 初回ログイン画面Fragmentの基底クラス
 */
public abstract class BaseSetupFragment extends JogBaseFragment implements SetupFragmentInterface {

    protected Button mSkipButton;
    protected Button mPrevButton;
    protected Button mNextButton;

    /**
     * Holds the page number set by setPageNumber; it is 0 until then.
     */
    int mPage;

    /**
     * Set only when the attaching activity implements SetupFragmentListener, and cleared on
     * detach. While it is null, prev, next and skip do nothing.
     */
    protected SetupFragmentListener mListener;

    RelativeLayout mLayout;

    /**
     * The layout's root view must be a RelativeLayout, because onCreateView casts the inflated
     * view to that type.
     */
    abstract protected int getFragmentLayoutResourceId();

    /**
     * 前画面に遷移する
     */
    protected void prev() {
        if (mListener != null) {
            mListener.onPrev();
        }
    }

    /**
     * 次画面に遷移する
     */
    protected void next() {
        if (mListener != null) {
            mListener.onNext();
        }
    }

    /**
     * 画面をスキップする
     */
    protected void skip() {
        if (mListener != null) {
            mListener.onSkip();
        }
    }

    @Override
    public boolean isNavigationVisible() {
        return true;
    }

    @Override
    public String getNegativeButtonText() {
        // getString needs an attached context, so a detached fragment returns an empty label
        // instead of calling it.
        return (this.getActivity() == null) ? "" : this.getString(R.string.id_txt_btn_back);
    }

    @Override
    public String getPositiveButtonText() {
        return (this.getActivity() == null) ? "" : this.getString(R.string.id_txt_btn_next);
    }

    @Override
    public void actionNegative() {
        this.prev();
    }

    @Override
    public void actionPositive() {
        this.next();
    }

    @Override
    public void prepare() {
        // do nothing
    }

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        // An activity that does not implement the listener leaves mListener unchanged.
        if (activity instanceof SetupFragmentListener) {
            mListener = (SetupFragmentListener) activity;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so no navigation callback reaches an activity the
        // fragment has left.
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private SetupActivity getSetupActivity() {
        return (SetupActivity) this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        mLayout = (RelativeLayout) inflater.inflate(getFragmentLayoutResourceId(), container, false);
        // Runs after mLayout is assigned, so subclasses can find views in it and also see it
        // through the field.
        setupView(mLayout);
        return mLayout;
    }

    /**
     * 各StepFragmentクラスではこのメソッド内にてViewの初期化を行う
     *
     * @param layout 画面全体のViewLayout
     */
    protected void setupView(View layout) {
    }

    /**
     * このページで表示するべきページ数を取得
     *
     * @return ページ数
     */
    public int getPageNumber() {
        return mPage;
    }

    /**
     * このページで表示するべきページ数を設定
     *
     * @param page ページ数
     */
    public void setPageNumber(int page) {
        mPage = page;
    }
}
