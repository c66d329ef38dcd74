/*
 * CPU families for which an ffmpeg binary exists, detected from the device's first ABI.
 */
package app.ffmpeg;

import android.os.Build;

public enum DeviceAbi {
    ARMv7, x86, NONE;

    public static DeviceAbi detect() {
        String abi = Build.SUPPORTED_ABIS[0];
        if (abi.startsWith("x86")) return x86;
        if (abi.startsWith("arm")) return ARMv7;
        return NONE;
    }
}
