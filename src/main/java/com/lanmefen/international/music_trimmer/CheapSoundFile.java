/*
 * Scans an mp3 file for Layer III frame headers and records each frame's byte offset and length,
 * along with the sample rate and samples per frame taken from the first valid header. A trimmer
 * converts times into frame indexes with getSampleRate and getSamplesPerFrame. writeFile then
 * copies that run of frames byte for byte. create must have run readFile, because writeFile reads
 * inputFile and the two frame lists that readFile fills.
 */
package com.lanmefen.international.music_trimmer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Reads the frame table of an mp3 file, so that a range of frames can be copied into a new file
 * without decoding (the mp3 cutter).
 */
public class CheapSoundFile {

    public interface ProgressListener {
        /**
         * Reports the share of the file read so far; returning false stops reading.
         */
        boolean reportProgress(double fractionComplete);
    }

    /**
     * Indexed by the header's 4-bit bitrate index, in kbps; a 0 entry makes frameLength reject the
     * header.
     */
    private static final int[] BITRATES_MPEG1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] BITRATES_MPEG2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
    /**
     * Rows follow the header's 2-bit version field and columns follow its rate index; row 1 is
     * never read because frameLength rejects version 1.
     */
    private static final int[][] SAMPLE_RATES = {{11025, 12000, 8000}, {0, 0, 0}, {22050, 24000, 16000}, {44100, 48000, 32000}};

    public File inputFile;
    public int sampleRate;
    public int samplesPerFrame;
    public ArrayList<Long> frameOffsets = new ArrayList<>();
    public ArrayList<Integer> frameLengths = new ArrayList<>();

    /**
     * Returns null when the file is not an mp3.
     */
    public static CheapSoundFile create(String fileName, ProgressListener progressListener) throws IOException {
        // The existence check comes first, so a missing file throws even when its name does not
        // end in .mp3.
        File file = new File(fileName);
        if (!file.exists()) {
            throw new IOException("File not found: " + fileName);
        }
        if (!fileName.toLowerCase().endsWith(".mp3")) {
            return null;
        }
        CheapSoundFile soundFile = new CheapSoundFile();
        soundFile.readFile(file, progressListener);
        return soundFile;
    }

    public void readFile(File file, ProgressListener progressListener) throws IOException {
        inputFile = file;
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long length = in.length();
            long pos = 0;
            byte[] header = new byte[10];
            // The file needs at least 10 bytes, or readFully throws EOFException.
            in.readFully(header, 0, 10);
            if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
                // ID3v2 tag: its size is four 7-bit bytes
                pos = 10 + ((header[6] & 0x7f) << 21 | (header[7] & 0x7f) << 14 | (header[8] & 0x7f) << 7 | (header[9] & 0x7f));
            }
            byte[] h = new byte[4];
            while (pos + 4 <= length) {
                in.seek(pos);
                in.readFully(h);
                int frameLength = frameLength(h);
                if (frameLength <= 0) {
                    // No header starts here, so the scan moves one byte forward and tries again;
                    // this resyncs past tags or junk.
                    pos++;
                    continue;
                }
                frameOffsets.add(pos);
                frameLengths.add(frameLength);
                // A frame whose computed length runs past the end of the file is still recorded.
                pos += frameLength;
                // Every 100 frames the listener gets pos/length; a false return stops the scan and
                // keeps the frames found so far.
                if (progressListener != null && frameOffsets.size() % 100 == 0 && !progressListener.reportProgress((double) pos / length)) {
                    break;
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Length in bytes of the Layer III frame whose header is h, or 0 when h is no frame header.
     * The first valid header also sets the sample rate and samples per frame.
     */
    public int frameLength(byte[] h) {
        // Frame sync: the first 11 bits must all be set.
        if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0) return 0;
        int version = (h[1] >> 3) & 3;
        int layer = (h[1] >> 1) & 3;
        int bitrateIndex = (h[2] >> 4) & 0xf;
        int rateIndex = (h[2] >> 2) & 3;
        // In the MPEG audio header, version 1 and rate index 3 are reserved, and a layer field of
        // 1 means Layer III.
        if (version == 1 || layer != 1 || rateIndex == 3) return 0;
        int bitrate = (version == 3 ? BITRATES_MPEG1 : BITRATES_MPEG2)[bitrateIndex] * 1000;
        if (bitrate == 0) return 0;
        int rate = SAMPLE_RATES[version][rateIndex];
        int padding = (h[2] >> 1) & 1;
        if (sampleRate == 0) {
            sampleRate = rate;
            samplesPerFrame = version == 3 ? 1152 : 576;
        }
        // Example: MPEG-1 at 128 kbps and 44100 Hz with no padding gives 144*128000/44100 = 417
        // bytes by integer division.
        return (version == 3 ? 144 : 72) * bitrate / rate + padding;
    }

    public int getNumFrames() {
        return frameOffsets.size();
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public void writeFile(File outputFile, int startFrame, int numFrames) throws IOException {
        outputFile.getParentFile().mkdirs();
        FileInputStream in = new FileInputStream(inputFile);
        FileOutputStream out;
        try {
            out = new FileOutputStream(outputFile);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            long pos = 0;
            // Example: startFrame -2 and numFrames 5 give end 3, and the loop starts at 0, so
            // frames 0, 1 and 2 are copied.
            int end = Math.min(startFrame + numFrames, frameOffsets.size());
            for (int i = Math.max(startFrame, 0); i < end; i++) {
                // pos tracks where the input stream stands, so each skip is relative to the end of
                // the previous frame.
                long skip = frameOffsets.get(i) - pos;
                in.skip(skip);
                byte[] buffer = new byte[frameLengths.get(i)];
                int read = in.read(buffer);
                out.write(buffer, 0, Math.max(read, 0));
                pos = frameOffsets.get(i) + read;
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
