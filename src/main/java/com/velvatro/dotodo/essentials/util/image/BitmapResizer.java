package com.velvatro.dotodo.essentials.util.image;

import android.graphics.Bitmap;

public class BitmapResizer {

    /**
     * A copy at half the width and height, so every call shrinks the picture again.
     */
    public static Bitmap shrinkBitmap(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                Math.max(1, bitmap.getHeight() / 2), true);
    }
}
