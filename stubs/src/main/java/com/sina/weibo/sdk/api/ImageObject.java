/* Stand-in for the Weibo SDK's ImageObject (com.sina.weibo.sdk.api): not served by any registry. The image part of a share. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap image;

    public void setImageObject(Bitmap image) {
        this.image = image;
    }
}
