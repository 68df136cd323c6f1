/*
 * Turns push-service callbacks into in-app broadcasts and status-bar notifications. Registration
 * results are routed to whichever welcome, login or register screen its static is_live flag marks
 * as showing, and unregistration results go out as a user-info broadcast. Pass-through text
 * messages are parsed from JSON, and their pushType picks a branch. Each branch sends broadcasts
 * to live order screens, caches the raw payload in a shared static map keyed by getDriverTel, and
 * for types 0 and 1 posts a notification through createNotify. createNotify needs the
 * notificationManager field to be set first, and onTextMessage sets it lazily just before each
 * call.
 */
package com.solmetia.shipper.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welrenia.android.freight.R;
import com.google.gson.Gson;
import com.solmetia.shipper.activity.LLLoginActivity;
import com.solmetia.shipper.activity.LLMainActivity;
import com.solmetia.shipper.activity.LLOrderDetailActivity;
import com.solmetia.shipper.activity.LLOrderMapActivity;
import com.solmetia.shipper.activity.LLRecordListActivity;
import com.solmetia.shipper.activity.LLRegisterActivity;
import com.solmetia.shipper.activity.LLWelcomeActivity;
import com.solmetia.shipper.entity.LLIntentOrderMapEntity;
import com.solmetia.shipper.entity.LLNotificationBackEntity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 透传消息：就是你收到之后可以任意处理啦，不管是弹框还是入库，这个就容易理解啦。
 */

