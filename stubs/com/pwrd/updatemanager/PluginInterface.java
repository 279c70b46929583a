// Replacement for the publisher's update library: the plugin surface that the game calls on its activity.
package com.pwrd.updatemanager;

public interface PluginInterface {

    boolean checkVersion();

    int getProgress();

    int getCurrentState();

    String getExternalStorageDirectory();

    String getMemInfo();

    void onExitApp();

    void initUpdateState();

    void openUrl(String url);

    void startWebView(String url);

    boolean isUpdateState();

    boolean isHdVersion();
}
