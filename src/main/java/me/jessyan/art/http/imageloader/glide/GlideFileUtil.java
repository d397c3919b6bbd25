package me.jessyan.art.http.imageloader.glide;

/**
 * Byte helpers for the image pipeline.
 */
public class GlideFileUtil {

    /**
     * The count bytes of src from index begin.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }
}
