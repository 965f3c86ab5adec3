/*
 * Runs the app's main screen. It swaps the song list, favorites and single-song fragments in one
 * container. It sends play, pause, stop, next and previous requests out as broadcasts carrying
 * Staticke action strings. It also passes every SongsDownloadManager callback to whichever list
 * fragments and options dialog are attached, finding each by tag. Song data comes from a
 * DatabaseUspavanke created in onCreate, and helpers create it again if it is null. A Handler loop
 * runs from onResume to onPause and reads Staticke.bckPlayer every 100 ms to move the static seek
 * bars. Sleep-timer state is kept in default SharedPreferences and an AlarmManager broadcast, and
 * the ad, remote config and loader helpers are called from the matching lifecycle methods.
 */
package com.dorrorix.music;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.download.helper.SongsDownloadManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.helper.MoreAppsHelper;
import com.interstitial.helper.EntryData;
import com.interstitial.helper.InterstitialHelper;
import com.loader.LoaderView;
import com.nativeads.NativeAdsManager;
import com.userpermissions.UserPermisionsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * onCreate stores this instance in Staticke.roditeljfragmenata. The public methods below take
 * requests by song id or fragment tag, and each one sends a broadcast, updates the database or
 * calls fragments it finds by tag.
 */
public class MainActivity extends AppCompatActivity  {
    //nova globalna promenljva
    private UserPermisionsHelper userPermisionsHelper;

    //Podesavanje timera
    public MenuItem timerItem;
    /**
     * Both menu items are null until onCreateOptionsMenu runs, so PodesiTimerTextElement checks
     * each one for null before touching it.
     */
    public MenuItem timerIcon;

    // VAUDIO MANAGER RELATED
    public AudioManager audioManager; // vraca sve operacije za audio kao sto je volume i bas to mi treba...
    /**
     * maxVolume is the music stream maximum read once in onCreate. curVolume is read from
     * AudioManager only in onCreate; after that it only holds the value last passed to
     * PodesiVolume or NastelujVrednostTrenutnog.
     */
    int maxVolume,curVolume;

    /// Vase promenljive
    Toolbar toolbar;
    /**
     * Holds the result of whichever query PodesiNizUspavanki last ran, either all songs or only
     * favorites. vratiListuUspavanki hands out this same list object, and it stays null until the
     * first such call.
     */
    public ArrayList<DatabaseElementUspavanka> listaUspavanki;
    /**
     * Created in onCreate, but several helpers create it again when it is null. onDestroy closes
     * it inside a try block that ignores any exception.
     */
    public DatabaseUspavanke bazaUspavanki;
    ProgressBar progressBar;
    /**
     * Playback position as a whole percentage of the duration. The seek-bar runnable rewrites it
     * every 100 ms while the player reports that it is playing.
     */
    public int currentProgressPercentige;
    public InterstitialHelper interstitialHelper;
    ActionBarDrawerToggle toggle;
    DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private  MenuItem menuItem;
    /**
     * Counted once at the end of onCreate from a full query of all songs and not refreshed later.
     * UkupanBrojPesama returns this stored number.
     */
    int ukupanBrojPesama=0;
    boolean SnezinSearch;
    int vremeCekanjaUlaznaReklama=5000;
    int deoZaPunjenjaProgresBara=500;
    int trenutniProgress=0;

    public boolean prikaziSeekBar=false;
    private Dialog mDialog;
    /**
     * Allocated in the constructor, so the list is non-null even before onCreate runs.
     */
    public ArrayList<Integer> idsForDownloadAllSongs;
    DialogDownloadAllFragment dialogDownloadAllFragment;
    private LoaderView loaderView;
    private CharSequence mTitle;
    //fieldovi koji sluze za firebase remote config :

    FirebaseRemoteConfig mFirebaseRemoteConfig;


    //DODATO ZA PRIVACY POLICU
    PrivacyPolicyFragment policyFragment;


    //DIALOG FRAGMENT ZA MORE OPTIONS

    DialogCustomMoreOptionsFragment moreOptionsDialog;
    /**
     * Static, so it outlives a single activity instance. onCreate replaces it each time, and
     * onDestroy calls cancel(true) on it, ignoring any exception.
     */
    public static MoreAppsHelper mAH;

    //za download

    SongsDownloadManager songsDownloadManager;


    /**
     * Static and replaced by each onCreate. Its load and destroy callbacks only ask the song list
     * adapter to redraw.
     */
    public static NativeAdsManager nativeAdsManager;
    /**
     * A Handler created while the activity object is constructed, which happens on the main
     * thread, so the posted runnable runs there and may update views.
     */
    Handler hn=new Handler();
    /**
     * Only allocates the id list. Everything that needs views or a context waits for onCreate.
     */
    public MainActivity() {
        idsForDownloadAllSongs=new ArrayList<>();
    }

