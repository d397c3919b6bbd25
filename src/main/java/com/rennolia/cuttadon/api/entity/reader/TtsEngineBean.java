package com.rennolia.cuttadon.api.entity.reader;

/**
 * A choice of a reader picker: its title and the value it stands for.
 */
public class TtsEngineBean {

    private String title;
    private int tts_type;

    public TtsEngineBean(String title, int tts_type) {
        this.title = title;
        this.tts_type = tts_type;
    }

    public String getTitle() {
        return title;
    }

    public int getTts_type() {
        return tts_type;
    }
}
