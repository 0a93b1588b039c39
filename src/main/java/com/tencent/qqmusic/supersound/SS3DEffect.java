/*
 * Represents the 3D surround unit with engine id 30. The two-argument constructor stores
 * "distance" and then "speed", and setParamDenorm sends them in that order.
 */
package com.tencent.qqmusic.supersound;

/** Settings of the 3D surround effect (engine effect id 30). */
public class SS3DEffect extends SSEffectUnit {
    private static final long serialVersionUID = 1L;

    public SS3DEffect() {
        super(30);
    }

    public SS3DEffect(float distance, float speed) {
        this();
        setParam("distance", distance);
        setParam("speed", speed);
    }

    @Override
    public SSEffectType getType() {
        return SSEffectType.SURROUND_3D;
    }
}
