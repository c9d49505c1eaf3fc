/*
 * A small stand-in for the nguyenhoanglam ImagePicker library, which no registry here serves. The
 * app only passes SavePath.DEFAULT, as text, to the picker builder.
 */
package com.nguyenhoanglam.imagepicker.model;

public class SavePath {
    public static final SavePath DEFAULT = new SavePath("Camera");

    private final String path;

    private SavePath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
