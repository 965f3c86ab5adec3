/*
 * Builds and posts a reminder notification each time the broadcast arrives. onReceive picks one of
 * four string resources at random and appends a symbol made from a Unicode code point, then passes
 * the text to showNotificationOneWeek, which posts a notification that opens MainActivity when
 * tapped.
 */
package com.dorrorix.music;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import java.util.Random;

public class NotifReceiver extends BroadcastReceiver
{
    public static int reqCode = 0;
    public static int reqCode2 = 1;

    /**
     * Unicode code points, one per message. Each is above U+FFFF, so Java needs a surrogate pair
     * to hold it.
     */
    int emoji_unicode_one = 0x1F3B5;
    int emoji_unicode_two = 0x1F3BC;
    int emoji_unicode_three = 0x1F3B6;
    int emoji_unicode_four = 0x1F3A7;

    public String getEmojiByUnicode(int unicode){
        // Character.toChars returns two chars for a code point above U+FFFF, so the resulting
        // String has length 2.
        return new String(Character.toChars(unicode));
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Random generator = new Random();
        // nextInt(4) yields 0 to 3, so the sum is 1 to 4 and every value hits a case; notif is
        // never left empty.
        int brojNotifikacije = generator.nextInt(4) + 1;
        String notif = "";

        switch (brojNotifikacije)
        {
            case 1:
                notif = context.getResources().getString(R.string.notification_one) + " " + getEmojiByUnicode(emoji_unicode_one);
                break;
            case 2:
                notif = context.getResources().getString(R.string.notification_two) + " " + getEmojiByUnicode(emoji_unicode_two);
                break;
            case 3:
                notif = context.getResources().getString(R.string.notification_three) + " " + getEmojiByUnicode(emoji_unicode_three);
                break;
            case 4:
                notif = context.getResources().getString(R.string.notification_four) + " " + getEmojiByUnicode(emoji_unicode_four);
                break;
        }

        showNotificationOneWeek(context, notif);
    }

    public void showNotificationOneWeek(Context context, String notification)
    {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent intent =
                PendingIntent.getActivity(context, reqCode, notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(notification);
        builder.setContentIntent(intent);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        // Auto-cancel removes the notification once the user taps it and MainActivity opens.
        builder.setAutoCancel(true);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(reqCode, builder.build());
    }
}
