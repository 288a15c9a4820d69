/*
 * Keeps an ordered list of FoundFragment pages and shows it to a ViewPager through one of two
 * PagerAdapter subclasses, chosen once in the constructor. Both adapters read the same list, so
 * add, addAll, remove, removeAll and restored all change what the adapter reports for count, items
 * and titles. Each page's title comes from that fragment's getName. After a configuration change,
 * restored rebuilds the list from the fragments the FragmentManager already holds.
 */
package huawei.wisecamera.foundation.uikit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import huawei.wisecamera.foundation.view.FoundFragment;

import java.util.ArrayList;
import java.util.List;

public final class FragmentController {

    private FragmentManager           fm;
    /**
     * Shared by both adapters; a fragment's index here is its page position.
     */
    private final List<FoundFragment> fragmentList = new ArrayList<>();
    private       PagerAdapter        adapter;

    /**
     * A FragmentPagerAdapter keeps the fragment instances of pages that leave view, so every page
     * stays in memory.
     */
    class FragmentNormalAdapter extends FragmentPagerAdapter {
        public FragmentNormalAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
        @Override
        public int getCount() {
            return fragmentList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions give a null title instead of an exception.
            CharSequence title = null;
            if (legalPosition(position)) {
                title = fragmentList.get(position).getName();
            }
            return title;
        }
    }

    /**
     * A FragmentStatePagerAdapter removes fragments that leave view and keeps only their saved
     * state, which suits many pages.
     */
    class FragmentStateAdapter extends FragmentStatePagerAdapter {
        public FragmentStateAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            if (legalPosition(position)) {
                title = fragmentList.get(position).getName();
            }
            return title;
        }
    }

    public FragmentController(FragmentManager fm, boolean useState) {
        this.fm = fm;
        // useState false selects the instance-keeping adapter; true selects the state-saving one.
        if(!useState){
            adapter = new FragmentNormalAdapter(fm);
        }else{
            adapter = new FragmentStateAdapter(fm);
        }
    }

    /**
     * Acts only when savedInstanceState and the manager's fragment list are both non-null, and
     * then replaces the whole list with the manager's fragments in its order. Each one must be a
     * FoundFragment for the cast to pass. Returns true only when at least one fragment was
     * restored; otherwise the list is left untouched and the result is false.
     */
    public boolean restored(@Nullable  Bundle savedInstanceState) {
        List<Fragment> list = fm.getFragments();
        boolean success = false;
        if (savedInstanceState != null&& list != null) {
            fragmentList.clear();
            for(Fragment  fragment: list)
            fragmentList.add((FoundFragment)fragment);
            if( fragmentList.size() > 0 )
                success = true;
            else
                success = false;
        }
        return success;
    }

    public void add(@NonNull FoundFragment fragment) {
        fragmentList.add(fragment);
    }

    public void addAll(@NonNull List<FoundFragment> fragments) {
        fragmentList.addAll(fragments);
    }

    /**
     * Matches on the exact runtime class, so subclasses of clazz do not match. Returns the first
     * match, or -1 if there is none.
     */
    public int find(Class<? extends FoundFragment> clazz) {
        int position = -1;
        for (int i=0 ; i<fragmentList.size() ; i++ ) {
            if(fragmentList.get(i).getClass() == clazz){
                position = i;
                break;
            }
        }
        return position;
    }

    public FoundFragment find(int pos) {
        // Returns null rather than throwing when pos is out of range.
        FoundFragment fragment = null;
        if( pos >= 0 && pos < fragmentList.size() )
            fragment = fragmentList.get(pos);
        return fragment;
    }

    public void remove(int position) {
        // An out-of-range position is ignored. A valid removal shifts every later page down by
        // one.
        if(legalPosition(position)){
            fragmentList.remove(position);
        }
    }

    public void removeAll(){
        fragmentList.clear();
    }

    public boolean legalPosition(int position) {
        return position >= 0 && position < fragmentList.size();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public String getFragmentTitle(int position) {
        // Gives an empty string when position is at or past the end of the list.
        String title = "";
        if( position < fragmentList.size() )
            title = fragmentList.get(position).getName();
        return title;
    }

}
