/*
 * Handles JPush broadcasts. It parses the custom extra JSON into a BasePushResponse and posts a
 * bus event for three of its types. It then copies the notification's alert text onto the
 * response, and for a notification-opened action passes the context and response to PushCache.
 */
package com.zalbevia.student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.zalbevia.util.JsonUtil;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.PushCache;
import com.zalbevia.student.manager.BusManager;
import com.zalbevia.student.receiver.vo.BasePushResponse;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        BasePushResponse response = null;
        // Any exception is only printed, so the opened-notification step below still runs; if
        // fromJson itself threw, response is still null there.
        try {
            response = JsonUtil.fromJson(extra, BasePushResponse.class);
            // Types other than 1, 6 and 5 post no event; for example a score push (type 2) only
            // gets its alert set.
            if (response.type == BasePushResponse.TYPE_PUBLISH_HOMEWORK) {
                BusManager.getInstance().post(new EventMessages.HomeworkPublishEvent());
            }
            else if(response.type == BasePushResponse.TYPE_NEW_ORG_ANNOUNCEMENT) {
                BusManager.getInstance().post(new EventMessages.OrgAnnouncementEvent());
            }
            else if(response.type == BasePushResponse.TYPE_REMIND_STUDENTHW){
                BusManager.getInstance().post(new EventMessages.HomeworkRemindEvent());
            }
            // The alert read from the bundle replaces whatever alert the JSON held, so the opened
            // handler sees the visible notification text.
            response.alert = alert;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 打开通知
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            PushCache.handleNotificationOpened(context, response);
        }

    }

}
