package org.evtevel.lib;

/**
 * What the engine asks of the activity: dialogs, web views, downloads and work on the GL thread.
 */
public interface ActivityCallbacks {

    void showWebView(String url, float width, float height, float posX, float posY, int backgroundColor);

    void showWebView(String url, float width, float height, boolean navBarOn, boolean toolBarOn,
                     int origFPS, boolean isFullscreen, boolean hideCloseBtn, boolean useCache);

    void closeWebView(int tag);

    void setWebViewFrame(float x, float y, float width, float height);

    void runOnGLThread(Runnable r);

    void showAlertMessage(String title, String msg, boolean isConfirm);

    void showPayDialog(String title, String msg, String[] otherPrice, boolean isConfirm);

    void sendMessageText(String message);

    void exitGame();

    void fetchDeviceInfo();

    void downloadFiles(String strSaveDir, String[] arrURLs);
}
