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

    public static Builder a(Uri uri) {
        return new Builder(uri);
    }

    public static ActivityResult a(Intent intent) {
        return intent == null ? null : new ActivityResult((Uri) intent.getParcelableExtra(EXTRA_URI),
                (Exception) intent.getSerializableExtra(EXTRA_ERROR));
    }

    public static class Builder {
        private final Uri uri;
        private int[] aspect = {1, 1};
        // Options of the library's crop window; there is no window here, so they are only kept.
        private CropImageView.c guidelines;
        private boolean flagC;
        private boolean flagD;

        Builder(Uri uri) {
            this.uri = uri;
        }

        public Builder a(CropImageView.c guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public Builder c(boolean flag) {
            flagC = flag;
            return this;
        }

        public Builder d(boolean flag) {
            flagD = flag;
            return this;
        }

        public Builder a(int aspectX, int aspectY) {
            aspect = new int[]{aspectX, aspectY};
            return this;
        }

        public void a(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).setData(uri);
            activity.startActivityForResult(intent.putExtra(EXTRA_ASPECT, aspect), 203);
        }
    }

    public static class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped image's file Uri, null after an error. */
        public Uri c() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
