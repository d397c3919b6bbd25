/*
 * Turns a URL into a bare file name: the text after the last slash, with its extension kept only
 * when it is four characters or fewer.
 */
package com.velmera;

import android.text.TextUtils;
import android.util.Log;

/**
 * Transformer which takes a url and extracts just the filename with no directory component.
 */
public class FileNameGenerator implements UrlTransformer {
    private static final int SUFFIX_LENGTH = 4;

    private String extractExtension(String url) {
        final String extension;
        int extensionPosition = url.lastIndexOf('.');
        int slashPosition = url.lastIndexOf('/');

        // pos + 6 > length means the text after the dot is at most 4 characters: "a/pic.jpeg"
        // keeps "jpeg", while "a/b.png?x=1" gives "".
        if (extensionPosition != -1 && extensionPosition > slashPosition
                && extensionPosition + 2 + SUFFIX_LENGTH > url.length()) {
            extension = url.substring(extensionPosition + 1, url.length());

        } else {
            extension = "";
        }
        return extension;
    }

    public static String stripExtension(String url) {
        final String file;
        int extensionPosition = url.lastIndexOf('.');
        int slashPosition = url.lastIndexOf('/');

        if (extensionPosition != -1 && extensionPosition > slashPosition) {
            file = url.substring(slashPosition + 1, extensionPosition);
        } else {
            file = url.substring(slashPosition + 1);
        }

        return file;
    }

    @Override
    public String transform(String url) {
        String fileExt = extractExtension(url);
        String fileName = stripExtension(url);
        Log.e("urlLoad", fileName);
        // Because stripExtension cuts at any dot after the last slash, a rejected extension is
        // dropped from the result: "a/b.png?x=1" becomes "b".
        if (!TextUtils.isEmpty(fileExt)) {
            fileName = fileName + "." + fileExt;
        }
        return fileName;
    }
}
