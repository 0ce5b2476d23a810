/*
 * Posts and clears status-bar notifications for incoming IM messages and server pushes. Every post
 * uses one shared id, so each new notification replaces the previous one. The constructor creates
 * the notification channel on Android 8 and later and fetches the audio and vibrator services; on
 * older versions each post calls vibrateAndPlayTone to vibrate and ring by hand. The notify
 * overloads are synchronized. The IM and plain-text variants act only while the app is in the
 * background. The IM variants grow a message count and sender set, and reset clears them together
 * with the notification.
 */
package com.mitara.pro_constellation.careceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.mitara.pro_constellation.caconfig.CaSPConfig;
import com.mitara.pro_constellation.chat_im.CaSessionHelper;
import com.mitara.pro_constellation.chat_im.api.CaNimUIKit;
import com.mitara.pro_constellation.chat_im.business.session.activity.ImP2PMessageActivityIm;
import com.mitara.pro_constellation.ui.caactivity.live.VideoCallActivity;
import com.mitara.pro_constellation.ui.caactivity.live.VoiceCallActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Notifier
 */
public class CaEaseNotifier {

    /**
     * Holds the application context rather than the one passed in, so the notifier does not keep
     * an activity alive.
     */
    public Context appContext;

    public static final String TAG = "EaseNotifier";
    public String packageName;
    public String msg;
    /**
     * The same id is used for every notify call and as the PendingIntent request code in
     * handleMessage and generateBaseBuilder. A new notification therefore replaces the one on
     * screen, and cancelNotification removes whichever is current.
     */
    static public int NOTIFY_ID = 0x155;      //默认通知类型
    public static final String CHANNEL_ID = "syc_notification";

    /**
     * Both formats take two values: first a count of contacts, then a count of messages.
     */
    public static final String MSG_ENG = "%s contacts sent %s messages";
    public static final String MSG_CH = "%s个联系人发来%s条消息";

    /**
     * Android reads the pattern as alternating off and on times: no delay, buzz 180 ms, pause 80
     * ms, buzz 120 ms.
     */
    public static final long[] VIBRATION_PATTERN = new long[]{0, 180, 80, 120};
    // notifynum：每次收到的消息通知的个数
    public int notificationNum = 0;

    public NotificationManager notificationManager = null;

    /**
     * A set, so repeat senders count once. Messages from A, B and A leave notificationNum at 3 and
     * fromUsers at size 2.
     */
    public HashSet<String> fromUsers = new HashSet<String>();

    public Vibrator vibrator;

    public AudioManager audioManager;

    public Ringtone ringtone = null;
    /**
     * Starts at 0, so the first vibrateAndPlayTone call always passes the one-second throttle.
     */
    public long lastNotifyTime;

