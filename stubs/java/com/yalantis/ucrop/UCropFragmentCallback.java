// Replacement for uCrop (com.yalantis:ucrop 2.2.x with UCropFragment; the registry serves only older versions without it).
package com.yalantis.ucrop;

public interface UCropFragmentCallback {

    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
