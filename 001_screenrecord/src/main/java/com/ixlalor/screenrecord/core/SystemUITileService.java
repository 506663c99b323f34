/*
 * A quick settings tile that starts or stops screen recording from the notification shade. A click
 * collapses the shade first. It then either asks once for recording permission through a dialog,
 * tracked by mDialogShow and the persisted GET_PERMISSION flag, or acts on the app-wide
 * RecorderApplication.sOutGoingState. In the cancel state it starts a new projection through
 * ObtainMediaProjection, and in the recording or paused state it sends STOP_RECORDING to
 * RecordService. The tile's active look follows that same state whenever the panel starts
 * listening, and each click sets it straight away.
 */
package com.ixlalor.screenrecord.core;

import android.content.Intent;
import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.RecorderApplication;
import com.ixlalor.screenrecord.entity.State;
import com.ixlalor.screenrecord.persist.Settings;
import com.ixlalor.screenrecord.utils.DialogUtils;
import com.ixlalor.screenrecord.utils.NotificationUtils;
import com.ixlalor.screenrecord.utils.SLog;
import com.ixlalor.screenrecord.utils.statistic.AppTrackerHelper;

public class SystemUITileService extends TileService {

    private static final String TAG = SystemUITileService.class.getSimpleName();
    private static final boolean DEBUG = true;
    private static final int COLLAPSE_PANEL_DELAY = 300;
    /**
     * True while the permission dialog is up, so repeated clicks do not stack dialogs; either
     * button clears it.
     */
    private boolean mDialogShow = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onClick() {
        SLog.i(TAG, "getQsTile().getState() = " + getQsTile().getState());
        super.onClick();
        // check if already have the recording permission
        boolean hasPermissions = Settings.getBoolean("GET_PERMISSION", false);
        NotificationUtils.collapseStatusBar(getApplicationContext());
        // If permission has not been granted and a dialog is already showing, the click does
        // nothing.
        if (!hasPermissions && !mDialogShow) {
            showPermDialog();
        } else if (hasPermissions){
            handleClickEvent(RecorderApplication.sOutGoingState);
        }
    }

    /**
     * show recording permission dialog
     */
    private void showPermDialog() {
        mDialogShow = true;
        // Accepting persists the grant and then handles the click with the state current at the
        // moment the button is pressed. Declining stores false, so the next click shows the dialog
        // again.
        DialogUtils.serviceShowPermissionDialog(this, (dialog, which) -> {
            Settings.putBoolean("GET_PERMISSION", true);
            handleClickEvent(RecorderApplication.sOutGoingState);
            mDialogShow = false;
        }, (dialog, which) -> {
            Settings.putBoolean("GET_PERMISSION", false);
            dialog.cancel();
            mDialogShow = false;
        });
    }

    /**
     * Starts recording when idle (-1), stops it when recording or paused (1, 2).
     */
    private void handleClickEvent(int state) {
        SLog.d(TAG, "handleClickEvent :"+state);
        // Any state other than the three listed falls through the switch without action and
        // without a tile update.
        switch (state){
            case State.STATE_CANCEL:
                SLog.d(TAG, "handleClickEvent :Cancel");
                AppTrackerHelper.sendStatistic("screenrecord_entrance",
                        "quicksettingenter.click", 1);
                ObtainMediaProjection obtainMediaProjection = new ObtainMediaProjection();
                // Passing false gives a start intent without the voice START_RECORDING action.
                obtainMediaProjection.startRecordByUITile(this, false);
                updateTileState(true);
                break;
            //Stop the recording and set the service state to stop.
            case State.STATE_RECORDING:
            // Recording and paused both stop through the same STOP_RECORDING action sent to
            // RecordService.
            case State.STATE_PAUSE:
                SLog.d(TAG, "handleClickEvent :Stop");
                AppTrackerHelper.sendStatistic("screenrecord_stop", "quicksettingstop.click", 2);
                Intent stopIntent = new Intent(this, RecordService.class);
                stopIntent.setAction("com.ixlalor.screenrecord.STOP_RECORDING");
                startService(stopIntent);
                updateTileState(false);
                break;
        }

    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        int recorderState = RecorderApplication.sOutGoingState;
        // Any state other than cancel shows the tile as active.
        boolean activeTile = (recorderState != State.STATE_CANCEL);
        SLog.d(TAG, "activeTile:" + activeTile);
        updateTileState(activeTile);
    }

    /**
     * @param on indicates whether tile should be on or off.
     */
    public void updateTileState(boolean on) {
        // getQsTile can return null when the tile is not bound, and in that case the whole update
        // is skipped.
        Tile tile = getQsTile();
        if (tile != null) {
            SLog.i(TAG, "updateTileState");
            if (on) {
                Icon myIcon = Icon.createWithResource(this, R.drawable.ic_screenrecorder_small);
                tile.setIcon(myIcon);
                tile.setState(Tile.STATE_ACTIVE);
            } else {

                Icon myIcon = Icon.createWithResource(this,
                        R.drawable.ic_screenrecorder_small);
                tile.setIcon(myIcon);
                SLog.i(TAG, "getQsTile().getState() = " + tile.getState());
                // Only an active tile is switched to inactive, so a tile in another state, such as
                // unavailable, keeps it.
                if (tile.getState() == Tile.STATE_ACTIVE) {
                    tile.setState(Tile.STATE_INACTIVE);
                }
                SLog.i(TAG, "getQsTile().getState() = " + tile.getState());
            }
            SLog.i(TAG, "locales: " + getApplicationContext().getResources().getConfiguration().getLocales().get(0));
            SLog.i(TAG, getApplicationContext().getResources().getString(R.string.app_name));
            // The label is read again on every update, so it follows the locale currently in
            // effect.
            String label = getApplicationContext().getResources().getString(R.string.app_name);

            tile.setLabel(label);
            // Pushes the icon, state and label to the system UI; the setters alone change nothing
            // on screen.
            tile.updateTile();
        }
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        SLog.i(TAG, "SystemUITileService#onStopListening");
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        // A newly added tile starts inactive; this change is not pushed with updateTile here.
        getQsTile().setState(Tile.STATE_INACTIVE);
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
        release();
    }

    @Override
    public void onDestroy() {
        SLog.d(TAG, "onDestroy");
        release();
        super.onDestroy();
    }

    private void release() {

    }

}
