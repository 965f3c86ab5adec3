/*
 * Runs playback as a sticky started service that the activity drives only through broadcasts: the
 * receiver registered in onCreate turns each action into play, pause, stop, resume, next or
 * previous, a sleep-timer restart, a Flurry call or a connectivity check. Only one MediaPlayer is
 * kept, in the shared static Staticke.bckPlayer, and starting a new song releases the old one
 * first. Listeners ignore callbacks from any player that is no longer the shared one. The current
 * song id, loading flag, repeat, shuffle and source-list settings live in default
 * SharedPreferences, which the activity reads as well. After a change of state the service
 * broadcasts an update so the UI can read that shared state again.
 */
package com.dorrorix.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Random;

/**
 * Servis za pozadinsko pustanje: prima akcije koje salje MainActivity, pusta pesmu preko
 * Staticke.bckPlayer (lokalni fajl ako je pesma skinuta, inace stream) i javlja svaku promenu
 * stanja akcijom FILTER_SERVIS_GLAVNA_AKTIVNOST.
 */
public class BackgroundPlayer extends Service
{
    /**
     * Opened in onCreate and closed in onDestroy; every song lookup and list query goes through
     * it.
     */
    DatabaseUspavanke bazaUspavanki;
    SharedPreferences prefs;
    /**
     * Created together with the service, so the countdown runs on the main thread; it is used only
     * for the sleep timer ticks.
     */
    Handler hn = new Handler();
    Random random = new Random();

