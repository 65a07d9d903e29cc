/*
 * Posts a system notification with the app name as its title and the given message as expandable
 * text. Tapping it opens the login screen with the indicator passed as an extra. Each call posts a
 * new notification rather than replacing an earlier one. Pending intents built with the same
 * indicator share one request code.
 */
package com.velvatro.dotodo.application.courier.notif;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.activity.reglogin.LoginScreenActivity;

import java.util.Date;

public class NotificationHelper {

    public static void popNotif(Context ctx, String message, String indicator){


        Intent intent = new Intent(ctx, LoginScreenActivity.class);
        intent.putExtra("indicator", indicator);
        // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task and clears any
        // activities already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code is the indicator's hash, so calls with the same indicator reuse one
        // PendingIntent and FLAG_UPDATE_CURRENT overwrites its extras. String.valueOf makes a null
        // indicator hash as "null".
        PendingIntent pendingIntent =
                PendingIntent.getActivity(ctx, String.valueOf(indicator).hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setContentTitle(ctx.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // From Lollipop on, a dedicated small icon is used and the launcher icon becomes the large
        // icon; older versions use the launcher icon as the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder.setSmallIcon(R.drawable.msg_small);

            Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
            builder.setLargeIcon(bm);

        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }

        // Casting epoch milliseconds to int keeps the low 32 bits, so calls in different
        // milliseconds within about 49 days get distinct ids and stack rather than replace each
        // other.
        int uniqueNotifId = (int) new Date().getTime();
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(uniqueNotifId, builder.build());
    }

}
