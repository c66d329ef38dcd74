/*
 * Start command of the program under Robolectric (not a test: run it with
 * mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false).
 * Starts the local content server, launches the manifest's launcher activity through the
 * Application class, lets the splash route, follows the screens it starts until the home screen's
 * data has loaded, and prints each screen with its visible texts and list items.
 */
package com.lanmefen.international;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import org.robolectric.RuntimeEnvironment;

import app.home.HomeFragment;
import contentapi.ContentApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @BeforeClass
    public static void startServer() {
        ContentApiServer.start();
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        freshAppDataDir(context);
        System.out.println("Content server: " + System.getProperty(ContentApiServer.HOST_PROPERTY));
        System.out.println("Application: " + context.getClass().getName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = launch(launch);
        print(screen);
        // The splash routes on; follow the screens it starts.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                System.out.println("== Started outside the app: " + next);
                break;
            }
            screen = launch(next);
            waitForData(screen, 20000);
            print(screen);
        }
    }

    /**
     * The app keeps its caches under /data/data/<package> (paths written in the code), which the
     * host does not have: start each run from an empty one, as a fresh install does.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the folders it resolved first for the life of the process; each test
        // of this host has folders of its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static void freshAppDataDir(Context context) {
        // an earlier screen's background tasks may still be writing their caches there: let them
        // end and hand on their results first
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
        }
        File dir = new File("/data/data/" + context.getPackageName());
        delete(dir);
        dir.mkdirs();
        // a new process starts with no photos picked or cropped (the host keeps the app's statics)
        MyApplication.cropPathList.clear();
        MyApplication.selectedImages.clear();
    }

    /** Any fixed bytes stand for the signed app's certificate. */
    public static final byte[] CERTIFICATE = "signing certificate of the app".getBytes();

    /** The package signed with CERTIFICATE, as on a device. */
    public static void signApp(Context context) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{new Signature(CERTIFICATE)};
    }

    /** The file encrypted in place as the real server serves songs and bundles: Blowfish, keyed by the app's certificate. */
    public static void encryptAsTheServer(File file) throws Exception {
        String key = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(CERTIFICATE), Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "Blowfish"));
        Files.write(file.toPath(), cipher.doFinal(Files.readAllBytes(file.toPath())));
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * As a user does from a fresh install: the launcher, Home with its data, then a tap on one of
     * the home screen's buttons; returns the screen it opens.
     */
    public static Activity openFromHome(Context context, int buttonId) throws Exception {
        freshAppDataDir(context);
        Activity launcher = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        HomeActivity home = (HomeActivity) launch(shadowOf(launcher).getNextStartedActivity());
        waitForData(home, 20000);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the screens started while opening
        }
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) tap(f.getView().findViewById(buttonId));
        }
        return launch(shadowOf(home).getNextStartedActivity());
    }

    /**
     * A user's tap: the view must show with a size on the phone-size screen that
     * robolectric.properties sets (laid out by its window, not measured here), scrolled into sight
     * as a user scrolls to it, at least 8 px high (and wide, unless it shows a text), drawing
     * something (a text, image, background or compound drawable, itself or a shown child), then it is clicked.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError(name + " does not show with a size: " + view.getWidth() + "x" + view.getHeight() + (view.isShown() ? "" : ", not shown"));
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        if (!view.getGlobalVisibleRect(seen) || seen.width() <= 0 || seen.height() <= 0) {
            throw new AssertionError(name + " is off the screen: " + view.getWidth() + "x" + view.getHeight());
        }
        // a finger needs some pixels to land on (the host measures a text 1 px a character)
        boolean hasText = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (seen.height() < 8 || (!hasText && seen.width() < 8)) {
            throw new AssertionError(name + " shows too small to tap: " + seen.width() + "x" + seen.height());
        }
        if (!draws(view)) {
            throw new AssertionError(name + " draws nothing: no text, image, background or compound drawable, nor a shown child with one");
        }
        view.performClick();
    }

    /** A user's tap on the toolbar's back arrow: its navigation button, which the layout draws. */
    public static void tapBackArrow(androidx.appcompat.widget.Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() != null
                    && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                tap(child);
                return;
            }
        }
        throw new AssertionError("the toolbar draws no back arrow");
    }

    /** True when the view, or a shown child, has a text, an image, a background or a compound drawable. */
    static boolean draws(View view) {
        if (view.getBackground() != null) {
            return true;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            for (android.graphics.drawable.Drawable d : text.getCompoundDrawablesRelative()) {
                if (d != null) return true;
            }
            for (android.graphics.drawable.Drawable d : text.getCompoundDrawables()) {
                if (d != null) return true;
            }
            return text.getText().length() > 0;
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && draws(child)) return true;
            }
        }
        return false;
    }

    /** Lets the network, background tasks and main looper run until a list shows items. */
    public static void waitForData(Activity activity, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shownItems(activity.getWindow().getDecorView()) > 0) {
                break;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int shownItems(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += shownItems(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    public static void print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== Screen: " + activity.getClass().getName());
        List<String> lines = new ArrayList<>();
        walk(root, "  ", lines);
        for (String line : lines) {
            System.out.println(line);
        }
    }

    /** Visible texts (TextViews, Buttons) in tree order; each list with its items' texts. */
    public static void walk(View view, String indent, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(indent + view.getClass().getSimpleName() + ": " + text.toString().trim().replace('\n', ' '));
            }
            return;
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            String name = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "list";
            out.add(indent + "List " + name + " (" + list.getAdapter().getItemCount() + " items)");
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> item = new ArrayList<>();
                walk(list.getChildAt(i), "", item);
                out.add(indent + "  - item " + i + ": " + String.join(" | ", item).replaceAll("\\w+: ", ""));
            }
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), indent, out);
            }
        }
    }
}
