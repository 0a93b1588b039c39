package com.tencent.qqmusic.supersound;

/** Settings of the 5.1 surround effect (engine effect id 22). */
public class SS51Effect extends SSEffectUnit {
    private static final long serialVersionUID = 1L;

    public SS51Effect() {
        super(22);
    }

    @Override
    public SSEffectType getType() {
        return SSEffectType.SURROUND_51;
    }
}
