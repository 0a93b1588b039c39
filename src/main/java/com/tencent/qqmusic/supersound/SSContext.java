/*
 * Binds a native context reference to one effect chain that an SSEffectMutex rebuilds from
 * per-scene effect lists. accept(list, scene) hands the list to the mutex, which rewrites the
 * shared chain. flush opens a native session on that chain, pushes each effect's parameters
 * through setParamDenorm, and ends the session, then signals the native side that modification is
 * complete. accept(modulator) sends its three values straight to the JNI layer and does not touch
 * the chain.
 */
package com.tencent.qqmusic.supersound;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.supersound.effects.SSModulatorSetting;
import com.tencent.qqmusic.supersound.exception.EffectParamNotFoundException;
import com.tencent.qqmusic.supersound.exception.FailedToCreateNativeRefException;
import com.tencent.qqmusic.supersound.exception.NativeRetErrorException;

import java.util.Iterator;
import java.util.List;

public class SSContext {

  private static final String TAG = SSLog.tag("SSContext");
  /**
   * Supplied by the constructor and only passed to supersound_effect_modify_complete here; this
   * class does not create or free it.
   */
  public final long nativeContextRef;
  @NonNull
  private final SSEffectChain currentSSEffectChain;
  @NonNull
  private final SSEffectMutex mutex;


  public void accept(@NonNull SSModulatorSetting modulator) {
    MLog.r(TAG, "[accept] modulator: " + modulator);
    // These three JNI calls take no context reference, so the values are not tied to
    // nativeContextRef.
    SuperSoundJni.supersound_set_modulator("GENRE_TME", modulator.songGenre);
    SuperSoundJni.supersound_set_modulator("GEAR", modulator.gear);
    SuperSoundJni.supersound_set_modulator("SINGER_SEX", modulator.phonoType);
  }

  public void accept(@NonNull List<SSEffectUnit> effects, int scene) {
    mutex.accept(effects, scene);
  }

  public SSContext(long nativeContextRef) {
    this.nativeContextRef = nativeContextRef;
    this.currentSSEffectChain = new SSEffectChain();
    mutex = new SSEffectMutex(currentSSEffectChain);
  }

  public Iterator<SSEffectUnit> effects() {
    return currentSSEffectChain.iterator();
  }

  public boolean flush(boolean enableInline) throws FailedToCreateNativeRefException, NativeRetErrorException, EffectParamNotFoundException {
    MLog.r(TAG, "[accept] start to prepare params: " + this.currentSSEffectChain);
    SuperSoundConfigure.setEffectCallback(null);
    this.currentSSEffectChain.beginNativeSession();
    try {
      currentSSEffectChain.setParamDenorm(this);
    } finally {
      // Ending the session in finally clears the session thread even when a parameter push throws,
      // so the next flush does not fail with the nested-session error.
      this.currentSSEffectChain.endNativeSession(false);
    }
    MLog.r(TAG, "supersound_effect_modify_complete result:"
        + SuperSoundJni.supersound_effect_modify_complete(this.nativeContextRef));
    // The native completion result is only logged; the method returns true whenever no exception
    // was thrown.
    return true;
  }

  public void remove(int scene) {
    mutex.remove(scene);
  }

  public void setParam(@NonNull SSEffectUnit effect, boolean isActiveOnly, @NonNull String paramName, int compareConditionFromConfig, @Nullable String effectValue, float effectValueFloat) throws EffectParamNotFoundException, NativeRetErrorException, FailedToCreateNativeRefException {
  }
}
