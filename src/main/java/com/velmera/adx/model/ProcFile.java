/*
 * File subclass that reads a whole text file into memory when built from a path. It can be passed
 * through an Android Parcel as its absolute path plus that text.
 */
package com.velmera.adx.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {
    public final String content;

    public static final Creator<ProcFile> CREATOR = new Creator<ProcFile>() {
        @Override
        public ProcFile createFromParcel(Parcel in) {
            return new ProcFile(in);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };

    /**
     * Joins lines with \n and adds no trailing newline, so a file holding "a", "b" and a final
     * newline yields "a\nb". The reader is closed even when reading throws.
     */
    public static String readFile(String path) throws IOException {
        BufferedReader reader = null;
        try {
            final StringBuilder output = new StringBuilder();
            reader = new BufferedReader(new FileReader(path));

            String line = reader.readLine();
            String separator = "";
            while (line != null) {
                output.append(separator).append(line);
                separator = "\n";
                line = reader.readLine();
            }
            return output.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Reads the path and then the content, the same order writeToParcel writes them.
     */
    public ProcFile(Parcel in) {
        super(in.readString());
        content = in.readString();

    }

    public ProcFile(String path) throws IOException {
        super(path);
        content = readFile(path);
    }

    @Override
    public long length() {
        // Returns the character count of the cached text, not the size on disk.
        return content.length();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAbsolutePath());
        dest.writeString(content);
    }
}
