package com.blogspot.lanlaro.spherodance.dance.library;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds song data.
 */
public class Song {
    private boolean mShouldStop = false;
    private Handler mHandler;

    /**
     * These are inner classes, so they can be constructed only through a Song instance.
     */
    public class MeasureLengthLessThanOneException extends RuntimeException {}
    public class SongNotFoundException extends RuntimeException {}
    private Signature mSignature = new Signature(4, 4);
    public class BpmLessThanOneException extends RuntimeException {}

    /**
     * Returns the name of the dance
     */
    public String getName() { return mName; }

    /**
     * Sets the name of the dance
     * @param songName - The name of the dance
     */
    public void setName(String songName) { mName = songName; }

    /**
     * Gets the length of a measure in MS
     * @return Measure length in MS
     */
    public int getMeasureLength() { return mMeasureLength; }

    /**
     * Sets the length of a measure in MS
     * @param measureLength - THe length of the measure given
     */
    public void setMeasureLength(int measureLength) {
        if(measureLength < 1) throw new MeasureLengthLessThanOneException();
        mMeasureLength = measureLength;
    }

    /**
     * Calculates the bpm from the measure length and the song's signature
     * @return Beats per minute for the Song
     */
    public int getBpm() { return mSignature.getBeatsPerMinute(mMeasureLength); }

    /**
     * Sets the measure length based on the provided bpm and the songs Signature.
     * @param bpm - The beats per minute to use to calculate the measure length
     */
    public void setBpm(int bpm) {
        if(bpm < 1) throw new BpmLessThanOneException();
        // Uses the signature held now; mMeasureLength is not recomputed afterwards.
        mMeasureLength = getMeasureLengthFromBpm(bpm, mSignature);
    }

    /**
     * Returns the song filename (not the path)
     */
    public String getSongName() { return mSongName; }

    /**
     * Sets the song filename
     * @param songName - The filename of the song to use
     */
    public void setSongFilename(String songName) { mSongName = songName; }






    /**
     * Computes a measure length from a given signature and bpm
     * @param bpm - The bpm to use for a given signature
     * @param signature - The signature to use for a given bpm
     * @return The measure length of a given bpm using the provided signature
     */
    public static int getMeasureLengthFromBpm(float bpm, Signature signature) {
        // The cast truncates the beat length before multiplying: 120 bpm in 4/4 is 500 × 4 = 2000
        // ms, and 70 bpm is 857 × 4 = 3428 ms.
        return  (int)(60000f / bpm) * signature.getBeatsPerMeasure();
    }

    /**
     * Computes a bpm using a given signature and measureLength
     * @param measureLength - The measureLength to use for the bpm
     * @param signature - The signature to use with the measure length
     * @return The beats per minute of a measure length using a provided signature
     */
    public static int getBpmFromMeasureLength(float measureLength, Signature signature) {
        // Inverse of the above: 2000 ms with 4 beats gives 120, and 3428 ms gives 70.
        return (int)(60000f * signature.getBeatsPerMeasure() / measureLength);
    }

    public Song(String danceName, String songName, int measureLength, int songLength, int danceStartTime, Signature signature) {
        // new Handler() binds to the calling thread's Looper and throws on a thread that has none.
        this(danceName, songName, measureLength, songLength, danceStartTime, signature, new Handler());
    }

    public Song(String danceName, String songName, int measureLength, int songLength, int danceStartTime, Signature signature, Handler handler) {
        mName = danceName;
        mMeasureLength = measureLength;
        // A null signature keeps the default 4/4.
        if(signature != null)
            mSignature = signature;

        mSongName = songName;
        mDanceStartTime = danceStartTime;
        mSongLength = songLength;
        mHandler = handler;
        int numberOfMeasures = 0;
        // A zero measure length is accepted here; the guard keeps the division from throwing.
        if(mMeasureLength != 0)
            numberOfMeasures = (mSongLength - mDanceStartTime) / mMeasureLength;
        mMeasures = new ArrayList<Measure>();
    }

    /**
     * stop then reset returns the player to its idle state, ready for setDataSource in playAudio.
     */
    public void stopPlay(MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.reset();
        mShouldStop = true;
    }

    public void play(Context context, MediaPlayer mediaPlayer) {
        try {
            playAudio(context, mediaPlayer, 0);
        } catch (IOException e) {
            throw new SongNotFoundException();
        }
    }

    public void playAudio(Context context, MediaPlayer mediaPlayer, final int startingTime) throws IOException {
        if(!hasSong(context)) throw new SongNotFoundException();

        String songPath = getSongFilePath(context, mSongName);

        // MediaPlayer needs this order: reset, set source, prepare, then seek and start. prepare
        // blocks until ready, and startingTime is in milliseconds.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(songPath);
        mediaPlayer.prepare();
        mediaPlayer.seekTo(startingTime);
        mediaPlayer.start();
    }


    public boolean hasSong(Context context) {
        if(mSongName == null || mSongName.equals("") || !hasFile(context, mSongName))
            return false;
        return true;
    }

    /**
     * Returns the full path of the first media-store entry whose file name matches exactly, or ""
     * if the query fails, is empty or finds no match.
     */
    private String getSongFilePath(Context context, String expectedFileName) {
        Cursor dataCursor = getFilePathsCursor(context);
        if(dataCursor == null) return "";
        int columnIndex = dataCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        String audioFilePath;
        try {
            if(!dataCursor.moveToFirst()) return "";
            do {
                audioFilePath = dataCursor.getString(columnIndex);
                String fileName = getFileNameFromFilePath(audioFilePath);
                if(fileName.equals(expectedFileName)) {
                    return audioFilePath;
                }
            } while(dataCursor.moveToNext());
            return "";
        } finally {
            dataCursor.close();
        }
    }

    private boolean hasFile(Context context, String expectedFileName) {
        String foundPath = getSongFilePath(context, expectedFileName);
        if(foundPath == null || foundPath.equals(""))
            return false;
        return true;
    }

    private Cursor getFilePathsCursor(Context context) {
        Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] proj = { MediaStore.Audio.Media.DATA };
        CursorLoader loader = new CursorLoader(context, allSongsUri, proj, null, null, null);
        // loadInBackground runs the query on the calling thread.
        return loader.loadInBackground();
    }

    private String getFileNameFromFilePath(String filePath) {
        // Without a slash lastIndexOf is -1, so the whole string is kept; "/sdcard/Music/a.mp3"
        // gives "a.mp3".
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    private String mName;
    private int mMeasureLength;
    private String mSongName;
    private int mDanceStartTime;
    private int mSongLength;
    private List<Measure> mMeasures;
}
