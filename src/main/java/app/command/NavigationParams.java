/*
 * Supplies, as plain strings, the location, places, identifiers and settings that navigation
 * commands need, with each implementation choosing the source of each value.
 */
package app.command;

public interface NavigationParams {

    /**
     * DEFAULT returns fixed literals and ignores its argument, so each call gives the same values,
     * with POI getters returning "{}" and structural info "[]".
     */
    NavigationParams DEFAULT = new NavigationParams() {
        @Override
        public String getUserLocation() {
            return "116.000000,40.000000";
        }
        @Override
        public String getStartPoi() {
            return "{}";
        }
        @Override
        public String getEndPoi() {
            return "{}";
        }
        @Override
        public String getCompanyPoi() {
            return "{}";
        }
        @Override
        public String getHomePoi() {
            return "{}";
        }
        @Override
        public String getStructuralInfoInNavi(String requestParams) {
            return "[]";
        }
        @Override
        public String getUid() {
            return "100000000";
        }
        @Override
        public String getAdiu() {
            return "ADIU_PLACEHOLDER";
        }
        @Override
        public String getSceneType() {
            return "1";
        }
        @Override
        public String getLocalTravelTool() {
            return "2";
        }
        @Override
        public String getDialogMeta() {
            return "";
        }
    };

    String getUserLocation();
    String getStartPoi();
    String getEndPoi();
    String getCompanyPoi();
    String getHomePoi();
    /**
     * Unlike the other getters, this one takes the request's parameters as input.
     */
    String getStructuralInfoInNavi(String requestParams);
    String getUid();
    String getAdiu();
    String getSceneType();
    String getLocalTravelTool();
    String getDialogMeta();

}
