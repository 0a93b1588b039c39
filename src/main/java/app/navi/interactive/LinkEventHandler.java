package app.navi.interactive;

/**
 * Navigation start/stop events raised while link data is dispatched.
 */
public interface LinkEventHandler {
    void onNaviStart();

    void onNaviStop();
}
