/*
 * Drop-down that lists installed apps able to take a share and reports which one the user picks.
 * Setup fills mAppList from the helper's resolved targets, one item per entry, carrying label,
 * icon and ActivityInfo. The same list object is handed to the adapter. When the adapter reports a
 * position, the spinner reads that item from mAppList and passes its ActivityInfo to the
 * registered listener. Picks made before a listener is set are dropped.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.result.share;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerAdapter;
import jp.co.draratro.smarttrainer.btrainer.running.ui.common.spinner.JogSpinnerItem;

public class ShareTypeSpinner extends Spinner {

    public interface OnShareAppSelectedListener {
        public void onAppSelected(ActivityInfo info);
    }

    ArrayList<JogSpinnerItem>   mAppList;
    ShareTypeSpinnerAdapter     mAdapter;
    OnShareAppSelectedListener mListener;

    public ShareTypeSpinner(Context context) {
        super(context);
        init( context );
    }

    public ShareTypeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init( context );
    }

    public ShareTypeSpinner(Context context, int mode) {
        super(context, mode);
        init( context );
    }

    public ShareTypeSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init( context );
    }

    public ShareTypeSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
        init( context );
    }

    /**
     * Every constructor funnels here after the superclass has finished, so instance field
     * initializers such as mSpinnerListener have already run.
     */
    private void init( Context context ) {

        mAppList = new ArrayList<JogSpinnerItem>();

        mAdapter = new ShareTypeSpinnerAdapter( context, 0, mAppList );

        // Temporary no-op listener; it is replaced by mSpinnerListener once the adapter is
        // attached at the end.
        mAdapter.setJogSpinnerListener(new JogSpinnerAdapter.JogSpinnerListener() {
            public void onSpinnerItemSelected( int position ) {
            }
        });

        List<ResolveInfo> targetList = ShareInfoHelper.loadShareTargetList(getContext());

        PackageManager pm = getContext().getPackageManager();

        for( ResolveInfo target : targetList ) {
            ActivityInfo aInfo = target.activityInfo;

            // Entries without an ActivityInfo, or whose label loads as null, are skipped.
            // Positions in mAppList therefore count only the kept apps.
            if( aInfo != null ) {

                CharSequence label = target.loadLabel(pm);

                if( label != null ) {

                    String lbl = label.toString();
                    Drawable icon = target.loadIcon(pm);

                    ShareTypeSpinnerItem item = new ShareTypeSpinnerItem( lbl , aInfo, icon );
                    mAppList.add(item);
                }
            }
        }

        setAdapter(mAdapter);
        mAdapter.setJogSpinnerListener(mSpinnerListener);
    }

    public void setOnShareAppSelectedListener( OnShareAppSelectedListener l ) {
        mListener = l;
    }

    /**
     * The cast holds because init adds only ShareTypeSpinnerItem objects. The index must be within
     * mAppList. After the listener runs, the view's detach hook is called directly and a redraw is
     * requested.
     */
    JogSpinnerAdapter.JogSpinnerListener mSpinnerListener = new JogSpinnerAdapter.JogSpinnerListener() {

        @Override
        public void onSpinnerItemSelected(int index) {
            ActivityInfo aInfo = ((ShareTypeSpinnerItem)mAppList.get(index)).getActivityInfo();

            if( mListener != null ) {
                mListener.onAppSelected(aInfo);
            }

            onDetachedFromWindow();
            invalidate();
        }

    };

    /**
     * Returns the first entry whose package name matches exactly, or null when none does.
     */
    private ApplicationInfo extractTwitterAppInfo(List<ApplicationInfo> appList) {
        for (ApplicationInfo info : appList) {
            if (info.packageName.equals("com.twitter.android")) {
                return info;
            }
        }

        return null;
    }

    /**
     * Same first-match scan as above, for a different package name.
     */
    private ApplicationInfo extractFbAppInfo(List<ApplicationInfo> appList) {
        for (ApplicationInfo info : appList) {
            if (info.packageName.equals("com.facebook.katana")) {
                return info;
            }
        }

        return null;
    }
}
