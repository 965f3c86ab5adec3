/*
 * Offers six timer lengths as a single-choice list, with the index saved last time preselected.
 * Choosing an option saves its index, asks MainActivity to start the timer and then closes the
 * dialog; cancel closes it without changing anything.
 */
package com.dorrorix.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.DialogFragment;

/**
 * Izbor duzine sleep timera (sest opcija); izbor pali timer u MainActivity.
 */
public class DialogCustomSleepTimerFragment extends DialogFragment
{
    public static DialogCustomSleepTimerFragment newInstance(String title) {
        // the title MainActivity passes is not shown: each dialog takes its text from resources
        return new DialogCustomSleepTimerFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The option index must match the order of the six lengths in Staticke, from one minute up
        // to ten hours.
        String[] opcije = {getString(R.string.one_minute), getString(R.string.ten_minutes), getString(R.string.thirty_minutes),
                getString(R.string.one_hour), getString(R.string.five_hours), getString(R.string.ten_hours)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sleep_timer_title)
                .setSingleChoiceItems(opcije, prefs.getInt(Staticke.KLJUC_INDEKS_SELEKTOVANE_SLEEEP_TIMER_OPCIJE, 0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply updates the in-memory preferences at once, so anything
                        // UkljuciSleepTimer reads from them already sees the new index.
                        prefs.edit().putInt(Staticke.KLJUC_INDEKS_SELEKTOVANE_SLEEEP_TIMER_OPCIJE, which).apply();
                        ((MainActivity) getActivity()).UkljuciSleepTimer();
                        dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) ((MainActivity) getActivity()).UgasenCustomDijalogSleepTimer();
    }
}
