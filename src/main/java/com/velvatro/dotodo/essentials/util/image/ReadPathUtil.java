/*
 * Writes a Bitmap to a new, uniquely named JPEG temp file in the app's cache dir.
 * getFileFromImageView first gets a Bitmap from whatever drawable the view shows; a drawable that
 * is not a bitmap is drawn onto a fresh canvas. Each call creates a new file.
 */
package com.velvatro.dotodo.essentials.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Pictures written to JPEG files in the cache dir, ready for upload.
 */
public class ReadPathUtil {

    /**
     * The picture the ImageView shows, as a JPEG file.
     */
    public static File getFileFromImageView(Context ctx, ImageView imageView) throws IOException {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return bitmapToFile(ctx, ((BitmapDrawable) drawable).getBitmap());
        }
        // A drawable with no intrinsic size reports -1, so max(1, ...) keeps the bitmap at least
        // 1×1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmapToFile(ctx, bitmap);
    }

    public static File bitmapToFile(Context ctx, Bitmap bitmap) throws IOException {
        // createTempFile inserts a random part between "image" and ".jpg", so repeated calls never
        // overwrite each other's files.
        File file = File.createTempFile("image", ".jpg", ctx.getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 out of 100; any transparency is lost, because JPEG has no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
