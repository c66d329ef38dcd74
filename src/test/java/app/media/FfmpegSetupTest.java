package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * Home starts the ffmpeg setup (FfmpegSetup.start): on a device whose ABI has no ffmpeg binary the
 * user is told so, and the unpack task still runs to its end, where it hands over to the loader.
 */
@RunWith(RobolectricTestRunner.class)
public class FfmpegSetupTest {

    @Test
    public void unsupportedDeviceIsToldAndTheUnpackTaskEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        ShadowBuild.setSupportedAbis(new String[]{"mips"});
        MyApplication.ffmpegLoader = null;

        FfmpegSetup.start(context);
        for (int i = 0; i < 200 && MyApplication.ffmpegLoader == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(MyApplication.ffmpegLoader);
        // once from start, once from the unpack task
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.device_not_support), ShadowToast.getTextOfLatestToast());
    }
}
