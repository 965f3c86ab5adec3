/*
 * Shows the favourites list of songs in a fragment, with a search field, a mini player bar and
 * per-row download state. The list is rebuilt by RefreshListeNaOsnovuTerminnaPretrage. It asks
 * MainActivity to reload listaUspavanki, then copies matching entries into listaZaAdapter, which
 * the inner ListAdapterSongs reads on every getCount and getView call. Playback state is shared
 * through Staticke.bckPlayer and default SharedPreferences keys, such as the id of the current
 * song and a loading flag. The activity calls Refresh, UpdateAdapter and the download callbacks
 * when that state changes. Any rebuild of listaZaAdapter must be followed by notifyDataSetChanged
 * so the ListView re-reads it.
 */
package com.dorrorix.music;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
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

import com.download.helper.MarkableImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Fragment for the favourites tab; nearly every action is delegated to the MainActivity returned
 * by VratiRoditelja.
 */
public class FavoritesFragment extends Fragment{




    LinearLayout NoFavWrap;
    TextView favoritesTabTxt ;
    TextView songsTabTxt ;
    ImageView tabIndikatorAllSongs,tabIndikatorFavorites,tabIndicatorSearch;
    ImageView songImage;
    TextView songName;
    RelativeLayout komandniWrappParent;
    RelativeLayout volBarWrappParent;
    ImageView playStopDugme;
    /**
     * Static, so it is shared by every instance; each onCreateView rebinds it to the newest
     * inflated layout.
     */
    public static SeekBar seekBar;
    public SeekBar volControl;
    private Button leadBoltColiderBtn;
    ImageView buttonNextImageView;
    ListView lv;

    private EditText editTextSB;

    /**
     * Filtered and ordered copy of the activity's list. Row positions in the ListView index into
     * this list, so it must not change between a rebuild and the next notifyDataSetChanged.
     */
    ArrayList<DatabaseElementUspavanka> listaZaAdapter = new ArrayList<>();


    ImageView loopIcon;

    boolean volumePostavljenNaDno = false,volumePostavljenNaVrh = false;


    /**
     * Handler created on the thread that constructs the fragment; runnable is posted to it.
     */
    Handler hn = new Handler();

    /**
     * Progress poller: once posted, it re-posts itself every 100 ms through checkprogress and
     * keeps going until stopCheckingprogress removes it.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if(Staticke.bckPlayer!=null && Staticke.bckPlayer.isPlaying()){
                Log.i("test_log","Current progress: "+Staticke.bckPlayer.getCurrentPosition());
                // The percentage comes from a value the activity keeps, not from
                // getCurrentPosition here; fromUser is false for this call, so the seek listener
                // does not seek back.
                seekBar.setProgress(VratiRoditelja().currentProgressPercentige);
            }
            // Rescheduling happens whether or not anything is playing, so the loop survives
            // pauses.
            checkprogress();

        }

    };

    /**
     * Runs during construction, before the fragment is attached, so VratiRoditelja falls back to
     * Staticke.roditeljfragmenata here.
     */
    DisplayMetrics metrics = VratiRoditelja().getResources().getDisplayMetrics();
    final int widthh = metrics.widthPixels;
    final int heightt = metrics.heightPixels;

    /**
     * Removes any pending run of runnable; a run already executing still re-posts itself.
     */
    private void stopCheckingprogress(){
        hn.removeCallbacks(runnable);
    }

    private void checkprogress(){
        hn.postDelayed(runnable, 100);
    }

    /**
     * Rebinds the player bar, clears the search and rebuilds the list each time the fragment comes
     * back; super.onResume runs last.
     */
    @Override
    public void onResume() {
        SetPlayerInterface();
        // Changing the text goes through the TextWatcher added in onCreateView; the direct call
        // below then takes the no-term branch regardless.
        editTextSB.setText("");
        RefreshListeNaOsnovuTerminnaPretrage(null);
        VratiRoditelja().SetActionBarIconPatch();

        super.onResume();
    }

