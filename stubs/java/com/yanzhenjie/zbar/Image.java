// Stand-in for com.yanzhenjie.zbar:zbar: a camera frame handed to ImageScanner.
package com.yanzhenjie.zbar;

public class Image {

    private final int width;
    private final int height;
    private byte[] data;

    /**
     * This stub ignores the format, unlike ZBar.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
