/*
 * Stand-in for the EasyImage photo picker library (no registry serves it): the camera and gallery
 * intents, with the result handed back as a file in the app's cache dir.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    public enum ImageSource {
        GALLERY, DOCUMENTS, CAMERA
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source);

        void onImagePicked(File imageFile, ImageSource source);

        void onCanceled(ImageSource source);
    }

    /** The request code of every pick; no caller uses it for anything else. */
    private static final int REQUEST_PICK = 7341;
    private static final String PREFS = "easyimage";
    private static final String LAST_PHOTO = "last_photo";

    public static void openCamera(Activity activity) {
        activity.startActivityForResult(cameraIntent(activity), REQUEST_PICK);
    }

    public static void openCamera(Fragment fragment) {
        fragment.startActivityForResult(cameraIntent(fragment.getActivity()), REQUEST_PICK);
    }

    /**
     * The type argument is ignored in this stub, while the EasyImage library keeps it and hands it
     * back with the pick's result.
     */
    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        activity.startActivityForResult(chooserIntent(activity, chooserTitle), REQUEST_PICK);
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        fragment.startActivityForResult(chooserIntent(fragment.getActivity(), chooserTitle), REQUEST_PICK);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A cancel under the chooser may come from the camera, which left its file behind.
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(ImageSource.CAMERA);
            return;
        }
        Uri uri = data == null ? null : data.getData();
        ImageSource source = uri == null ? ImageSource.CAMERA : ImageSource.GALLERY;
        File file;
        try {
            file = uri == null ? lastlyTakenButCanceledPhoto(activity) : copy(activity, uri);
            if (file == null) {
                throw new IOException("no photo was taken");
            }
        } catch (IOException e) {
            callbacks.onImagePickerError(e, source);
            return;
        }
        callbacks.onImagePicked(file, source);
    }

    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LAST_PHOTO, null);
        return path == null ? null : new File(path);
    }

    private static Intent cameraIntent(Context context) {
        File file;
        try {
            file = File.createTempFile("photo", ".jpg", context.getCacheDir());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LAST_PHOTO, file.getPath()).commit();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".easyphotopicker", file);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static Intent chooserIntent(Context context, String title) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        return Intent.createChooser(gallery, title)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent(context)});
    }

    private static File copy(Context context, Uri uri) throws IOException {
        File file = File.createTempFile("picked", ".jpg", context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
