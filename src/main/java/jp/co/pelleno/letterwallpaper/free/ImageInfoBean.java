/*
 * Plain holder for one entry of the saved-wallpaper list, with a getter and setter per field. It
 * does no checking.
 */
package jp.co.pelleno.letterwallpaper.free;

import android.graphics.Bitmap;

/**
 * One row of the wallpaper list: the wallpaper's number, its first two texts and its thumbnail.
 */
public class ImageInfoBean {

    private int imageSeqNum;
    private String text1;
    private String text2;
    /**
     * A reference only: the setter stores the given bitmap and the bean neither copies nor
     * recycles it.
     */
    private Bitmap imageThumbnail;

    public int getImageSeqNum() {
        return imageSeqNum;
    }

    public void setImageSeqNum(int imageSeqNum) {
        this.imageSeqNum = imageSeqNum;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public Bitmap getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(Bitmap imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }
}
