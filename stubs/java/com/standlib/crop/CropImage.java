/*
 * Stand-in for the image-cropper library (not served here): a builder that starts
 * CropImageActivity for request 203, and the crop's result read back from its answer.
 */
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {
    static final String EXTRA_URI = "CROP_IMAGE_URI";
    static final String EXTRA_ERROR = "CROP_IMAGE_ERROR";
    static final String EXTRA_ASPECT = "CROP_IMAGE_ASPECT";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent intent) {
        return intent == null ? null : new ActivityResult((Uri) intent.getParcelableExtra(EXTRA_URI));
    }

    public static class ActivityBuilder {
        private final Uri uri;
        private int[] aspect = {1, 1};

        ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        // Options of the library's crop window; there is no window here, so they change nothing.
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            aspect = new int[]{aspectX, aspectY};
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).setData(uri);
            activity.startActivityForResult(intent.putExtra(EXTRA_ASPECT, aspect), 203);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image's file Uri, null after an error. */
        public Uri getUri() {
            return uri;
        }
    }
}
