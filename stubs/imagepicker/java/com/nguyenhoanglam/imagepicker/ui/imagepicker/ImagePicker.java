/*
 * A small stand-in for the nguyenhoanglam ImagePicker library, which no registry here serves. The
 * builder keeps the setters the app calls; only the maximum count and the request code have an
 * effect, the look-and-feel options are accepted and ignored. start() opens ImagePickerActivity
 * for a result delivered to the fragment's onActivityResult.
 */
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

/**
 * Keeps the maximum count and request code in a Builder and starts ImagePickerActivity for the
 * fragment's result.
 */
public class ImagePicker {

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static class Builder {
        private final Fragment fragment;
        private int maxSize = Integer.MAX_VALUE;
        private int requestCode;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setToolbarColor(String color) {
            return this;
        }

        public Builder setStatusBarColor(String color) {
            return this;
        }

        public Builder setToolbarTextColor(String color) {
            return this;
        }

        public Builder setToolbarIconColor(String color) {
            return this;
        }

        public Builder setProgressBarColor(String color) {
            return this;
        }

        public Builder setBackgroundColor(String color) {
            return this;
        }

        /**
         * Ignored here; the library opens the camera in camera-only mode.
         */
        public Builder setCameraOnly(boolean cameraOnly) {
            return this;
        }

        /**
         * Ignored here; with multiple mode off the library returns one image, this stub up to the
         * maximum count.
         */
        public Builder setMultipleMode(boolean multipleMode) {
            return this;
        }

        public Builder setFolderMode(boolean folderMode) {
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            return this;
        }

        public Builder setFolderTitle(String title) {
            return this;
        }

        public Builder setImageTitle(String title) {
            return this;
        }

        public Builder setDoneTitle(String title) {
            return this;
        }

        public Builder setLimitMessage(String message) {
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setSavePath(String path) {
            return this;
        }

        public Builder setSelectedImages(ArrayList<Image> images) {
            return this;
        }

        public Builder setAlwaysShowDoneButton(boolean alwaysShowDoneButton) {
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setKeepScreenOn(boolean keepScreenOn) {
            return this;
        }

        public void start() {
            Intent intent = new Intent(fragment.getActivity(), ImagePickerActivity.class);
            intent.putExtra(ImagePickerActivity.EXTRA_MAX_SIZE, maxSize);
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
