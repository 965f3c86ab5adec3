/*
 * Handles a sleep-timer expiry broadcast. When the broadcast's index matches the stored active
 * timer and the timer is flagged active, it broadcasts a stop request, resets the timer icon,
 * clears the active flag and broadcasts a timer update.
 */
package com.dorrorix.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SleepTimerBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing extra defaults to 0, the same default as the stored index, so an unindexed
        // broadcast matches when no index was ever stored.
        int index = intent.getIntExtra(Staticke.KLJUC_INTENT_SLEEP_TIMER_BROADCAST, 0);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int indexAktivnogSleepTimera = prefs.getInt(Staticke.KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA, 0);
        boolean timerTrenutnoAktivan = prefs.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false);

        // reaguje samo na istek trenutno aktivnog sleep timera
        if (indexAktivnogSleepTimera == index && timerTrenutnoAktivan == true)
        {
            Intent intent1 = new Intent();
            intent1.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP);
            context.sendBroadcast(intent1);


            // timer is static and stays null until a SingleSongFragment view has been created,
            // hence the check.
            if(SingleSongFragment.timer != null) SingleSongFragment.timer.setImageResource(R.drawable.all_songs_timer_icon_inactive);
            // Clearing the flag means a second broadcast with the same index is ignored.
            prefs.edit().putBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false).apply();

            // Sent after the flag is cleared, so receivers that read prefs see the timer as
            // inactive.
            Intent intent2 = new Intent();
            intent2.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE);
            context.sendBroadcast(intent2);
        }
    }
}
