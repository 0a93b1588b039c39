package com.tencent.qqmusic.supersound.effects;

import androidx.annotation.NonNull;

/** What the engine adapts its effects to: the song's genre, the gear (listening device) and the singer's voice type. */
public class SSModulatorSetting {
    public int songGenre;
    public int gear;
    public int phonoType;

    public SSModulatorSetting(int songGenre, int gear, int phonoType) {
        this.songGenre = songGenre;
        this.gear = gear;
        this.phonoType = phonoType;
    }

    @NonNull
    @Override
    public String toString() {
        return "SSModulatorSetting{genre=" + songGenre + ",gear=" + gear + ",phono=" + phonoType + "}";
    }
}
