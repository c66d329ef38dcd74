/*
 * Describes one audio track and can travel through Android Parcels. writeToParcel writes twelve
 * fields in a fixed order, and CREATOR.createFromParcel reads them back in that same order,
 * storing some through setters and the rest through the static assign helpers. selected and
 * favorite are not parceled, so a track rebuilt from a Parcel has both set to false. clone builds
 * a fresh instance by hand rather than through Object.clone.
 */
package com.lanmefen.international.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MusicRes implements Parcelable {

    public int trackId;
    public String title;
    public String artist;
    /**
     * The local music list stores the album-art Uri string here.
     */
    public String album;
    /**
     * Written with writeLong and read with readLong, so any long value survives the round trip.
     */
    public long durationMs;
    public String genre;
    public String mimeType;
    /**
     * Written with writeParcelable, so a null Uri comes back from the Parcel as null.
     */
    public Uri contentUri;
    /**
     * Local state only: neither writeToParcel nor clone carries it.
     */
    public boolean selected=false;
    public long lastModified;
    public long fileSize;
    public float pitch;
    /**
     * Set on the native-ad placeholder rows that AudioListAdapter inserts into its list.
     */
    public boolean favorite;
    public float speed;
    /**
     * File path of the track (MediaStore DATA); local state like selected, not parceled.
     */
    public String path;
    /**
     * Marks the "Search" entry that the lists show in place of a track; playback skips it.
     */
    public boolean search;

    public boolean isSelected() {
        return selected;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isSearch() {
        return search;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setAlbum(String album) {
        this.album = album;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
    public int getTrackId() {
        return trackId;
    }

    public String getGenre() {
        return genre;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public String getTitle() {
        return title;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in CREATOR.createFromParcel
        dest.writeString(title);
        dest.writeInt(trackId);
        dest.writeString(genre);
        dest.writeString(album);
        dest.writeLong(durationMs);
        // Passes the caller's flags through to the Uri's own writeToParcel.
        dest.writeParcelable(contentUri, flags);
        dest.writeLong(lastModified);
        dest.writeLong(fileSize);
        dest.writeFloat(pitch);
        dest.writeString(artist);
        dest.writeFloat(speed);
        dest.writeString(mimeType);
    }

    /**
     * Android looks up this static field named CREATOR to rebuild a MusicRes from a Parcel.
     */
    public static final Parcelable.Creator<MusicRes> CREATOR = new Parcelable.Creator<MusicRes>() {
        @Override
        public MusicRes createFromParcel(Parcel source) {
            // Starts from the no-arg constructor, so any field the Parcel does not carry keeps its
            // default.
            MusicRes mRes = new MusicRes();
            mRes.setTitle(source.readString());
            mRes.setTrackId(source.readInt());
            mRes.setGenre(source.readString());
            mRes.setAlbum(source.readString());
            mRes.setDurationMs(source.readLong());
            // Uses Uri's class loader so the Uri subclass written earlier can be found when
            // unmarshalling.
            MusicRes.assignContentUri(mRes, source.<Uri>readParcelable(Uri.class.getClassLoader()));
            MusicRes.assignLastModified(mRes, source.readLong());
            MusicRes.assignFileSize(mRes, source.readLong());
            MusicRes.assignPitch(mRes, source.readFloat());
            MusicRes.assignArtist(mRes, source.readString());
            MusicRes.assignSpeed(mRes, source.readFloat());
            MusicRes.assignMimeType(mRes, source.readString());
            return mRes;
        }

        @Override
        public MusicRes[] newArray(int size) {
            return new MusicRes[size];
        }
    };

    /**
     * Copies title, track id, genre, album, duration, content Uri, modification time, size and
     * artist. Pitch, speed, mime type, selected and favorite stay at their defaults in the copy.
     * The Uri is shared, not duplicated.
     */
    @Override
    public MusicRes clone() throws CloneNotSupportedException {
        MusicRes mRes = new MusicRes();
        mRes.setTitle(this.title);
        mRes.setTrackId(this.trackId);
        mRes.setGenre(this.genre);
        mRes.setAlbum(this.album);
        mRes.setDurationMs(this.durationMs);
        mRes.setContentUri(this.contentUri);
        MusicRes.assignLastModified(mRes, this.lastModified);
        MusicRes.assignFileSize(mRes, this.fileSize);
        MusicRes.assignArtist(mRes, this.artist);
        return mRes;
    }

    /**
     * Each assign helper stores the value in the given instance and returns that same value, so a
     * call can sit inside an expression. A null mRes throws NullPointerException.
     */
    public static int assignTrackId(MusicRes mRes, int trackId) {
        return mRes.trackId = trackId;
    }

    public static Uri assignContentUri(MusicRes mRes, Uri uri) {
        return mRes.contentUri = uri;
    }

    public static long assignLastModified(MusicRes mRes, long lastModified) {
        return mRes.lastModified = lastModified;
    }

    public static long assignFileSize(MusicRes mRes, long fileSize) {
        return mRes.fileSize = fileSize;
    }

    public static String assignArtist(MusicRes mRes, String artist) {
        return mRes.artist = artist;
    }

    public static long assignDurationMs(MusicRes mRes, long durationMs) {
        return mRes.durationMs = durationMs;
    }

    public static String assignGenre(MusicRes mRes, String genre) {
        return mRes.genre = genre;
    }

    public static String assignAlbum(MusicRes mRes, String album) {
        return mRes.album = album;
    }

    public static float assignPitch(MusicRes mRes, float pitch) {
        return mRes.pitch = pitch;
    }

    public static float assignSpeed(MusicRes mRes, float speed) {
        return mRes.speed = speed;
    }

    public static String assignMimeType(MusicRes mRes, String mimeType) {
        return mRes.mimeType = mimeType;
    }

}
