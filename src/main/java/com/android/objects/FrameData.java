package com.android.objects;

/**
 * One saved picture of "My Works": the absolute path of its file.
 */
public class FrameData {
    public String path;

    public FrameData(String path) {
        this.path = path;
    }
}
