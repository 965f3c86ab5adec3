/*
 * Shows the app name and the installed version name read from the package manager, with a single
 * OK button; on dismissal it tells MainActivity that the dialog is gone.
 */
package com.dorrorix.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * O aplikaciji: ime i verzija.
 */
public class DialogCustomAboutFragment extends DialogFragment
{
    public static DialogCustomAboutFragment newInstance(String title) {
        // the title MainActivity passes is not shown: each dialog takes its text from resources
        return new DialogCustomAboutFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String verzija = "";
        try {
            // If the package lookup fails, the version stays empty and the dialog still opens.
            verzija = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.about_version, verzija))
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getActivity can be null when the dismissal happens after detach, and then the callback
        // is skipped.
        if (getActivity() != null) ((MainActivity) getActivity()).UgasenCustomDijalogAbout();
    }
}
