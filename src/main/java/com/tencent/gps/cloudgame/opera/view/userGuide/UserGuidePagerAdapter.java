/*
 * Serves a fixed list of prebuilt page views to a ViewPager: each view is added to the container
 * when shown, removed when dropped, and used itself as the page key.
 */
package com.tencent.gps.cloudgame.opera.view.userGuide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class UserGuidePagerAdapter extends PagerAdapter {
    /**
     * Holds the caller's list itself, so getCount reflects views added later.
     */
    private ArrayList<View> viewLists = null;

    public UserGuidePagerAdapter(ArrayList<View> viewLists) {
        this.viewLists = viewLists;
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewLists.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
