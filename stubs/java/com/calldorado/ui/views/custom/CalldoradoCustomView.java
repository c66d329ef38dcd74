// Stand-in for the Calldorado SDK (com.calldorado:calldorado-release, which no registry here serves): it does nothing.
// Base of the app's view for the after-call screen, which never opens here.
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class CalldoradoCustomView extends FrameLayout {

    protected static final String TAG = "CalldoradoCustomView";

    private final LinearLayout linearViewGroup;

    public CalldoradoCustomView(Context context) {
        super(context);
        linearViewGroup = new LinearLayout(context);
        linearViewGroup.setOrientation(LinearLayout.VERTICAL);
    }

    public void executeOnDestroy() {
    }

    public Context getCalldoradoContext() {
        return getContext();
    }

    public ViewGroup getLinearViewGroup() {
        return linearViewGroup;
    }

    public CallData getCallData(Context context) {
        return new CallData();
    }

    /** The call the after-call screen is about; there is none here. */
    public static class CallData {

        public String getFormattedPhoneNumber() {
            return "";
        }
    }
}
