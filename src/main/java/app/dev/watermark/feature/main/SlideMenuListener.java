package app.dev.watermark.feature.main;

/**
 * The drawer menu's host: once a menu entry has run its action, the drawer closes.
 */
public interface SlideMenuListener {
    void closeDrawer();
}
