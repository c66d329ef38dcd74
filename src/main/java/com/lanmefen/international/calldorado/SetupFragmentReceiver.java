/*
 * On any broadcast it resets MyApplication.aftercallFlag to "0" and passes a new
 * AftercallCustomView to Calldorado.l; the phone-state check only adds a log line.
 */
package com.lanmefen.international.calldorado;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calldorado.Calldorado;
import com.lanmefen.international.application.MyApplication;

public class SetupFragmentReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("SetupFragmentReceiver", " --> ");
        String action = intent.getAction();

        if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            Log.e("SetupFragmentReceiver", "PHONE_STATE --> ");

        }

        // The reset happens before the new view is handed over, so the flag reads "0" until that
        // view's executeOnDestroy sets it to "1".
        MyApplication.aftercallFlag = "0";
        Calldorado.setAftercallCustomView(context, new AftercallCustomView(context));

    }
}
