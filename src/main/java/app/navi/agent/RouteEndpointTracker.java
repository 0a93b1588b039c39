/*
 * When the command destination is AMAP_APP, each route-group update copies the end point of the
 * group's first route entry into the session's userLatLonPoint. Any other destination, a missing
 * entry list, entry, route or end point returns with the stored point unchanged.
 */
package app.navi.agent;

import com.amap.api.services.core.LatLonPoint;
import com.amap.data.model.AMapNaviPoint;
import com.amap.data.model.AMapNaviRouteEntry;
import com.amap.data.model.AMapNaviRouteGroup;
import com.amap.llm.agent.api.AMapNaviRouteGroupCallback;
import com.amap.llm.agent.api.AgentClient;

public class RouteEndpointTracker implements AMapNaviRouteGroupCallback {
    public final AgentClientDelegate session;

    public RouteEndpointTracker(AgentClientDelegate session) {
        this.session = session;
    }

    @Override
    public void onUpdateRouteGroup(AMapNaviRouteGroup group) {
        if (session.commandDestination != AgentClient.AgentCommandDestination.AMAP_APP) {
            return;
        }

        if (group.getRouteEntries() == null || group.getRouteEntries().length <= 0) {
            return;
        }

        // Only the first entry is used, even when a group holds several routes.
        AMapNaviRouteEntry routeEntry = group.getRouteEntries()[0];
        if (routeEntry == null || routeEntry.getNaviRoute() == null) {
            return;
        }

        if (routeEntry.getNaviRoute().getEndPoint() == null) {
            return;
        }

        AMapNaviPoint endPoint = routeEntry.getNaviRoute().getEndPoint();
        session.userLatLonPoint = new LatLonPoint(endPoint.getLatitude(), endPoint.getLongitude());
    }
}
