/*
 * Supplies the two dashboard fragments to a ViewPager. getCount fixes the number of pages, and
 * FragmentPagerAdapter calls getItem only for a page that has no fragment yet.
 */
package com.pelmetor.customer.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmetor.customer.fragments.HomeFragment;
import com.pelmetor.customer.fragments.SettingsFragment;

/**
 * The dashboard's pages: 0 home, 1 settings, in the order DashboardActivity's navigation uses.
 */
public class DashboardPagerAdapter extends FragmentPagerAdapter {

    public DashboardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields a new SettingsFragment; getCount keeps positions to 0
        // and 1.
        if (position == 0) {
            return new HomeFragment();
        } else {
            return new SettingsFragment();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
