/*
 * Shared base for the app's activities, with progress dialog handling, a choice between an error
 * toast and a no-network dialog after failed API calls, action bar and keyboard helpers, and
 * runtime permission requests. Permission results from the platform come back through
 * onRequestPermissionsResult and are reduced to one granted-or-not flag passed to
 * onPermissionRequestStatus, which subclasses override. The dialog methods show an explanation
 * before asking, and the matching requestFor method runs only if the user taps allow. A single
 * progressDialog field is shared by the show and stop methods, so one dialog exists per activity
 * at a time.
 */
package com.pelmetor.customer.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelmetor.customer.R;
import com.pelmetor.customer.model.Request;
import com.pelmetor.customer.utils.Utils;

public class BaseActivity extends AppCompatActivity implements Request
{


    public String TAG;
    ActionBar actionBar;
    public ProgressDialog progressDialog;


     /**
      * Lazily creates the dialog and reuses it until stopProgressDialog clears the field; any
      * exception while showing is swallowed.
      */
     public void showProgressDialog() {
        try {

            // Showing a dialog on a window that is finishing, destroyed or being recreated can
            // throw, so the call is skipped in those states.
            if(!isFinishing() && !isDestroyed() && !isChangingConfigurations() )
            {
                if (progressDialog == null)
                    progressDialog = Utils.getProgressDialog(BaseActivity.this);
                progressDialog.show();
            }

        } catch (Exception e)
        {
        }
    }

    /**
     * After a failed call, a generic toast is shown when a network is available, otherwise the
     * no-network dialog.
     */
    public void showApiFailureError()
    {
        if (Utils.isNetworkAvailable(BaseActivity.this)) {
            Utils.showToast(BaseActivity.this,"Something went wrong, try again");
        } else {
            Utils.showNoNetworkAlertDialog(BaseActivity.this);
        }
    }


    public void stopProgressDialog()
    {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
            }
        } catch (Exception e)
        {
        }
        // Cleared even when dismiss fails, so the next showProgressDialog builds a new dialog.
        progressDialog = null;
    }




    /**
     * Precondition: actionBar must be non-null before either overload is called.
     */
    public void setActionBarWithBackButton(String title)
    {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(title);
    }

    public void setActionBarWithBackButton()
    {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Nothing is hidden when the input method is inactive or no view has focus.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so the subclass hook is told "granted"
     * at once, inside this call.
     */
    @TargetApi(23)
    public void requestPermission(int permissionType, String name[]) {
        if (Build.VERSION.SDK_INT >= 23)
            requestPermissions(name, permissionType);
        else {
            onPermissionRequestStatus(permissionType, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked: a camera request answered with granted, denied, denied
        // reports true. An empty result array, as when the request is interrupted, reports false.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionRequestStatus(requestCode, true);
        } else {
            onPermissionRequestStatus(requestCode, false);
        }
    }

    /**
     * No-op by default; subclasses override it to react by request code.
     */
    protected void onPermissionRequestStatus(int permissionType, boolean permissionStatus) {

    }

    /**
     * Calls requestPermissions with no version check, so this and the following requestFor methods
     * must only be called on API 23 or later.
     */
    @TargetApi(23)
    public void requestForAccountsPermission() {
        String[] str = {Manifest.permission.GET_ACCOUNTS};
        requestPermissions(str, REQUEST_GET_ACCOUNTS);
    }

    @TargetApi(23)
    public void requestForCameraPermissions() {
        String[] str = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        requestPermissions(str, REQUEST_CAMERA_PERMISSION);
    }

    @TargetApi(23)
    public void requestForVideoCapturePermissions() {
        String[] str = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        requestPermissions(str, REQUEST_VIDEO_PERMISSION);
    }

    @TargetApi(23)
    public void requestForGalleryPermissions() {
        String[] str = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        requestPermissions(str, REQUEST_GALLERY_PERMISSION);
    }


    @TargetApi(23)
    public void requestForGPSPermission() {
        String[] str = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        requestPermissions(str, REQUEST_GPS_PERMISSION);
    }
    @TargetApi(23)
    public void requestForPhoneStatePermission() {
        String[] str = {Manifest.permission.READ_PHONE_STATE};
        requestPermissions(str, REQUEST_PHONE_STATE_PERMISSION);
    }

    /**
     * The deny button only shows a toast; onPermissionRequestStatus is not called in that case.
     */
    public void dialogGallery()
    {
        Utils.showAlertDialog(BaseActivity.this,null,getString(R.string.permission_gallery), getString(R.string.allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                requestForGalleryPermissions();
            }
        }, getString(R.string.deny), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Toast.makeText(BaseActivity.this,getString(R.string.err_opening_galery),Toast.LENGTH_LONG).show();
            }
        });
    }

    public void dialogCamera()
    {
        Utils.showAlertDialog(BaseActivity.this,null,getString(R.string.permission_camera), getString(R.string.allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                requestForCameraPermissions();
            }
        }, getString(R.string.deny), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Toast.makeText(BaseActivity.this,getString(R.string.err_opening_camera),Toast.LENGTH_LONG).show();
            }
        });
    }

    public void dialogGPS()
    {
        Utils.showAlertDialog(BaseActivity.this,null,getString(R.string.permission_gps), getString(R.string.allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                requestForGPSPermission();
            }
        }, getString(R.string.deny), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Toast.makeText(BaseActivity.this,getString(R.string.err_gps),Toast.LENGTH_LONG).show();
            }
        });
    }

    public void dialogPhone()
    {
        Utils.showAlertDialog(BaseActivity.this,null,getString(R.string.permission_phone_state), getString(R.string.allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                requestForPhoneStatePermission();
            }
        }, getString(R.string.deny), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Toast.makeText(BaseActivity.this,getString(R.string.err_phone_state),Toast.LENGTH_LONG).show();
            }
        });
    }










}