public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * Must be set before createNotify runs, because createNotify calls notify on it without
     * checking.
     */
    private NotificationManager notificationManager;
    /**
     * Notification id shared by all instances and bumped before each post, so a new notification
     * does not replace the previous one; after Integer.MAX_VALUE it resets to 0 and the increment
     * makes it 1.
     */
    private static int id = 0;
    /**
     * Latest raw JSON payload per getDriverTel value, written for push types 0 and 2; a newer
     * message with the same key overwrites the older one.
     */
    public static Map<String, String> map_location = new HashMap<String, String>();

    @Override
    public void onRegisterResult(Context context, int errorCode, //
                                 XGPushRegisterResult message){
        // A missing context or result is reported with the same error actions as a failed
        // registration.
        if (context == null || message == null) {
            // At most one broadcast goes out: welcome wins; otherwise, if login is live, register
            // gets it when also live, else login; if neither welcome nor login is live, nothing is
            // sent even when register is live.
            if (LLWelcomeActivity.is_live) {
                context.sendBroadcast(new Intent("WelcomeReceiver_error"));
            } else if (LLLoginActivity.is_live) {
                if (LLRegisterActivity.is_live) {
                    context.sendBroadcast(new Intent(
                            "RegiserReceiver_Error"));
                } else {
                    context.sendBroadcast(new Intent("LoginReceiver_Error"));
                }
            }
            return;
        }
        // Only errorCode 0 counts as success; any other value sends the error action through the
        // same routing.
        if (errorCode == 0) {
            if (LLWelcomeActivity.is_live) {
                context.sendBroadcast(new Intent("WelcomeReceiver"));
            } else if (LLLoginActivity.is_live) {
                if (LLRegisterActivity.is_live) {
                    context.sendBroadcast(new Intent("RegiserReceiver"));
                } else {
                    context.sendBroadcast(new Intent("LoginReceiver"));
                }
            }
        } else {
            if (LLWelcomeActivity.is_live) {
                context.sendBroadcast(new Intent("WelcomeReceiver_error"));
            } else if (LLLoginActivity.is_live) {
                if (LLRegisterActivity.is_live) {
                    context.sendBroadcast(new Intent(
                            "RegiserReceiver_Error"));
                } else {
                    context.sendBroadcast(new Intent("LoginReceiver_Error"));
                }
            }
        }
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Gson gson = new Gson();
        LLNotificationBackEntity llNotificationBackEntity = gson.fromJson(
                message.getCustomContent(), LLNotificationBackEntity.class);
        // Push types other than 0, 1 and 2 match no case and are ignored.
        switch (llNotificationBackEntity.getPushType()) {
            case 2:

                // Type 2 only caches the payload and forwards coordinates; it posts no
                // notification.
                map_location.put(llNotificationBackEntity.getDriverTel(),
                        message.getCustomContent());
                if (LLOrderMapActivity.is_live) {
                    // Coordinates are forwarded only when the open map screen shows this same
                    // driver, compared by getDriverTel string equality.
                    if (LLOrderMapActivity.llIntentOrderMapEntity.getDriverTel()
                            .equals(llNotificationBackEntity.getDriverTel())) {
                        context.sendBroadcast(new Intent("OrderMapReceiver_Location")
                                .putExtra("lng", llNotificationBackEntity.getDriverLng())
                                .putExtra("lat", llNotificationBackEntity.getDriverLat()));
                    }
                }
                break;
            case 0:

                // Type 0 caches the payload, refreshes the record list whenever it is live, and
                // refreshes the detail and map screens only when their order id matches the pushed
                // one.
                map_location.put(llNotificationBackEntity.getDriverTel(),
                        message.getCustomContent());
                if (LLRecordListActivity.is_live) {
                    context.sendBroadcast(new Intent("RecordListReceiver"));
                }
                if (LLOrderDetailActivity.is_live) {
                    if (LLOrderDetailActivity.orderId == (llNotificationBackEntity
                            .getOrderId())) {
                        context.sendBroadcast(new Intent("OrderDetailReceiver"));
                    }
                }
                if (LLOrderMapActivity.is_live) {
                    if (LLOrderMapActivity.llIntentOrderMapEntity.getOrderId() == llNotificationBackEntity
                            .getOrderId()) {

                        // The map screen receives driver and car details copied into a fresh
                        // entity, together with lng and lat, in a single broadcast.
                        LLIntentOrderMapEntity llIntentOrderMapEntity = new LLIntentOrderMapEntity();
                        llIntentOrderMapEntity.setCarImg(llNotificationBackEntity
                                .getCarImg());
                        llIntentOrderMapEntity.setCarNumber(llNotificationBackEntity
                                .getCarNumber());
                        llIntentOrderMapEntity.setCarType(llNotificationBackEntity
                                .getCarType());
                        llIntentOrderMapEntity.setDriverName(llNotificationBackEntity
                                .getDriverName());
                        llIntentOrderMapEntity.setDriverTel(llNotificationBackEntity
                                .getDriverTel());
                        llIntentOrderMapEntity.setStar(llNotificationBackEntity
                                .getStar());
                        llIntentOrderMapEntity.setOrderType(llNotificationBackEntity
                                .getOrderType());
                        llIntentOrderMapEntity.setOrderId(llNotificationBackEntity
                                .getOrderId());
                        context.sendBroadcast(new Intent("OrderMapReceiver_Top")
                                .putExtra("LLIntentOrderMapEntity", llIntentOrderMapEntity)
                                .putExtra("lng", llNotificationBackEntity.getDriverLng())
                                .putExtra("lat", llNotificationBackEntity
                                        .getDriverLat()));
                    }

                }

                // The service is looked up once per receiver instance and then reused.
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                }

                // The notification title is the app name, and the ticker and body both use the
                // start-work text.
                createNotify(
                        context,
                        context.getString(R.string.llpush_recive_startwork_text),
                        context.getString(R.string.app_name),
                        context.getString(R.string.llpush_recive_startwork_text));
                break;
            // Type 1 refreshes the same screens as type 0, but the map screen gets a bare
            // OrderMapReceiver_Bottom with no payload, and map_location is left unchanged.
            case 1:
                if (LLRecordListActivity.is_live) {
                    context.sendBroadcast(new Intent("RecordListReceiver"));
                }
                if (LLOrderDetailActivity.is_live) {
                    if (LLOrderDetailActivity.orderId == (llNotificationBackEntity
                            .getOrderId())) {
                        context.sendBroadcast(new Intent("OrderDetailReceiver"));
                    }
                }
                if (LLOrderMapActivity.is_live) {
                    if (LLOrderMapActivity.llIntentOrderMapEntity.getOrderId() == llNotificationBackEntity
                            .getOrderId()) {
                        context.sendBroadcast(new Intent("OrderMapReceiver_Bottom"));
                    }
                }
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                }

                createNotify(
                        context,
                        context.getString(R.string.llpush_recive_endwork_text),
                        context.getString(R.string.app_name),
                        context.getString(R.string.llpush_recive_endwork_text));
                break;
        }

    }

    /**
     * The tag results and the notification show and click callbacks from the push service are
     * ignored.
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {

    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // Unregistration results are always broadcast, no matter which screen is live.
        if (context == null) {
            return;
        }
        if (errorCode == 0) {
            context.sendBroadcast(new Intent("UserInfoReceiver"));
        } else {
            context.sendBroadcast(new Intent("UserInfoReceiver_Error"));
        }

    }

    /**
     * 创建通知栏消息
     *
     * @param context
     * @param tickerText
     * @param contentTitle
     * @param contentMsg
     */
    public void createNotify(Context context, String tickerText, String contentTitle, String contentMsg) {
        // Checked before incrementing so the id never overflows to a negative value.
        if (id == Integer.MAX_VALUE) {
            id = 0;
        }
        id++;
        //创建一个通知
        Notification notification = new Notification();
        // The legacy Notification object only holds the icon, time, flags and defaults; these are
        // copied into the builder below, and the flags are merged onto the built result at the
        // end.
        notification.icon = R.drawable.ic_launcher;
        notification.when = System.currentTimeMillis();
        notification.tickerText = tickerText;
        //点击自动消失
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        //只提醒一次
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        //默认的声音 默认的震动 默认的呼吸灯
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;

        //通知的点击事件
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), LLMainActivity.class);
        // Required because the activity is started from the application context, which is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with no flags means every notification shares one PendingIntent, so a tap
        // on any of them opens LLMainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
        Notification built = new Notification.Builder(context.getApplicationContext())
                .setSmallIcon(notification.icon).setWhen(notification.when).setTicker(tickerText)
                .setContentTitle(contentTitle).setContentText(contentMsg).setContentIntent(pendingIntent)
                .setDefaults(notification.defaults).build();
        // The builder has no setter for these flags, so AUTO_CANCEL and ONLY_ALERT_ONCE are OR-ed
        // onto the built notification directly.
        built.flags |= notification.flags;
        notification = built;

        // Each fresh id makes the notifications stack rather than update a single entry.
        notificationManager.notify(id, notification);
    }
}