    /**
     * A null or empty term keeps every entry; otherwise only names containing the term, ignoring
     * case. Offline, downloaded songs are moved to the front in their original order. For example,
     * A(0), B(1), C(1), D(0) becomes B, C, A, D: B goes in at 0, C at offset 1, and A and D are
     * appended.
     */
    private  void RefreshListeNaOsnovuTerminnaPretrage(CharSequence terminPretrage){


       // Refreshes the source list first, so the filter runs on current favourites.
       VratiRoditelja().PodesiNizUspavanki(Staticke.ID_FAVORITES_FRAGMENT);
        // A new list replaces the old one; the adapter reads the field each time, so it sees the
        // new list once notified.
        listaZaAdapter = new ArrayList<>();

        if(terminPretrage!=null && !String.valueOf(terminPretrage).equals("")){
            loopIcon.setImageResource(R.drawable.search_pressed);
            // trazim sve uspavanke sa tim terminom
            int offset = 0;
            for(int i = 0;i < VratiRoditelja().listaUspavanki.size(); i++){
                // Pattern.quote makes the term literal, so characters like "." or "(" match
                // themselves; find() matches anywhere in the name.
                Pattern pattern = Pattern.compile(Pattern.quote(terminPretrage.toString()), Pattern.CASE_INSENSITIVE);
                if(pattern.matcher(VratiRoditelja().listaUspavanki.get(i).getIme()).find()){
                    Log.i("test_visibility","prolaz 1"+" za indeks "+i);
                    if(Staticke.systemIsOnline){
                        listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));
                    }else{
                        // offline: skinute pesme idu na pocetak liste
                        if(VratiRoditelja().listaUspavanki.get(i).getSongDownloaded().equals("1")){
                            // offset counts the downloaded songs inserted so far, so each one
                            // lands right after the previous one and ahead of every non-downloaded
                            // song.
                            listaZaAdapter.add(offset, VratiRoditelja().listaUspavanki.get(i));

                            offset++;
                        }else{
                            listaZaAdapter.add( VratiRoditelja().listaUspavanki.get(i));

                        }
                    }
                }else{
                    Log.i("test_visibility","prolaz 2"+" za indeks "+i);
                }
            }
        }else{
            // This branch is also reached before onCreateView has bound the views, through the
            // callers that fall back to an empty term, so loopIcon can still be null.
            if(loopIcon!=null) loopIcon.setImageResource(R.drawable.search_normal);
            Log.i("test_visibility","prolaz 3");
            int offset = 0;
            for(int i = 0;i < VratiRoditelja().listaUspavanki.size(); i++){

                if(Staticke.systemIsOnline){
                    listaZaAdapter.add(VratiRoditelja().listaUspavanki.get(i));

                }else{
                    // offline: skinute pesme idu na pocetak liste
                    if(VratiRoditelja().listaUspavanki.get(i).getSongDownloaded().equals("1")){
                        listaZaAdapter.add(offset, VratiRoditelja().listaUspavanki.get(i));
                        offset++;
                    }else{
                        listaZaAdapter.add( VratiRoditelja().listaUspavanki.get(i));

                    }
                }
            }

        }

        // la is null only if no adapter has been created yet.
        if(la!=null){
            la.notifyDataSetChanged();

        }

        // Id 1 is the default when no current song has been stored.
        int lastPlayedSongFromDb =  PreferenceManager.getDefaultSharedPreferences(VratiRoditelja()).getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
        DatabaseElementUspavanka zaUgasit = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(lastPlayedSongFromDb);
        // Offline, a song that is playing but not downloaded is stopped and playback moves on to
        // the next one.
        if(!Staticke.systemIsOnline && Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying() && zaUgasit.getSongDownloaded().equals("0")){

            //ako je ta pesma u glavnom playeru, zatvoricu je i prebaciti je
            //na sledecu
            VratiRoditelja().ZaustaviPesmu();
            VratiRoditelja().PustiSledecu();

        }


    }

    /**
     * Captures the row position at bind time, so the tap opens options for that row of
     * listaZaAdapter.
     */
    class MoreoptionsClickListener implements View.OnClickListener {

        int pos ;

        MoreoptionsClickListener(int position){
            pos = position;
        }

        @Override
        public void onClick(View view) {

            UpaliMoreOptionsView(pos);

        }
    }

    /**
     * True only when a player exists and reports that it is playing.
     */
    private boolean IsBckPlayerPlaying(){

        if(Staticke.bckPlayer != null &&  Staticke.bckPlayer.isPlaying()){

            return true;
        }

        return false;

    }


    /**
     * Returns the attached activity, or the static fallback when getActivity() is null. Callers
     * therefore get an activity even while the fragment is detached.
     */
    public MainActivity VratiRoditelja(){
        MainActivity vratio = (MainActivity)getActivity();
        if(vratio == null){
            vratio = Staticke.roditeljfragmenata;
            return vratio;
        }else{

            return vratio;
        }
    }



    /**
     * Static and shared, but ListAdapterSongs is an inner class, so the instance made in
     * onCreateView reads the listaZaAdapter of the fragment that created it.
     */
    static ListAdapterSongs la;


    @Override
    public View onCreateView( final LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        // Loads the activity's list before the views exist. Rows are filled when onResume rebuilds
        // listaZaAdapter.
        VratiRoditelja().PodesiNizUspavanki(Staticke.ID_FAVORITES_FRAGMENT);

        View rootView = inflater.inflate(R.layout.fragment_songs, container, false);


        songImage = rootView.findViewById(R.id.artists_photo_holder_main);
        songName = rootView.findViewById(R.id.song_name_tx);
        seekBar= rootView.findViewById(R.id.seekBarForSong1);
        // The bar works in percent (0–100) of the track duration.
        seekBar.setMax(100);
        seekBar.setProgress(0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek. Programmatic setProgress from runnable passes fromUser
                // false, so it does not feed back into the player.
                if(Staticke.bckPlayer!=null && fromUser){
                    // Percent to milliseconds: progress 25 on a 200000 ms track seeks to 0.25 ×
                    // 200000 = 50000 ms.
                    Staticke.bckPlayer.seekTo((int)(((float)progress/100.0f)*Staticke.bckPlayer.getDuration()));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // getThumb is only available from API 16, so the thumb is tinted only there; the track is
        // tinted on every version.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        komandniWrappParent = rootView.findViewById(R.id.RLzaPlayer);
        // proveravam da li je pokrenuta neka pesma
        if(Staticke.bckPlayer!=null){
            // The player bar is shown only while something plays; otherwise it keeps the
            // visibility set in the layout.
            if(Staticke.bckPlayer.isPlaying()){
                komandniWrappParent.setVisibility(View.VISIBLE);
            }
        }
        NoFavWrap=rootView.findViewById(R.id.NoFavWrap);
        // Hidden until PodesiNoFavView decides from the activity's list.
        NoFavWrap.setVisibility(View.INVISIBLE);
        tabIndikatorAllSongs=rootView.findViewById(R.id.tabIndicatorAllSongs);
        tabIndikatorFavorites=rootView.findViewById(R.id.tabIndicatorFavorites);
        songsTabTxt = rootView.findViewById(R.id.songs_tab_txt_id);
        favoritesTabTxt = rootView.findViewById(R.id.favorites_tab_txt_id);
        // Marks this tab as current: favourites text uses the primary colour and the active icon,
        // songs uses the secondary colour.
        songsTabTxt.setTextColor(getResources().getColor(R.color.tabTextColorSecondary));
        favoritesTabTxt.setTextColor(getResources().getColor(R.color.tabTextColorPrimary));
        tabIndikatorFavorites.setImageResource(R.drawable.footer_favourites_icon_active);
        tabIndicatorSearch=rootView.findViewById(R.id.tab_indicator_search);
        searchBar=rootView.findViewById(R.id.searchBar);

        lv = rootView.findViewById(R.id.listView);
        leadBoltColiderBtn = rootView.findViewById(R.id.leadbolt_colider_btn);

        moreAppsButton = rootView.findViewById(R.id.moreAppsButton);

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VratiRoditelja().moreApps();

            }
        });


        playStopDugme = rootView.findViewById(R.id.play_stop_img_btn_main);

        // Three cases, tested in order: a song still loading is stopped; a playing song is paused;
        // otherwise the last song resumes or restarts.
        playStopDugme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
                // The loading flag and the current song id are read fresh on each tap, because the
                // activity updates them.
                boolean isRotating = sharedPreferences.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);
                int lastPlayedSongFromDb = sharedPreferences.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);

                if(isRotating){

                    //znaci ona se ucitava, zaustavi je
                    VratiRoditelja().ZaustaviPesmu();
                }else{

                    if(IsBckPlayerPlaying()){
                        VratiRoditelja().PauzirajPesmu();

                    }else{
                        //znaci nastavi pesmu ili je pusti iz pocetka
                        sharedPreferences.edit().putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 1).apply();
                        // Before this call, the origin key is set to 1, the value this fragment
                        // writes wherever it starts playback.
                        VratiRoditelja().NastaviPesmuIliPustiIzPocetka(lastPlayedSongFromDb);


                    }
                }
            }
        });

        allSongsButton = rootView.findViewById(R.id.allSongsButton);


        allSongsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches to the all-songs fragment, then picks that tab's icon from whether its
                // indicator is visible.
                VratiRoditelja().UbaciFragmentAllSongs();

                if(tabIndikatorAllSongs.getVisibility()==View.VISIBLE){
                    tabIndikatorAllSongs.setImageResource(R.drawable.footer_songs_icon_inactive);
                }else{
                    tabIndikatorAllSongs.setImageResource(R.drawable.footer_songs_icon_active);
                }

            }
        });

        searchButton=rootView.findViewById(R.id.searchButton);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set before the switch, so it is already in place when the all-songs
                // fragment is inserted.
                VratiRoditelja().setSnezinSearch(true);

                VratiRoditelja().UbaciFragmentAllSongs();


            }
        });

        // Tapping the song name or the artwork opens the single-song fragment.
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


        loopIcon=rootView.findViewById(R.id.loop_icon);
        search_label_tx = rootView.findViewById(R.id.search_label_tx);

        favoritesButton = rootView.findViewById(R.id.favoritesButton);


        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VratiRoditelja().UbaciFragmentFavorites();

                if(tabIndikatorAllSongs.getVisibility()==View.VISIBLE){
                    tabIndikatorFavorites.setImageResource(R.drawable.footer_favourites_icon_inactive);
                }else{
                    tabIndikatorFavorites.setImageResource(R.drawable.footer_favourites_icon_active);
                }

            }
        });




        // Rows are drawn from listaZaAdapter, which is still empty at this point on first
        // creation.
        la = new ListAdapterSongs();
        lv.setAdapter(la);

        // Adds 400 px of blank space after the last row, painted in the standard row background
        // colour.
        View footerView = new View(VratiRoditelja());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                400
        );
        footerView.setLayoutParams(lp);
        footerView.setBackgroundColor(getResources().getColor(R.color.standard_list_item_background_color_novo));

        lv.addFooterView(footerView);

        buttonNextImageView = rootView.findViewById(R.id.next_buttton_main);
        buttonNextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VratiRoditelja().PustiSledecu();

            }
        });



        editTextSB = rootView.findViewById(R.id.editTxtSB);
        editTextSB.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.i("test_visibility","vrednost textedita je "+s);
                // Every keystroke rebuilds the filtered list from the whole text.
                RefreshListeNaOsnovuTerminnaPretrage(String.valueOf(s));

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Enter on key-down hides the keyboard, drops focus and consumes the event. Every other
        // key returns false, so normal typing is unaffected.
        editTextSB.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // hide the keyboard and drop focus
                    InputMethodManager inputMethodManager = (InputMethodManager)VratiRoditelja().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(VratiRoditelja().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    editTextSB.clearFocus();
                    return true;
                }
                return false;
            }
        });



        // Sets the empty-state view and the play button icon before the view is returned.
        PodesiNoFavView();
        this.Refresh();

        return rootView;
    }




    /**
     * Rebuilds with the current search text after a network change, so the offline ordering and
     * masks follow the new state. An empty term is used when the field is not bound yet.
     */
    public void OsveziStanjeListeZbogPromeneStanjamreze(){

        if(editTextSB!=null && editTextSB.getText().toString() != null){
            RefreshListeNaOsnovuTerminnaPretrage(String.valueOf(editTextSB.getText().toString()));

        }else{
            RefreshListeNaOsnovuTerminnaPretrage(""); // no view yet: no search term
        }
    }







    RelativeLayout searchBar;
    RelativeLayout allSongsButton;
    RelativeLayout favoritesButton;

    RelativeLayout moreAppsButton;


    TextView search_label_tx;
    RelativeLayout searchButton;


    /**
     * Shows the name and artwork of the stored current song (id 1 if none) in the player bar.
     */
    public void SetPlayerInterface(){

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int lastPlayedSongFromDb = sharedPreferences.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
        DatabaseElementUspavanka trenutnaPesma = VratiRoditelja().bazaUspavanki.VratiUspavankuSaIdjem(lastPlayedSongFromDb);

        songName.setText(trenutnaPesma.getIme());
        // The TextView must be selected for the MARQUEE ellipsize to scroll.
        songName.setSelected(true);
        songName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        Picasso picasso = MusicAppClass.getPicassoInstance();
        // Resized to a sixth of the screen width and a tenth of its height; on a 1080×1920 screen
        // that is 180×192 px.
        picasso.load(trenutnaPesma.getPhotoUrl())
                .placeholder(R.drawable.placeholder)
                .resize(widthh/6, heightt/10)
                .into(songImage);

    }

    /**
     * Stores the tapped song's id and origin 1 before showing the dialog. apply() updates the
     * in-memory preferences at once, so later reads already see them.
     */
    public  void UpaliMoreOptionsView(int position){

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        sharedPref.edit().putInt(Staticke.KLJUC_ID_U_BAZI_KLIKNUTE_ZA_MORE_OPTIONS, listaZaAdapter.get(position).getID()).apply();
        sharedPref.edit().putInt(Staticke.KLJUC_ODAKLE_JE_OTVOREN_MORE_OPTIONS, 1).apply();
        VratiRoditelja().PrikaziCustomDiajlogMoreOtions();
    }

    public  void UpaliSleepTimerView(){
        VratiRoditelja().PrikaziCustomDiajlogSleepTimer();
    }


    // ZBOG SKLANJANJA FAVORITA
    public void RefreshListeZaSklanjanjeFavorite(){
        // Keeps the current search term while dropping a removed favourite, then rechecks the
        // empty state.
        if(editTextSB != null && editTextSB.getText() != null){
            RefreshListeNaOsnovuTerminnaPretrage(String.valueOf(editTextSB.getText()));
        }else{
            RefreshListeNaOsnovuTerminnaPretrage(null);

        }

        PodesiNoFavView();
    }

    // REALTIME INTERFEJS
    public void Refresh(){


        // Redraws the play button from the player state and the loading flag, then re-binds every
        // visible row.
        boolean isRotating = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja()).getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false);


        // The spinner is cleared first, so a play or pause icon is never left rotating.
        ZaustaviAnimacijuLoaderGlavniPlay(playStopDugme);

        if(Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying()){
            //znaci da se nalazi u modu pesme koja se pusta, pusti mu ikonicu pauze
            playStopDugme.setImageResource(R.drawable.all_songs_pause_icon);
        }else if(Staticke.bckPlayer != null && isRotating){
            //znaci da se pesma jos ucitava, pokreni animaciju ucitavanja
            PokreniAnimacijuLoaderGlavniPlay(playStopDugme);

        }else{
            playStopDugme.setImageResource(R.drawable.all_songs_play_icon);
        }

        la.notifyDataSetChanged();

        PodesiNoFavView();

    }

    /**
     * Row tap. If the tapped song (say id 5) is the one loading, the load is only stopped.
     * Otherwise the current song is stopped, and id 5 starts unless the player is still playing
     * that same id.
     */
    public void PustiZaustaviPesmu(int position) {


        SharedPreferences sharedPreferencesMain = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
        int lastPlayedSongFromDb = sharedPreferencesMain.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);

        // Marks the start as coming from this fragment, before any stop or play call.
        sharedPreferencesMain.edit().putInt(Staticke.KLJUC_ZADNJA_PUSTENA_PESMA_ODAKLE, 1).apply();

        // da li je ucitavanje u toku sa istom ovom pesmom
        if(sharedPreferencesMain.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false) == true && listaZaAdapter.get(position).getID() == lastPlayedSongFromDb){

            VratiRoditelja().ZaustaviPesmu();


        }else{

            VratiRoditelja().ZaustaviPesmu();

            if(!(Staticke.bckPlayer != null && Staticke.bckPlayer.isPlaying() && listaZaAdapter.get(position).getID() == lastPlayedSongFromDb)){
                VratiRoditelja().PustiPesmu(listaZaAdapter.get(position).getID());
            }


        }

    }

    /**
     * Unlike the main-button variant, also makes the view visible, since row icons start INVISIBLE
     * in getView.
     */
    public void PokreniAnimacijuUcitavanjeElementListe(final ImageView zaAnimiranje){

        if(zaAnimiranje!=null){

            zaAnimiranje.setImageResource(R.drawable.ic_loop_black_24dp);
            zaAnimiranje.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(VratiRoditelja(), R.anim.loader_animation);
            zaAnimiranje.startAnimation(anim);
        }

    }

    public void PokreniAnimacijuLoaderGlavniPlay(final ImageView zaAnimiranje){

        if(zaAnimiranje!=null){
            zaAnimiranje.setImageResource(R.drawable.ic_loop_black_24dp);
            Animation anim = AnimationUtils.loadAnimation(VratiRoditelja(), R.anim.loader_animation);
            zaAnimiranje.startAnimation(anim);
        }

    }


    /**
     * Both clearAnimation and setAnimation(null) are called, so no animation stays attached to the
     * view.
     */
    public void ZaustaviAnimacijuLoaderGlavniPlay(final ImageView zaAnimiranje){
        if(zaAnimiranje!=null){
            zaAnimiranje.clearAnimation();
            zaAnimiranje.setAnimation(null);
        }
    }

    /**
     * Reloads the activity's list and re-binds rows, but does not rebuild listaZaAdapter; any
     * exception is caught and ignored.
     */
    public void UpdateujAdapter() {
        try{

            VratiRoditelja().PodesiNizUspavanki(Staticke.ID_FAVORITES_FRAGMENT);

            la.notifyDataSetChanged();
            PodesiNoFavView();
        }catch(Exception e){

        }

    }

    /**
     * Updates one row's bar in place without a full re-bind. Off-screen rows get their progress
     * from VratitrenutniProgress when getView binds them.
     */
    public void downloadProgressChanged(int IDuBazi,int progresss){

        Log.i("test_pb_download","downloadProgressChanged u fav fragmentu"+", id u bazi = "+IDuBazi+" progress = "+progresss);

        // Stays -1 when the id is not in the filtered list, for example when it is hidden by the
        // search.
        int posNaListi = -1;

        // nadji position
        for(int i=0;i<listaZaAdapter.size();i++){

            // If an id appeared twice, the last match would win because the loop does not stop.
            if(listaZaAdapter.get(i).getID() == IDuBazi){

                posNaListi = i;

            }

        }

        if(posNaListi != -1){
            View view = returnListItemView(lv,posNaListi);
            if(view!=null){
                ProgressBar pb = view.findViewById(R.id.progressBar);
                pb.setProgress(progresss);
            }
        }

    }

    /**
     * Maps an adapter position to its on-screen child. For example, position 10 with first visible
     * 7 and no headers gives child 3, valid only if at least 4 children are shown. Otherwise it
     * returns null.
     */
    public View returnListItemView(ListView listView,int position) {

        // Check if position is actually a header or footer and reduce count accordingly
        // No need to reduce count if you do not use header/footer

        final int visibleListItemPosition = position - (listView.getFirstVisiblePosition()-listView.getHeaderViewsCount());

        if ((visibleListItemPosition < 0) || (visibleListItemPosition >= listView.getChildCount()))
        {
            Log.w("test_list", "Unable to get view for desired position, because it's not being displayed on screen.");
            return null;
        }

        return listView.getChildAt(visibleListItemPosition);
    }


    /**
     * These download callbacks only re-bind rows; getView reads progress and downloaded state
     * again from the activity and database.
     */
    public void downloadCanceled(int ID) {

        la.notifyDataSetChanged();

    }


    public void  downloadProgressFinishedSuccsesfully(int IDuBazi){

        Log.i("test_pb_download","downloadProgressFinishedSuccsesfully u fav fragmentu"+", id u bazi = "+IDuBazi);
        la.notifyDataSetChanged();

    }
    public void downloadProgressErrorocured(int IDuBazi){

        Log.i("test_pb_download","downloadProgressErrorocured u fav fragmentu"+", id u bazi = "+IDuBazi);
        la.notifyDataSetChanged();

    }

    public void downloadStarted(int IDuBazi){

        Log.i("test_pb_download","downloadStarted u fav fragmentu za indeks u bazi = "+IDuBazi);
        la.notifyDataSetChanged();

    }

    /**
     * Same rebuild as OsveziStanjeListeZbogPromeneStanjamreze: current search text, or an empty
     * term before the view exists.
     */
    public void UpdateAdapter() {
        if(editTextSB != null && editTextSB.getText().toString() != null){
            RefreshListeNaOsnovuTerminnaPretrage(String.valueOf(editTextSB.getText().toString()));
        }else{
            RefreshListeNaOsnovuTerminnaPretrage(""); // no view yet: no search term
        }
    }


    /**
     * Checks the activity's unfiltered list, so a search with no hits still keeps the empty-state
     * view hidden.
     */
    public void PodesiNoFavView(){

        if(VratiRoditelja().listaUspavanki.size()>0 ){
            NoFavWrap.setVisibility(View.INVISIBLE);
        }else{
            NoFavWrap.setVisibility(View.VISIBLE);
        }

    }

    public void PrikaziLeadBoltColider(){
        leadBoltColiderBtn.setVisibility(View.VISIBLE);
    }

    public void SkloniLeadBoltColider(){
        leadBoltColiderBtn.setVisibility(View.GONE);

    }


    /**
     * Binds rows from listaZaAdapter by position; every view property set here is set again on
     * each bind, because rows are recycled.
     */
    public  class ListAdapterSongs extends BaseAdapter {

        @Override
        public int getCount() {

            return listaZaAdapter.size();
        }

        @Override
        public String getItem(int position) {

            // Returns a constant; rows never use getItem and read listaZaAdapter directly.
            return "bilosta";
        }



        @Override
        public long getItemId(int position) {
            // The row id is its position, so ids change whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; the listeners below are replaced on each bind,
            // so they always carry the current position.
            if (convertView == null) {
                convertView = VratiRoditelja().getLayoutInflater().inflate(R.layout.list_item_song, parent, false);
            }


            MarkableImageView image = convertView.findViewById(R.id.photo);

            // klik na item pusta ili zaustavlja pesmu
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Shows the player bar before starting or stopping the song.
                    komandniWrappParent.setVisibility(View.VISIBLE);
                    PustiZaustaviPesmu(position);

                }
            });

            ImageView moreOptionsIcon = convertView.findViewById(R.id.more_options);


            moreOptionsIcon.setOnClickListener(new MoreoptionsClickListener(position));

            RelativeLayout maskForOfflineMode = convertView.findViewById(R.id.mask_for_offline_mode);

            // The mask is visible only when offline and the song is not downloaded ("0"). Its
            // click listener opens the no-internet dialog.
            if(!(listaZaAdapter.get(position).getSongDownloaded().equals("0") && !Staticke.systemIsOnline)){
                maskForOfflineMode.setVisibility(View.GONE);
            }else{
                maskForOfflineMode.setVisibility(View.VISIBLE);
            }

            maskForOfflineMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    VratiRoditelja().UpaliNoInternetDijalog();
                }
            });

            TextView ime = convertView.findViewById(R.id.ime_id);
            ime.setText(listaZaAdapter.get(position).getIme());

            TextView duzina = convertView.findViewById(R.id.duzina_id);


            //get screen dimensions to determine artists images size
            //display bmp from url


            DisplayMetrics metrics = VratiRoditelja().getResources().getDisplayMetrics();
            // Same sizing as the player bar artwork: a sixth of the width by a tenth of the
            // height.
            final int widthh = metrics.widthPixels;
            final int heightt = metrics.heightPixels;


            Picasso picasso = MusicAppClass.getPicassoInstance();
            picasso.load(listaZaAdapter.get(position).getPhotoUrl())
                    .placeholder(R.drawable.placeholder)
                    .resize(widthh / 6, heightt / 10)
                    .into(image);



            duzina.setText(listaZaAdapter.get(position).getDuzina());

            // Reset before the check below, so a recycled row from a finished load does not keep
            // its loader icon.
            ImageView equilaser=convertView.findViewById(R.id.equilaser);
            // a recycled or finished row must not keep spinning; the block below restarts it while loading
            equilaser.clearAnimation(); equilaser.setVisibility(View.INVISIBLE);

                // The spinner restarts only on the row of the stored current song, while the
                // loading flag is set and a player exists.
                int lastPlayedSongFromDb =  PreferenceManager.getDefaultSharedPreferences(VratiRoditelja()).getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
                boolean isRotating = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja()).getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA,false);

                if(isRotating && Staticke.bckPlayer != null && listaZaAdapter.get(position).getID() == lastPlayedSongFromDb){
                    //znaci bio tu, restartovaj animaciju
                    PokreniAnimacijuUcitavanjeElementListe(equilaser);
                }


            ProgressBar pb = convertView.findViewById(R.id.progressBar);

            MainActivity glavniAct = VratiRoditelja();

            // Downloading rows get a visible bar and the active background; other rows are reset
            // to 0, hidden and given the standard background, so recycled rows never keep old
            // progress.
            if (glavniAct.proveriDaLiJeDownloadProgressUToku(listaZaAdapter.get(position).getID())) {
                pb.setProgress(glavniAct.VratitrenutniProgress(listaZaAdapter.get(position).getID()));
                pb.setVisibility(View.VISIBLE);
                //promeni i boju pozadine list item-a
                convertView.setBackgroundColor(glavniAct.getResources()
                        .getColor(R.color.download_active_list_item_background_color_novo));
            } else {
                pb.setProgress(0);
                pb.setVisibility(View.GONE);
                convertView.setBackgroundColor(glavniAct.getResources()
                        .getColor(R.color.standard_list_item_background_color_novo));
            }


            // updatuj i podesavanja VISUAL a ZA DOWNLOADED ITEMS
            if(VratiRoditelja().bazaUspavanki.isDownloaded(listaZaAdapter.get(position).getID())){
                // Both branches do the same thing for downloaded songs: a theme background and a
                // checked mark on the photo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    image.setBackgroundColor(VratiRoditelja().getResources().getColor(R.color.greeeTheme));
                    image.setChecked(true);

                } else {
                    image.setBackgroundColor(VratiRoditelja().getResources().getColor(R.color.greeeTheme));
                    image.setChecked(true);
                }


            }else{
                // Clears the background with setBackground on API 16 and later, and
                // setBackgroundDrawable before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    image.setBackground(null);
                    image.setChecked(false);


                } else {
                    image.setBackgroundDrawable(null);
                    image.setChecked(false);

                }

            }
            // The recycled or new row, fully rebound for this position.
            return convertView;

        }
    }



}
