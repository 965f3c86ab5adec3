/*
 * Adapter for a song list in which each row shows either a song (name, length, thumbnail, offline
 * mask, download progress, downloaded mark and loading animation) or, at positions configured in
 * EntryData, a native ad. Row clicks, the more-options button and the equalizer animations are
 * handed to the host through FragmentListSongsadapterInterface, and the host activity itself is
 * reached through that interface, so it must be set before rows are drawn. Row state is read from
 * static shared state (Staticke, SongsFragment, MainActivity.nativeAdsManager) and from the
 * default shared preferences, so a row only reflects that state when it is redrawn.
 */
package com.meldeto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.download.helper.MarkableImageView;
import com.interstitial.helper.EntryData;
import com.dorrorix.music.DatabaseElementUspavanka;
import com.dorrorix.music.MainActivity;
import com.dorrorix.music.MusicAppClass;
import com.dorrorix.music.R;
import com.dorrorix.music.SongsFragment;
import com.dorrorix.music.Staticke;
import com.nativeads.NativeAdInitializer;
import com.nativeads.NativeAdsModel;

import java.util.ArrayList;

public class ListAdapterSongs extends BaseAdapter {

    /**
     * Indexed directly by list position, so the element at a position chosen for an ad is not
     * drawn as a song row.
     */
    private ArrayList<DatabaseElementUspavanka> listaZaAdapter;
    /**
     * Stays null until setFragmentListSongsadapterInterface is called; each callback call below
     * checks it first.
     */
    FragmentListSongsadapterInterface fragmentListSongsadapterInterface=null;

    Context context;

    public ListAdapterSongs(ArrayList<DatabaseElementUspavanka> listaZaAdapter, Context context) {
        super();
        this.listaZaAdapter =listaZaAdapter;
        this.context=context;
    }


    /**
     * Replaces the reference rather than copying, then notifyDataSetChanged makes the list view
     * query getCount and getView again.
     */
    public void listChanged(ArrayList<DatabaseElementUspavanka> newList)
    {
        listaZaAdapter=newList;
        notifyDataSetChanged();
    }


    /**
     * Implemented by the host; the adapter never plays, opens menus or animates by itself, it only
     * reports the row position or passes the equalizer view.
     */
    public interface FragmentListSongsadapterInterface
    {
        MainActivity VratiRoditelja();
        void PustiZaustaviPesmu(int position);
        void UpaliMoreOptionsView(int position);
        void ZaustaviAnimacijuEquilizer(ImageView equilizer);
        void PokreniAnimacijuUcitavanjeElementListe(ImageView equilizer);
    }

    public void setFragmentListSongsadapterInterface(FragmentListSongsadapterInterface fragmentListSongsadapterInterface) {
        this.fragmentListSongsadapterInterface = fragmentListSongsadapterInterface;
    }

    @Override
    public int getCount() {
        return this.listaZaAdapter.size();
    }

