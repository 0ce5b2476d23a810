/*
 * Handles taps on push notifications. It first cancels the notification whose id arrives in the
 * type extra. Then, for a click action, it routes push_type to a screen: the official-account
 * session, the photo or video media list, or the bill list. Each route is skipped while a voice or
 * video call activity is in the stack, so a tap never opens a screen over a call.
 */
package com.mitara.pro_constellation.careceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.mitara.pro_constellation.caenums.UserMediaResEnum;
import com.mitara.pro_constellation.chat_im.OfficialMemberHelper;
import com.mitara.pro_constellation.ui.caactivity.camine.anchor.CaAnchorResListActivity;
import com.mitara.pro_constellation.ui.caactivity.camine.wallet.CaBillListActivity;
import com.mitara.pro_constellation.ui.caactivity.live.VideoCallActivity;
import com.mitara.pro_constellation.ui.caactivity.live.VoiceCallActivity;

/**
 * 通知点击处理
 */

public class CaNotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 marks a missing id, and in that case nothing is cancelled. CaEaseNotifier puts
        // NOTIFY_ID here, so the tapped push notification is removed.
        int type = intent.getIntExtra(TYPE, -1);
        if (type != -1) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(type);
        }
        // Switching on a String throws NullPointerException if the intent carries no action.
        switch (action) {
            case "notification_clicked":
                // A missing push_type reads as 0, which matches no case, so the tap opens nothing
                // beyond the cancel above. Only an explicit -1 falls to the official-session
                // branch.
                int pushType = intent.getIntExtra("push_type", 0);
                if (pushType != -1) {
                    switch (pushType) {
                        // All these push types open the official-account session from the top
                        // activity. The media lists take the PHOTO_SHOW or VIDEO_SHOW code as
                        // modeType, and types 12 and 13 open the bill list.
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 9:
                        case 11:
                        case 14:
                        case 15:
                        case 16:
                            if (!ActivityUtils.isActivityExistsInStack(VoiceCallActivity.class) && !ActivityUtils.isActivityExistsInStack(VideoCallActivity.class)) {
                                OfficialMemberHelper.startOfficeSession(ActivityUtils.getTopActivity());
                            }
                            break;
                        //图集
                        case 8:
                            if (!ActivityUtils.isActivityExistsInStack(VoiceCallActivity.class) && !ActivityUtils.isActivityExistsInStack(VideoCallActivity.class)) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("modeType", UserMediaResEnum.PHOTO_SHOW.getCode());
                                ActivityUtils.startActivity(bundle,CaAnchorResListActivity.class);
                            }
                            break;
                        //视频
                        case 10:
                            if (!ActivityUtils.isActivityExistsInStack(VoiceCallActivity.class) && !ActivityUtils.isActivityExistsInStack(VideoCallActivity.class)) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("modeType", UserMediaResEnum.VIDEO_SHOW.getCode());
                                ActivityUtils.startActivity(bundle,CaAnchorResListActivity.class);
                            }
                            break;
                        //账单
                        case 12:
                        case 13:
                            if (!ActivityUtils.isActivityExistsInStack(VoiceCallActivity.class) && !ActivityUtils.isActivityExistsInStack(VideoCallActivity.class)) {
                                ActivityUtils.startActivity(CaBillListActivity.class);
                            }
                            break;
                    }
                } else {
                    if (!ActivityUtils.isActivityExistsInStack(VoiceCallActivity.class) && !ActivityUtils.isActivityExistsInStack(VideoCallActivity.class)) {
                        OfficialMemberHelper.startOfficeSession(ActivityUtils.getTopActivity());
                    }
                }
                break;
            // Nothing happens for a dismissal beyond the cancel at the top.
            case "notification_cancelled":
                break;
        }
    }
}
