/*
 * Main screen after sign-in: a bottom navigation bar switches a two-page pager between home (0)
 * and settings (1) and updates the toolbar title. On creation it tags the push-notification user
 * with the stored user id, resets a stored flag, and turns off swipe paging so only the bar can
 * change pages. A connectivity broadcast receiver is registered on the first resume and
 * unregistered when the activity is destroyed.
 */
package com.pelmetor.customer.activities;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmetor.customer.R;
import com.pelmetor.customer.adapters.DashboardPagerAdapter;
import com.pelmetor.customer.helper.SharedPreferenceHelper;
import com.pelmetor.customer.searvices.ConnectivityReceiver;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.StringUtils;
import com.pelmetor.customer.utils.Utils;
import com.pelmetor.customer.widgets.DisableViewPager;
import com.onesignal.OneSignal;

public class DashboardActivity extends BaseActivity
{

    Activity thisActivity;
    String userId;
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    boolean isReceiverRegistered;
    DashboardPagerAdapter dashboardPagerAdapter;

    @BindView(R.id.viewpager)
    DisableViewPager viewpager;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_actionbar_title)
    TextView tvActionbarTitle;

    @BindView(R.id.navigation)
    BottomNavigationView navigation;

    /**
     * Returning true lets the bar show the item as selected; false, for unknown ids, leaves the
     * selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {


            switch (item.getItemId()) {
                case R.id.navigation_home:
                    // Reselecting the current tab only logs and does not move the pager again.
                    if (navigation.getSelectedItemId() == item.getItemId())
                    {
                        LogUtils.e(TAG, "Home already selected");
                    }
                    else
                    {
                        viewpager.setCurrentItem(0, true);
                        setActionbarTitle("Home", 10);
                        return true;
                    }
                    return true;

                case R.id.navigation_settings:

                    if (navigation.getSelectedItemId() == item.getItemId())
                    {
                        LogUtils.e(TAG, "Settings already selected");
                    }
                    else
                    {
                        viewpager.setCurrentItem(1, true);
                        setActionbarTitle("Settings", 0);

                        return true;
                    }
                    return true;
            }
            return false;
        }

    };

    /**
     * The drawable argument is ignored; only the text is set.
     */
    private void setActionbarTitle(String title, int drawable)
    {
        tvActionbarTitle.setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        thisActivity = this;
        setActionbarTitle("Home", 10);
        TAG = "DashboardActivity";

        userId = Utils.getUserId(thisActivity);
        // The user_id tag is sent only when the stored id passes StringUtils.isValid.
        if (StringUtils.isValid(userId))
        {
            OneSignal.sendTag("user_id", userId);
        }

        // Resets the stored "isEmptyScreenOpened" value to "0" each time the dashboard is created.
        SharedPreferenceHelper.saveUserData(thisActivity, "0", "isEmptyScreenOpened");

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        dashboardPagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(dashboardPagerAdapter);
        // Swiping is turned off, so the page changes only through setCurrentItem from the
        // navigation listener.
        viewpager.setPagingEnabled(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try {
            // Registers on the first resume only, with exceptions ignored, and stays registered
            // while the offline screen covers the dashboard, so a reconnect closes that screen.
            // Unregistering happens only in onDestroy, where the catch covers a receiver that was
            // never registered.
            if (!isReceiverRegistered) {
                registerReceiver(connectivityReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                isReceiverRegistered = true;
            }
        } catch (Exception c) {
        }
    }


    @Override
    protected void onDestroy()
    {
        try {
            // Runs before super.onDestroy so the receiver is released while the activity is still
            // valid.
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }



}
