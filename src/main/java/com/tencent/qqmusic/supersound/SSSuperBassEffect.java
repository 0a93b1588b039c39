/*
 * Represents the super bass unit with engine id 19. The two-argument constructor stores "gain" and
 * then "freqCut", and setParamDenorm sends them in that order.
 */
package com.tencent.qqmusic.supersound;

/** Settings of the super bass effect (engine effect id 19). */
public class SSSuperBassEffect extends SSEffectUnit {
    private static final long serialVersionUID = 1L;

    public SSSuperBassEffect() {
        super(19);
    }

    public SSSuperBassEffect(float gain, float freqCut) {
        this();
        setParam("gain", gain);
        setParam("freqCut", freqCut);
    }

    @Override
    public SSEffectType getType() {
        return SSEffectType.SUPER_BASS;
    }
}
