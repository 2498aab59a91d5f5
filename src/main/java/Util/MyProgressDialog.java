/*
 * Keeps at most one progress dialog open through a static reference. show closes any earlier
 * dialog before opening a new one, and dismiss closes and forgets it. The message is looked up as
 * a string resource by name, so callers pass resource names rather than display text.
 */
package Util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {

    /**
     * Static, so every caller shares the same dialog.
     */
    private static ProgressDialog progressDialog;

    private static class MyProgressDialogHolder {
        private static final MyProgressDialog sMyProgressDialog = new MyProgressDialog();
    }

    public static MyProgressDialog getInstance() {
        return MyProgressDialogHolder.sMyProgressDialog;
    }



    /**
     * The title is a string resource name, not text. Any earlier dialog is closed first so a
     * second dialog never opens on top.
     */
    public static void show(Context context, String title) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage(getStringResourceByName(context, title));
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public static void dismiss() {
        if (progressDialog == null) {
            return;
        }

        // The reference is cleared only if the dialog was showing; otherwise it is kept and the
        // next show dismisses it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    public static String getStringResourceByName(Context context, String titleStr) {
        if (titleStr == null) {
            titleStr = "add";
        }

        // Relies on Pubfunction.package_name being set. An unknown name or package makes
        // getIdentifier return 0, getString(0) then throws, and the catch turns that into "".
        String packageName = Pubfunction.package_name;
        try {
            int resId = context.getResources().getIdentifier(titleStr, "string", packageName);
            return context.getString(resId);
        }catch (Exception e) {
            return "";
        }
    }
}
