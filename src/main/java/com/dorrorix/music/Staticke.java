/*
 * Holds app-wide constants and mutable static state. The action strings come in two groups: the
 * activity sends the first group to BackgroundPlayer and listens for the second, and
 * KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS carries a song id or an event name. The service, the
 * activity and the dialogs share the preference keys, so renaming a key loses the value already
 * stored under it. The static fields at the end are process-wide state that lasts only as long as
 * the process and holds whatever was written last.
 */
package com.dorrorix.music;

import android.media.MediaPlayer;
import android.widget.ImageView;

/**
 * Zajednicke konstante i staticka polja aplikacije: akcije broadcast-a izmedju MainActivity i
 * servisa BackgroundPlayer, kljucevi za SharedPreferences, tagovi fragmenata i stanje plejera.
 */
public class Staticke
{
    // adresa glavnog json-a sa pesmama; sistemsko svojstvo dorrorix.catalogue je menja (pokretanje i testovi)
    public static String LINK_GLAVNI_JSON = System.getProperty("dorrorix.catalogue", "https://catalogue.dorrorix.example/uspavanke/songs.json");
    // koliko dugo se ne proverava json posle uspesne provere (jedan dan)
    public static long vremeZaProveruJsona = 86400000;

    public static final String identifikator_pesma_nema_lyrics = "nema_lyrics";
    public static final String identifikator_pesma_nema_performera = "nema_performera";

    // akcije: MainActivity -> servis
    public static final String FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY = "com.dorrorix.music.SERVIS_PLAY";
    public static final String FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE = "com.dorrorix.music.SERVIS_PAUSE";
    public static final String FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP = "com.dorrorix.music.SERVIS_STOP";
    public static final String FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN = "com.dorrorix.music.SERVIS_CONTINUE_PLAY_AGAIN";
    public static final String FILTER_POKRENI_SLEDECU = "com.dorrorix.music.POKRENI_SLEDECU";
    public static final String FILTER_POKRENI_PRETHODNU = "com.dorrorix.music.POKRENI_PRETHODNU";
    public static final String FILTER_POKRENI_SLEEP_TIMER_SERVISA = "com.dorrorix.music.POKRENI_SLEEP_TIMER_SERVISA";
    public static final String FILTER_ZA_FLURRY_OTVORI_SESIJU = "com.dorrorix.music.FLURRY_OTVORI_SESIJU";
    public static final String FILTER_ZA_FLURRY_ZATVORI_SESIJU = "com.dorrorix.music.FLURRY_ZATVORI_SESIJU";
    public static final String FILTER_ZA_FLURRY_POSALJI_EVENT = "com.dorrorix.music.FLURRY_POSALJI_EVENT";
    // akcije: servis -> MainActivity
    public static final String FILTER_SERVIS_GLAVNA_AKTIVNOST = "com.dorrorix.music.SERVIS_GLAVNA_AKTIVNOST";
    /**
     * Sent only when the result of isOnline differs from systemIsOnline.
     */
    public static final String FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED = "com.dorrorix.music.NETWORK_STATE_CHANGED";
    /**
     * Sent when a song that is not downloaded is requested while offline.
     */
    public static final String FILTER_UPALI_NO_INTERNET_DIJALOG = "com.dorrorix.music.UPALI_NO_INTERNET_DIJALOG";
    /**
     * Sent once a second while the sleep timer runs, after vremeDoGasenja has been updated.
     */
    public static final String FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE = "com.dorrorix.music.TIMER_UPDATE";

    // kljucevi za intent extra
    public static final String KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS = "KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS";
    public static final String KLJUC_INTENT_SLEEP_TIMER_BROADCAST = "KLJUC_INTENT_SLEEP_TIMER_BROADCAST";

