/*
 * Plain mutable holder for one song record: each field has a getter and a setter, and nothing is
 * checked or derived. The flag fields are text, and callers compare them with "1", so null or any
 * other text counts as not set. The integer id is the key the service and the dialogs use to look
 * songs up in DatabaseUspavanke, to store the current song and to find its position in a list.
 */
package com.dorrorix.music;

/**
 * Jedan red tabele uspavanki (DatabaseUspavanke). Zastavice favorit, downloadovana i dozvoljen
 * download se cuvaju kao tekst "1" ili "0".
 */
public class DatabaseElementUspavanka
{
    /**
     * The only non-text field; it is used as the lookup key and compared with the stored
     * current-song id.
     */
    private int id;
    private String ime;
    /**
     * Address passed to the player when the song is not downloaded; using it needs a network.
     */
    private String stream;
    private String duzina;
    private String autor;
    private String website;
    private String lyrics;
    private String licenca;
    private String licencaUrl;
    private String photoUrl;
    private String jezik;
    private String favorit;
    /**
     * Path passed to MediaPlayer.setDataSource when songDownloaded is "1".
     */
    private String lokalnaAdresa;
    private String jedinstvenIdSaServera;
    /**
     * Must be "1" before a download button is enabled or the song is queued by download-all.
     */
    private String songDownloadAllowed;
    /**
     * Chooses between lokalnaAdresa and stream, and decides which songs remain in the lists while
     * offline.
     */
    private String songDownloaded;
    private String songPerformer;

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getIme() {
        return ime;
    }

    public void setIme(String ime) {
        this.ime = ime;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getDuzina() {
        return duzina;
    }

    public void setDuzina(String duzina) {
        this.duzina = duzina;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getLyrics() {
        return lyrics;
    }

    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getLicenca() {
        return licenca;
    }

    public void setLicenca(String licenca) {
        this.licenca = licenca;
    }

    public String getLicencaUrl() {
        return licencaUrl;
    }

    public void setLicencaUrl(String licencaUrl) {
        this.licencaUrl = licencaUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getJezik() {
        return jezik;
    }

    public void setJezik(String jezik) {
        this.jezik = jezik;
    }

    public String getFavorit() {
        return favorit;
    }

    public void setFavorit(String favorit) {
        this.favorit = favorit;
    }

    public String getLokalnaAdresa() {
        return lokalnaAdresa;
    }

    public void setLokalnaAdresa(String lokalnaAdresa) {
        this.lokalnaAdresa = lokalnaAdresa;
    }

    public String getJedinstvenIdSaServera() {
        return jedinstvenIdSaServera;
    }

    public void setJedinstvenIdSaServera(String jedinstvenIdSaServera) {
        this.jedinstvenIdSaServera = jedinstvenIdSaServera;
    }

    public String getSongDownloadAllowed() {
        return songDownloadAllowed;
    }

    public void setSongDownloadAllowed(String songDownloadAllowed) {
        this.songDownloadAllowed = songDownloadAllowed;
    }

    public String getSongDownloaded() {
        return songDownloaded;
    }

    public void setSongDownloaded(String songDownloaded) {
        this.songDownloaded = songDownloaded;
    }

    public String getSongPerformer() {
        return songPerformer;
    }

    public void setSongPerformer(String songPerformer) {
        this.songPerformer = songPerformer;
    }
}
