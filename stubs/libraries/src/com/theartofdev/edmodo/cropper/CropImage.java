/*
 * Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo:android-image-cropper),
 * which no registry here serves. activity()...start(activity) asks the system for an image
 * (ACTION_GET_CONTENT) under CROP_IMAGE_ACTIVITY_REQUEST_CODE; getActivityResult hands the chosen
 * image's Uri back. No cropping is done.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static ActivityResult getActivityResult(Intent data) {
        // A null result gives an ActivityResult holding an error here; the library returns null.
        if (data == null) {
            return new ActivityResult(null, new Exception("No image chosen"));
        }
        return new ActivityResult(data.getData(), null);
    }

    public static final class ActivityBuilder {

        /**
         * The setters here ignore their arguments; the library keeps them as crop-screen options.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            return this;
        }

        public ActivityBuilder setAutoZoomEnabled(boolean autoZoomEnabled) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
