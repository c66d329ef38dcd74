package app.dallatia;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdDataLoader;
import app.ads.PrefManager;
import app.dialogs.ToolsDialog;

import com.lanmefen.international.StartProgram;
import com.r15.provideomaker.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The icon ad in the Explore sheet: the first not-installed app of the cached "Banner" ad data
 * fills the game tile, whose tap opens the app's link; without such data the tile is hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class IconAdViewTest {

    @BeforeClass
    public static void startServer() {
        contentapi.ContentApiServer.start();
    }

    private AppCompatActivity home() throws InterruptedException {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The app's start fetches the in-house ad data (only an "Apps" category here); let it land,
        // then start from an empty app data folder, so each test starts without own-ad data.
        PrefManager prefs = PrefManager.create(home);
        long end = System.currentTimeMillis() + 10000;
        while (prefs.getString("pref_last_load_time_banner_ads", "").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        StartProgram.freshAppDataDir(home);
        return home;
    }

    private ToolsDialog openExplore(AppCompatActivity home) {
        ToolsDialog tools = new ToolsDialog();
        tools.show(home.getSupportFragmentManager(), "ExploreMbitDialog");
        shadowOf(Looper.getMainLooper()).idle();
        return tools;
    }

    @Test
    public void cachedBannerAdFillsTheGameTile() throws InterruptedException {
        AppCompatActivity home = home();
        AdDataLoader.saveAllAdsJson(home, "[{\"pcat_id\":\"2\",\"pcat_name\":\"Banner\",\"category_image_path\":\"\",\"particle_path\":\"\"}]");
        AdDataLoader.saveParticlesJson(home, "[{\"pcat_id\":\"2\",\"part_name\":\"promo\",\"part_filepath\":\"\",\"part_image\":\"\","
                + "\"part_json\":\"{\\\"name\\\":\\\"Promo Game\\\",\\\"action_btn_text\\\":\\\"Play Now\\\",\\\"action_btn_link\\\":\\\"market://details?id=promo.game\\\",\\\"pkg_name\\\":\\\"promo.game\\\"}\"}]", "Banner");

        ToolsDialog tools = openExplore(home);
        TextView tileText = tools.getView().findViewById(R.id.tvDallaTiaText);
        assertEquals("Play Now", tileText.getText().toString());

        tap(tools.getView().findViewById(R.id.btnGame));
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=promo.game", link.getDataString());
    }

    @Test
    public void withoutBannerAdDataTheTileIsHidden() throws InterruptedException {
        ToolsDialog tools = openExplore(home());
        assertEquals(View.GONE, tools.getView().findViewById(R.id.btnGame).getVisibility());
    }
}
