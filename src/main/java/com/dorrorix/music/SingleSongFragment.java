/*
 * Drives the full-screen player view. onCreateView wires the seek, volume, play/pause, shuffle,
 * repeat, sleep-timer, previous/next and navigation controls, and each one reads or writes
 * playback state in default SharedPreferences and calls the parent MainActivity obtained through
 * VratiRoditelja. The shared player Staticke.bckPlayer is read directly for play state, duration
 * and seeking. Refresh sets the play button from player and loading state,
 * UpdateujKomandniInterfejs redraws the shuffle and repeat icons from prefs, and
 * SetPlayerInterface shows the current song's name and image; onResume runs all three.
 */
package com.dorrorix.music;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class SingleSongFragment extends Fragment implements Serializable
{
    RelativeLayout wrapperTimer;
    RelativeLayout wrapperShuffle;
    RelativeLayout wrapperRepeat;
    RelativeLayout wrapperVolumeBar;
    RelativeLayout wrapperPrevious;
    RelativeLayout wrapperNext;
    RelativeLayout komandniWrappParent;
    public SeekBar volControl;
    RelativeLayout volBarWrappParent;
    RelativeLayout searchButton;
    RelativeLayout moreAppsButton;
    RelativeLayout favoritesButton;
    RelativeLayout allSongsButton;

    TextView songsTabTxt;
    TextView favoritesTabTxt;

    ImageView playStopDugme;
    ImageView tabIndikatorAllSongs;
    ImageView tabIndikatorFavorites;
    ImageView volumeImgBtn;
    ImageView shuffleImage;
    ImageView repeatImage;
    ImageView loopIcon;
    /**
     * Static so the sleep-timer receiver can reset this icon; it holds the view from the most
     * recently created instance.
     */
    public static ImageView timer;

    boolean seekBarSong = false;

    private ImageView songImageSingle;
    private TextView songNameSingle;
    public static LinearLayout songSeekWrapParent;

    public static SeekBar seekBar1;

    Handler hn = new Handler();
    /**
     * Polls every 100 ms. While the shared player is playing, it copies the parent's
     * currentProgressPercentige into seekBar1 as a 0 to 100 value. It then reposts itself through
     * checkprogress whether or not anything is playing, so the loop runs until
     * stopCheckingprogress removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(Staticke.bckPlayer != null)
            {
                if (Staticke.bckPlayer.isPlaying())
                {
                    seekBar1.setProgress(VratiRoditelja().currentProgressPercentige);
                }
            }

            checkprogress();
        }
    };

    private void stopCheckingprogress() {
        hn.removeCallbacks(runnable);
    }

    private void checkprogress() {
        hn.postDelayed(runnable, 100);
    }

    /**
     * Field initializers run during construction, before the fragment is attached, so
     * getActivity() is null here. VratiRoditelja therefore falls back to
     * Staticke.roditeljfragmenata, which must be set before this fragment is created.
     */
    DisplayMetrics metrics = VratiRoditelja().getResources().getDisplayMetrics();
    /**
     * Screen size in pixels, used in SetPlayerInterface to resize the cover image to full width
     * and half height.
     */
    final int widthh = metrics.widthPixels;
    final int heightt = metrics.heightPixels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_song_layout, container, false);

        seekBar1 = view.findViewById(R.id.seekBarForSong);
        // A range of 0 to 100 makes progress a percentage of the song, matching the polling
        // runnable and the seek arithmetic below.
        seekBar1.setMax(100);
        seekBar1.setProgress(0);
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progres, boolean fromUser)
            {
                // fromUser is false for the runnable's setProgress calls, so only user drags seek;
                // otherwise every poll would seek the player.
                if (Staticke.bckPlayer != null && fromUser)
                {
                    int duration = Staticke.bckPlayer.getDuration();
                    int mediaPos_new;

                    // The float cast avoids integer division, which would give 0 for every
                    // progress below 100. For example, progress 25 on a 200000 ms song gives 0.25
                    // * 200000 = 50000 ms.
                    mediaPos_new = (int) (((float) progres / 100) * duration);
                    Staticke.bckPlayer.seekTo(mediaPos_new);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar){

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBar1.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        // getThumb() exists only from API 16 (Jelly Bean), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) seekBar1.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        songNameSingle = view.findViewById(R.id.song_name_single_screen);
        songImageSingle = view.findViewById(R.id.sonh_image_single_screen);
        volControl = view.findViewById(R.id.seekBar);
        // The range runs from 0 to the parent's maxVolume, so a progress value is used directly as
        // a volume level.
        volControl.setMax(VratiRoditelja().maxVolume);
        volBarWrappParent = view.findViewById(R.id.volume_bar_wrapper);
        songSeekWrapParent = view.findViewById(R.id.song_name_with_wrapper);
        timer = view.findViewById(R.id.timer_img_btn);

        volControl.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) volControl.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        komandniWrappParent = view.findViewById(R.id.RLzaPlayer);
        searchButton = view.findViewById(R.id.searchButton);
        moreAppsButton = view.findViewById(R.id.moreAppsButton);


        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().moreApps();
            }
        });
        seekBarSong = true;

        // postavlja trenutnu jacinu zvuka na volume bar
        Handler handler = new Handler();
        // Posted rather than called directly, so the bar is set from the parent's curVolume on a
        // later main-thread pass, after onCreateView returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                volControl.setProgress(VratiRoditelja().curVolume);
            }

        });

        volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean samPodesio)
            {
                // Changes not made by the user are ignored, so setting the bar from curVolume does
                // not call PodesiVolume back.
                if (!samPodesio) return;
                VratiRoditelja().PodesiVolume(progress, Staticke.TAG_SONGS_FRAGMENT);
            }
        });

        tabIndikatorAllSongs = view.findViewById(R.id.tabIndicatorAllSongs);
        tabIndikatorFavorites = view.findViewById(R.id.tabIndicatorFavorites);

        songsTabTxt = view.findViewById(R.id.songs_tab_txt_id);
        favoritesTabTxt = view.findViewById(R.id.favorites_tab_txt_id);

        songsTabTxt.setTextColor(getResources().getColor(R.color.tabTextColorSecondary));
        favoritesTabTxt.setTextColor(getResources().getColor(R.color.tabTextColorSecondary));

        playStopDugme = view.findViewById(R.id.play_stop_img_btn);
        playStopDugme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                VratiRoditelja().prikaziSeekBar = true;

                // Three cases. While a song is loading, the tap stops it; while the player is
                // playing, it pauses; otherwise it resumes or restarts the stored song id,
                // defaulting to 1.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                boolean faza_ucitavanja = prefs.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);
                int id_trenutno_pustene = prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);

                if (faza_ucitavanja)
                {
                    VratiRoditelja().ZaustaviPesmu();
                }

                else if (IsBckPlayerPlaying())
                {
                    VratiRoditelja().PauzirajPesmu();
                    playStopDugme.setImageResource(R.drawable.all_songs_play_icon);
                }
                else
                {
                    // Writes 0 under KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE before handing the id to
                    // the parent.
                    prefs.edit().putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0).apply();
                    VratiRoditelja().NastaviPesmuIliPustiIzPocetka(id_trenutno_pustene);
                    playStopDugme.setImageResource(R.drawable.all_songs_pause_icon);
                }
            }
        });

        favoritesButton = view.findViewById(R.id.favoritesButton);

        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().UbaciFragmentFavorites();
            }
        });

        allSongsButton = view.findViewById(R.id.allSongsButton);

        allSongsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().UbaciFragmentAllSongs();
            }
        });

        wrapperTimer = view.findViewById(R.id.wrapper_timer);
        wrapperTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                boolean timerTrenutnoAktivan = prefs.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN, false);
                // With no active timer, the tap opens the timer picker; with one running, it opens
                // the dialog for the running timer instead.
                if (timerTrenutnoAktivan == false) UpaliSleepTimerView();
                else VratiRoditelja().PrikaziDijalogSleepTimerUpaljen();
            }
        });

        wrapperShuffle = view.findViewById(R.id.wrapper_shuffle);
        wrapperShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                int shuffle_stanje = prefs.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0);
                // prebacuje u 0 ako je 1 a u 1 ako je 0.
                switch (shuffle_stanje) // shuffle : 0 = off, 1 = on
                {
                    // Turning shuffle on also resets repeat-once (2) to off, so this button never
                    // leaves shuffle on together with repeat-once; repeat-all (1) is kept.
                    case 0:
                        prefs.edit().putInt(Staticke.KLJUC_SHUFFLE_MODE, 1).apply();

                        int repeat_mode = prefs.getInt(Staticke.KLJUC_REPEAT_MODE, 0); // 0 = off, 1 = on, 2 = once
                        if (repeat_mode == 2) prefs.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 0).apply();
                        break;

                    case 1:
                        prefs.edit().putInt(Staticke.KLJUC_SHUFFLE_MODE, 0).apply();
                        break;

                    default:
                        prefs.edit().putInt(Staticke.KLJUC_SHUFFLE_MODE, 0).apply();
                }

                // apply() updates the in-memory prefs at once, so the redraw reads the values just
                // written.
                UpdateujKomandniInterfejs();
            }
        });

        shuffleImage = view.findViewById(R.id.shuffle_img_btn);

        volumeImgBtn = view.findViewById(R.id.volume_img_btn);

        wrapperRepeat = view.findViewById(R.id.wrapper_repeat);
        wrapperRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                int repeat_mode = prefs.getInt(Staticke.KLJUC_REPEAT_MODE, 0); // 0 = off, 1 = on, 2 = once

                // 0 -> 2 -> 1 -> 0
                switch (repeat_mode)
                {
                    // Entering repeat-once turns shuffle off, the mirror of the rule in the
                    // shuffle handler; unknown stored values fall back to off.
                    case 0:
                        prefs.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 2).apply();

                        int shuffle = prefs.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0);
                        if (shuffle == 1) prefs.edit().putInt(Staticke.KLJUC_SHUFFLE_MODE, 0).apply();
                        break;

                    case 1:
                        prefs.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 0).apply();
                        break;

                    case 2:
                        prefs.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 1).apply();
                        break;

                    default:
                        prefs.edit().putInt(Staticke.KLJUC_REPEAT_MODE, 0).apply();
                }

                UpdateujKomandniInterfejs();
            }
        });

        repeatImage = view.findViewById(R.id.repeat_img_btn);

        loopIcon = view.findViewById(R.id.loop_icon);

        wrapperVolumeBar = view.findViewById(R.id.wrapper_volume);
        wrapperVolumeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // INVISIBLE rather than GONE keeps the bar's space in the layout, so the
                // surrounding views do not shift when it is toggled.
                if(volBarWrappParent.getVisibility() == View.VISIBLE)
                {
                    volBarWrappParent.setVisibility(View.INVISIBLE);
                    volumeImgBtn.setImageResource(R.drawable.all_songs_volume_icon_inactive);
                }
                else
                {
                    volBarWrappParent.setVisibility(View.VISIBLE);
                    volumeImgBtn.setImageResource(R.drawable.all_songs_volume_icon_active);
                }
            }
        });

        wrapperPrevious = view.findViewById(R.id.wrapper_previous);
        wrapperPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().PustiPrethodnu();
            }
        });

        wrapperNext = view.findViewById(R.id.wrapper_next);
        wrapperNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().PustiSledecu();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set on the parent before the all-songs fragment is inserted.
                VratiRoditelja().setSnezinSearch(true);
                VratiRoditelja().UbaciFragmentAllSongs();
            }
        });

        // Must run after playStopDugme is looked up, since Refresh changes its image and
        // animation.
        Refresh();

        return  view;
    }

    public void SetPlayerInterface()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int id_trenutno_pustene =  prefs.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);

        DatabaseElementUspavanka pesmaUspavanka = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(id_trenutno_pustene);

        songNameSingle.setText(pesmaUspavanka.getIme());
        // A TextView scrolls in MARQUEE mode only while selected, so setSelected(true) is what
        // starts the name scrolling.
        songNameSingle.setSelected(true);
        songNameSingle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Shows the placeholder until the image at getPhotoUrl loads, then resizes it to screen
        // width by half the screen height.
        MusicAppClass.getPicassoInstance().load(pesmaUspavanka.getPhotoUrl()).placeholder(R.drawable.classical_music_holder).resize(widthh, heightt/2).into(songImageSingle);

    }

    @Override
    public void onResume() {

        // Order: song name and image first, then play button state, then shuffle and repeat icons,
        // so returning to the screen reflects changes made elsewhere.
        SetPlayerInterface();
        Refresh();
        UpdateujKomandniInterfejs();
        super.onResume();
    }

    /**
     * Returns the attached MainActivity, or the static Staticke.roditeljfragmenata when
     * getActivity() is null, as it is before attach and after detach.
     */
    public MainActivity VratiRoditelja()
    {
        MainActivity roditelj = (MainActivity) getActivity();
        if(roditelj == null) roditelj = Staticke.roditeljfragmenata;
        return roditelj;
    }
    private boolean IsBckPlayerPlaying()
    {
        if (Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()) return true;
        else return false;
    }

    public void UpaliSleepTimerView()
    {
        VratiRoditelja().PrikaziCustomDiajlogSleepTimer();
    }

    public void Refresh()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        boolean faza_ucitavanja = prefs.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);

        // Any earlier loader spin is stopped first so it cannot keep running once the state has
        // changed.
        ZaustaviAnimacijuLoaderGlavniPlay(playStopDugme);

        // Playing takes priority and shows the pause icon. The spinner appears only when a player
        // exists and the loading flag is set; every other case shows the play icon.
        if(Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying())
        {
            playStopDugme.setImageResource(R.drawable.all_songs_pause_icon);
        }

        else if(Staticke.bckPlayer != null && faza_ucitavanja == true)
        {
            PokreniAnimacijuLoaderGlavniPlay(playStopDugme);
        }
        else playStopDugme.setImageResource(R.drawable.all_songs_play_icon);
    }

    public void UpdateujKomandniInterfejs()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int repeat_mode = prefs.getInt(Staticke.KLJUC_REPEAT_MODE, 0); // 0 = off, 1 = on, 2 = once

        // Values outside 0 to 2 leave the current repeat icon unchanged.
        switch (repeat_mode)
        {
            case 0:
                repeatImage.setImageResource(R.drawable.all_songs_replay_icon_inactive);
                break;

            case 1:
                repeatImage.setImageResource(R.drawable.all_songs_replay_icon_active);
                break;

            case 2:
                repeatImage.setImageResource(R.drawable.all_songs_replay_once_icon);
        }


        int shuffle_stanje = prefs.getInt(Staticke.KLJUC_SHUFFLE_MODE, 0);// shuffle : 0 = off, 1 = on
        // A value other than 0 or 1 leaves the shuffle icon as it was.
        switch (shuffle_stanje)
        {
            case 0:
            {
                shuffleImage.setImageResource(R.drawable.all_songs_shuffle_icon_inactive);
            } break;

            case 1: shuffleImage.setImageResource(R.drawable.all_songs_shuffle_icon_active);
        }
    }

    /**
     * Replaces the button image with a loop icon and spins it with loader_animation; Refresh
     * undoes this through ZaustaviAnimacijuLoaderGlavniPlay.
     */
    public void PokreniAnimacijuLoaderGlavniPlay(ImageView pv)
    {
        if(pv != null)
        {
            pv.setImageResource(R.drawable.ic_loop_black_24dp);
            Animation anim = AnimationUtils.loadAnimation(VratiRoditelja(), R.anim.loader_animation);
            pv.startAnimation(anim);
        }
    }
    /**
     * Clears both the running and the stored animation; setting the image is left to the caller.
     */
    public void ZaustaviAnimacijuLoaderGlavniPlay(ImageView pv)
    {
        if(pv != null)
        {
            pv.clearAnimation();
            pv.setAnimation(null);
        }
    }


}
