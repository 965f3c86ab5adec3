// Replacement for the maker's download manager: downloads a song's mp3 over HTTP on a background
// thread into <external storage>/<EntryData.packagenameId>/<server id>.mp3 and reports each step
// on the main thread.
package com.download.helper;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.DatabaseUspavanke;
import com.interstitial.helper.EntryData;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SongsDownloadManager {

    public interface callbackDownloadManager {
        void downloadStarted(int idPesme);

        void downloadProgressErrorocured(int idPesme);

        void downloadProgressFinishedSuccsesfully(int idPesme);

        void downloadProgressChanged(int idPesme, int procenticaProgresa);

        void downloadCanceled(int idPesme);
    }

    private static final String TAG = "SongsDownloadManager";
    private static final int TIMEOUT_MS = 15000;

    private static final int KRAJ_USPESNO = 0;
    private static final int KRAJ_GRESKA = 1;
    private static final int KRAJ_PREKINUTO = 2;

    // one running download: the worker reads the cancel flag, the UI reads the progress
    private static class Download {
        volatile int progress = 0;
        volatile boolean prekinut = false;
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // song row id -> its running download; guarded by itself
    private final Map<Integer, Download> downloads = new HashMap<>();
    private volatile callbackDownloadManager callBack;

    public SongsDownloadManager(Context context) {
        this.context = context;
    }

    public void setCallBack(callbackDownloadManager callBack) {
        this.callBack = callBack;
    }

    /**
     * Starts downloading the song whose row ID is id. Does nothing while that song is already
     * downloading. downloadStarted is always reported first.
     */
    public void downloadSongWithId(final int id) {
        final Download download = new Download();
        synchronized (downloads) {
            if (downloads.containsKey(id)) {
                return;
            }
            downloads.put(id, download);
        }
        javiNaGlavnoj(new Runnable() {
            @Override
            public void run() {
                callbackDownloadManager cb = callBack;
                if (cb != null) cb.downloadStarted(id);
            }
        });

        // A missing row comes back unfilled, with a null stream.
        String stream = null;
        String serverId = null;
        try {
            DatabaseUspavanke baza = new DatabaseUspavanke(context);
            try {
                DatabaseElementUspavanka pesma = baza.VratiUspavankuSaIdjem(id);
                stream = pesma.getStream();
                serverId = pesma.getJedinstvenIdSaServera();
            } finally {
                baza.close();
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot read song " + id, e);
        }
        if (stream == null || serverId == null) {
            Log.w(TAG, "no song with id " + id);
            zavrsi(id, download, KRAJ_GRESKA);
            return;
        }

        final String url = stream;
        final String fileName = serverId;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                skini(id, download, url, fileName);
            }
        }, "SongsDownload-" + id);
        worker.setDaemon(true);
        worker.start();
    }

    public int VratiTrenutniProgress(int id) {
        synchronized (downloads) {
            Download download = downloads.get(id);
            return download == null ? 0 : download.progress;
        }
    }

    public boolean isDownloadInProgrees(int id) {
        synchronized (downloads) {
            return downloads.containsKey(id);
        }
    }

    /**
     * Asks the download to stop. It stays in progress until the worker notices, after its current
     * read, and then reports downloadCanceled.
     */
    public void PrekiniDownload(int id) {
        synchronized (downloads) {
            Download download = downloads.get(id);
            if (download != null) download.prekinut = true;
        }
    }

    public void PrekiniDownloadSvihPesama() {
        synchronized (downloads) {
            for (Download download : downloads.values()) {
                download.prekinut = true;
            }
        }
    }

    // runs on the worker thread
    private void skini(final int id, Download download, String stream, String serverId) {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + EntryData.packagenameId);
        folder.mkdirs();
        File konacanFajl = new File(folder, serverId + ".mp3");
        File privremeniFajl = new File(folder, serverId + ".mp3.part");

        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        int kraj;
        try {
            connection = (HttpURLConnection) new URL(stream).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " for " + stream);
            }
            // -1 when the server sends no Content-Length: then no progress until the end
            long ukupno = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(privremeniFajl);

            byte[] buffer = new byte[8192];
            long procitano = 0;
            int n;
            kraj = KRAJ_USPESNO;
            while ((n = in.read(buffer)) != -1) {
                if (download.prekinut) {
                    kraj = KRAJ_PREKINUTO;
                    break;
                }
                out.write(buffer, 0, n);
                procitano += n;
                if (ukupno > 0) {
                    final int procenat = (int) Math.min(100, procitano * 100 / ukupno);
                    if (procenat > download.progress) {
                        download.progress = procenat;
                        javiNaGlavnoj(new Runnable() {
                            @Override
                            public void run() {
                                callbackDownloadManager cb = callBack;
                                if (cb != null) cb.downloadProgressChanged(id, procenat);
                            }
                        });
                    }
                }
            }
            if (download.prekinut) {
                kraj = KRAJ_PREKINUTO;
            }
            // a connection closed early can end the stream without an error: a cut-off file is no song
            if (kraj == KRAJ_USPESNO && ukupno > 0 && procitano < ukupno) {
                throw new IOException("got " + procitano + " of " + ukupno + " bytes for " + stream);
            }
            out.close();
            out = null;
            if (kraj == KRAJ_USPESNO) {
                if (konacanFajl.exists()) konacanFajl.delete();
                if (!privremeniFajl.renameTo(konacanFajl)) {
                    throw new IOException("cannot rename " + privremeniFajl + " to " + konacanFajl);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "download of song " + id + " failed", e);
            kraj = download.prekinut ? KRAJ_PREKINUTO : KRAJ_GRESKA;
        } finally {
            zatvori(in);
            zatvori(out);
            if (connection != null) connection.disconnect();
        }
        if (kraj != KRAJ_USPESNO) {
            privremeniFajl.delete();
        }
        zavrsi(id, download, kraj);
    }

    // Takes the download out of the map first, so the UI sees it no longer in progress when told.
    private void zavrsi(final int id, Download download, final int kraj) {
        synchronized (downloads) {
            if (downloads.get(id) == download) downloads.remove(id);
        }
        javiNaGlavnoj(new Runnable() {
            @Override
            public void run() {
                callbackDownloadManager cb = callBack;
                if (cb == null) return;
                if (kraj == KRAJ_USPESNO) cb.downloadProgressFinishedSuccsesfully(id);
                else if (kraj == KRAJ_PREKINUTO) cb.downloadCanceled(id);
                else cb.downloadProgressErrorocured(id);
            }
        });
    }

    private void javiNaGlavnoj(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static void zatvori(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }
}
