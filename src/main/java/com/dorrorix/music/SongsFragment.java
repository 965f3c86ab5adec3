/*
 * Shows the song list with a live search filter, a mini player bar (play/pause, next, seek bar,
 * current song name and photo) and bottom tabs that hand navigation to the host activity.
 * RefreshListeNaOsnovuTerminnaPretrage rebuilds listaZaAdapter from the activity's listaUspavanki
 * and passes it to the adapter through listChanged. The adapter's row callbacks come back through
 * the interface set in onCreateView as positions in that same list. Player state is read from
 * Staticke.bckPlayer and from default shared-preference keys (current song id, loading phase), and
 * every action goes to MainActivity through VratiRoditelja. The public refresh and download
 * methods use views bound in onCreateView, so they expect it to have run.
 */
package com.dorrorix.music;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meldeto.ListAdapterSongs;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SongsFragment extends Fragment {
    ListView lv;
    TextView nothingFound;
    LinearLayout NoFavWrap;
    /**
     * Static, so it is shared by all instances; it holds the player bar, which onCreateView makes
     * visible whenever the background player is playing.
     */
    public static RelativeLayout komandniWrappParent;
    TextView songsTabTxt,favoritesTabTxt, search_label_tx, songName;
    ImageView tabIndikatorAllSongs,tabIndikatorFavorites, tabIndicatorSearch, playStopDugme, buttonNextImageView, songImage;
    ImageView loopIcon;
    /**
     * The list the adapter currently shows, already filtered and reordered. Row positions reported
     * by the adapter are indexes into this list, so it must be the same list last handed to la;
     * each refresh replaces it with a new list rather than changing it in place.
     */
    ArrayList<DatabaseElementUspavanka> listaZaAdapter = new ArrayList<DatabaseElementUspavanka>();
    RelativeLayout allSongsButton, favoritesButton,moreAppsButton, searchButton;

    /**
     * Static so that the progress runnable can write to it; onCreateView rebinds it on every view
     * creation.
     */
    public static SeekBar  seekBar;
    boolean seekBarSong = false;

    private Button leadBoltColiderBtn;

    /**
     * Drives the progress polling loop: checkprogress posts runnable, and runnable posts itself
     * again.
     */
    Handler hn = new Handler();
    /**
     * Removes any pending run, which ends the self-rescheduling loop.
     */
    private void stopCheckingprogress(){
        hn.removeCallbacks(runnable);
    }

    /**
     * Schedules a single run after 100 ms; because the runnable calls this again at its end, one
     * call starts polling about ten times a second.
     */
    private void checkprogress(){
        hn.postDelayed(runnable, 100);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Progress is only pushed while playing, and the value comes from the activity's
            // currentProgressPercentige (0–100, matching the seek bar max) rather than from the
            // logged raw position.
            if(Staticke.bckPlayer!=null && Staticke.bckPlayer.isPlaying()) {
                Log.i("test_log","Current progress: "+Staticke.bckPlayer.getCurrentPosition());
                seekBar.setProgress(VratiRoditelja().currentProgressPercentige);
            }
            // Reschedules unconditionally, so polling continues through pauses until
            // stopCheckingprogress is called.
            checkprogress();
        }
    };
    /**
     * Static adapter; refresh code checks it for null so it can run before onCreateView has
     * created it.
     */
    static ListAdapterSongs la;
    private EditText editTextSB;
    RelativeLayout searchBar;

    /**
     * Read once at construction from the application context and read again in onCreateView, where
     * the sizes are taken.
     */
    DisplayMetrics metrics  = MusicAppClass.appContext.getResources().getDisplayMetrics();
    private int widthh = 0;
    private int heightt = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        metrics  = MusicAppClass.appContext.getResources().getDisplayMetrics();
        // Screen size in pixels; SetPlayerInterface sizes the song photo from it, e.g. 1080x1920
        // gives 180x192.
        widthh = metrics.widthPixels;
        heightt = metrics.heightPixels;
        // Has the activity prepare its song array for this fragment's id before anything here
        // reads listaUspavanki.
        VratiRoditelja().PodesiNizUspavanki(Staticke.ID_SONGS_FRAGMENT);
        View view = inflater.inflate(R.layout.fragment_songs, container, false);

        lv = view.findViewById(R.id.listView);
        leadBoltColiderBtn = view.findViewById(R.id.leadbolt_colider_btn);
        // Starts hidden; PrikaziLeadBoltColider and SkloniLeadBoltColider toggle it later.
        leadBoltColiderBtn.setVisibility(View.GONE);
        leadBoltColiderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        songImage = view.findViewById(R.id.artists_photo_holder_main);
        songName = view.findViewById(R.id.song_name_tx);

        seekBar = view.findViewById(R.id.seekBarForSong1);
        // A max of 100 makes progress a percentage, which both the polling runnable and the seek
        // mapping below assume.
        seekBar.setMax(100);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps the runnable's programmatic setProgress calls from
                // seeking the player back onto itself.
                if(Staticke.bckPlayer!=null && fromUser){
                    // Maps percent to milliseconds, e.g. progress 25 with a 200000 ms duration
                    // seeks to 50000 ms.
                    Staticke.bckPlayer.seekTo((int)((((float)progress)/100)*Staticke.bckPlayer.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Tints the track and thumb white; SeekBar.getThumb only exists from API 16 (JELLY_BEAN),
        // hence the version check.
        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }

        komandniWrappParent  = view.findViewById(R.id.RLzaPlayer);
        seekBarSong = true;

        NoFavWrap = view.findViewById(R.id.NoFavWrap);
        NoFavWrap.setVisibility(View.INVISIBLE);

        tabIndikatorAllSongs = view.findViewById(R.id.tabIndicatorAllSongs);
        tabIndikatorFavorites = view.findViewById(R.id.tabIndicatorFavorites);
        songsTabTxt = view.findViewById(R.id.songs_tab_txt_id);
        favoritesTabTxt = view.findViewById(R.id.favorites_tab_txt_id);

        songsTabTxt.setTextColor(getResources().getColor(R.color.tabTextColorPrimary));
        favoritesTabTxt.setTextColor(getResources().getColor(R.color.tabTextColorSecondary));

        tabIndikatorAllSongs.setImageResource(R.drawable.footer_songs_icon_active);

        tabIndicatorSearch = view.findViewById(R.id.tab_indicator_search);

        searchBar = view.findViewById(R.id.searchBar);
        search_label_tx = view.findViewById(R.id.search_label_tx);
        // When a song is playing and the search bar is hidden, the player bar, search bar and
        // search indicator are all shown with the active label color.
        if(Staticke.bckPlayer!=null && Staticke.bckPlayer.isPlaying() && searchBar.getVisibility()==View.INVISIBLE){
            komandniWrappParent.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            tabIndicatorSearch.setVisibility(View.VISIBLE);
            search_label_tx.setTextColor(getResources().getColor(R.color.tabTextColorPrimary));
        }
        // Independently of the search bar, the player bar is shown whenever the background player
        // is playing.
        if(Staticke.bckPlayer!=null && Staticke.bckPlayer.isPlaying()){
            komandniWrappParent.setVisibility(View.VISIBLE);
        }
        playStopDugme = view.findViewById(R.id.play_stop_img_btn_main);
        playStopDugme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VratiRoditelja().prikaziSeekBar = true;
                // Three cases: during the loading phase the press stops the song, while playing it
                // pauses, otherwise it stores origin 0 and resumes or restarts the stored current
                // id, which defaults to 1.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                boolean faza_ucitavanja = sp.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA,false);
                int id_za_baziu_trenutno_pustena_za_play_dugme = sp.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE,1);
                if(faza_ucitavanja){
                    VratiRoditelja().ZaustaviPesmu();
                } else if(IsBckPlayerPlaying()){
                    VratiRoditelja().PauzirajPesmu();
                } else {
                    sp.edit().putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE,0).apply();
                    VratiRoditelja().NastaviPesmuIliPustiIzPocetka(id_za_baziu_trenutno_pustena_za_play_dugme);
                }
            }
        });

         allSongsButton = view.findViewById(R.id.allSongsButton);
        allSongsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VratiRoditelja().UbaciFragmentAllSongs();
                // The icon is chosen from the indicator's visibility at click time, after the
                // activity has been asked to switch fragments.
                if(tabIndikatorAllSongs.getVisibility() == View.VISIBLE ){
                    tabIndikatorAllSongs.setImageResource(R.drawable.footer_songs_icon_inactive);
                } else {
                    tabIndikatorAllSongs.setImageResource(R.drawable.footer_songs_icon_active);
                }
            }
        });

      moreAppsButton= view.findViewById(R.id.moreAppsButton);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VratiRoditelja().moreApps();
            }
        });

        favoritesButton = view.findViewById(R.id.favoritesButton);
        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VratiRoditelja().UbaciFragmentFavorites();

                if(tabIndikatorAllSongs.getVisibility() == View.VISIBLE ){
                    tabIndikatorFavorites.setImageResource(R.drawable.footer_favourites_icon_inactive);
                } else {
                    tabIndikatorFavorites.setImageResource(R.drawable.footer_favourites_icon_active);
                }

            }
        });
        searchButton = view.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the search bar between VISIBLE and GONE, switching the label color and
                // the search icon along with it.
                if(searchBar.getVisibility() == View.VISIBLE) {
                    searchBar.setVisibility(View.GONE);
                    search_label_tx.setTextColor(getResources().getColor(R.color.tabTextColorSecondary));
                    tabIndicatorSearch.setImageResource(R.drawable.footer_search_icon_inactive);
                }else {
                    searchBar.setVisibility(View.VISIBLE);
                    search_label_tx.setTextColor(getResources().getColor(R.color.tabTextColorPrimary));
                    tabIndicatorSearch.setImageResource(R.drawable.footer_search_icon_active);
                }
            }
        });

        loopIcon = view.findViewById(R.id.loop_icon );

        // The adapter starts with the current, possibly empty, list; each callback below forwards
        // to the fragment method of the same name.
        la = new ListAdapterSongs(listaZaAdapter,this.VratiRoditelja());
        la.setFragmentListSongsadapterInterface(new ListAdapterSongs.FragmentListSongsadapterInterface() {
            @Override
            public void PustiZaustaviPesmu(int id) {
                SongsFragment.this.PustiZaustaviPesmu(id);
            }

            @Override
            public void ZaustaviAnimacijuEquilizer(ImageView animacijaSongElementPlay) {
                SongsFragment.this.ZaustaviAnimacijuEquilizer(animacijaSongElementPlay);
            }

            @Override
            public void PokreniAnimacijuUcitavanjeElementListe(ImageView animacijaSongElementPlay) {
                SongsFragment.this.PokreniAnimacijuUcitavanjeElementListe(animacijaSongElementPlay);
            }

            @Override
            public void UpaliMoreOptionsView(int id) {
                SongsFragment.this.UpaliMoreOptionsView(id);
            }


            @Override
            public MainActivity VratiRoditelja() {
                return SongsFragment.this.VratiRoditelja();
            }
        });

        buttonNextImageView = view.findViewById(R.id.next_buttton_main);
        buttonNextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VratiRoditelja().PustiSledecu();
            }
        });
        lv.setAdapter(la);

        // prazan footer na kraju liste
        View footerView = new View(this.VratiRoditelja());
        // Adds a 500-pixel blank footer in the list background color; footers sit after adapter
        // items, so they do not shift positions in listaZaAdapter.
        footerView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 500));
        footerView.setBackgroundColor(getResources().getColor(R.color.standard_list_item_background_color_novo));
        lv.addFooterView(footerView);

        editTextSB = view.findViewById(R.id.editTxtSB);
        nothingFound = view.findViewById(R.id.nothing_found);
        editTextSB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("test_visibility","vrednost textedita je "+s);
                // Refilters on every change, then shows the nothing-found label only when the
                // filtered list is empty.
                RefreshListeNaOsnovuTerminnaPretrage(s);
                if(listaZaAdapter.size()==0){
                    nothingFound.setVisibility(View.VISIBLE);
                    nothingFound.setText(R.string.nothing_found_label);
                } else {
                    nothingFound.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Enter on key-down hides the soft keyboard and clears focus, consuming the event; other
        // keys return false so the EditText handles them normally.
        editTextSB.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    InputMethodManager imm = (InputMethodManager) VratiRoditelja().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(VratiRoditelja().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    editTextSB.clearFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The song name and the photo both open the single-song screen.
        songName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().UbaciFragmentSingleSong();
            }
        });
        songImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VratiRoditelja().UbaciFragmentSingleSong();
            }
        });
            // A one-shot flag on the activity opens the search bar with its active icon; it is
            // reset right after so later view creations start with search closed.
            if(VratiRoditelja().isSnezinSearch()){
                searchBar.setVisibility(View.VISIBLE);
                tabIndicatorSearch.setImageResource(R.drawable.footer_search_icon_active);
            }
            VratiRoditelja().setSnezinSearch(false);


            // Sets the main play button icon or loader for the current player state and redraws
            // the rows.
            Refresh();
        return view;
    }







    /**
     * Looks up the stored current song id (default 1) in the database and shows its name as a
     * marquee; setSelected(true) is what lets the marquee scroll. The photo loads through Picasso
     * with a placeholder, resized to a sixth of the screen width by a tenth of its height.
     */
    public void SetPlayerInterface(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int id_trenutne_pesme = sp.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE,1);
        DatabaseElementUspavanka tempa = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(id_trenutne_pesme);
        songName.setText(tempa.getIme());
        songName.setSelected(true);
        songName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        MusicAppClass.getPicassoInstance().load(tempa.getPhotoUrl()).placeholder(R.drawable.placeholder).resize(widthh/6, heightt/10).into(songImage);
    }

    @Override
    public void onResume() {
        VratiRoditelja().SetActionBarIconPatch();
        SetPlayerInterface();
        // Clearing the text also fires the TextWatcher, which refilters with an empty term.
        editTextSB.setText(""); // refresh ako je bilo reci u tekst editu bez brisanja
        // A null term takes the same unfiltered branch as an empty string.
        RefreshListeNaOsnovuTerminnaPretrage(null);
        super.onResume();
    }


    /**
     * Rebuilds listaZaAdapter from the activity's list. An empty term keeps every song, and
     * otherwise only names containing the term are kept. Online, the original order is kept;
     * offline, downloaded songs ("1") move to the front in their original relative order via
     * prviCeTamo. Example offline: A(0), B(1), C(0), D(1) gives [A], then [B,A], then [B,A,C],
     * then [B,D,A,C].
     */
    private void RefreshListeNaOsnovuTerminnaPretrage(CharSequence s) {
        VratiRoditelja().PodesiNizUspavanki(Staticke.ID_SONGS_FRAGMENT);
        listaZaAdapter = new ArrayList<>();
        int prviCeTamo = 0;

        // Non-empty term: a case-insensitive substring match, with Pattern.quote making characters
        // such as "(" or "." literal instead of regex syntax.
        if (s!= null&& !s.toString().equals("")) {
            loopIcon.setImageResource(R.drawable.search_pressed);
            for (int i = 0; i < VratiRoditelja().listaUspavanki.size(); i++) {
                Pattern p = Pattern.compile(Pattern.quote(s.toString()), Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(VratiRoditelja().listaUspavanki.get(i).getIme());
                if (m.find()) {
                    Log.i("test_visibility", "prolaz 1 za indeks " + i);
                    if(Staticke.systemIsOnline) {
                        listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                    } else {
                        if(VratiRoditelja().listaUspavanki.get(i).getSongDownloaded().equals("1")){
                            listaZaAdapter.add(prviCeTamo,VratiRoditelja().listaUspavanki.get(i));
                            prviCeTamo++;
                        } else {
                            listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                        }
                    }
                } else {
                    Log.i("test_visibility", "prolaz 2 za indeks " + i);
                }
            }
        } else {
            // The null check lets this branch run before onCreateView has bound loopIcon.
            if(loopIcon!=null) loopIcon.setImageResource(R.drawable.search_normal);
            Log.i("test_visibility", "prolaz 3");
            for (int i = 0; i < VratiRoditelja().listaUspavanki.size(); i++) {
                if(Staticke.systemIsOnline) {
                    listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                } else {
                    if(VratiRoditelja().listaUspavanki.get(i).getSongDownloaded().equals("1")){
                        listaZaAdapter.add(prviCeTamo,VratiRoditelja().listaUspavanki.get(i));
                        prviCeTamo++;
                    } else {
                        listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                    }
                }
            }
        }
        // Hands the new list to the adapter; before the adapter exists, only the field is
        // replaced.
        if(la!=null){
            la.listChanged(listaZaAdapter);
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int id_trenutne_pesme = sp.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE,1);
        DatabaseElementUspavanka tempUsp = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(id_trenutne_pesme);
        // Offline, if the playing song is not downloaded ("0"), it is stopped and the next one is
        // started.
        if(!Staticke.systemIsOnline){
            if(Staticke.bckPlayer!=null && Staticke.bckPlayer.isPlaying() && tempUsp.getSongDownloaded().equals("0")){
                VratiRoditelja().ZaustaviPesmu();
                VratiRoditelja().PustiSledecu();
            }
        }
    }


    private boolean IsBckPlayerPlaying() {
        return (Staticke.bckPlayer!=null && Staticke.bckPlayer.isPlaying());
    }

    /**
     * Every activity call in this class goes through here, so callbacks that arrive while the
     * fragment is detached reach the stored static activity instead.
     */
    public MainActivity VratiRoditelja() {
        MainActivity roditelj = (MainActivity) getActivity();
        if(roditelj==null) // fragment nije zakacen za aktivnost
            roditelj = Staticke.roditeljfragmenata;
        return roditelj;
    }

    public void OsveziStanjeListeZbogPromeneStanjamreze() {
        // getText().toString() does not return null, so the first branch is taken whenever the
        // search field is bound and the current text is reapplied as the filter.
        if(editTextSB!=null && editTextSB.getText().toString()!=null){
            RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText().toString());
        } else {
            RefreshListeNaOsnovuTerminnaPretrage(""); // no view yet: no search term
        }
    }



    /**
     * id is a row position, converted here to the song's database id; origin 0 is stored with it
     * before the activity opens the more-options dialog.
     */
    public void UpaliMoreOptionsView(int id){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        sp.edit().putInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, listaZaAdapter.get(id).getID()).apply();
        sp.edit().putInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS, 0).apply();
        VratiRoditelja().PrikaziCustomDiajlogMoreOtions();
    }


    /**
     * Clears any loader animation first so it does not linger, then shows pause while playing, the
     * spinning loader while loading with an existing player, and play otherwise; finally redraws
     * the rows.
     */
    public void Refresh() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        boolean faza_ucitavanja = sp.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA,false);
        // The loader is cleared here on every call, so a later state change is needed to start it
        // again.
        ZaustaviAnimacijuLoaderGlavniPlay(playStopDugme);
        if(Staticke.bckPlayer!=null && Staticke.bckPlayer.isPlaying() ){
            playStopDugme.setImageResource(R.drawable.all_songs_pause_icon);
        } else {
            if(Staticke.bckPlayer!=null && faza_ucitavanja){
                PokreniAnimacijuLoaderGlavniPlay(playStopDugme);
            } else {
                playStopDugme.setImageResource(R.drawable.all_songs_play_icon);
            }
        }
        la.notifyDataSetChanged();
    }








    /**
     * id is a row position. If that song is still loading, the press only stops it. Otherwise the
     * current song is stopped, and the tapped one is started unless it was the one already
     * playing, so tapping the playing song acts as stop. The current id defaults to 0 here rather
     * than 1.
     */
    public void PustiZaustaviPesmu(int id) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int id_za_provero_trenutno_pustene = sp.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE,0);

        sp.edit().putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 0).apply();
        boolean faza_ucitavanja = sp.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA,false);
        if(faza_ucitavanja && listaZaAdapter.get(id).getID()==id_za_provero_trenutno_pustene){
            VratiRoditelja().ZaustaviPesmu();
        } else {
            VratiRoditelja().ZaustaviPesmu();
            boolean hocuDaPustim = true;
            // isPlaying is read after ZaustaviPesmu, so the outcome depends on the player state
            // that call leaves behind.
            if(Staticke.bckPlayer!= null && Staticke.bckPlayer.isPlaying() && listaZaAdapter.get(id).getID() == id_za_provero_trenutno_pustene){
               hocuDaPustim = false;
            }
            if(hocuDaPustim){
                VratiRoditelja().PustiPesmu(listaZaAdapter.get(id).getID());
            }
        }
    }


    /**
     * Also clears the static reference to the row animation view, then stops and hides the given
     * view.
     */
    public void ZaustaviAnimacijuEquilizer(ImageView animacijaSongElementPlay){
        Staticke.animacijaSongElementPlay = null;
        if(animacijaSongElementPlay!=null){
            animacijaSongElementPlay.clearAnimation();
            animacijaSongElementPlay.setAnimation(null);
            animacijaSongElementPlay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the row's loop drawable, spinning with the loader animation.
     */
    public void PokreniAnimacijuUcitavanjeElementListe(ImageView animacijaSongElementPlay){
        if(animacijaSongElementPlay!=null){
            animacijaSongElementPlay.setImageResource(R.drawable.ic_loop_black_24dp);
            animacijaSongElementPlay.setVisibility(View.VISIBLE);
            animacijaSongElementPlay.startAnimation(AnimationUtils.loadAnimation(VratiRoditelja(), R.anim.loader_animation));
        }
    }
    /**
     * Swaps the main button to the loop drawable and spins it; Refresh sets the proper icon again
     * after stopping it.
     */
    public void PokreniAnimacijuLoaderGlavniPlay(ImageView img) {
        if(img!=null) {
            img.setImageResource(R.drawable.ic_loop_black_24dp);
            img.startAnimation(AnimationUtils.loadAnimation(VratiRoditelja(), R.anim.loader_animation));
        }
    }

    /**
     * Only stops the animation; the image stays until another call sets one.
     */
    public void ZaustaviAnimacijuLoaderGlavniPlay(ImageView img) {
        if(img!=null) {
            img.clearAnimation();
            img.setAnimation(null);
        }
    }

    /**
     * Re-prepares the activity's song array and redraws the rows without refiltering; any
     * exception, such as la not yet created, is swallowed.
     */
    public void UpdateujAdapter() {
        try {
            VratiRoditelja().PodesiNizUspavanki(Staticke.ID_SONGS_FRAGMENT);
            la.notifyDataSetChanged();
        } catch (Exception e){

        }
    }


    /**
     * Finds the row for the database id; the loop does not break, so duplicate ids resolve to the
     * last match. The bar is updated directly only when that row is on screen.
     */
    public void downloadProgressChanged(int idPesme, int progressPrecentige){
        Log.i("test_pb_download","downloadProgressChanged u fav fragmentu, id u bazi = "+idPesme+" progress = "+progressPrecentige);

        int indeksZaAdapter = -1;

        for(int i = 0; i<listaZaAdapter.size(); i++){
            if(listaZaAdapter.get(i).getID() == idPesme){
                indeksZaAdapter = i;
            }
        }
        if (indeksZaAdapter != -1) {
            View visibleChild = returnListItemView(lv, indeksZaAdapter);
            ProgressBar pb;
            if(visibleChild!=null){
                pb = visibleChild.findViewById(R.id.progressBar);
            pb.setProgress(progressPrecentige);
            }
        }
    }

    public View returnListItemView(ListView lv, int pos) {
        // Header views are subtracted so that pos counts adapter items, not list children.
        int first = lv.getFirstVisiblePosition() - lv.getHeaderViewsCount(); // This is the same as child #0
        int wantedChild = pos - first;
        // Say, first visible position is 8, you want position 10, wantedChild will now be 2
        // So that means your view is child #2 in the ViewGroup:
        if (wantedChild < 0 || wantedChild >= lv.getChildCount()) {
            Log.w("test_list", "Unable to get view for desired position, because it's not being displayed on screen.");
            // Off-screen rows are not children of the ListView, so there is no view to update and
            // callers must handle null.
            return null;
        }
        // Could also check if wantedPosition is within listView.getFirstVisiblePosition() and listView.getLastVisiblePosition() instead.
        View wantedView = lv.getChildAt(wantedChild);
        return wantedView;
    }




    /**
     * Download events only redraw the rows, which then render from the adapter's current data.
     */
    public void downloadCanceled(int id) {
        la.notifyDataSetChanged();
    }

    public void downloadProgressFinishedSuccsesfully(int id) {
        la.notifyDataSetChanged();
    }
    public void downloadProgressErrorocured(int indeksZaDatabazu) {
        la.notifyDataSetChanged();
    }
    public void downloadStarted(int indeksZaDatabazu) {
        Log.i("test_pb_download","downloadStarted u fav fragmentu za indeks u bazi = "+indeksZaDatabazu);
        la.notifyDataSetChanged();
    }

    /**
     * Same as OsveziStanjeListeZbogPromeneStanjamreze: it reapplies the current search text, or an
     * empty term when the field is not bound yet.
     */
    public void UpdateAdapter() {
        if(editTextSB!=null && editTextSB.getText().toString()!=null){
            RefreshListeNaOsnovuTerminnaPretrage(editTextSB.getText().toString());
        } else {
            RefreshListeNaOsnovuTerminnaPretrage(""); // no view yet: no search term
        }
    }

    /**
     * Only changes visibility; the button must already be bound by onCreateView.
     */
    public void PrikaziLeadBoltColider(){
        leadBoltColiderBtn.setVisibility(View.VISIBLE);
    }

    public void SkloniLeadBoltColider(){
        leadBoltColiderBtn.setVisibility(View.GONE);
    }
}