    /**
     * Binding is not supported; callers reach the service only through broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bazaUspavanki = new DatabaseUspavanke(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // nijedan plejer jos ne postoji, pa nista ne moze biti u fazi ucitavanja
        prefs.edit().putBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false).apply();
        // Seeds the cached flag, so a later CONNECTIVITY_ACTION broadcast is forwarded only when
        // the online state really changed.
        Staticke.systemIsOnline = isOnline();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY);
        filter.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE);
        filter.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP);
        filter.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN);
        filter.addAction(Staticke.FILTER_POKRENI_SLEDECU);
        filter.addAction(Staticke.FILTER_POKRENI_PRETHODNU);
        filter.addAction(Staticke.FILTER_POKRENI_SLEEP_TIMER_SERVISA);
        filter.addAction(Staticke.FILTER_ZA_FLURRY_OTVORI_SESIJU);
        filter.addAction(Staticke.FILTER_ZA_FLURRY_ZATVORI_SESIJU);
        filter.addAction(Staticke.FILTER_ZA_FLURRY_POSALJI_EVENT);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // One receiver handles both the app's own actions and the system connectivity broadcast;
        // it must be unregistered in onDestroy.
        registerReceiver(receiver, filter);

        // sleep timer koji je ostao upaljen nastavlja odbrojavanje
        hn.post(odbrojavanje);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is ignored because all commands arrive as broadcasts.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Commands and timer ticks are stopped before the player is released and the database
        // closed, so no late callback reaches a released player or a closed database.
        unregisterReceiver(receiver);
        hn.removeCallbacks(odbrojavanje);
        OslobodiPlejer();
        bazaUspavanki.close();
        super.onDestroy();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String akcija = intent.getAction();
            if (akcija.equals(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY)) {
                // If the id extra is missing, song 1 is played.
                PustiPesmu(intent.getIntExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS, 1));
            } else if (akcija.equals(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE)) {
                // Pausing with no player, or with one already paused, changes nothing, but an
                // update is still sent so the UI resyncs.
                if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()) Staticke.bckPlayer.pause();
                PosaljiUpdate();
            } else if (akcija.equals(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP)) {
                ZaustaviPesmu();
            } else if (akcija.equals(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN)) {
                NastaviIliPustiIzPocetka(intent.getIntExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS, 1));
            } else if (akcija.equals(Staticke.FILTER_POKRENI_SLEDECU)) {
                PustiSusednu(1);
            } else if (akcija.equals(Staticke.FILTER_POKRENI_PRETHODNU)) {
                PustiSusednu(-1);
            } else if (akcija.equals(Staticke.FILTER_POKRENI_SLEEP_TIMER_SERVISA)) {
                // Removing the pending tick first keeps a single countdown chain; two chains would
                // each post every second.
                hn.removeCallbacks(odbrojavanje);
                hn.post(odbrojavanje);
            } else if (akcija.equals(Staticke.FILTER_ZA_FLURRY_OTVORI_SESIJU)) {
                FlurryAgent.onStartSession(BackgroundPlayer.this);
            } else if (akcija.equals(Staticke.FILTER_ZA_FLURRY_ZATVORI_SESIJU)) {
                FlurryAgent.onEndSession(BackgroundPlayer.this);
            } else if (akcija.equals(Staticke.FILTER_ZA_FLURRY_POSALJI_EVENT)) {
                FlurryAgent.logEvent(intent.getStringExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS));
            } else if (akcija.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean online = isOnline();
                // Repeated connectivity broadcasts with the same result are not forwarded.
                if (online != Staticke.systemIsOnline) {
                    Staticke.systemIsOnline = online;
                    PosaljiAkciju(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED);
                }
            }
        }
    };

    /**
     * Looks up the song and uses the local file when its downloaded flag is "1", otherwise the
     * stream address, then prepares a new player asynchronously. Playback starts in onPrepared.
     * While the player prepares, KLJUC_FAZA_UCITAVANJA is true, so NastaviIliPustiIzPocetka will
     * not call start on a player that is not ready.
     */
    public void PustiPesmu(final int idPesme) {
        DatabaseElementUspavanka pesma = bazaUspavanki.VratiUspavankuSaIdjem(idPesme);
        boolean skinuta = "1".equals(pesma.getSongDownloaded());

        // bez interneta se pusta samo skinuta pesma
        if (!skinuta && !isOnline()) {
            PosaljiAkciju(Staticke.FILTER_UPALI_NO_INTERNET_DIJALOG);
            PosaljiUpdate();
            return;
        }

        // The previous player is released before the new one is created, so at most one player is
        // kept in bckPlayer.
        OslobodiPlejer();
        prefs.edit().putInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, idPesme)
                .putBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, true).apply();

        final MediaPlayer plejer = new MediaPlayer();
        Staticke.bckPlayer = plejer;
        plejer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        plejer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A player that was replaced while it prepared is ignored, so a slow stream cannot
                // start over a newer song.
                if (mp != Staticke.bckPlayer) return;
                mp.start();
                prefs.edit().putBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false).apply();
                PosaljiUpdate();
            }
        });
        plejer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the current player moves the queue forward.
                if (mp == Staticke.bckPlayer) PesmaZavrsena();
            }
        });
        plejer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("BackgroundPlayer", "greska plejera " + what + " za pesmu " + idPesme);
                if (mp == Staticke.bckPlayer) ZaustaviPesmu();
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion and move to the next song.
                return true;
            }
        });
        try {
            plejer.setDataSource(skinuta ? pesma.getLokalnaAdresa() : pesma.getStream());
            plejer.prepareAsync();
        } catch (Exception e) {
            Log.e("BackgroundPlayer", "ne moze da pusti pesmu " + idPesme, e);
            ZaustaviPesmu();
            return;
        }
        // This update shows the loading state; onPrepared sends another one once playback starts.
        PosaljiUpdate();
    }

    public void ZaustaviPesmu() {
        OslobodiPlejer();
        prefs.edit().putBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false).apply();
        PosaljiUpdate();
    }

    // pauzirana (ili odsvirana) trenutna pesma se nastavlja, svaka druga se pusta iz pocetka;
    // bez interneta se nastavlja samo skinuta, a za ostale PustiPesmu trazi no internet dijalog
    public void NastaviIliPustiIzPocetka(int idPesme) {
        // Resumes only when a player exists, it is not still preparing, it holds the requested id
        // and the song can still be reached. Example: song 5 is paused, the device is offline and
        // the song is not downloaded, so the call falls to PustiPesmu, which requests the
        // no-internet dialog.
        if (Staticke.bckPlayer != null && !prefs.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false)
                && prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, -1) == idPesme
                && (isOnline() || "1".equals(bazaUspavanki.VratiUspavankuSaIdjem(idPesme).getSongDownloaded()))) {
            Staticke.bckPlayer.start();
            PosaljiUpdate();
        } else {
            PustiPesmu(idPesme);
        }
    }

    // pomeraj 1 je sledeca, -1 prethodna pesma iz liste odakle je pesma pustena, u krug
    public void PustiSusednu(int pomeraj) {
        ArrayList<DatabaseElementUspavanka> lista = ListaOdakleJePustena();
        // An empty list, such as no favorites or nothing downloaded while offline, stops playback.
        if (lista.isEmpty()) {
            ZaustaviPesmu();
            return;
        }
        int indeks = IndeksTrenutne(lista);
        // Wraps around the list. Example with 4 songs: index 0 with pomeraj -1 gives (0 - 1 + 4) %
        // 4 = 3, the last song, and index 3 with +1 gives 0. If the current song is not in the
        // list, for example because it was filtered out while offline, index 0 is played.
        int sledeci = indeks == -1 ? 0 : (indeks + pomeraj + lista.size()) % lista.size();
        PustiPesmu(lista.get(sledeci).getID());
    }

    // repeat: 0 iskljucen, 1 cela lista, 2 jedna pesma; shuffle 1 bira nasumicnu drugu pesmu
    void PesmaZavrsena() {
        int repeat = prefs.getInt(Staticke.KLJUC_REPEAT_MODE, 0);
        int shuffle = prefs.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0);
        int trenutna = prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
        // Repeat-one replays the same id before the list or shuffle is consulted.
        if (repeat == 2) {
            PustiPesmu(trenutna);
            return;
        }
        ArrayList<DatabaseElementUspavanka> lista = ListaOdakleJePustena();
        int indeks = IndeksTrenutne(lista);
        if (shuffle == 1 && lista.size() > 1) {
            // Picks evenly among the other songs: it draws from size - 1 slots and shifts draws at
            // or above the current index up by one. Example: 5 songs, current index 2, draws 0..3
            // map to 0, 1, 3, 4. When the current song is missing (-1), every index can be drawn.
            int nasumicni = random.nextInt(indeks == -1 ? lista.size() : lista.size() - 1);
            if (nasumicni >= indeks && indeks != -1) nasumicni++;
            PustiPesmu(lista.get(nasumicni).getID());
        } else if (indeks + 1 < lista.size()) {
            PustiPesmu(lista.get(indeks + 1).getID());
        } else if (repeat == 1 && !lista.isEmpty()) {
            PustiPesmu(lista.get(0).getID());
        } else {
            // End of the list without repeat: nothing new is prepared, and only the UI is
            // notified.
            PosaljiUpdate();
        }
    }

    // sve pesme (0) ili favoriti (1); bez interneta samo skinute
    ArrayList<DatabaseElementUspavanka> ListaOdakleJePustena() {
        // A stored value of 1 selects favorites; any other value selects all songs.
        ArrayList<DatabaseElementUspavanka> sve = prefs.getInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0) == 1
                ? bazaUspavanki.vratiSveFavorite() : bazaUspavanki.VratiSvePesme();
        // When offline, only songs whose downloaded flag is "1" are kept, in the same order, so
        // next, previous and shuffle skip songs that would need streaming.
        if (isOnline()) return sve;
        ArrayList<DatabaseElementUspavanka> skinute = new ArrayList<>();
        for (DatabaseElementUspavanka pesma : sve) {
            if ("1".equals(pesma.getSongDownloaded())) skinute.add(pesma);
        }
        return skinute;
    }

    int IndeksTrenutne(ArrayList<DatabaseElementUspavanka> lista) {
        // Falls back to id 1 when no current id was stored; returns -1 when the id is not in the
        // list.
        int trenutna = prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getID() == trenutna) return i;
        }
        return -1;
    }

    void OslobodiPlejer() {
        if (Staticke.bckPlayer != null) {
            Staticke.bckPlayer.release();
            // The reference is cleared after release so later null checks see that no player
            // exists.
            Staticke.bckPlayer = null;
        }
    }

    // dok je sleep timer upaljen, svake sekunde racuna preostalo vreme za action bar
    final Runnable odbrojavanje = new Runnable() {
        @Override
        public void run() {
            // The stored value is the absolute time at which the timer ends; a missing value gives
            // 0 and so a negative remainder.
            long preostalo = prefs.getLong(Staticke.KLJUC_ZA_KADA_JE_ZAKAZAN_SLEEP_TIMER, 0) - System.currentTimeMillis();
            // The chain stops when the timer is off or its time has passed; it restarts only on
            // FILTER_POKRENI_SLEEP_TIMER_SERVISA or in a new onCreate.
            if (!prefs.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false) || preostalo < 0) return;
            long sekunde = preostalo / 1000;
            // Example: 3725000 ms left gives 3725 s, shown as "1:02:05"; 125 s is shown as
            // "02:05".
            Staticke.vremeDoGasenja = sekunde >= 3600
                    ? String.format("%d:%02d:%02d", sekunde / 3600, sekunde / 60 % 60, sekunde % 60)
                    : String.format("%02d:%02d", sekunde / 60, sekunde % 60);
            PosaljiAkciju(Staticke.FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE);
            // Reschedules itself, so a single post keeps it ticking once a second.
            hn.postDelayed(this, 1000);
        }
    };

    void PosaljiUpdate() {
        PosaljiAkciju(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST);
    }

    void PosaljiAkciju(String akcija) {
        Intent intent = new Intent();
        // The intent carries only the action; receivers read the details from SharedPreferences
        // and Staticke.
        intent.setAction(akcija);
        sendBroadcast(intent);
    }

    /**
     * True when any network of type WIFI or MOBILE is both connected and available; other network
     * types do not count, and a missing ConnectivityManager counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
            if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    && ni.isConnected() && ni.isAvailable()) return true;
        }
        return false;
    }
}
