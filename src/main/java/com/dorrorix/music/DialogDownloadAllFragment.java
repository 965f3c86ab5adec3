/*
 * Shows the downloaded and not-downloaded counts from MainActivity and, on confirmation, queues
 * every not-downloaded song whose download flag is "1". The download-all flag is set first, and
 * each id is added to idsForDownloadAllSongs before SkiniPesmu is called for it. If the permission
 * check fails, nothing is flagged or queued.
 */
package com.dorrorix.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Broj skinutih i neskinutih pesama; potvrda skida sve neskinute pesme kojima je download dozvoljen.
 */
public class DialogDownloadAllFragment extends DialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MainActivity roditelj = (MainActivity) getActivity();
        return new AlertDialog.Builder(roditelj)
                .setTitle(R.string.download_all_title)
                .setMessage(getString(R.string.download_all_counts, roditelj.returnNumberDownloaded(), roditelj.returnNumberOfNotDownloaded()))
                .setPositiveButton(R.string.download_all_start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!roditelj.IsPermissionsForDownloadSongsAllowed()) return;
                        roditelj.setDownloadAllstarted(true);
                        // Songs whose download flag is not "1" are skipped and remain counted as
                        // not downloaded.
                        for (DatabaseElementUspavanka pesma : roditelj.bazaUspavanki.vratiSveNeDownloadovane()) {
                            if ("1".equals(pesma.getSongDownloadAllowed())) {
                                roditelj.idsForDownloadAllSongs.add(pesma.getID());
                                roditelj.SkiniPesmu(pesma.getID());
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