    public CaEaseNotifier(Context context) {
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8 and later, sound and vibration come from the channel. Its importance and
        // pattern are fixed once the channel exists on a device, so later edits here do not reach
        // installs that already created it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel=new NotificationChannel(CHANNEL_ID,
                    CaSPConfig.app_name()+"消息", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setVibrationPattern(VIBRATION_PATTERN);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        packageName = appContext.getApplicationInfo().packageName;


        // Only the language is checked, so any Chinese locale, whatever the region, gets the
        // Chinese format.
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("zh")) {
            msg = MSG_CH;
        } else {
            msg = MSG_ENG;
        }

        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * handle the new message
     */
    public void handleMessage(IMMessage message) {
        // Any exception while building or posting is printed and swallowed, so a bad message never
        // reaches the caller.
        try {
            String ticker = CaSessionHelper.getMsgDigest(message);
            // The base builder supplies the app name title and a launch-app click action. The
            // lines below override the title with the sender's nickname, the text with the message
            // digest and the small icon.
            NotificationCompat.Builder mBuilder = generateBaseBuilder(ticker);
            mBuilder.setTicker(CaSPConfig.app_name() + "通知");
            mBuilder.setContentTitle(message.getFromNick());                               //设置通知栏标题
            mBuilder.setContentText(CaSessionHelper.getMsgDigest(message)); //设置通知栏内容
            mBuilder.setSmallIcon(CaSPConfig.app_lunch());
            // The click action is switched to the chat screen only when the app is in the
            // background and no voice or video call activity is in the stack. Otherwise the
            // launch-app intent from generateBaseBuilder stays, so tapping never opens a chat on
            // top of a call.
            if (!AppUtils.isAppForeground()) {
                if (!ActivityUtils.isActivityExistsInStack(VoiceCallActivity.class) && !ActivityUtils.isActivityExistsInStack(VideoCallActivity.class)) {
                    Intent intent = new Intent();
                    intent.putExtra("account", message.getSessionId());
                    intent.putExtra("customization", CaNimUIKit.getCommonP2PSessionCustomization());
                    intent.setClass(appContext, ImP2PMessageActivityIm.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // FLAG_UPDATE_CURRENT with the fixed request code replaces the extras of the
                    // existing PendingIntent, so tapping opens the session of the latest message.
                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);//点击打开会话界面
                    mBuilder.setContentIntent(pendingIntent);
                }
            }
            Notification notification = mBuilder.build();
            notificationManager.notify(NOTIFY_ID, notification);
            // Below Android 8 there is no channel, so vibration and sound are triggered by hand.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
            {
                vibrateAndPlayTone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机震动和声音提示
     */
    public void vibrateAndPlayTone() {
        // Calls less than a second apart are dropped. A call 400 ms after the last does nothing;
        // one 1000 ms or more after goes on.
        if (System.currentTimeMillis() - lastNotifyTime < 1000) {
            return;
        }
        try {
            // The time is stored before the silent-mode check, so a call made in silent mode still
            // starts the one-second window.
            lastNotifyTime = System.currentTimeMillis();

            // 判断是否处于静音模式
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }

            vibrator.vibrate(VIBRATION_PATTERN, -1);

            // The default notification ringtone is looked up once and cached. If none is
            // available, the method returns after vibrating, and the lookup is retried on the next
            // call.
            if (ringtone == null) {
                Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                ringtone = RingtoneManager.getRingtone(appContext, notificationUri);
                if (ringtone == null) {
                    return;
                }
            }

            if (!ringtone.isPlaying()) {
                String vendor = Build.MANUFACTURER;

                ringtone.play();
                // 三星机型上 3 秒后停止铃声
                if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                    // On Samsung devices a background thread stops the tone after 3 seconds if it
                    // is still playing. It reads the shared ringtone field, which stays set once
                    // assigned.
                    Thread ctlThread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                                if (ringtone.isPlaying()) {
                                    ringtone.stop();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    };
                    ctlThread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A foreground app gets no notification, and the count and sender set stay unchanged.
     */
    public synchronized void notify(IMMessage message) {
        if (!AppUtils.isAppForeground()) {
            notificationNum++;
            fromUsers.add(message.getFromAccount());
            handleMessage(message);
        }
    }

    /**
     * Every message in the batch is counted, but only the last one is shown. An empty list in the
     * background throws IndexOutOfBoundsException here, because this call sits outside
     * handleMessage's try block.
     */
    public synchronized void notify(List<IMMessage> messages) {
        if (!AppUtils.isAppForeground()) {
            for (IMMessage message : messages) {
                notificationNum++;
                fromUsers.add(message.getFromAccount());
            }
            handleMessage(messages.get(messages.size() - 1));
        }
    }

    /**
     * 推送消息 点击后交给 CaNotificationBroadcastReceiver 处理
     *
     * @param title   标题
     * @param content 内容
     * @param type    推送类型
     */
    public synchronized void notify(String title, String content, int type) {
        // Push notifications are posted even when the app is in the foreground. A tap sends a
        // broadcast to CaNotificationBroadcastReceiver instead of opening an activity.
        try {
            //执行点击跳转
            Intent intent = new Intent(appContext, CaNotificationBroadcastReceiver.class);
            intent.setAction("notification_clicked");
            intent.putExtra("push_type", type);
            // The receiver cancels the notification posted under this id.
            intent.putExtra(CaNotificationBroadcastReceiver.TYPE, NOTIFY_ID);
            // The request code is always 0 and FLAG_UPDATE_CURRENT is set, so an earlier push
            // notification's click intent takes the newest push_type.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // PRIORITY_MAX and DEFAULT_ALL give sound, vibration and prominence on versions
            // without channels. The channel's settings apply from Android 8 on.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                    .setSmallIcon(appContext.getApplicationInfo().icon)
                    .setTicker(CaSPConfig.app_name() + "消息通知")
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(NOTIFY_ID, mBuilder.build());

            //8.0以下
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
            {
                vibrateAndPlayTone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收单个用户显示系统消息推送
     *
     * @param content 消息内容
     */
    public synchronized void notify(String content) {
        // Like the IM variants, this posts nothing while the app is in the foreground. The title
        // is the app label and a tap opens the app's launch activity.
        if (!AppUtils.isAppForeground()) {
            try {
                NotificationCompat.Builder mBuilder = generateBaseBuilder(content);
                Notification notification = mBuilder.build();
                notificationManager.notify(NOTIFY_ID, notification);
                //8.0以下
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
                {
                    vibrateAndPlayTone();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 清除通知栏
     */
    public void reset() {
        // Resets the counters first, then removes the visible notification.
        resetNotificationCount();
        cancelNotification();
    }

    /**
     * Clears only the counters; any notification on screen stays.
     */
    public void resetNotificationCount() {
        notificationNum = 0;
        fromUsers.clear();
    }

    /**
     * cancel the notification
     */
    public void cancelNotification() {
        // Only notifications posted under NOTIFY_ID are cancelled.
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * Builds the shared starting point for the IM and plain-text posts. The app label becomes the
     * title, a tap opens the app's launcher activity, and auto-cancel removes the notification
     * once tapped.
     */
    private NotificationCompat.Builder generateBaseBuilder(String content) {
        String appName = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
        Intent notificationIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(appContext.getApplicationInfo().icon)
                .setTicker(CaSPConfig.app_name() + "消息通知")
                .setContentTitle(appName)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        return mBuilder;
    }

}
