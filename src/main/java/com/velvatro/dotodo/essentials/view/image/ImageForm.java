package com.velvatro.dotodo.essentials.view.image;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.velvatro.dotodo.essentials.R;

import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * A picture of a form: a placeholder until one is set; the picker opens from the host given to
 * initContextForPhoto, which gets the result in its onActivityResult.
 */
public class ImageForm extends AppCompatImageView implements View.OnClickListener {

    private Activity activity;
    private Fragment fragment;

    public ImageForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.image_placeholder);
    }

    /**
     * A tap opens the picker; a later setOnClickListener replaces this.
     */
    public void initContextForPhoto(Activity activity) {
        this.activity = activity;
        setOnClickListener(this);
    }

    public void initContextForPhoto(Fragment fragment) {
        this.fragment = fragment;
        setOnClickListener(this);
    }

    public void openImagePicker() {
        String title = getContext().getString(R.string.choose_picture);
        if (fragment != null) {
            EasyImage.openChooserWithGallery(fragment, title, 0);
        } else {
            EasyImage.openChooserWithGallery(activity, title, 0);
        }
    }

    @Override
    public void onClick(View view) {
        openImagePicker();
    }
}
