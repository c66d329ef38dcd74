/*
 * Relays AdColony interstitial callbacks to the mediation listener a, passing adapter b as the ad
 * object. Nearly every callback first hands the current interstitial to b.c and then forwards the
 * matching event. The load failure passes null instead and reports an SDK error. Both references
 * are cleared by l, after which every callback does nothing, because each one checks b and those
 * that forward also check a.
 */
package com.jirbo.adcolony;

import android.util.Log;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

/**
 * Listener class to manage Ad callbacks appropriately to the AdColony adapter
 */
class AdColonyAdListener extends AdColonyInterstitialListener {

    public MediationInterstitialListener a;
    public AdColonyAdapter b;

    /**
     * Contructor for the AdColonyAdListener taking the adapter and the mediation listener objects
     *
     * @param adapter           The AdColony adapter
     * @param mediationListener Listener for the mediation
     */
    public AdColonyAdListener(@NonNull AdColonyAdapter adapter,
                       @NonNull MediationInterstitialListener mediationListener) {
        this.a = mediationListener;
        this.b = adapter;
    }

    @Override
    public void d(AdColonyInterstitial ad) {
        // Requires both references, while f and g below need only b because they never call the
        // mediation listener.
        if (b != null && a != null) {
            b.c(ad);
            a.onAdClicked(b);
        }

    }

    @Override
    public void e(AdColonyInterstitial ad) {
        if (b != null) {
            if (a != null) {
                b.c(ad);
                a.onAdClosed(b);
            }
        }

    }

    @Override
    public void f(AdColonyInterstitial ad) {
        if (b != null) {
            b.c(ad);
            AdColony.C(ad.C(), this);
        }
    }

    @Override
    public void g(AdColonyInterstitial ad, String s, int i) {
        if (b != null) {
            // Only hands the ad to b.c; nothing is forwarded to the mediation listener here.
            b.c(ad);
        }
    }

    @Override
    public void h(AdColonyInterstitial ad) {
        if (b != null) {
            if (a != null) {
                b.c(ad);
                a.onAdLeftApplication(b);
            }
        }
    }

    @Override
    public void i(AdColonyInterstitial ad) {
        if (b != null) {
            if (a != null) {
                b.c(ad);
                a.onAdOpened(b);
            }
        }
    }

    @Override
    public void j(AdColonyInterstitial ad) {
        if (b != null) {
            if (a != null) {
                b.c(ad);
                a.onAdLoaded(b);
            }
        }
    }

    @Override
    public void k(AdColonyZone zone) {
        if (b != null) {
            if (a != null) {
                // k receives a zone, not an interstitial, so null is all it can pass to b.c.
                b.c(null);
                AdError error = AdColonyMediationAdapter.createSdkError();
                Log.w(AdColonyMediationAdapter.TAG, error.getMessage());
                a.onAdFailedToLoad(b, error);
            }
        }
    }

    /**
     * Drops both references, so after this call every callback returns without touching the
     * adapter or the mediation listener.
     */
    public void l() {
        b = null;
        a = null;
    }
}
