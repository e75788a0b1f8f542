/*
 * Supplies the two pages of the sign-in pager: position 0 builds a LoginFragment and every other
 * position builds a SignUpFragment. The page count and the tab titles both come from the strings
 * array, so its length and order must match getItem.
 */
package com.pelmetor.customer.adapters;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmetor.customer.fragments.LoginFragment;
import com.pelmetor.customer.fragments.SignUpFragment;

public class LoginPagerAdapter extends FragmentPagerAdapter {

    String strings[] = { "Sign In", "Sign Up"};

    public LoginPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if(position == 0){
            return new LoginFragment();
        } else {
            return new SignUpFragment();
        }
    }

    @Override
    public int getCount() {
        return strings.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return strings[position];
    }
}
