/*
 * Builds a song options dialog in code, with a favorite toggle, a download button and a horizontal
 * progress bar. The song id and the list it was opened from are read from SharedPreferences when
 * the dialog is created, so the caller must store them before showing it. Button handlers call
 * MainActivity, and OsveziPrikaz reads favorite, download and progress state back from it to set
 * the labels and the enabled state. MainActivity passes download events to the five download
 * methods, each of which ignores other song ids.
 */
package com.dorrorix.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

/**
 * Opcije pesme iz liste: dodaj/skloni favorita, skini pesmu ili prekini skidanje uz prikaz
 * progresa. MainActivity prosledjuje ovom dijalogu pozive download menadzera.
 */
public class DialogCustomMoreOptionsFragment extends DialogFragment
{
    /**
     * Read from preferences, with 1 as the default, each time the dialog is created.
     */
    int idPesme;
    /**
     * A value of 1 means the dialog was opened from favorites, and favorite updates go to that
     * fragment; other values mean the songs list.
     */
    int odakle;
    Button favoritDugme, downloadDugme;
    ProgressBar progressBar;

    public static DialogCustomMoreOptionsFragment newInstance(String title) {
        // the title MainActivity passes is not shown: each dialog takes its text from resources
        return new DialogCustomMoreOptionsFragment();
    }

    MainActivity VratiRoditelja() {
        return (MainActivity) getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        idPesme = prefs.getInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, 1);
        odakle = prefs.getInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS, 0);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        favoritDugme = new Button(getActivity());
        downloadDugme = new Button(getActivity());
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        layout.addView(favoritDugme);
        layout.addView(downloadDugme);
        layout.addView(progressBar);

        favoritDugme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of the database value read at click time, not of
                // the button label.
                boolean favorit = VratiRoditelja().bazaUspavanki.isFavorite(idPesme);
                VratiRoditelja().UpdateujFavorita(idPesme, !favorit, odakle == 1 ? Staticke.ID_FAVORITES_FRAGMENT : Staticke.ID_SONGS_FRAGMENT);
                VratiRoditelja().UpdateujListuUFavoritesFragmentu();
                dismiss();
            }
        });
        downloadDugme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button does both jobs: it cancels a running download, or otherwise starts
                // one if the permission check passes; without permission nothing starts.
                if (VratiRoditelja().proveriDaLiJeDownloadProgressUToku(idPesme)) {
                    VratiRoditelja().ObustaviDownloadPesme(idPesme);
                } else if (VratiRoditelja().IsPermissionsForDownloadSongsAllowed()) {
                    VratiRoditelja().SkiniPesmu(idPesme);
                }
                // Refreshing right away shows the new label and bar without waiting for a download
                // callback.
                OsveziPrikaz();
            }
        });
        OsveziPrikaz();

        return new AlertDialog.Builder(getActivity())
                .setTitle(VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(idPesme).getIme())
                .setView(layout)
                .create();
    }

    void OsveziPrikaz() {
        // Download callbacks can arrive before onCreateDialog has built the views or after the
        // activity is gone; both cases return here.
        if (favoritDugme == null || getActivity() == null) return;
        MainActivity roditelj = VratiRoditelja();
        DatabaseElementUspavanka pesma = roditelj.bazaUspavanki.VratiUspavankuSaIdjem(idPesme);
        favoritDugme.setText(roditelj.bazaUspavanki.isFavorite(idPesme) ? R.string.remove_from_favorites : R.string.add_to_favorites);

        boolean uToku = roditelj.proveriDaLiJeDownloadProgressUToku(idPesme);
        boolean skinuta = roditelj.bazaUspavanki.isDownloaded(idPesme);
        downloadDugme.setText(uToku ? R.string.cancel_download : skinuta ? R.string.song_downloaded : R.string.download_song);
        // Enabled to cancel a running download, or to start one for a song that is not downloaded
        // and whose download flag is "1"; a finished download leaves it disabled.
        downloadDugme.setEnabled(uToku || (!skinuta && "1".equals(pesma.getSongDownloadAllowed())));
        progressBar.setVisibility(uToku ? View.VISIBLE : View.GONE);
        progressBar.setProgress(uToku ? roditelj.VratitrenutniProgress(idPesme) : 0);
    }

    public void downloadStarted(int id) {
        if (id == idPesme) OsveziPrikaz();
    }

    public void downloadProgressChanged(int id, int procenat) {
        // Moves only the bar, without a full refresh; the value is a percentage because the
        // maximum is 100.
        if (id == idPesme && progressBar != null) progressBar.setProgress(procenat);
    }

    public void downloadProgressFinishedSuccsesfully(int id) {
        if (id == idPesme) OsveziPrikaz();
    }

    public void downloadProgressErrorocured(int id) {
        if (id == idPesme) OsveziPrikaz();
    }

    public void downloadCanceled(int id) {
        if (id == idPesme) OsveziPrikaz();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) VratiRoditelja().UgasenCustomDijalogMoreOptions();
    }
}
