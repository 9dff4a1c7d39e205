/*
 * Holds a Bitmap with its int index in public fields.
 */
package com.draravex.peiyinwang.bean;

import android.graphics.Bitmap;

public class ImagePiece {
    public int index = 0;
    public Bitmap bitmap = null;

    public ImagePiece() {

    }
}