    @Override
    public String getItem(int position) {
        return "bilosta";
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever the list is replaced.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      View holderView=convertView;
        final Holder holder;

        // Only inflate when nothing is recycled; a recycled row keeps the listeners, visibilities,
        // background and progress of its previous position, which is why both branches below reset
        // each of them.
        if (convertView==null)
        {
            holderView = VratiRoditelja().getLayoutInflater().inflate(R.layout.list_item_song, parent, false);
        }

        holder=new Holder();
        holder.nativeAdWrapper=holderView.findViewById(R.id.native_ad_wrapper);
        holder.moreoptions=holderView.findViewById(R.id.more_options);
        holder.imageView=holderView.findViewById(R.id.photo);
        holder.offline_mask=holderView.findViewById(R.id.mask_for_offline_mode);
        holder.ime_text=holderView.findViewById(R.id.ime_id);
        holder.duzina_pesme=holderView.findViewById(R.id.duzina_id);
        holder.rootview=holderView.findViewById(R.id.rootView);
        holder.equilizer=holderView.findViewById(R.id.equilaser);


        // Ad positions take the else branch; every other position is drawn as a song.
        if(isNativeAdPosition(position)==false)
        {

            holder.nativeAdWrapper.setVisibility(View.GONE);
            holder.rootview.setVisibility(View.VISIBLE);

            // The listener captures this call's final position, so it is replaced on every bind to
            // match the row's current position.
            holderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SongsFragment.komandniWrappParent.setVisibility(View.VISIBLE);

                    if(fragmentListSongsadapterInterface!=null)
                    {
                        fragmentListSongsadapterInterface.PustiZaustaviPesmu(position);
                    }

                }
            });



            holder.moreoptions.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    if(fragmentListSongsadapterInterface!=null)
                    {
                        fragmentListSongsadapterInterface.UpaliMoreOptionsView(position);
                    }
                }
            });


            // Mask shows only for a song whose downloaded flag is "0" while offline; a downloaded
            // song, or any song while online, hides it.
            if(listaZaAdapter.get(position).getSongDownloaded().equals("0") && Staticke.systemIsOnline==false)
            {
                holder.offline_mask.setVisibility(View.VISIBLE);
            }else {

                holder.offline_mask.setVisibility(View.GONE);
            }

            // While visible the mask covers the row and its taps open the no-internet dialog
            // instead of playing.
            holder.offline_mask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VratiRoditelja().UpaliNoInternetDijalog();
                }
            });

            // Thumbnail is sized from the screen: on a 1080x1920 display the photo is resized to
            // 180x192 pixels.
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;

            MusicAppClass.getPicassoInstance().load(listaZaAdapter.get(position).getPhotoUrl())
                    .placeholder(R.drawable.placeholder)
                    .resize(screenWidth/6, screenHeight/10)

                    .into(holder.imageView);

            holder.ime_text.setText(listaZaAdapter.get(position).getIme());
            holder.duzina_pesme.setText(listaZaAdapter.get(position).getDuzina());

            //ispitaj jel ova pesma koja se sada iscrtava se trenutno puni ili je ucitana
            if(fragmentListSongsadapterInterface!=null)
            {
                // Stop first, because a recycled row may still animate for another song; the
                // animation is restarted below only for the matching song.
                fragmentListSongsadapterInterface.ZaustaviAnimacijuEquilizer(holder.equilizer);
            }
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(VratiRoditelja());
            // Falls back to id 1 when nothing has been stored yet.
            int trenutno_pustena_pesma_id = settings.getInt(Staticke.KLJUC_ID_U_BAZI_TRENUTNO_PUSTENE, 1);
            //ova pesma sto se trenutno iscrtava je ista pesma koja se tek pustila i jos je u fazi ucitavanja, pa pokreni animaciju ucitavanja na toj poziciji
            if (settings.getBoolean(Staticke.KLJUC_FAZA_UCITAVANJA, false) == true && Staticke.bckPlayer!=null)
            {

                if(listaZaAdapter.get(position).getID()==trenutno_pustena_pesma_id)
                {
                    if(fragmentListSongsadapterInterface!=null)
                    {
                        fragmentListSongsadapterInterface.PokreniAnimacijuUcitavanjeElementListe(holder.equilizer);
                    }

                }
            }



            ProgressBar mProgressBar=holderView.findViewById(R.id.progressBar);
            // Active downloads are looked up by song ID, so the bar follows the song, not the row;
            // otherwise progress is reset to 0 and hidden so a recycled row does not show another
            // song's download.
            if(VratiRoditelja().proveriDaLiJeDownloadProgressUToku(listaZaAdapter.get(position).getID())==true)
            {  //uzmi postojeci progress broj i setuj ga
                mProgressBar.setProgress(VratiRoditelja().VratitrenutniProgress(listaZaAdapter.get(position).getID()));
                mProgressBar.setVisibility(View.VISIBLE);
                holderView.setBackgroundColor(VratiRoditelja().getResources().getColor(R.color.download_active_list_item_background_color_novo));
            }else
            {
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.GONE);
                holderView.setBackgroundColor(VratiRoditelja().getResources().getColor(R.color.standard_list_item_background_color_novo));
            }

            // Downloaded songs get the green background and the checked mark; others have both
            // cleared.
            if (VratiRoditelja().bazaUspavanki.isDownloaded(listaZaAdapter.get(position).getID())==true)
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imageView.setBackgroundColor(VratiRoditelja().getResources().getColor(R.color.greeeTheme));
                    holder.imageView.setChecked(true);

                } else {
                    holder.imageView.setBackgroundColor(VratiRoditelja().getResources().getColor(R.color.greeeTheme));
                    holder.imageView.setChecked(true);
                }
            }else
            {

                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable to clear the background.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imageView.setBackground(null);
                    holder.imageView.setChecked(false);

                } else {
                    holder.imageView.setBackgroundDrawable(null);
                    holder.imageView.setChecked(false);
                }
            }


        }else
        {
            // Song content is hidden in the ad branch; the wrapper is shown only if an ad is ready
            // below.
            holder.rootview.setVisibility(View.GONE);
            holder.nativeAdWrapper.setVisibility(View.VISIBLE);
            holderView.setOnClickListener(null); // a reused song row must not play from the ad slot

            // When no ad has loaded for this position the wrapper is hidden too, leaving the row
            // with no visible content.
            if(MainActivity.nativeAdsManager.isNativeAdForPositionLoaded(position)==true)
            {
                InsertNativeInstallAdInView(position, holder.nativeAdWrapper);

                holder.nativeAdWrapper.setVisibility(View.VISIBLE);
            }else
            {
                holder.nativeAdWrapper.setVisibility(View.GONE);
            }
        }
        return holderView;

    }


