/*
 * Holds a mutable width and height and renders them as text for TextSource; getText builds a fresh
 * builder and delegates to appendTo, so both produce the same format.
 */
package com.velmera;

public class SizeLimit implements TextSource {
    private int width;
    private int height;

    public SizeLimit(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String getText() {
        StringBuilder builder = new StringBuilder();

        return appendTo(builder).toString();
    }

    @Override
    public StringBuilder appendTo(StringBuilder builder) {
        // For 320 and 240 this appends MaxSize(320x240).
        return builder.append("MaxSize(").append(width).append("x").append(height).append(")");
    }

    public void setSize(int xWidth, int xHeight) {
        width = xWidth;
        height = xHeight;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
