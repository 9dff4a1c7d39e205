// Stand-in for SmartCropper (me.pqpo.smartcropperlib) SmartCropper: the library loads its
// document-edge detector here. The stand-in has no detector, so there is nothing to load;
// CropImageView starts from the full image instead.
package me.pqpo.smartcropperlib;

import android.content.Context;

public class SmartCropper {

    public static void buildImageDetector(Context context) {
    }
}
