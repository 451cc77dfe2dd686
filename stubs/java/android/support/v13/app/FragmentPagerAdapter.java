/*
 * Stand-in for the support-v13 library's FragmentPagerAdapter (no registry serves it at a
 * version that fits support 28). A PagerAdapter whose pages are framework fragments: a page's
 * fragment is added to the pager once, tagged by the pager's id and the page's position, and is
 * detached, not removed, when the pager lets the page go, so that it comes back as it was.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mManager;
    private FragmentTransaction mPending;

    public FragmentPagerAdapter(FragmentManager fm) {
        mManager = fm;
    }

    public abstract Fragment getItem(int position);

    private FragmentTransaction pending() {
        if (mPending == null) {
            mPending = mManager.beginTransaction();
        }
        return mPending;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment fragment = mManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            pending().add(container.getId(), fragment, tag);
        } else {
            pending().attach(fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pending().detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mPending != null) {
            mPending.commitAllowingStateLoss();
            mPending = null;
            mManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
