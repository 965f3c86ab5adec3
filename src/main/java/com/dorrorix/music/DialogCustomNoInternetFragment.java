package com.dorrorix.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Poruka da nema interneta (pesma koja nije skinuta ne moze da se pusti).
 */
public class DialogCustomNoInternetFragment extends DialogFragment
{
    public static DialogCustomNoInternetFragment newInstance(String title) {
        // the title MainActivity passes is not shown: each dialog takes its text from resources
        return new DialogCustomNoInternetFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.nema_interneta)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) ((MainActivity) getActivity()).UgasenCustomDijalogNoInternet();
    }
}
