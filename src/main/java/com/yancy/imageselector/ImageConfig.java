package com.yancy.imageselector;

import java.io.Serializable;

/**
 * Picker settings: the loader for thumbnails, single or multiple selection (multiple unless
 * singleSelect()), the camera-photo directory and the request code the result comes back under.
 */
public class ImageConfig implements Serializable {
    private final ImageLoader imageLoader;
    private final boolean mutiSelect;
    private final String filePath;
    private final int requestCode;

    private ImageConfig(Builder builder) {
        imageLoader = builder.imageLoader;
        mutiSelect = builder.mutiSelect;
        filePath = builder.filePath;
        requestCode = builder.requestCode;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isMutiSelect() {
        return mutiSelect;
    }

    /** Directory under external storage meant for camera photos; the picker itself only lists images. */
    public String getFilePath() {
        return filePath;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public static class Builder {
        private final ImageLoader imageLoader;
        private boolean mutiSelect = true;
        private String filePath = "/ImageSelector/Pictures";
        private int requestCode = ImageSelector.IMAGE_REQUEST_CODE;

        public Builder(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        public Builder singleSelect() {
            mutiSelect = false;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
