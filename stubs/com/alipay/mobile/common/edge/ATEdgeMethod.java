// Stand-in for the mPaaS edge-computing SDK (com.alipay.mobile.common.edge), not served by any registry.
package com.alipay.mobile.common.edge;

/** One edge call: what it is, where it goes and how its result flows. */
public class ATEdgeMethod {
    /** Where the result goes; its order matches the wire enum ResultDirectionPB. */
    public enum Direction { TO_CLIENT, TO_CLOUD, BOTH }

    /** Whether url is used as given or a gateway is chosen. */
    public enum URLType { CUSTOM, GATEWAY }

    public enum LevelType {
        LOW(0), NORMAL(1), HIGH(2);

        private final int mValue;

        LevelType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public String edgeBizType;
    public String edgeId;
    public String sceneCode;
    public String cloudId;
    public String md5;
    public String bizLog;
    public String url;
    public URLType urlType = URLType.CUSTOM;
    public Direction direction = Direction.TO_CLIENT;
    public LevelType levelType = LevelType.NORMAL;
}
