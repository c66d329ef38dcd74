// Stand-in for the Calldorado SDK (com.calldorado:calldorado-release, which no registry here serves): it does nothing.
// The after-call screen, which never opens here.
package com.calldorado.ui.aftercall;

import android.app.Activity;

public class CallerIdActivity extends Activity {
}
