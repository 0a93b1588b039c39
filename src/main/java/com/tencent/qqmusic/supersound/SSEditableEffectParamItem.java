package com.tencent.qqmusic.supersound;

import java.io.Serializable;

/** A parameter of an effect the user can edit, with its range. */
public class SSEditableEffectParamItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public float minValue;
    public float maxValue;
    public float defaultValue;
}