    // osvezava seek barove svakih 100ms dok pesma svira
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //stvari za SeekBAre
            if(Staticke.bckPlayer!=null) {
                if (Staticke.bckPlayer.isPlaying()) {
                    Log.i("test_log","Current progress: "+ Staticke.bckPlayer.getCurrentPosition());
                    // Example: at 45,000 ms into a 180,000 ms song, 45000/180000 = 0.25, and times
                    // 100 gives 25. The float casts stop the division from truncating to 0, which
                    // plain int division would do for any position short of the end.
                    currentProgressPercentige =(int) (((float) Staticke.bckPlayer.getCurrentPosition() /(float) Staticke.bckPlayer.getDuration()) * 100);
                    Log.i("test_log","currentProgressPercentige: "+ currentProgressPercentige);

                    // Each seek bar is a static field on its fragment and may be null when that
                    // fragment has no view, so each one is checked separately.
                    if (SongsFragment.seekBar!=null)SongsFragment.seekBar.setProgress(currentProgressPercentige);
                    if (FavoritesFragment.seekBar!=null)FavoritesFragment.seekBar.setProgress(currentProgressPercentige);
                    if (SingleSongFragment.seekBar1!=null)SingleSongFragment.seekBar1.setProgress(currentProgressPercentige);
                }
            }
            // Posts the next tick whether or not anything is playing. The loop therefore keeps
            // running from onResume until stopCheckingprogress removes it in onPause.
            checkprogress();

        }


    };
    /**
     * Schedules one tick 100 ms ahead. postDelayed adds a callback rather than replacing one
     * already waiting, so each call starts its own chain until removeCallbacks clears them all.
     */
    private void checkprogress() {
        hn.postDelayed(runnable,100);
    }

    /**
     * Prevents overlapping remote config fetches. It is set before fetchAndActivate and cleared in
     * the completion listener whatever the outcome.
     */
    boolean taskStarted = false;
    /**
     * The last value read for native_first. InitFirebaseRemoteConfig sets its default to true.
     */
    boolean nativeFistFromRemoteConfig = false;

    /**
     * Must run before StartFRCFetchTask and SetNativeFirst, because both use
     * mFirebaseRemoteConfig. onCreate calls it before any onResume can start a fetch.
     */
    private void InitFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Log.i("remote_config_tag","InitFirebaseRemoteConfig ");
        // The settings are built with no overrides, so the library's default minimum fetch
        // interval applies.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        Map<String, Object> remoteConfigDefaults = new HashMap<>();
        // Registers true as the fallback for native_first. getBoolean returns this until a fetched
        // value has been activated.
        remoteConfigDefaults.put("native_first", true);
        Log.i("remote_config_tag","remoteConfigDefaults ");
        mFirebaseRemoteConfig.setDefaultsAsync(remoteConfigDefaults);

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                    }
                });
    }

    /**
     * Called from every onResume. The taskStarted check makes a repeated resume do nothing while a
     * fetch is still pending.
     */
    private void StartFRCFetchTask() {
        if (taskStarted){
            return;
        }
        taskStarted = true;
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activate();
                        }
                        // Runs after success and failure alike. On a failed fetch, the last
                        // activated value, or the default true, is passed to the interstitial
                        // helper.
                        SetNativeFirst();

                        // Cleared only after the value has been applied, so the next resume can
                        // start a fresh fetch.
                        taskStarted=false;
                    }
                });
    }

    /**
     * Reads the flag and passes it to interstitialHelper. It relies on onCreate having built
     * interstitialHelper before any resume can reach this code.
     */
    private void  SetNativeFirst(){
        nativeFistFromRemoteConfig = mFirebaseRemoteConfig.getBoolean("native_first");
        interstitialHelper.SetProperAdFormatFromFirebaseRemoteConfig(nativeFistFromRemoteConfig);
        Log.i("remote_config_tag" , "nativeFistFromRemoteConfig--> "+nativeFistFromRemoteConfig);
    }

    /**
     * Every view here comes from findViewById on activity_main, so this must run after
     * setContentView. onCreate calls it after creating the interstitial and permission helpers.
     */
    private void InstantiateDrawerLayout(){


        toolbar=findViewById(R.id.toolbar);
        // Makes the toolbar the action bar, which SetActionBarIconPatch later reaches through
        // getSupportActionBar.
        setSupportActionBar(toolbar);

        drawerLayout=findViewById(R.id.drawer);

        // Without a toolbar, toggle stays null. SetActionBarIconPatch calls toggle.syncState, so
        // it depends on this branch having run.
        if (toolbar != null) {
            toggle=new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
        }

        navigationView=findViewById(R.id.nav_view);

        // Raises the navigation view above the fragment container in drawing order, so it receives
        // touches when it is open.
        navigationView.bringToFront();

        // Marks the first menu entry as checked at start-up, whichever fragment is shown.
        navigationView.getMenu().getItem(0).setChecked(true);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Four item ids are handled. Any other item only closes the drawer, because the
                // close call and return true come after the if chain.
                int id=item.getItemId();

                if (id==R.id.download_all_item){
                    DownloadAllSongs();
                }
                else if(id==R.id.privacy_policy_item)
                {
                    OpenPrivacyPolicy();
                }
                else if(id==R.id.rate_item){
                    RateAppFunction();
                }
                else if(id==R.id.more_apps_item){
                    moreApps();
                }

                drawerLayout.closeDrawer(Gravity.START);
                return  true;
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes the lifecycle event to the interstitial helper, which onCreate has built before
        // onStart runs.
        interstitialHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        interstitialHelper.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back over the privacy policy only removes that fragment. Otherwise the interstitial
        // gets a chance to consume Back, and a visible loader blocks Back entirely.
        if(VratiFragment("policy_fragment_tag")!=null){

            // Removes the policy fragment and pops its back-stack entry, which undoes the replace
            // and brings back what the policy page covered.
            GoBackToRecordFragment();
            return;
        }
        if(interstitialHelper.onBackPressed())return;
        if(loaderView.getVisibility()==View.VISIBLE) return;
        super.onBackPressed();
    }


    /**
     * Any other id leaves listaUspavanki unchanged. Because the id is compared with equals, a null
     * id throws.
     */
    public void PodesiNizUspavanki(String idFragmenta){
        if(idFragmenta.equals(Staticke.ID_SONGS_FRAGMENT)){
            if(bazaUspavanki==null){
                bazaUspavanki=new DatabaseUspavanke(MainActivity.this);
            }
            listaUspavanki=bazaUspavanki.VratiSvePesme();
        }else if(idFragmenta.equals(Staticke.ID_FAVORITES_FRAGMENT)){
            if(bazaUspavanki==null){
                bazaUspavanki=new DatabaseUspavanke(MainActivity.this);
            }
            listaUspavanki=bazaUspavanki.vratiSveFavorite();
        }
    }

    /**
     * Returns the shared list itself, which is null until PodesiNizUspavanki has run at least
     * once.
     */
    public ArrayList<DatabaseElementUspavanka> vratiListuUspavanki(){
        return listaUspavanki;
    }

    /**
     * This method and the two below pass a song id to songsDownloadManager, so they assume
     * onCreate has created it.
     */
    public void ObustaviDownloadPesme(int idPesme){
        songsDownloadManager.PrekiniDownload(idPesme);
    }

    public int VratitrenutniProgress(int idPesme){
        return songsDownloadManager.VratiTrenutniProgress(idPesme);
    }
    public boolean proveriDaLiJeDownloadProgressUToku(int idPesme){
        return  songsDownloadManager.isDownloadInProgrees(idPesme);
    }

    /**
     * Shuts down in this order: ads, database, the more-apps helper, the two receivers registered
     * in onCreate, and then all downloads. The try blocks keep a failure in close or cancel from
     * skipping the unregister calls.
     */
    @Override
    protected void onDestroy() {
        interstitialHelper.onDestroy();
        nativeAdsManager.onDestroy();
        try {
            bazaUspavanki.close();
        }catch (Exception e){

        }
        try {
            mAH.cancel(true);
        }catch (Exception e){

        }
        // Each receiver is registered exactly once in onCreate. Unregistering one that was never
        // registered throws, so these calls rely on onCreate having completed.
        unregisterReceiver(receiver);
        unregisterReceiver(receiverTimer);
        songsDownloadManager.PrekiniDownloadSvihPesama();
        super.onDestroy();

    }

    public boolean isDownloadAllstarted() {
        return downloadAllstarted;
    }

    public void setDownloadAllstarted(boolean downloadAllstarted) {
        this.downloadAllstarted = downloadAllstarted;
    }


    /**
     * Each count runs a full query and takes the size of the returned list, so every call queries
     * the database again.
     */
    public int returnNumberOfNotDownloaded(){
       if(bazaUspavanki==null) bazaUspavanki=new DatabaseUspavanke(MainActivity.this);
        return bazaUspavanki.vratiSveNeDownloadovane().size();
    }
    public int returnNumberDownloaded(){
        if(bazaUspavanki==null) bazaUspavanki=new DatabaseUspavanke(MainActivity.this);
        return bazaUspavanki.vratiSveDownloadovane().size();
    }

    /**
     * Read and written only through the public accessors above; nothing else in this class changes
     * it.
     */
    boolean downloadAllstarted=false;


    public SongsDownloadManager getSongsDownloadManager() {
        return songsDownloadManager;
    }

    /**
     * Starts one download. Progress, errors and completion come back through the callback that
     * onCreate sets on the manager.
     */
    public void SkiniPesmu(int idPesme) {
        songsDownloadManager.downloadSongWithId(idPesme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The order below matters. Remote config and the loader come first, then the interstitial
        // helper that the loader button and the drawer need, then ads, downloads, audio,
        // receivers, the database and finally the first fragment.
        InitFirebaseRemoteConfig();


        loaderView = findViewById(R.id.loader_view);

        loaderView.setOnContinueClickListener(new LoaderView.OnContinueClickListener() {
            @Override
            public void ContinueButtonClicked() {
                // Requests the entry interstitial under the key INTERSTITIAL_ON_ENTRY.
                // interstitialHelper is assigned a few lines further on, before any click can be
                // handled.
                interstitialHelper.CallInterstitial(MainActivity.this, "INTERSTITIAL_ON_ENTRY");
            }
        });

        // The loader is shown only on a fresh start. After a recreation such as rotation, the
        // saved state is non-null and this call is skipped.
        if(savedInstanceState==null){
            loaderView.ShowLoader();
        }

        mAH = new MoreAppsHelper(this.getApplicationContext());
        mAH.ProveriTerminZaMoreAppsPoPotrebi();

        interstitialHelper=new InterstitialHelper(this,true);
        userPermisionsHelper = new UserPermisionsHelper(this);

        InstantiateDrawerLayout();

        // Takes a one-time snapshot of connectivity into a static flag. Later network changes
        // reach the fragments through the broadcast receiver, which does not update this flag.
        if(isOnline()){Staticke.systemIsOnline=true;}else {Staticke.systemIsOnline=false;}



        //KREIRANJE NATIVE ADSSSS
            nativeAdsManager = new NativeAdsManager(this,true);
            nativeAdsManager.setNativeAdsManagerInterface(new NativeAdsManager.NativeAdsManagerInterface() {
                @Override
                public void nativeAdLoaded(int position) {
                    // Both callbacks ignore the position and only ask the adapter to redraw when
                    // that static field is set.
                    if(SongsFragment.la!=null)
                    SongsFragment.la.notifyDataSetChanged();
                }

                @Override
                public void nativeAdDestroyed(int position) {
                    if(SongsFragment.la!=null)
                        SongsFragment.la.notifyDataSetChanged();

                }
            });

            nativeAdsManager.LoadNativeAds();



        songsDownloadManager = new SongsDownloadManager(MainActivity.this);
        // Every callback below sends the event on to the song list, the favorites list and the
        // more-options dialog. Each is found by tag and skipped when it is not attached.
        songsDownloadManager.setCallBack(new SongsDownloadManager.callbackDownloadManager() {
            @Override
            public void downloadStarted(int idPesme) {
                Log.i("test_download","-----> MainActivity"+idPesme+"Test za download downloadStarted for song with id: "+ idPesme);

                SongsFragment songsFragment= VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment!=null){ songsFragment.downloadStarted(idPesme); }

                FavoritesFragment favoritesFragment= VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment!=null){ favoritesFragment.downloadStarted(idPesme); }

                DialogCustomMoreOptionsFragment moreOptionsFragment=VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if (moreOptionsFragment!=null){
                    moreOptionsFragment.downloadStarted(idPesme);
                }


            }

            @Override
            public void downloadProgressErrorocured(int idPesme) {
                Log.i("test_download","-----> MainActivity"+idPesme+"Test za download error occured for song with id: "+ idPesme);

                SongsFragment songsFragment= VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment!=null){songsFragment.downloadProgressErrorocured(idPesme); }

                FavoritesFragment favoritesFragment= VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment!=null){ favoritesFragment.downloadProgressErrorocured(idPesme); }

                DialogCustomMoreOptionsFragment moreOptionsFragment=VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if (moreOptionsFragment!=null){
                    moreOptionsFragment.downloadProgressErrorocured(idPesme);
                }

            }

            @Override
            public void downloadProgressFinishedSuccsesfully(int idPesme) {

                Log.i("test_download","-----> MainActivity"+idPesme+"Test za download downloadProgressFinishedSuccsesfully with id: "+ idPesme);

                //definisati gde cemo sacuvati fajl

                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Files are kept in a folder named after EntryData.packagenameId at the external
                // storage root. mkdirs does nothing when the folder already exists.
                File downloadFolder = new File(root+"/"+ EntryData.packagenameId);
                downloadFolder.mkdirs();

                // The file name is the value of getJedinstvenIdSaServera followed by .mp3. For
                // example, the value 42 with folder /root/pkg gives /root/pkg/42.mp3.
                String downloadedFileAddress = downloadFolder.getAbsolutePath() + File.separator + bazaUspavanki.VratiUspavankuSaIdjem(idPesme).getJedinstvenIdSaServera()+".mp3";

                // The path and the downloaded flag are saved before the fragments are notified, so
                // their refresh reads the new state from the database.
                bazaUspavanki.setLokalnaAdresa(idPesme, downloadedFileAddress);
                bazaUspavanki.setDownloaded(idPesme,true);


                SongsFragment songsFragment= VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment!=null){songsFragment.downloadProgressFinishedSuccsesfully(idPesme);}

                FavoritesFragment favoritesFragment= VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment!=null){ favoritesFragment.downloadProgressFinishedSuccsesfully(idPesme); }

                DialogCustomMoreOptionsFragment moreOptionsFragment=VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if (moreOptionsFragment!=null){
                    moreOptionsFragment.downloadProgressFinishedSuccsesfully(idPesme);
                }

            }

            @Override
            public void downloadProgressChanged(int idPesme, int procenticaProgresa) {
                Log.i("test_download","-----> MainActivity"+idPesme+"Test za download downloadProgressChanged with id: "+ idPesme+ " current progress is "+ procenticaProgresa +" %");

                SongsFragment songsFragment= VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment!=null){ songsFragment.downloadProgressChanged(idPesme, procenticaProgresa); }

                FavoritesFragment favoritesFragment= VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment!=null){ favoritesFragment.downloadProgressChanged(idPesme, procenticaProgresa); }

                DialogCustomMoreOptionsFragment moreOptionsFragment=VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if (moreOptionsFragment!=null){
                    moreOptionsFragment.downloadProgressChanged(idPesme, procenticaProgresa);
                }

            }

            @Override
            public void downloadCanceled(int idPesme) {
                SongsFragment songsFragment= VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if (songsFragment!=null){ songsFragment.downloadCanceled(idPesme); }

                FavoritesFragment favoritesFragment= VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if (favoritesFragment!=null){ favoritesFragment.downloadCanceled(idPesme); }

                DialogCustomMoreOptionsFragment moreOptionsFragment=VratiFragment(Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
                if (moreOptionsFragment!=null){
                    moreOptionsFragment.downloadCanceled(idPesme);
                }

            }
        });


        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Sets the music stream to 80% of its maximum on every creation. With a maximum of 15 this
        // gives (int)12.0 = 12; with 7 it gives (int)5.6 = 5, because the cast truncates.
        int targetVolume = (int)(maxVolume*.8f);
        // Flag 0 changes the level without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,targetVolume,0);
        curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


        Staticke.roditeljfragmenata=MainActivity.this;

        // instantiramo nas BroadCastReceiver
        IntentFilter intentFilter = new IntentFilter();
        // A single receiver handles the three actions below and chooses its branch by action
        // string. Timer updates use a separate receiver.
        intentFilter.addAction(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST);
        intentFilter.addAction(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED);
        intentFilter.addAction(Staticke.FILTER_UPALI_NO_INTERNET_DIJALOG);
        registerReceiver(receiver,intentFilter);


        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(Staticke.FILTER_GLAVNA_AKTIVNOST_TIMER_UPDATE);
        registerReceiver(receiverTimer,intentFilter2);

        //inicijalizujemo nasu bazu
        bazaUspavanki=new DatabaseUspavanke(MainActivity.this);


        // Stored in a static field because the static FragmentHelper class reads it. It must be
        // set before any helper attaches a fragment.
        fragmentManager = getSupportFragmentManager();



        // Each helper pairs a tag with a fragment class. VratiFragment later uses the tag to find
        // the live instance.
        AllSongsTab =new FragmentHelper<>(this, Staticke.TAG_SONGS_FRAGMENT, SongsFragment.class);
        FavoritesTab =new FragmentHelper<>(this,Staticke.TAG_FAVORITES_FRAGMENT, FavoritesFragment.class);
        MoreAppsTab =new FragmentHelper<>(this,Staticke.TAG__MOREAPPS__FRAGMENT, MoreAppsFragment.class);
        SingleSong =new FragmentHelper<>(this,Staticke.TAG_SINGLESONG_FRAGMENT, SingleSongFragment.class);

        //ovde update listu da bi se ucitale pesme

        UbaciFragmentAllSongs();

        // Counted from a fresh query of all songs after the first fragment has been requested.
        ukupanBrojPesama=bazaUspavanki.VratiSvePesme().size();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        timerItem = menu.findItem(R.id.timer_item);
        timerIcon = menu.findItem(R.id.timer_icon);
        // Applies the stored timer state as soon as the menu exists, since a timer broadcast may
        // have arrived before there were items to update.
        PodesiTimerTextElement();
        return true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    public int UkupanBrojPesama(){
        return ukupanBrojPesama;
    }


    public boolean isSnezinSearch() {
        return SnezinSearch;
    }

    public void setSnezinSearch(boolean snezinSearch) {
        SnezinSearch = snezinSearch;
    }

    /**
     * Turns off the up arrow, syncs the drawer toggle and makes the toolbar's navigation button
     * open the drawer from the start edge. It needs the toolbar and the toggle built by
     * InstantiateDrawerLayout.
     */
    public void SetActionBarIconPatch(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toggle.syncState();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

    }
    //---------------------------------------------------------------------------------------------------------------------------
    //*******************************************NASI FRAGMENTI*********************************************************************
    //--------------------------------------------------------------------------------------------------------------------------
    FragmentHelper AllSongsTab;
    FragmentHelper FavoritesTab;
    FragmentHelper MoreAppsTab;
    FragmentHelper SingleSong;
    static FragmentManager fragmentManager;


    /**
     * Detaches the last fragment held by each of the four helpers, then attaches a new song list
     * instance with replace. The commits allow state loss, so this still runs after state has been
     * saved.
     */
    public void UbaciFragmentAllSongs(){
        AllSongsTab.DetachujFragment();
        MoreAppsTab.DetachujFragment();
        FavoritesTab.DetachujFragment();
        SingleSong.DetachujFragment();
        AllSongsTab.AttachujFragment();
        // This lookup can return null, because commitAllowingStateLoss only schedules the
        // transaction. The new fragment cannot be found by tag until that transaction has run.
        SongsFragment songsFragment=  VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if(songsFragment!=null) songsFragment.UpdateujAdapter();
    }

    /**
     * Works the same way as UbaciFragmentAllSongs, except that a new favorites instance is
     * attached.
     */
    public void UbaciFragmentFavorites(){
        FavoritesTab.DetachujFragment();
        MoreAppsTab.DetachujFragment();
        AllSongsTab.DetachujFragment();
        SingleSong.DetachujFragment();
        FavoritesTab.AttachujFragment();
        FavoritesFragment favoritesFragment=  VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if(favoritesFragment!=null)favoritesFragment.UpdateujAdapter();

    }


    /**
     * Adds the single-song fragment on top of the current one and puts the transaction on the back
     * stack, so Back pops it. The list fragment underneath is not detached.
     */
    public void UbaciFragmentSingleSong(){
        SingleSong.AddToStack();
    }

    /**
     * Keeps the fragment instance it created most recently. Attaching or stacking overwrites it,
     * and detaching acts on it only when one exists. All three methods swallow exceptions, so a
     * failed transaction just does nothing.
     */
    public static class FragmentHelper<T extends Fragment> {

        private final Activity mActivity;
        private final String mTag;
        private final Class<T> mClass;
        private Fragment mFragment;

        public FragmentHelper(Activity activity, String tag, Class<T> clz) {
            mActivity = activity;
            mTag = tag;
            mClass = clz;
        }

        public void AttachujFragment() {
            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();

                // A new instance is made from the class name every time instead of reattaching the
                // one that was detached earlier.
                mFragment = Fragment.instantiate(mActivity, mClass.getName());
                ft.replace(R.id.container, mFragment, mTag);

                ft.commitAllowingStateLoss();
            }catch (Exception e){

            }
        }

        /**
         * Does nothing if this helper has never created a fragment. A detached fragment stays in
         * the manager but loses its view.
         */
        public void DetachujFragment() {
            try {
                FragmentTransaction transaction= fragmentManager.beginTransaction();
                if (mFragment != null) {
                    transaction.detach(mFragment);
                    transaction.commitAllowingStateLoss();
                }
            }catch (Exception e){

            }

        }

        public void AddToStack(){

            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                mFragment = Fragment.instantiate(mActivity, mClass.getName());
                ft.add(R.id.container, mFragment, mTag);

                // The back-stack name is null. Back pops this entry through the default activity
                // handling, since onBackPressed falls through to super.
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }catch (Exception e){

            }

        }
    }

    //--------------------------------------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------------------------------------------



    // Pozivamo metodu za neke operacije za NotificationManager
    public void ZakaziNotifikaciju(long vreme,int idNotifikacije){

        // Schedules a one-shot RTC_WAKEUP broadcast to NotifReceiver, vreme milliseconds from now.
        // The id is the PendingIntent request code, so ids 0 and 1 give separate alarms, and
        // scheduling the same id again replaces the earlier alarm.
        Intent notifIntent = new Intent(this, NotifReceiver.class);

        // Flags 0 here and in OtkaziNotifikaciju build an equal PendingIntent for the same id.
        // That equality is what lets cancel match the scheduled alarm.
        PendingIntent pendingIntent =PendingIntent.getBroadcast(MainActivity.this, idNotifikacije, notifIntent, 0);

        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + vreme, pendingIntent);
    }

    public void OtkaziNotifikaciju(int idNotifikacije){
        Intent notifIntent = new Intent(this, NotifReceiver.class);
        PendingIntent pendingIntent =PendingIntent.getBroadcast(MainActivity.this, idNotifikacije, notifIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Tries the market scheme first and falls back to the web store search if that throws. A
     * failure of both is ignored. The search term comes from mAH.
     */
    public void moreApps(){
        try{
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:\"" + mAH.VratiTerminZaPretragu()+ "\""));
            startActivity(marketIntent);}
        catch(Exception ex){
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/search?q=pub:\"" + mAH.VratiTerminZaPretragu()+ "\""));
                startActivity(marketIntent);
            }catch (Exception e){

            }
        }
    }

    /**
     * Opens this package's store listing. Only ActivityNotFoundException triggers the web
     * fallback, and an exception from the fallback propagates to the caller.
     */
    public void RateAppFunction() {
        try {
            Intent market = new Intent(Intent.ACTION_VIEW);
            market.setData(Uri.parse("market://details?id=" + getPackageName
                    ()));
            startActivity(market);
        } catch (ActivityNotFoundException anfe) {
            Intent marketWeb = new Intent(Intent.ACTION_VIEW);
            marketWeb.setData(Uri.parse("https://play" +
                    ".google.com/store/apps/details?id=" + getPackageName()));
            startActivity(marketWeb);
        }
    }

    /**
     * Replaces the container contents with the policy fragment, passes its address in the url
     * argument and pushes the change onto the back stack. It uses commit, which throws if called
     * after the activity state has been saved.
     */
    public  void OpenPrivacyPolicy(){

        policyFragment = new PrivacyPolicyFragment();
        Bundle args = new Bundle();
        args.putString("url","https://apppolicy.example/privacy-policy/");
        policyFragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.container, policyFragment, "policy_fragment_tag");
        fragmentTransaction.addToBackStack("map");
        fragmentTransaction.commit();

    }

    /**
     * Called only when the policy fragment exists, as onBackPressed checks first. Removing it and
     * then popping reverses the replace made in OpenPrivacyPolicy.
     */
    private void GoBackToRecordFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(VratiFragment("policy_fragment_tag"));

        transaction.commit();
        fragmentManager.popBackStack();

    }

    /**
     * Shows the download-all dialog under the tag DIALOG. Any exception from show is ignored.
     */
    public void DownloadAllSongs(){
        try {

            FragmentManager fm=getSupportFragmentManager();
            dialogDownloadAllFragment = new DialogDownloadAllFragment();
            dialogDownloadAllFragment.show(fm, "DIALOG");
        }catch (Exception e){

        }
    }

    //Receiver
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter registered in onCreate lets only the three actions through, so getAction
            // is non-null here.
            String akcija = intent.getAction();
            if (akcija.equals(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST)) {
                UpdateujSongs();
            } else if (akcija.equals(Staticke.FILTER_UPALI_NO_INTERNET_DIJALOG)){
                UpaliNoInternetDijalog();
            } else if(akcija.equals(Staticke.FILTER_SERVIS_GLAVNA_AKTIVNOST_NETWORK_STATE_CHANGED)){
                // On a network change, each attached list fragment refreshes its rows. The static
                // online flag set in onCreate is not touched.
                SongsFragment songsFragment= VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
                if(songsFragment!=null) songsFragment.OsveziStanjeListeZbogPromeneStanjamreze();
                FavoritesFragment favoritesFragment= VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
                if(favoritesFragment!=null)favoritesFragment.OsveziStanjeListeZbogPromeneStanjamreze();
            }
        }
    };

    private final BroadcastReceiver receiverTimer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any timer update broadcast reads the active flag from preferences again and updates
            // the menu items.
            PodesiTimerTextElement();
        }
    };

    /**
     * For each of the three fragments that is attached, refreshes its contents and binds its
     * player interface again. Fragments that are missing are skipped.
     */
    public void UpdateujSongs(){

        SongsFragment songsFragment= VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if(songsFragment!=null) {
            songsFragment.Refresh();
            songsFragment.SetPlayerInterface();
        }

        FavoritesFragment favoritesFragment= VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if(favoritesFragment!=null) {
            favoritesFragment.Refresh();
            favoritesFragment.SetPlayerInterface();
        }

        SingleSongFragment singleSongFragment= VratiFragment(Staticke.TAG_SINGLESONG_FRAGMENT);
        if(singleSongFragment!=null) {
            singleSongFragment.Refresh();
            singleSongFragment.SetPlayerInterface();
        }

    }

    public void UpdateujListuUFavoritesFragmentu(){
        FavoritesFragment favoritesFragment= VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if(favoritesFragment!=null)favoritesFragment.RefreshListeZaSklanjanjeFavorite();
    }

    //----------------------------------------------------------------------------------------------

    public <T> T VratiFragment(String TAG)
    {
            // An unchecked cast to whatever type the caller assigns. An unknown tag returns null,
            // and a tag belonging to a different fragment class throws ClassCastException at the
            // assignment.
            return (T)  getSupportFragmentManager().findFragmentByTag(TAG);
    }

    // punjenje servisa o zahtevima koje bi trebalo inicirati


    public void NastaviPesmuIliPustiIzPocetka(int idPesme){
        // Sends the continue-or-restart request with the song id as an int extra under
        // KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS. The play request uses the same key.
        Intent intent=new Intent();
        intent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_CONTINUE_PLAY_AGAIN);
        intent.putExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS, idPesme);
        sendBroadcast(intent);
    }

    public void PauzirajPesmu(){
        Log.i("pauza_test","zove_pauziraj ManinActivity");
        Intent intent=new Intent();
        // Pause and stop carry no extras; the action alone identifies the request.
        intent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PAUSE);
        sendBroadcast(intent);
    }

    public void PustiPesmu(int idPesme){
        Log.i("pauza_test","PustiPesmu"+idPesme);
        Intent intent=new Intent();
        intent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_PLAY);
        intent.putExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS, idPesme);
        sendBroadcast(intent);
    }

    public void ZaustaviPesmu(){
        Intent intent=new Intent();
        intent.setAction(Staticke.FILTER_GLAVNA_AKTIVNOST_SERVIS_STOP);
        sendBroadcast(intent);
    }


    /**
     * Writes the favorite flag, then runs the list query again for the given fragment id so
     * listaUspavanki reflects the change.
     */
    public void UpdateujFavorita(int idPesme, boolean favorite,String idFragmenta){
        if(bazaUspavanki==null)bazaUspavanki=new DatabaseUspavanke(MainActivity.this);
        bazaUspavanki.setFavorite(idPesme,favorite); // treba updatovati favorita
        PodesiNizUspavanki(idFragmenta);
    }


    /**
     * Reads a private app file into a string using the platform default charset. The buffer is
     * sized by available(), and a missing file or read error returns the empty string after the
     * stack trace is printed.
     */
    public String read(String fname){
        String content = "";

        try(FileInputStream fis = openFileInput(fname)){

            // kreiramo buffer koji e citati koliko god fajl ima sadrzaja
            byte data[] = new byte[fis.available()];

            // citamo celu file i unosimo u nas buffer
            while (fis.read(data) > 0) {
            }

            content = content + new String(data);

        }catch (FileNotFoundException ex){
            ex.printStackTrace();
        }catch (IOException ex){
            ex.printStackTrace();
        }

        return content;
    }

    /**
     * Overwrites the named private file with the string's bytes in the default charset.
     * MODE_PRIVATE replaces any earlier contents rather than appending, and errors are only
     * printed.
     */
    public void write(String content, String FName){
        try(FileOutputStream fos = openFileOutput(FName,MODE_PRIVATE)){

            // dodelimo prosledjeni content file-u
            fos.write(content.getBytes());
        }catch (FileNotFoundException ex){
            ex.printStackTrace();
        }catch (IOException ex){
            ex.printStackTrace();
        }
    }


    /**
     * Turns the sleep timer on. It updates the single-song icon, increments a stored counter used
     * as the alarm id, marks the timer active, schedules the alarm, broadcasts the start action
     * and refreshes the menu.
     */
    public void UkljuciSleepTimer(){

        if(SingleSongFragment.timer!=null) SingleSongFragment.timer.setImageResource(R.drawable.all_songs_timer_icon_active);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        int indetif=sharedPreferences.getInt(Staticke.KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA,0);
        // The counter wraps to 1 once it passes 100000, which keeps it positive and within int
        // range. For example, a stored 100001 becomes 1, a first run's 0 becomes 1, and 7 becomes
        // 8.
        if(indetif>100000)indetif=1; else indetif=indetif+1;
        sharedPreferences.edit().putInt(Staticke.KLJUC_INDEKS_AKTIVNOG_SLEEP_TIMERA,indetif).apply();

        SetujUpanjenSleepTimer(true);

        // The new counter becomes both the PendingIntent request code and an intent extra, so each
        // activation schedules its own alarm.
        PosaljiAlarmIntentReceiveru(indetif);

        //probaj poslati intent servisu tada bi trebao da ispise text u Notifikaciji...
        Intent intent =new Intent();
        intent.setAction(Staticke.FILTER_POKRENI_SLEEP_TIMER_SERVISA);
        sendBroadcast(intent);

        PodesiTimerTextElement();
    }

    public void SetujUpanjenSleepTimer(boolean Upaljen){

        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        sharedPreferences.edit().putBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN,Upaljen).apply();
    }

    /**
     * Maps the stored option index 0 to 5 to a delay constant from Staticke. Any other index
     * leaves time at 0, so the alarm is set for the current moment.
     */
    public void PosaljiAlarmIntentReceiveru(int indetif){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

        long time=0;
        Context mContext=MainActivity.this;
        String duzinaVremena="";
        int kada=sharedPreferences.getInt(Staticke.KLJUC_INDEKS_SELEKTOVANE_SLEEEP_TIMER_OPCIJE,0);
        switch (kada){
            case 0:
                time = Staticke.prvaOpcijaMilisekunde;
                duzinaVremena=mContext.getResources().getString(R.string.one_minute);
                break;
            case 1:
                time = Staticke.drugaOpcijaMilisekunde;
                duzinaVremena=mContext.getResources().getString(R.string.ten_minutes);
                break;
            case 2:
                time = Staticke.trecaOpcijaMilisekunde;
                duzinaVremena=mContext.getResources().getString(R.string.thirty_minutes);
                break;
            case 3:
                time = Staticke.cetvrtaOpcijaMilisekunde;
                duzinaVremena=mContext.getResources().getString(R.string.one_hour);
                break;
            case 4:
                time = Staticke.petaOpcijaMilisekunde;
                duzinaVremena=mContext.getResources().getString(R.string.five_hours);
                break;
            case 5:
                time = Staticke.sestaOpcijaMilisekunde;
                duzinaVremena=mContext.getResources().getString(R.string.ten_hours);
                break;
            default:
                break;
        }

        Intent alarmIntent = new Intent(MainActivity.this, SleepTimerBroadcastReceiver.class);
        alarmIntent.putExtra(Staticke.KLJUC_INTENT_SLEEP_TIMER_BROADCAST,indetif);


        // FLAG_CANCEL_CURRENT drops any existing PendingIntent with this request code before
        // creating a new one, so the extra always carries the current counter.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), indetif, alarmIntent,PendingIntent.FLAG_CANCEL_CURRENT);


        long vremeAlarma= System.currentTimeMillis()+time;
        // Get the AlarmManager Service
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);


        // From API 19, setExact stops the system from batching or delaying the alarm. Older
        // versions only have set, which is exact there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP,vremeAlarma, pendingIntent);
        }else {
            am.set(AlarmManager.RTC_WAKEUP,vremeAlarma, pendingIntent);
        }

        // Stores the wall-clock firing time so it can be read back from preferences. For example,
        // now = 1,000,000 plus a 600,000 ms option gives 1,600,000.
        sharedPreferences.edit().putLong(Staticke.KLJUC_ZA_KADA_JE_ZAKAZAN_SLEEP_TIMER,vremeAlarma).apply();

    }

    /**
     * Asks whether to turn off the running timer. The negative button has the yes label and
     * switches the timer off; the positive button has the no label and only clears the shown flag.
     * Back and outside taps cannot dismiss the dialog.
     */
    public void PrikaziDijalogSleepTimerUpaljen(){
        sleepTimerAlertVecUpaljenPrikazan=true;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
        builder.setMessage(getResources().getString(R.string.sleep_timer_already_set));

        builder.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if(SingleSongFragment.timer!=null) SingleSongFragment.timer.setImageResource(R.drawable.all_songs_timer_icon_inactive);
                SetujUpanjenSleepTimer(false);

                PodesiTimerTextElement();
                UgasenSleepTimerAlertVecUpaljen();
                dialog.cancel();

            }
        });
        builder.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                UgasenSleepTimerAlertVecUpaljen();
                dialog.cancel();
            }
        });
        builder.setCancelable(false);

        builder.show();

    }



    /**
     * Shows both menu items, with the remaining-time text, while the preference flag is set;
     * otherwise it hides both. If the text item exists but is hidden, Staticke.vremeDoGasenja is
     * first reset to an empty string.
     */
    public void PodesiTimerTextElement(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        boolean aktivanTimer=sharedPreferences.getBoolean(Staticke.KLJUC_SLEEP_TIMER_AKTIVAN,false);

        if(timerItem!=null){
            if(timerItem.isVisible()){}else{
                Staticke.vremeDoGasenja="";
            }
        }

        if(aktivanTimer){
            if(timerItem!=null){
                timerItem.setVisible(true);
                if(!Staticke.vremeDoGasenja.equals("0")){// ovo if je kako ne bi uzela onu 0 od prethodnog odlaska u this menu.onPrepareOptionsMenu
                    timerItem.setTitle(Staticke.vremeDoGasenja);
                }
            }

            if(timerIcon!=null){
                timerIcon.setVisible(true);
            }
        }else {
            if(timerItem!=null){
                timerItem.setVisible(false);
            }
            if(timerIcon!=null){
                timerIcon.setVisible(false);
            }
        }

    }

    /**
     * Sets the shown flag before adding the dialog. Only UgasenCustomDijalogMoreOptions clears
     * that flag.
     */
    public void PrikaziCustomDiajlogMoreOtions(){
       try {
           moreOptionsFragmentPrikazan=true;
           FragmentManager fm2=getSupportFragmentManager();
           moreOptionsDialog= DialogCustomMoreOptionsFragment.newInstance("Some title");
           FragmentTransaction ft = fm2.beginTransaction();
           // Added under the same tag the download callbacks look up, so an open options dialog
           // receives progress events.
           ft.add(moreOptionsDialog,Staticke.TAG__MOREOPTIONS_DIALOG__FRAGMENT);
           ft.commitAllowingStateLoss();
       }catch (Exception e){

       }

    }

    /**
     * The sleep timer, about, no-internet and rate dialogs are all added under the tag
     * fragment_alert, so that tag alone cannot tell them apart.
     */
    public void PrikaziCustomDiajlogSleepTimer(){
        try {
            sleepTimerFragmentPrikazan=true;
            FragmentManager fm2=getSupportFragmentManager();
            DialogCustomSleepTimerFragment frag= DialogCustomSleepTimerFragment.newInstance("Some title");
            FragmentTransaction ft = fm2.beginTransaction();
            ft.add(frag,"fragment_alert");
            ft.commitAllowingStateLoss();
        }catch (Exception e){

        }
    }


    public void UpaliAboutView(){
        try {
            aboutFragmentPrikazan=true;
            FragmentManager fm2=getSupportFragmentManager();
            DialogCustomAboutFragment frag= DialogCustomAboutFragment.newInstance("Some title");
            FragmentTransaction ft = fm2.beginTransaction();
            ft.add(frag,"fragment_alert");
            ft.commitAllowingStateLoss();
        }catch (Exception e){

        }
    }


    /**
     * Checks its flag before adding the dialog, so a burst of no-internet broadcasts shows one
     * copy until UgasenCustomDijalogNoInternet clears the flag.
     */
    public void UpaliNoInternetDijalog(){
        try {
            if(!noInternetFragmentPrikazan) {
                noInternetFragmentPrikazan=true;
                FragmentManager fm2=getSupportFragmentManager();
                DialogCustomNoInternetFragment frag= DialogCustomNoInternetFragment.newInstance("Some title");
                FragmentTransaction ft = fm2.beginTransaction();
                ft.add(frag,"fragment_alert");
                ft.commitAllowingStateLoss();
            }
        }catch (Exception e){

        }
    }

    /**
     * The flag is set at once, but the dialog is added one second later through a new Handler on
     * the calling thread's looper.
     */
    public void UpaliRateDijalog(){
        rateFragmentPrikazan=true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentManager fm2=getSupportFragmentManager();
                    DialogCustomRateFragment frag= DialogCustomRateFragment.newInstance("Some title");
                    FragmentTransaction ft = fm2.beginTransaction();
                    ft.add(frag,"fragment_alert");
                    ft.commitAllowingStateLoss();
                }catch (Exception e){

                }
            }
        }, 1000);


    }




    /**
     * Each of these clears one shown flag. CustomDijalogPrikazan reports true while any of the six
     * flags is set.
     */
    public void UgasenCustomDijalogSleepTimer(){
        sleepTimerFragmentPrikazan=false;
    }

    public void UgasenCustomDijalogMoreOptions(){
        moreOptionsFragmentPrikazan=false;
    }

    public void UgasenCustomDijalogAbout(){
        aboutFragmentPrikazan=false;
    }

    public void UgasenCustomDijalogNoInternet(){
        noInternetFragmentPrikazan=false;
    }

    public void UgasenCustomDijalogRate(){
        rateFragmentPrikazan=false;
    }


    public void UgasenSleepTimerAlertVecUpaljen(){
        sleepTimerAlertVecUpaljenPrikazan=false;
    }

    private boolean CustomDijalogPrikazan(){
        return sleepTimerFragmentPrikazan || moreOptionsFragmentPrikazan || aboutFragmentPrikazan || noInternetFragmentPrikazan || rateFragmentPrikazan || sleepTimerAlertVecUpaljenPrikazan ;
    }


    /**
     * Stores the given level in curVolume without changing the stream volume.
     */
    public void NastelujVrednostTrenutnog(int curVolume,String prosledjujeFragmentTAG){
        this.curVolume=curVolume;
        if(prosledjujeFragmentTAG.equals(Staticke.TAG_FAVORITES_FRAGMENT)){
            SongsFragment songsFragment= VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        }else {
            FavoritesFragment favoritesFragment= VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        }
    }

    /**
     * The value goes straight to setStreamVolume as a stream index, which the platform expects to
     * be between 0 and getStreamMaxVolume. For example, 7 with a maximum of 15 sets level 7 of 15,
     * and flag 0 shows no system UI.
     */
    public void PodesiVolume(int procenatZaSetovanje,String prosledjujeFragmentTAG){
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,procenatZaSetovanje,0);
        this.curVolume=procenatZaSetovanje;
    }

    /**
     * Next and previous carry no extras; the action alone selects the direction.
     */
    public void PustiSledecu(){
        Intent intent=new Intent();
        intent.setAction(Staticke.FILTER_POKRENI_SLEDECU);
        sendBroadcast(intent);
    }

    public void PustiPrethodnu(){
        Intent intent=new Intent();
        intent.setAction(Staticke.FILTER_POKRENI_PRETHODNU);
        sendBroadcast(intent);
    }


    /**
     * One flag per custom dialog. Each is set by its show method and cleared by the matching
     * Ugasen method.
     */
    boolean aboutFragmentPrikazan=false,moreOptionsFragmentPrikazan =false,noInternetFragmentPrikazan =false,rateFragmentPrikazan =false,sleepTimerFragmentPrikazan =false,sleepTimerAlertVecUpaljenPrikazan =false;
    private boolean kliknuto=false;

    // *******************************************************************************************************************************
    // LIFE_CIKLUS AKTIVNOSTI
    // *******************************************************************************************************************************

    @Override
    protected void onPause() {
        super.onPause();

        // While the activity is paused, NotifReceiver alarms are set one day and one week ahead
        // under ids 0 and 1. onResume cancels both, so they fire only if the activity is not
        // resumed before then.
        ZakaziNotifikaciju(day,0);
        ZakaziNotifikaciju(week,1);

        interstitialHelper.onPause();
        nativeAdsManager.onPause();
        loaderView.onPause();
        // Stops the seek-bar polling while the activity is paused; onResume starts it again.
        stopCheckingprogress();

    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms for a day; a week is seven of these, 604,800,000 ms.
     */
    long day = 86400000;
    long week= 604800000;

    boolean prviResume=false;

    @Override
    protected void onResume() {
        super.onResume();

        // Cancels the alarms scheduled in onPause, using the same ids 0 and 1.
        OtkaziNotifikaciju(0);
        OtkaziNotifikaciju(1);

        // Restarts the 100 ms seek-bar loop stopped in onPause.
        checkprogress();

        // Each resume may start a remote config fetch; the taskStarted check skips it while one is
        // already pending.
        StartFRCFetchTask();

        nativeAdsManager.onResume();
        interstitialHelper.onResume();

    }

    private void stopCheckingprogress() {
        hn.removeCallbacks(runnable);
    }



    /*

    Staticka polja pomocu kojih cemo definisati posebne slucajeve menjanja akcija u odnosu na odredjene dogadjaje koja se odigravaju
     */

    public static final String sNothingWasClickedLast="sNothingWasClickedLast";
    public static final String sDownloadSongClikedLast ="sDownloadSongClikedLast";


    /**
     * Holds the last action that needed a permission. IsPermissionsForDownloadSongsAllowed sets it
     * and passes it along with the permission request.
     */
    public String whatWasClickedLast=sNothingWasClickedLast;

    /*
                ********************************************Flurry************************************************************

     */

    public void PosaljiServisuOtpocniNovuFlurrySesiju(){
        // Each of these three methods sends a broadcast whose action names the request. The event
        // variant adds the tag as a String extra under the same key that song ids use.
        Intent intent=new Intent();
        intent.setAction(Staticke.FILTER_ZA_FLURRY_OTVORI_SESIJU);
        sendBroadcast(intent);

    }
    public void PosaljiServisuZatvoriFlurrySesiju(){
        Intent intent=new Intent();
        intent.setAction(Staticke.FILTER_ZA_FLURRY_ZATVORI_SESIJU);
        sendBroadcast(intent);

    }
    public void PosaljiServisuFlurryEvent(String tag){
        Intent intent=new Intent();
        intent.setAction(Staticke.FILTER_ZA_FLURRY_POSALJI_EVENT);
        intent.putExtra(Staticke.KLJUC_INTENT_GLAVNA_AKTIVNOST_SERVIS, tag);
        sendBroadcast(intent);
    }

    /*
                ********************************************Flurry************************************************************

     */


    public boolean isOnline() {
        // Returns true if any reported network whose type name is WIFI or MOBILE, compared without
        // case, is both connected and available. Other type names never count, and a null
        // ConnectivityManager gives false.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean network = false;
        if (cm != null) {
            NetworkInfo[] netInfoarr = cm.getAllNetworkInfo();
            for (NetworkInfo netInfo : netInfoarr) {

                if ((netInfo.getTypeName().equalsIgnoreCase("WIFI") || netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                        && netInfo.isConnected() && netInfo.isAvailable()) {
                    network = true;
                }
            }
        }

        return network;
    }

    /**
     * Passes the show request to each attached list fragment. The Skloni method below passes the
     * hide request the same way.
     */
    public void PrikaziLeadBoltColider(){
        SongsFragment songsFragment= VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if(songsFragment!=null) {
            songsFragment.PrikaziLeadBoltColider();
        }
        FavoritesFragment favoritesFragment= VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if(favoritesFragment!=null) {
            favoritesFragment.PrikaziLeadBoltColider();
        }
    }

    public void SkloniLeadBoltColider(){
        SongsFragment songsFragment= VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if(songsFragment!=null) {
            songsFragment.SkloniLeadBoltColider();
        }
        FavoritesFragment favoritesFragment= VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if(favoritesFragment!=null) {
            favoritesFragment.SkloniLeadBoltColider();
        }
    }

    /**
     * Asks each attached list fragment to rebuild its adapter. Fragments that are not attached are
     * skipped.
     */
    public void RefreshFragmentAdapters() {
        Log.i("test_pb_download","poziva iz roditelja RefreshFragmentAdapters");

        SongsFragment songsFragment= VratiFragment(Staticke.TAG_SONGS_FRAGMENT);
        if(songsFragment!=null) {
            songsFragment.UpdateAdapter();
        }

        FavoritesFragment favoritesFragment= VratiFragment(Staticke.TAG_FAVORITES_FRAGMENT);
        if(favoritesFragment!=null) {
            favoritesFragment.UpdateAdapter();
        }

    }

    // sklanja tastaturu kad se dodirne van polja za unos koje ima fokus
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Uses raw screen coordinates because getGlobalVisibleRect reports the field's
                // bounds in screen space. A touch inside the field keeps the focus and the
                // keyboard.
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the touch still reaches the view underneath after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(event);
    }

    //PROVERI PERMISSIONS
    public boolean IsPermissionsForDownloadSongsAllowed(){
        // Records the pending action before checking. The same value 2000 is passed to both the
        // check and the request, and the method returns false when a request is launched, so the
        // download is not started by this call.
        whatWasClickedLast =sDownloadSongClikedLast;

        if(!userPermisionsHelper.CheckIfUserPermmisionGranted(2000)){
            userPermisionsHelper.RequestUserPermission(2000,whatWasClickedLast);
            return false;
        }
        else
        {
            return true;
        }
    }
}
