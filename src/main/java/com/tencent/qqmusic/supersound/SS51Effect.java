/*
 * Represents the 5.1 surround unit with engine id 22. The full constructor stores eleven named
 * parameters: a distance, six channel levels and four angles. Because params keeps insertion
 * order, the order written here is the order setParamDenorm hands them to the engine.
 */
package com.tencent.qqmusic.supersound;

/** Settings of the 5.1 surround effect (engine effect id 22). */
public class SS51Effect extends SSEffectUnit {
    private static final long serialVersionUID = 1L;

    public SS51Effect() {
        super(22);
    }

    public SS51Effect(float distance, float leftFront, float rightFront, float center, float bass, float leftRear, float rightRear, float frontAngleLeft, float frontAngleRight, float rearAngleLeft, float rearAngleRight) {
        // Runs first so the id is 22 before any parameter is stored.
        this();
        setParam("distance", distance);
        setParam("leftFront", leftFront);
        setParam("rightFront", rightFront);
        setParam("center", center);
        setParam("bass", bass);
        setParam("leftRear", leftRear);
        setParam("rightRear", rightRear);
        setParam("frontAngleLeft", frontAngleLeft);
        setParam("frontAngleRight", frontAngleRight);
        setParam("rearAngleLeft", rearAngleLeft);
        setParam("rearAngleRight", rearAngleRight);
    }

    @Override
    public SSEffectType getType() {
        return SSEffectType.SURROUND_51;
    }
}
