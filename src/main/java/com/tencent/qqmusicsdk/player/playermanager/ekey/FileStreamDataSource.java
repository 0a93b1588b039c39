/*
 * Exposes a local file both as a player data source and as an ID3-parser format source.
 * getAudioType runs FormatDetector with this stream itself as the input, and getFormat translates
 * the detected audio type into the parser's Format enum. getFormat catches every Exception from
 * detection, logs it and reports UNKNOWN, so callers get a value instead of an IOException.
 */
package com.tencent.qqmusicsdk.player.playermanager.ekey;

import com.tencent.qqmusic.common.id3.IFormat;
import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.sourcereader.DefaultFileStream;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.File;
import java.io.IOException;

public class FileStreamDataSource extends DefaultFileStream implements IDataSource, IFormat {

    private static final String TAG = "FileInputStreamDataSource";

    public FileStreamDataSource(File file) {
        super(file);
    }

    @Override
    public AudioFormat.AudioType getAudioType() throws IOException {
        // Detection runs anew on every call; nothing is cached here, so each getFormat call
        // repeats it.
        return FormatDetector.getAudioType(this);
    }

    @Override
    public Format getFormat() throws IOException {
        try {
            // Only the seven listed audio types have a parser Format; any other type maps to
            // UNKNOWN.
            switch (getAudioType()) {
                case MP3:
                    return Format.MP3;
                case M4A:
                    return Format.M4A;
                case FLAC:
                    return Format.FLAC;
                case APE:
                    return Format.APE;
                case WAV:
                    return Format.WAV;
                case WMA:
                    return Format.WMA;
                case OGG:
                    return Format.OGG;
                default:
                    return Format.UNKNOWN;
            }
        } catch (Exception e) {
            // Any Exception from detection, IOException included, is logged here and then falls
            // through to UNKNOWN, so getFormat does not propagate it despite its throws clause.
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource",
                    "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource",
                    "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource",
                    "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource",
                    "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource",
                    "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource",
                    "getFormat");
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ekey/FileStreamDataSource",
                    "getFormat");
            MLog.errorThrowable(TAG, "getFormat", e);
        }
        // Reached only after an exception, since every switch branch returns.
        return Format.UNKNOWN;
    }
}