//pazi ovo vraca pocetni roditeljski aktivitiy
private MainActivity VratiRoditelja()
{
    // Returns the host activity through the interface, or null when no interface has been set.
    if(fragmentListSongsadapterInterface!=null)
    {
        return fragmentListSongsadapterInterface.VratiRoditelja();
    }
    return null;
}



    //setuj tu insertovanu nativnu reklamnu jedinicu
    private void InsertNativeInstallAdInView(final int position, ViewGroup holder) {


         // The ad model is looked up by list position; when none exists the wrapper is left as it
         // was.
         NativeAdsModel model=MainActivity.nativeAdsManager.returnNativeAdModelForPositionInList(position);

        if(model!=null) {
            View insertovanAd = model.returnViewForInflatingInAdapter();

            //INSERTUJ VIEW U ADAPTER ROOT VIEW
            //remove ad in case its already there
            try {

                // A view may have only one parent, so the ad is detached from any earlier wrapper
                // before being added; when it has no parent the removal throws and the empty catch
                // skips it.
                ViewGroup nadatiParent=(ViewGroup)insertovanAd.getParent();
                nadatiParent.removeView(insertovanAd);
            } catch (Exception ex) {
            }

            try {
                // Clears the wrapper so a recycled wrapper that held another ad ends up holding
                // only this one.
                holder.removeAllViews();
            } catch (Exception ex) {
            }

            holder.addView(insertovanAd);
        }
    }

    /**
     * Groups the row's child views found in getView; a new instance is filled on each call.
     */
    static private class Holder
    {
        RelativeLayout nativeAdWrapper;
        RelativeLayout rootview;
        ImageView moreoptions;
        MarkableImageView imageView;
        RelativeLayout offline_mask;
        TextView ime_text;
        TextView duzina_pesme;
        ImageView equilizer;
    }


    private boolean isNativeAdPosition(int position) {

        // Linear scan of the configured ad initializers; true as soon as any has this list
        // position, false when none do or the list is empty.
        for(NativeAdInitializer initializer: EntryData.ADMOB_NATIVE_ADVANCED_ADS)
        {
            if(initializer.getPositionInList()==position)
            {
                return true;
            }
        }
        return false;
    }



}
