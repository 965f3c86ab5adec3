/*
 * Asks the user to rate the app: the positive button hands off to MainActivity.RateAppFunction,
 * and the negative button only closes the dialog. Any dismissal, by a button or by cancel, is
 * reported to MainActivity through UgasenCustomDijalogRate.
 */
package com.dorrorix.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Pitanje za ocenu aplikacije; "da" otvara stranicu aplikacije u prodavnici.
 */
public class DialogCustomRateFragment extends DialogFragment
{
    public static DialogCustomRateFragment newInstance(String title) {
        // the title MainActivity passes is not shown: each dialog takes its text from resources
        return new DialogCustomRateFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The click handler casts its host to MainActivity, so this dialog must be shown from that
        // activity.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.rate_question)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) getActivity()).RateAppFunction();
                    }
                })
                .setNegativeButton(R.string.later, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) ((MainActivity) getActivity()).UgasenCustomDijalogRate();
    }
}
