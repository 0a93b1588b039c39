/*
 * Holds one push message as plain serializable fields, with the app's extension data nested as
 * PushMsg, then Exts, then Data.
 */
package com.alibaba.wow.push.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A push message body (JSON from Agoo/ACCS): what the notification shows, the page it opens and
 * the app's own data under "exts".
 */
public class PushMsg implements Serializable {

    /**
     * The fields are public and also have getters and setters. Both routes read and write the same
     * field.
     */
    public String title;
    public String text;
    public String url;
    /**
     * Stays null when the message carries no extension, so callers must check it before calling
     * getData().
     */
    public Exts exts;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Exts getExts() {
        return exts;
    }

    public void setExts(Exts exts) {
        this.exts = exts;
    }

    @NonNull
    @Override
    public String toString() {
        // Null fields print as the text "null". exts prints through Exts.toString, which in turn
        // prints data.
        return "PushMsg{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", exts=" + exts +
                '}';
    }

    /** The app's extension of a message. */
    public static class Exts implements Serializable {
        /**
         * The only content of Exts; null when the extension has no data.
         */
        public Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @NonNull
        @Override
        public String toString() {
            return "Exts{data=" + data + '}';
        }
    }
}
