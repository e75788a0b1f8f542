/*
 * Gives fragments shared helpers: a progress dialog, error feedback that depends on network state,
 * and a permission flow. The dialog is created lazily and shown or dismissed only while the
 * fragment or its activity can still display it. Every permission outcome ends in
 * onPermissionRequestStatus, which subclasses override. Below API 23, requestPermission reports
 * success at once; otherwise the system result arrives through onRequestPermissionsResult.
 * dialogGPS asks the user first, and only Allow starts the location permission request.
 */
package com.pelmetor.customer.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.pelmetor.customer.R;
import com.pelmetor.customer.model.Request;
import com.pelmetor.customer.utils.Utils;

public class BaseFragment extends Fragment implements Request {

    Context mContext;
    Activity mActivity;
    String TAG;
    public ProgressDialog progressDialog = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the attaching activity in both fields; showError and dialogGPS use mActivity
        // rather than getActivity().
        mActivity = activity;
        mContext = activity;
    }

    public void showProgressDialog() {
        try {
            if (isAdded() && isVisible()) {
                // One dialog per fragment: it is built on the first show and kept, so later calls
                // only show it again.
                if (progressDialog == null) {
                    progressDialog = Utils.getProgressDialog(getActivity());
                }
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void stopProgressDialog() {
        try {
            // Dismisses only while the activity exists and is not finishing; exceptions from show
            // or dismiss are swallowed.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    public void showApiFailureError() {
        // A failed call while the network is up gets a short toast; with no network the user sees
        // the no-network dialog instead.
        if (Utils.isNetworkAvailable(getContext())) {
            Utils.showToast(getContext(),"Something went wrong, try again");
        }else {
            Utils.showNoNetworkAlertDialog(getContext());
        }
    }

    void showError(String message) {
        Utils.showAlertDialog(mActivity, "", message, "", null, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission(int permissionType, String[] permissionName) {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissionName, permissionType);
        } else {
            // Runtime permissions do not exist below API 23, so the request counts as granted
            // immediately.
            onPermissionRequestStatus(permissionType, true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is checked, so for the two location permissions the outcome
        // follows the first alone; an empty array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionRequestStatus(requestCode, true);
        } else {
            onPermissionRequestStatus(requestCode, false);
        }
    }

    protected void onPermissionRequestStatus(int requestCode, boolean onSuccess) {

    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestForGPSPermission() {
        String[] permissionName = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
        requestPermissions(permissionName, REQUEST_GPS_PERMISSION);
    }

    public void dialogGPS() {
        Utils.showAlertDialog(mActivity, null, getString(R.string.permission_gps),
                getString(R.string.allow), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestForGPSPermission();
                    }
                }, getString(R.string.deny), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(mActivity, getString(R.string.err_gps), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
