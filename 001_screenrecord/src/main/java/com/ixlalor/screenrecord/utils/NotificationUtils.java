/*
 * Creates and manages the app's notifications. There is a plain foreground notification that opens
 * the app's settings page, and a custom recording bar whose pause/resume and stop buttons send
 * actions to RecordService. There is also a high-importance preview notification with share,
 * delete and play broadcasts for a finished recording. An instance is built from either a Service
 * or a plain Context; each constructor registers a low-importance channel named after the app, but
 * only the Service form sets mService. The recording methods also need bindRecord to be called
 * first, since they read state and timing from the bound IRecorder.
 */
package com.ixlalor.screenrecord.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ixlalor.screenrecord.R;
import com.ixlalor.screenrecord.core.IRecorder;
import com.ixlalor.screenrecord.core.RecordService;
import com.ixlalor.screenrecord.entity.Action;
import com.ixlalor.screenrecord.entity.State;

import java.lang.reflect.Method;

public class NotificationUtils {
    private static final String TAG = "NotificationUtils";

    /**
     * The ids keep the notifications apart: 1003 for the foreground notification, 1001 for the
     * recording bar and 1002 for the preview. Posting with an id that is already showing replaces
     * that notification.
     */
    private final static int NOTIFICATION_ID = 1003;
    /**
     * Set only by showRecordingNotification. updateNotificationText does nothing while this field
     * or mNotificationView is still null.
     */
    private Notification mRecordNotification;
    private final static String CHANNEL_ID = "my_channel_01";
    private final static String CHANNEL = "ChannelID";


    private int mRecordingNotificationId = 1001;
    private RemoteViews mNotificationView;
    private NotificationManager mNotificationManager;
    private Service mService;
    private Context mContext;
    private String mChannelID;

    private IRecorder mRecorder;
    public int mPreviewNotificationId = 1002;

