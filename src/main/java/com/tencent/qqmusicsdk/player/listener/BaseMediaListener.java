/*
 * Declares the callbacks a media-session listener exposes: registration and unregistration, play
 * and pause notices, metadata, position and song updates, access to its MediaSessionCompat, and
 * sending custom session events.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

public interface BaseMediaListener {
   void unregister2();

    void onPlay2();


    void onPause2();

    void updateMetadata(MediaMetadataCompat metaData);

    void updatePosition(long playPosition);

    void onSongChanged(SongInfomation songInfo, String extra);

    MediaSessionCompat getMediaSession();

    void register();

    void sendMediaSessionEvent(String event, Bundle extras);


}
