/*
 * Maps source id strings to IPlaySource objects. QQMusicSource.SOURCE_ID is the only id
 * recognized, and any other id throws RuntimeException. Every lookup builds a fresh source, so
 * separate calls never share a cache strategy instance.
 */
package com.tencent.qqmusicsdk.player.playermanager.provider;

import androidx.annotation.NonNull;

import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;

import java.util.ArrayList;
import java.util.List;

public class SourceProvider {
    @NonNull
    public static IPlaySource getSource(@NonNull PlayArgs playArgs) {
        String sourceId = playArgs.source;
        // Switching on a null source string throws NullPointerException before any case is
        // compared.
        switch (sourceId) {
            case QQMusicSource.SOURCE_ID:
                return new QQMusicSource();
            default:
                throw new RuntimeException("can't find provider for id: " + sourceId);
        }
    }

    @NonNull
    private static IPlaySource getSourceById(@NonNull String id) {
        switch (id) {
            case QQMusicSource.SOURCE_ID:
                return new QQMusicSource();
            default:
                throw new RuntimeException("can't find provider for id: " + id);
        }
    }

    @NonNull
    public static List<IPlaySource> createSources(List<String> sourceIDs) {
        // Keeps the input order, and a repeated id yields separate instances. A single unknown id
        // throws and discards the whole list, and a null list throws at size().
        ArrayList<IPlaySource> sources = new ArrayList<>(sourceIDs.size());
        for(String id : sourceIDs) {
            sources.add(getSourceById(id));
        }
        return sources;
    }
}
