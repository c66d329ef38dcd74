package com.dorletia;

import android.content.Context;

import app.ads.AdDataLoader;
import app.ads.AdPart;

import java.util.ArrayList;

/**
 * Reads the in-house ads of one category ("Banner", "Int", "Native") from the saved ad data.
 */
public class GetOurAdDetails extends AdDataLoader {

    public GetOurAdDetails(Context context, boolean checkAndUpdateData) {
        super(context, checkAndUpdateData);
    }

    public ArrayList<AdModel> getAdsForCategory(String category) {
        ArrayList<AdPart> parts = getAdParts(category);
        if (parts == null) {
            return null;
        }
        ArrayList<AdModel> ads = new ArrayList<>();
        for (AdPart part : parts) {
            ads.add(new AdModel(part));
        }
        return ads;
    }
}
