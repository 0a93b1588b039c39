/*
 * Chooses the crypto flag a playback uses. The song type is checked first, then the "ekeyEncrypt"
 * extra, so an encrypted-type song with that extra set still yields 2. Neither case gives 0. The
 * path-based variant leaves the decision to CacheSongManager.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;

public class SongCryptoBusiness {

    @CryptoMethods
    public static int getCryptoFlag(@NonNull PlayArgs playArgs) {
        if (playArgs.songInfo.getType() == SongType.TYPE_ENCRYPTED) {
            return 2;
        } else if (playArgs.extras.getBoolean("ekeyEncrypt", false)) {
            return 4;
        }
        return 0;
    }

    @CryptoMethods
    public static int getPathCryptoFlag(@Nullable String fileName) {
        return CacheSongManager.getFileCryptoMethod(fileName);
    }
}
