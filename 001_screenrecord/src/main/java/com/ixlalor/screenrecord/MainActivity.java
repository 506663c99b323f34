/*
 * A one-pixel activity that walks the user through the steps needed before recording and then
 * hands off to RecordService. onCreate shrinks the window, reads the real screen size and density,
 * then either shows the first-run permission dialog or goes straight to request_permissions, and
 * checks the floating window permission. request_permissions asks only for runtime permissions
 * still missing; once all are granted, startIntent opens the system screen capture consent.
 * onActivityResult forwards an accepted consent together with the stored screen metrics to
 * RecordService, and every outcome of the consent, like a refused dialog or a denied permission,
 * finishes the activity.
 */
package com.ixlalor.screenrecord;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixlalor.screenrecord.core.FloatWindow;
import com.ixlalor.screenrecord.core.RecordService;
import com.ixlalor.screenrecord.entity.State;
import com.ixlalor.screenrecord.persist.Settings;
import com.ixlalor.screenrecord.utils.DialogUtils;
import com.ixlalor.screenrecord.utils.SLog;
import com.ixlalor.screenrecord.utils.statistic.AppTrackerHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";

    /**
     * Request code of the screen capture consent, matched in onActivityResult; REQUEST_PERMISSIONS
     * below tags the runtime permission request.
     */
    private static final int REQUEST_CODE = 1000;
    private static final int REQUEST_PERMISSIONS = 1002;

    /**
     * Rebuilt on each request_permissions call; holds only the permissions not yet granted at that
     * moment.
     */
    private List<String> permissionList;
    private MediaProjectionManager mMediaProjectionManager;

    /**
     * Real display size in pixels and density, filled once in onCreate and sent to RecordService
     * as extras.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenDensityDpi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched before the permission flow, because request_permissions can call startIntent,
        // which uses it, at once.
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Leaves the activity as a one-pixel window, so it covers a single pixel while its dialogs
        // and prompts are shown.
        minSizeWindow();
        getScreenBaseInfo();

        // "GET_PERMISSION" is set to true only by the dialog's allow button. Once it is set, the
        // dialog is skipped: runtime permissions still missing are asked for again, then capture
        // consent is requested.
        boolean hasPermissions = Settings.getBoolean("GET_PERMISSION", false);
        if(!hasPermissions){
            showPermDialog();//show permission dialog
        } else {
            request_permissions();
        }

        SLog.i(TAG, "hasPermissions: " + hasPermissions);

        // Runs right after whichever branch above, without waiting for the dialog or permission
        // result.
        if (!FloatWindow.isAppOpsOn(this)) {
            FloatWindow.openOpsSettings(this);//open floating window permission
        }
    }

    // show permission dialog when first open this function
    private void showPermDialog() {
        DialogUtils.activityShowPermissionDialog(this,
                (dialog, which) -> {//allow
                    Settings.putBoolean("GET_PERMISSION", true);
                    request_permissions();
                },
                (dialog, which) -> {//refuse
                    // Refusing stores false, so the dialog shows again on the next launch.
                    Settings.putBoolean("GET_PERMISSION", false);
                    finish();
                });
    }

    /**
     * At the top left of the screen to set the size of the window 1* 1
     */
    private void minSizeWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.START|Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SLog.i(TAG, "requestCode: " + requestCode + "resultCode: " + resultCode  + "data: " + data);
        // Checked before the request code, so the statistic is sent for any activity result while
        // sOutGoingState is STATE_CANCEL.
        if (RecorderApplication.sOutGoingState == State.STATE_CANCEL) {
            AppTrackerHelper.sendStatistic("screenrecord_entrance", "toolboxenter.click", 1);
        }
        if (requestCode == REQUEST_CODE) {
            SLog.i(TAG, "resultCode: " + resultCode);
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, RecordService.class);
                SLog.i(TAG, "resultCode: " + resultCode + "data: " + data);
                // The service receives the consent result code and Intent plus the real width,
                // height and density under these keys.
                intent.putExtra("code", resultCode);
                intent.putExtra("data", data);
                intent.putExtra("width", mScreenWidth);
                intent.putExtra("height", mScreenHeight);
                SLog.i(TAG, "mScreenHeight " + mScreenHeight);
                intent.putExtra("density", mScreenDensityDpi);
                // From Android O on, a service started this way must call startForeground shortly
                // after, or the system raises an error.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
            // Finishes on acceptance and denial alike, so the one-pixel activity does not linger.
            finish();
        }
    }

    /**
     * Get the real height, width of the device and densityDpi
     */
    private void getScreenBaseInfo() {
        DisplayMetrics realMetrics = new DisplayMetrics();
        // getRealMetrics counts the full display, including system bar areas that getMetrics
        // leaves out.
        getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        mScreenWidth = realMetrics.widthPixels;
        mScreenHeight = realMetrics.heightPixels;
        mScreenDensityDpi = realMetrics.densityDpi;
        SLog.d(TAG, " realMetrics.widthPixels " + realMetrics.widthPixels + " realMetrics.heightPixels "
                        + realMetrics.heightPixels + "realMetrics.densityDpi " + realMetrics.densityDpi);
    }

    /**
     * Example: if only RECORD_AUDIO is missing, a one-item request is made and startIntent waits
     * for its result; if none is missing, startIntent runs at once.
     */
    public void request_permissions() {
        SLog.i(TAG, "request_permissions");
        permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            permissionList.add("android.permission.RECORD_AUDIO");
            SLog.i(TAG, "RECORD_AUDIO");
        }
        if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
            SLog.i(TAG, "WRITE_EXTERNAL_STORAGE");
        }
        if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
            SLog.i(TAG, "READ_EXTERNAL_STORAGE");
        }
        if (!permissionList.isEmpty()) {
            SLog.i(TAG, "permissionList length: " + permissionList.size());
            // The answer comes back through onRequestPermissionsResult with REQUEST_PERMISSIONS.
            ActivityCompat.requestPermissions(MainActivity.this, permissionList.toArray(new String[0]), REQUEST_PERMISSIONS);
        } else {
            SLog.i(TAG, "MainActivity Created");

            startIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SLog.i(TAG, "onRequestPermissionsResult");
        // Only REQUEST_PERMISSIONS is handled; other codes fall through with no action.
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                int grantSum = 0;
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the OR stays 0 only when
                // every result is granted. An empty array, as on a cancelled request, counts as
                // denied.
                for (int grant : grantResults)
                    grantSum |= grant;
                // Example: results {0, -1} give grantSum -1, so a single denial shows the toast
                // and finishes.
                if (grantResults.length > 0 && grantSum == 0) {
                    startIntent();
                } else {
                    Toast.makeText(this, "No Permission!", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SLog.i(TAG, "MainActivity Destroy");
    }

    private void startIntent() {
        SLog.i(TAG, "startIntent");
        // The system consent screen answers in onActivityResult under REQUEST_CODE.
        Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, REQUEST_CODE);
    }
}
