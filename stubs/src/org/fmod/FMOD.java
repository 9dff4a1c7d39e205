// Stand-in for the FMOD Engine's Java glue (org.fmod.FMOD): init hands FMOD's native library the
// app Context. There is no native FMOD here, so it only remembers that init ran.
package org.fmod;

import android.content.Context;

public class FMOD {

    private static boolean initialised;

    public static boolean checkInit() {
        return initialised;
    }

    public static void init(Context context) {
        initialised = true;
    }
}
