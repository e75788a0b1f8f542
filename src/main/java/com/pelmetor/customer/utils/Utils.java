/*
 * Static helpers shared by the screens: dialogs, toasts, connectivity, the keyboard, sharing and
 * the ids sent with API calls. All three alert methods go through buildAlertDialog, which adds the
 * title and each button only when its text is non-blank, so passing "" drops that part. getUserId
 * reads from SharedPreferenceHelper, and getDeviceId reads the system's ANDROID_ID.
 */
package com.pelmetor.customer.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelmetor.customer.helper.SharedPreferenceHelper;

public class Utils {

    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so Back cannot dismiss it; the caller must dismiss it on every path,
        // success or failure.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Looks only at the active network; a null from getActiveNetworkInfo means offline. Being
        // connected does not mean the server can be reached.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNoNetworkAlertDialog(Context context) {
        // Shows only an Ok button, because the empty negative label is skipped.
        showAlertDialog(context, "No Internet Connection", "Please check your internet connection and try again.",
                "", null, "Ok", null);
    }

    /**
     * The first label and listener make the negative button, the second the positive one. A button
     * shows only for a non-empty label; a null listener just closes the dialog.
     */
    public static void showAlertDialog(Context context, String title, String message,
                                       String negativeLabel, DialogInterface.OnClickListener negativeListener,
                                       String positiveLabel, DialogInterface.OnClickListener positiveListener) {
        buildAlertDialog(context, title, message, negativeLabel, negativeListener, positiveLabel, positiveListener)
                .show();
    }

    /**
     * As showAlertDialog, but neither Back nor a touch outside closes the dialog.
     */
    public static void showAlertDialogWithoutTouch(Context context, String title, String message,
                                                   String negativeLabel, DialogInterface.OnClickListener negativeListener,
                                                   String positiveLabel, DialogInterface.OnClickListener positiveListener) {
        buildAlertDialog(context, title, message, negativeLabel, negativeListener, positiveLabel, positiveListener)
                .setCancelable(false)
                .show();
    }

    private static AlertDialog.Builder buildAlertDialog(Context context, String title, String message,
                                                        String negativeLabel, DialogInterface.OnClickListener negativeListener,
                                                        String positiveLabel, DialogInterface.OnClickListener positiveListener) {
        // Each Builder setter returns the builder, so the callers can chain setCancelable and show
        // on the result.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        // A blank or null title gives a dialog with no title bar.
        if (StringUtils.isNotBlank(title)) {
            builder.setTitle(title);
        }
        if (StringUtils.isNotBlank(negativeLabel)) {
            builder.setNegativeButton(negativeLabel, negativeListener);
        }
        if (StringUtils.isNotBlank(positiveLabel)) {
            builder.setPositiveButton(positiveLabel, positiveListener);
        }
        return builder;
    }

    public static String getUserId(Context context) {
        return SharedPreferenceHelper.getUserData(context, SharedPreferenceHelper.USER_ID);
    }

    public static boolean isAndroidM() {
        // True on API 23 and later, where runtime permission requests apply.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Opens the system chooser with a text that links to the app's store page.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Follow your van to work with this app: "
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // Wrapped in a chooser so the user picks the target app each time instead of falling back
        // to a saved default.
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, because hiding the keyboard needs the focused
        // view's window token.
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static String getDeviceId(Context context) {
        // The device id that the logout request sends along with the user id.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
