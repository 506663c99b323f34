/*
 * Builds and shows three alert dialogs as system-alert windows: one out-of-storage prompt and two
 * permission prompts. showOutOfStorageDialog and serviceShowPermissionDialog read the theme
 * property through ThemeUtils and pick a dark or light dialog style with themeResIds. After show()
 * they call resetTheme to recolour the title, the message and both buttons.
 * activityShowPermissionDialog uses the builder's default style and skips the recolouring. Callers
 * supply the positive and negative click listeners, and those listeners receive the button
 * presses.
 */
package com.ixlalor.screenrecord.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlalor.lib.app.OPAlertDialog;
import com.ixlalor.screenrecord.R;

import java.util.Objects;

public class DialogUtils {
    private static final String TAG = DialogUtils.class.getSimpleName();

    /**
     * A theme property of 1 selects the dark style and dark text colours. Any other value,
     * including the default 2, gives the light ones. The property is read separately for the
     * style, for isBlack and for the log.
     */
    public static void showOutOfStorageDialog(Context context, DialogInterface.OnClickListener lstClick, DialogInterface.OnClickListener lstCancel){
        int themeResIds = themeResIds();
        boolean isBlack = ThemeUtils.getCurrentTheme() == ThemeUtils.THEME_BLACK_SETTINGS_VALUE;
        SLog.i(TAG, "themeResIds is :" + ThemeUtils.getCurrentTheme());
        OPAlertDialog.Builder builder = new OPAlertDialog.Builder(context, themeResIds)
                .setOnlyDarkTheme(isBlack)
                .setMessage(R.string.out_of_storage_dialog_title)
                .setPositiveButton(R.string.out_of_storage_dialog_positive, lstClick)
                .setNegativeButton(android.R.string.cancel, lstCancel);
        OPAlertDialog dialog = builder.create();
        // The window type is set between create() and show(), so the dialog appears as a
        // system-alert window. A system-alert window needs the system-alert-window permission.
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        // The recolouring runs after show() so that the title and message views in the decor view,
        // and the two buttons, are already in place when they are looked up.
        resetTheme(context, dialog, isBlack);
    }

    /**
     * Maps the theme property to a dialog style. 1 gives the dark style; 0, 2 and any other value
     * give the light style.
     */
    private static int themeResIds(){
        SLog.i(TAG, "themeResIds is :" + ThemeUtils.getCurrentTheme());
        int themeResIds;
        if (ThemeUtils.getCurrentTheme() == ThemeUtils.THEME_BLACK_SETTINGS_VALUE){
            themeResIds = R.style.MyTheme_AlertDialog_Dark;
        }else {
            themeResIds = R.style.MyTheme_AlertDialog_Light;
        }
        return themeResIds;
    }

    /**
     * Overrides the text colours the dialog style applied. Title and message get the primary and
     * secondary dark colours when isBlack is true and the light ones otherwise. Both buttons get
     * the same primary colour in either case.
     */
    private static void resetTheme(Context context, OPAlertDialog dialog, boolean isBlack) {
        SLog.i(TAG, "themeResIds is :" + ThemeUtils.getCurrentTheme());
        if(dialog!= null) {
            TextView messageTv = Objects.requireNonNull(dialog.getWindow()).getDecorView().findViewById(android.R.id.message);
            TextView titleTv = dialog.getWindow().getDecorView().findViewById(R.id.alertTitle);
            if (isBlack){
                titleTv.
                        setTextColor(context.getResources().getColor(R.color.oneplus_contorl_text_color_primary_dark));
                messageTv.
                        setTextColor(context.getResources().getColor(R.color.oneplus_contorl_text_color_secondary_dark));
            }else {
                titleTv.
                        setTextColor(context.getResources().getColor(R.color.oneplus_contorl_text_color_primary_light));
                messageTv.
                        setTextColor(context.getResources().getColor(R.color.oneplus_contorl_text_color_secondary_light));
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.op_primary_color));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.op_primary_color));
        }
    }

    /**
     * Shows the same permission prompt as serviceShowPermissionDialog, but with the builder's
     * default style, no dark flag and no colour reset afterwards. setCancelable(false) means the
     * back key and outside taps do not dismiss it, so the user has to press one of the two
     * buttons.
     */
    public static void activityShowPermissionDialog(Context context,
                                                   DialogInterface.OnClickListener lstClick,
                                                   DialogInterface.OnClickListener lstCancel){
        SLog.i(TAG, "activity show permission dialog");
        OPAlertDialog.Builder builder =new OPAlertDialog.Builder(context)
                .setTitle(R.string.permissions_title)
                .setMessage(R.string.permissions)
                .setCancelable(false)
                .setPositiveButton(R.string.always_agree, lstClick)
                .setNegativeButton(R.string.refuse, lstCancel);
        OPAlertDialog dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    /**
     * Shows a non-cancelable permission prompt themed like the out-of-storage dialog. The style
     * comes from themeResIds, the dark flag from the theme property, and the text colours are
     * reset after show().
     */
    public static void serviceShowPermissionDialog(Context context,
                                                DialogInterface.OnClickListener lstClick,
                                                DialogInterface.OnClickListener lstCancel){
        SLog.i(TAG, "service show permission dialog");
        int themeResIds = themeResIds();
        boolean isBlack = ThemeUtils.getCurrentTheme() == ThemeUtils.THEME_BLACK_SETTINGS_VALUE;
        OPAlertDialog.Builder builder =new OPAlertDialog.Builder(context, themeResIds)
                .setOnlyDarkTheme(isBlack)
                .setTitle(R.string.permissions_title)
                .setMessage(R.string.permissions)
                .setCancelable(false)
                .setPositiveButton(R.string.always_agree, lstClick)
                .setNegativeButton(R.string.refuse, lstCancel);
        OPAlertDialog dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        resetTheme(context, dialog, isBlack);
    }

}
