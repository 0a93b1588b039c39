package app.link;

import app.navi.interactive.LinkEventHandler;

/**
 * The event handler handed to InteractiveDataManager for link data: it knows its link manager, and
 * arrival or a stop from the AMap app both end navigation for the manager's listeners.
 */
public class LinkManagerCallback implements LinkEventHandler {
    public final AmapLinkManager linkManager;

    public LinkManagerCallback(AmapLinkManager linkManager) {
        this.linkManager = linkManager;
    }

    @Override
    public void onNaviStart() {
        for (AmapLinkListener l : linkManager.listeners) {
            l.onNaviStart();
        }
    }

    @Override
    public void onNaviStop() {
        for (AmapLinkListener l : linkManager.listeners) {
            l.onNaviStop();
        }
    }

    public void onArrivedDestination() {
        onNaviStop();
    }

    public void onStopNavi() {
        onNaviStop();
    }
}
