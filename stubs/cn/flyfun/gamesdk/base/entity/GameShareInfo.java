// Stand-in for the FlyFun game SDK's share content, written for this project; not the real SDK.
package cn.flyfun.gamesdk.base.entity;

import android.graphics.Bitmap;

/**
 * Either an image with a text or a link with a title and a text.
 */
public class GameShareInfo {
    private Bitmap image;
    private String url;
    private String title;
    private String text;

    public GameShareInfo(Bitmap image, String text) {
        this.image = image;
        this.text = text;
    }

    public GameShareInfo(String url, String title, String text) {
        this.url = url;
        this.title = title;
        this.text = text;
    }

    /**
     * Shows the link, or the image's size in pixels ("none" when no image was decoded).
     */
    @Override
    public String toString() {
        if (url != null) {
            return "GameShareInfo{url=" + url + ", title=" + title + ", text=" + text + "}";
        }
        String size = image == null ? "none" : image.getWidth() + "x" + image.getHeight();
        return "GameShareInfo{image=" + size + ", text=" + text + "}";
    }
}
