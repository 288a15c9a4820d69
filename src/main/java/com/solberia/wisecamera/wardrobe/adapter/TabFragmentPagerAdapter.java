/*
 * Serves a fixed list of fragments as pages, with page titles read by index from a parallel array.
 */
package com.solberia.wisecamera.wardrobe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter{
  private List<Fragment> mlist;
  private FragmentManager mfragmentManager;
  private String[] titleArray;
  public TabFragmentPagerAdapter(FragmentManager fm,List<Fragment> list,String[] titleArray){
        super(fm);
        this.mlist = list;
        this.titleArray = titleArray;
      }

    public Fragment getItem(int position) {
        return mlist.get(position);
      }

    public int getCount() {
        return mlist.size();
      }
    /**
     * Title at the same index as the fragment; the array needs at least as many entries as the
     * list.
     */
    public String getTitle(int position){
        return titleArray[position];
      }
}
