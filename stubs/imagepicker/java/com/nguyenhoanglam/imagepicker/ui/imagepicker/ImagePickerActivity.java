/*
 * A small stand-in for the nguyenhoanglam ImagePicker library, which no registry here serves. It
 * shows no screen: it takes the newest image files (jpg, jpeg, png, webp) found under the public
 * Pictures and DCIM folders, at most the requested count, and returns them at once as the
 * "ImagePickerImages" extra, or RESULT_CANCELED when there are none.
 */
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ImagePickerActivity extends Activity {
    static final String EXTRA_MAX_SIZE = "ImagePickerMaxSize";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, Integer.MAX_VALUE);
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<Image> images = new ArrayList<>();
        for (int i = 0; i < files.size() && images.size() < maxSize; i++) {
            File file = files.get(i);
            images.add(new Image(i, file.getName(), file.getAbsolutePath()));
        }
        if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("ImagePickerImages", images);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void collect(File dir, List<File> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                String name = child.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                    files.add(child);
                }
            }
        }
    }
}
