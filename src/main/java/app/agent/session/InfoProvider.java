/*
 * Supplies navigation and user context strings by passing every NavigationParams call straight to
 * delegate. delegate starts as the interface's DEFAULT and can be replaced, and each call goes to
 * whichever delegate is set when it runs.
 */
package app.agent.session;

import app.command.NavigationParams;

public class InfoProvider implements NavigationParams {

    /**
     * Public and not final so callers can install their own provider; setting it to null makes
     * every getter throw NullPointerException.
     */
    public NavigationParams delegate = DEFAULT;

    @Override
    public String getAdiu() {
        return delegate.getAdiu();
    }

    @Override
    public String getCompanyPoi() {
        return delegate.getCompanyPoi();
    }

    @Override
    public String getDialogMeta() {
        return delegate.getDialogMeta();
    }

    @Override
    public String getEndPoi() {
        return delegate.getEndPoi();
    }

    @Override
    public String getHomePoi() {
        return delegate.getHomePoi();
    }

    @Override
    public String getLocalTravelTool() {
        return delegate.getLocalTravelTool();
    }

    @Override
    public String getSceneType() {
        return delegate.getSceneType();
    }

    @Override
    public String getStartPoi() {
        return delegate.getStartPoi();
    }

    @Override
    public String getStructuralInfoInNavi(String requestParams) {
        return delegate.getStructuralInfoInNavi(requestParams);
    }

    @Override
    public String getUid() {
        return delegate.getUid();
    }

    @Override
    public String getUserLocation() {
        return delegate.getUserLocation();
    }
}
