/*
 * Supplies pager pages from an ordered list of fragments that callers edit directly.
 * getItemPosition reports a fragment's current index, or POSITION_NONE once it has been removed,
 * so the pager can move or drop pages after a data-set change. The adapter itself never sends that
 * notification.
 */
package jp.co.draratro.smarttrainer.btrainer.running.ui.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter
{
    private ArrayList<Fragment> mArrayFragment = new ArrayList<Fragment>();

    public BaseFragmentPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public int getCount()
    {
        return this.mArrayFragment.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        // position must lie in 0..getCount()-1, or ArrayList throws.
        return this.mArrayFragment.get(position);
    }
    @Override
    public int getItemPosition(Object object) {
        for (int i = 0; i < mArrayFragment.size(); i++) {

            Fragment fragment = mArrayFragment.get(i);
            // Matches with equals and returns the first index found.
            if (fragment.equals(object)) {
                return i;
            }
        }
        // Not found: the item is no longer present.
        return POSITION_NONE;
    }


    public void addFragment(Fragment fragment)
    {
        // A fragment already in the list is ignored here, but insertFragment and
        // addFragmentPrevPage do not check, so they can add it twice.
        if (!this.mArrayFragment.contains(fragment))
        {
            this.mArrayFragment.add(fragment);
        }
    }

    public void insertFragment(int location, Fragment fragment)
    {
        this.mArrayFragment.add(location, fragment);
    }
    
    public void destroyFragment(Fragment fragment)
    {
        if (this.mArrayFragment.contains(fragment))
        {
            this.mArrayFragment.remove(fragment);
        }
    }

    /**
     * Inserts the fragment as the first page.
     */
    public void addFragmentPrevPage(Fragment fragment)
    {
        this.mArrayFragment.add(0, fragment);
    }

    public void clear(){
        mArrayFragment.clear();
    }
}