    /**
     * createNotificationChannel with an id that already exists updates its name and description
     * rather than adding a second channel, so building another instance is harmless.
     */
    public NotificationUtils(Service service) {
        mService = service;
        mChannelID = mService.getString(R.string.app_name);
        mNotificationManager = mService.getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(mChannelID, mChannelID, NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(mService.getResources().getString(R.string.app_name));
        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * This form leaves mService null. An instance built this way therefore suits
     * showPreviewNotification, the hide methods and the static helpers. startForegroundInternal
     * checks for null and does nothing here.
     */
    public NotificationUtils(Context context){
        mContext = context;
        mChannelID = mContext.getString(R.string.app_name);
        mNotificationManager = context.getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(mChannelID, mChannelID, NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(context.getResources().getString(R.string.app_name));
        mNotificationManager.createNotificationChannel(channel);
    }


    public void bindRecord(IRecorder recorder){ mRecorder = recorder;}

    public void startForegroundInternal() {
        if (mService != null){
            mService.startForeground(NOTIFICATION_ID, getNotification(mService.getString(R.string.startForeground_notification_title),
                    mService.getString(R.string.startForeground_notification_text)));
        }
    }

    /**
     * Builds the foreground notification on its own CHANNEL_ID channel, with low importance, no
     * lights and no badge, and creates that channel again on each call. Tapping the notification
     * opens the system app-details page for the app's package. NEW_TASK is needed to start an
     * activity from a non-activity context, and CLEAR_TASK with CLEAR_TOP replaces any existing
     * task. The small icon is set only when isH2OS() returns false.
     */
    private Notification getNotification(String title,String text) {
            Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            settingsIntent.setData(Uri.fromParts("package", "com.ixlalor.screenrecord", null));
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Request code 1 with FLAG_UPDATE_CURRENT means repeated builds reuse one
            // PendingIntent and refresh its contents.
            PendingIntent settingsPendingIntent =
                    PendingIntent.getActivity(mService, 1, settingsIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.setShowBadge(false);
            NotificationManager notificationManager = (NotificationManager)
                    mService.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(mService, CHANNEL_ID);
            builder.setOngoing(true);
            builder.setShowWhen(false);
            builder.setContentIntent(settingsPendingIntent);
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(text);
            if (!SystemUtils.isH2OS()){
                builder.setSmallIcon(R.drawable.ic_screenrecorder_notification);
            }
            return builder.build();
    }

    /**
     * Re-posts the foreground notification under the same id, 1003, so its text is refreshed in
     * place without calling startForeground again.
     */
    public void updateForegroundInternal() {
        String title = mService.getString(R.string.startForeground_notification_title);
        String text = mService.getString(R.string.startForeground_notification_text);
        SLog.i(TAG, "title: " + title + " text: " + text);
        Notification notification = getNotification(title, text);
        NotificationManager notificationManager = (NotificationManager)
                mService.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.notify(NOTIFICATION_ID, notification);
    }


    /**
     * Posts the finished-recording notification on the high-importance CHANNEL channel. Share and
     * Delete are action buttons, and a tap on the body sends the play broadcast. setPackage limits
     * each broadcast to this app, each carries the file Uri, and delete also carries the path.
     * With FLAG_UPDATE_CURRENT, a pending intent with the same action and request code (1, 2 or 3)
     * gets the new extras, so the buttons point at the latest file.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showPreviewNotification(Context context, Uri fileUri, String filePath) {
        SLog.i("NotificationUtilsUri", "Uri: " +fileUri);
        SLog.i(TAG, filePath);

        NotificationChannel channel = new NotificationChannel(CHANNEL,
                "Channel_name", NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setShowBadge(true);
        channel.setDescription("description");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL);
        notificationBuilder.setSmallIcon(R.drawable.ic_screenrecorder_notification);

        Intent deleteIntent = new Intent("com.ixlalor.screenrecord.ACTION_DELETE");
        deleteIntent.putExtra("result_file_uri", fileUri);
        deleteIntent.putExtra("result_file", filePath);
        deleteIntent.setPackage(context.getPackageName());
        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, 1, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent shareIntent = new Intent("com.ixlalor.screenrecord.ACTION_SHARE");
        shareIntent.putExtra("result_file_uri", fileUri);
        shareIntent.setPackage(context.getPackageName());
        PendingIntent pendingShareIntent = PendingIntent.getBroadcast(context, 2, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent playIntent = new Intent("com.ixlalor.screenrecord.ACTION_PLAY");
        playIntent.putExtra("result_file_uri", fileUri);
        playIntent.setPackage(context.getPackageName());
        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(context, 3, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentText(context.getString(R.string.click_to_see_the_video));
        notificationBuilder.setContentTitle(context.getString(R.string.stop_notification));
        notificationBuilder.addAction(R.drawable.ic_stop,
                context.getString(R.string.share),
                pendingShareIntent);
        notificationBuilder.addAction(R.drawable.ic_stop,
                context.getString(R.string.delete),
                pendingDeleteIntent);
        notificationBuilder.setColor(context.getResources().getColor(R.color.op_notification_bg));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentIntent(pendingPlayIntent);
        notificationBuilder.setSmallIcon(R.drawable.ic_screenrecorder_notification);
        notificationBuilder.setAutoCancel(true);
        Notification notification = notificationBuilder.build();
        // Auto-cancel is set both on the builder and directly in the flags, so tapping the body
        // removes the notification.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        if (manager != null) {
            manager.notify(mPreviewNotificationId, notification);
        }
    }


    /**
     * Re-titles the existing recording bar and re-posts it under the recording id. Any state other
     * than recording is shown as paused. The method returns early while idle or before
     * showRecordingNotification has built the view and the notification.
     */
    public void updateNotificationText(){
        // state 0: idle, 1: recording
        if (mRecorder.getState() == State.STATE_IDLE
                || mNotificationView == null
                || mRecordNotification == null){

            return;
        }else {
            if(mRecorder.getState() == State.STATE_RECORDING){
                mNotificationView.setTextViewText(R.id.id_title, mService.getString(R.string.recording));
            }else {
                mNotificationView.setTextViewText(R.id.id_title, mService.getString(R.string.paused));
            }
            mNotificationManager.notify(mRecordingNotificationId, mRecordNotification);
        }
    }

    /**
     * Builds the recording bar from a fresh RemoteViews on each call. While recording, the
     * chronometer counts up from the recorder's base time and the second button shows pause.
     * Otherwise the chronometer is frozen and the button shows resume. Both buttons start
     * RecordService with an action and the notification-control extra. The notification is posted,
     * and then made the foreground notification under the same id, 1001.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showRecordingNotification(){
        mNotificationView = new RemoteViews(mService.getPackageName(), R.layout.notification_recording_bar);
        long currentMillis = System.currentTimeMillis();
        SLog.i(TAG, "currentMillis: " + currentMillis);
        SLog.i(TAG, "State: " + mRecorder.getState());
        if(mRecorder.getState() == State.STATE_RECORDING){
            mNotificationView.setImageViewResource(R.id.ib_stop_in_notification, R.drawable.ic_stop_small);
            mNotificationView.setTextViewText(R.id.id_title, mService.getString(R.string.recording));
            mNotificationView.setImageViewResource(R.id.ib_pause_in_notification, R.drawable.ic_pause_small);
            SLog.d("Time", "currentMillis: " + currentMillis
                    + " start RecordTime:" + mRecorder.getRecordTime() + "base time : "+ mRecorder.getBaseTime()
                    +  "record time : " + (SystemClock.elapsedRealtime() - mRecorder.getBaseTime() ));
            // setChronometer takes an elapsedRealtime base, so the time shown is
            // SystemClock.elapsedRealtime() minus getBaseTime(). For example, a base 5000 ms
            // before now shows 00:05.
            mNotificationView.setChronometer(R.id.id_summary, mRecorder.getBaseTime(), "%s", true);
        }else{
            SLog.d("Time", "pause BaseTime:" + mRecorder.getBaseTime()
                    + " pause RecordTime:" + mRecorder.getRecordTime() + " pause Time : " + (SystemClock.elapsedRealtime() - mRecorder.getBaseTime()));
            mNotificationView.setChronometer(R.id.id_summary, mRecorder.getBaseTime(), "%s", false);
            mNotificationView.setTextViewText(R.id.id_title, mService.getString(R.string.paused));
            mNotificationView.setImageViewResource(R.id.ib_stop_in_notification, R.drawable.ic_stop_small);
            mNotificationView.setImageViewResource(R.id.ib_pause_in_notification, R.drawable.ic_resume_small);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent pauseOrResumeIntent = new Intent(mService, RecordService.class);
        pauseOrResumeIntent.setAction("com.ixlalor.screenrecord.PAUSE_RECORDING");
        pauseOrResumeIntent.putExtra("result_notification_control_record", Action.VALUE.KEY_NOTIFICATION_CONTROL_RECORD);
        // Both service intents use request code 0, but their actions differ, so the system keeps
        // two separate PendingIntents.
        PendingIntent pauseOrResumeActionIntent = PendingIntent.getService(mService, 0, pauseOrResumeIntent, 0);

        Intent stopIntent = new Intent(mService, RecordService.class);
        stopIntent.setAction("com.ixlalor.screenrecord.STOP_RECORDING");
        stopIntent.putExtra("result_notification_control_record", Action.VALUE.KEY_NOTIFICATION_CONTROL_RECORD);
        PendingIntent stopActionIntent = PendingIntent.getService(mService, 0, stopIntent, 0);

        mNotificationView.setOnClickPendingIntent(R.id.ib_pause_in_notification, pauseOrResumeActionIntent);
        mNotificationView.setOnClickPendingIntent(R.id.ib_stop_in_notification, stopActionIntent);
        Notification.Builder builder = new Notification.Builder(mService, mChannelID)
                .setCustomContentView(mNotificationView)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_screenrecorder_notification)
                .setStyle(new Notification.DecoratedCustomViewStyle())
                .setColor(mService.getResources().getColor(R.color.op_notification_bg))
                .setPriority(Notification.PRIORITY_MAX);
        builder.setAutoCancel(true);
        mRecordNotification = builder.build();
        // FLAG_NO_CLEAR together with setOngoing keeps the user from swiping the bar away or
        // clearing it.
        mRecordNotification.flags = mRecordNotification.flags | Notification.FLAG_NO_CLEAR;

        NotificationManager nm = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(mRecordingNotificationId, mRecordNotification);
        }
        mService.startForeground(mRecordingNotificationId, mRecordNotification);
    }

    /**
     * Cancelling only removes the notification; it does not change the service's foreground
     * status.
     */
    public void hideRecordingNotification(){
        if(mNotificationManager!=null) {
            mNotificationManager.cancel(mRecordingNotificationId);
        }
    }

    public void hideReviewNotification(){
        if (mNotificationManager != null) {
            mNotificationManager.cancel(mPreviewNotificationId);
        }
    }

    /**
     * Calls the collapsePanels method of the system service named statusbar through reflection.
     * Any failure is caught and logged, including a null service or a missing method, so the call
     * then does nothing.
     */
    public static void collapseStatusBar(Context context) {
        try{
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse = statusBarManager.getClass().getMethod("collapsePanels");

            collapse.setAccessible(true);
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
            SLog.d(TAG, "collapsePanels catch exception:"+e);
        }
    }


    /**
     * Uses the same reflection pattern to call expandNotificationsPanel, which opens the
     * notification shade. Failures are logged and swallowed.
     */
    public static void expandStatusBar(Context context){
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method expand = statusBarManager.getClass().getMethod("expandNotificationsPanel");
            expand.setAccessible(true);
            expand.invoke(statusBarManager);
        }catch (Exception ex) {
            ex.printStackTrace();
            SLog.d(TAG, "collapsePanels catch exception:"+ex);
        }
    }

}