    // kljucevi za SharedPreferences
    public static final String KLJUC_BAZA_POPUNJENA = "KLJUC_BAZA_POPUNJENA";
    public static final String KLJUC_VERZIJA_JSONA_APLIKACIJE = "KLJUC_VERZIJA_JSONA_APLIKACIJE";
    public static final String KLJUC_VREME_USPESNE_PROVERE_JSON = "KLJUC_VREME_USPESNE_PROVERE_JSON";
    /**
     * True from the start of preparing a player until onPrepared, a stop or the service's
     * creation; while it is true, resume falls back to a fresh start.
     */
    public static final String KLJUC_FAZA_UCITAVANJA = "KLJUC_FAZA_UCITAVANJA";
    /**
     * Id of the song last requested; readers use different defaults, -1 when resuming and 1 for
     * next, previous and end-of-song.
     */
    public static final String KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE = "KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE";
    public static final String KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS = "KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS";
    public static final String KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS = "KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS";
    /**
     * A value of 1 selects favorites as the play-through list; anything else selects all songs.
     */
    public static final String KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE = "KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE";
    /**
     * A value of 1 turns shuffle on; other values play in list order.
     */
    public static final String KLJUC_SHUFFLE_MODE = "KLJUC_SHUFFLE_MODE";
    /**
     * 0 is off, 1 repeats the whole list and 2 repeats one song, as read when a song ends.
     */
    public static final String KLJUC_REPEAT_MODE = "KLJUC_REPEAT_MODE";
    public static final String KLJUC_SLEEP_TIMER_AKTIVAN = "KLJUC_SLEEP_TIMER_AKTIVAN";
    public static final String KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA = "KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA";
    public static final String KLJUC_INDEKS_SELEKTOVANE_SLEEEP_TIMER_OPCIJE = "KLJUC_INDEKS_SELEKTOVANE_SLEEEP_TIMER_OPCIJE";
    /**
     * Absolute wall-clock time in milliseconds at which the timer ends, compared with
     * System.currentTimeMillis.
     */
    public static final String KLJUC_ZA_KADA_JE_ZAKAZAN_SLEEP_TIMER = "KLJUC_ZA_KADA_JE_ZAKAZAN_SLEEP_TIMER";

    // fragmenti
    public static final String ID_SONGS_FRAGMENT = "ID_SONGS_FRAGMENT";
    public static final String ID_FAVORITES_FRAGMENT = "ID_FAVORITES_FRAGMENT";
    public static final String TAG_SONGS_FRAGMENT = "TAG_SONGS_FRAGMENT";
    public static final String TAG_FAVORITES_FRAGMENT = "TAG_FAVORITES_FRAGMENT";
    public static final String TAG_SINGLESONG_FRAGMENT = "TAG_SINGLESONG_FRAGMENT";
    public static final String TAG__MOREAPPS__FRAGMENT = "TAG__MOREAPPS__FRAGMENT";
    public static final String TAG__MOREOPTIONS_DIALOG__FRAGMENT = "TAG__MOREOPTIONS_DIALOG__FRAGMENT";

    // duzine sleep timera, redom kao stringovi one_minute ... ten_hours
    public static final long prvaOpcijaMilisekunde = 60000;
    /**
     * Example: the fourth option, 3600000 ms, starts the countdown at 3600 s, shown as "1:00:00";
     * one second later it shows "59:59".
     */
    public static final long drugaOpcijaMilisekunde = 600000;
    public static final long trecaOpcijaMilisekunde = 1800000;
    public static final long cetvrtaOpcijaMilisekunde = 3600000;
    public static final long petaOpcijaMilisekunde = 18000000;
    public static final long sestaOpcijaMilisekunde = 36000000;

    // stanje koje dele servis, aktivnost i fragmenti
    public static MediaPlayer bckPlayer;
    public static MainActivity roditeljfragmenata;
    /**
     * Starts as true; BackgroundPlayer refreshes it on creation and on each change in
     * connectivity.
     */
    public static boolean systemIsOnline = true;
    /**
     * Remaining sleep time text written by the countdown, such as "02:05"; it keeps its last value
     * after the countdown stops.
     */
    public static String vremeDoGasenja = "";
    public static ImageView animacijaSongElementPlay;
}
