// Stand-in for the QQ Music app's remote API contract (com.tencent.qqmusic.third.api.contract): the song
// data the app sends as JSON (read with Gson).
package com.tencent.qqmusic.third.api.contract;

public class Data {
    public static class Singer {
        public long id;
        public String mid = "";
        public String name = "";
    }

    public static class File {
        public String name = "";
        public long size;
    }

    public static class Song {
        public String id = "";
        public String title = "";
        public String albumName = "";
        public long duration;
        public Singer singer = new Singer();
        public File file = new File();
    }
}
