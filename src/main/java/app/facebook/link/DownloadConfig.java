package app.facebook.link;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.facebook.download.VideoDownloader;

/**
 * The "Facebook" tab: Facebook's own pages in a browser, where the user logs in to reach a post
 * that the paste-link tab could not read.
 */
public class DownloadConfig extends Fragment {
    public static WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(VideoDownloader.identity("https://www.facebook.com/"));
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null && webView == getView()) {
            webView = null;
        }
        super.onDestroyView();
    }

    // opens the given post link in the tab
    public static void setLink(String link) {
        if (webView != null) {
            webView.loadUrl(VideoDownloader.identity(link));
        }
    }
}
