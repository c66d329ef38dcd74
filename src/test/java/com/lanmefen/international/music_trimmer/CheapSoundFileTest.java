package com.lanmefen.international.music_trimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The mp3 frame cutter: the frame table skips the ID3 tag and any bytes between frames, a cut
 * copies exactly the chosen frames, and files that are not mp3 are not read.
 */
public class CheapSoundFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz: 417 bytes a frame, 418 with padding. */
    private static byte[] frame(boolean padding, int fill) {
        byte[] f = new byte[padding ? 418 : 417];
        java.util.Arrays.fill(f, (byte) fill);
        f[0] = (byte) 0xff;
        f[1] = (byte) 0xfb;
        f[2] = (byte) (padding ? 0x92 : 0x90);
        f[3] = 0;
        return f;
    }

    private File mp3() throws IOException {
        File file = tmp.newFile("song.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, 5, 1, 2, 3, 4, 5});
            out.write(frame(false, 1));
            out.write(new byte[]{0, 0, 0});
            out.write(frame(true, 2));
            out.write(frame(false, 3));
        }
        return file;
    }

    @Test
    public void framesAreFoundAfterTheTagAndBetweenJunk() throws Exception {
        CheapSoundFile sound = CheapSoundFile.create(mp3().getAbsolutePath(), null);
        assertEquals(3, sound.getNumFrames());
        assertEquals(44100, sound.getSampleRate());
        assertEquals(1152, sound.getSamplesPerFrame());
        assertEquals(Long.valueOf(15), sound.frameOffsets.get(0));
        assertEquals(Integer.valueOf(418), sound.frameLengths.get(1));
    }

    @Test
    public void cutCopiesOnlyTheChosenFrames() throws Exception {
        CheapSoundFile sound = CheapSoundFile.create(mp3().getAbsolutePath(), null);
        File out = new File(tmp.getRoot(), "cut/part.mp3");
        sound.writeFile(out, 1, 2);
        byte[] cut = Files.readAllBytes(out.toPath());
        assertEquals(418 + 417, cut.length);
        assertEquals(2, cut[4]);
        assertEquals(3, cut[418 + 4]);
    }

    @Test
    public void secondsBecomeFrameIndexes() {
        assertEquals(38, Util.secondsToFrames(1.0, 44100, 1152));
        assertEquals(0, Util.secondsToFrames(0, 22050, 576));
    }

    @Test
    public void otherFormatsAreNotRead() throws Exception {
        assertNull(CheapSoundFile.create(tmp.newFile("song.wav").getAbsolutePath(), null));
    }

    @Test(expected = IOException.class)
    public void missingFileFails() throws Exception {
        CheapSoundFile.create(new File(tmp.getRoot(), "none.mp3").getAbsolutePath(), null);
    }
}
