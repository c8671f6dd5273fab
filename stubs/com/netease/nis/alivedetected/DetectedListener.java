/* Stand-in for the NetEase live detection SDK's DetectedListener (liveness service, not served by any registry): only the members this project calls. */
package com.netease.nis.alivedetected;

public interface DetectedListener {

    void onReady(boolean ready);

    void onActionCommands(ActionType[] actions);

    void onStateTipChanged(ActionType actionType, String tip, int byStatus);

    void onPassed(boolean passed, String token);

    void onCheck();

    void onError(int errorCode, String msg, String token);

    void onOverTime();

    void onBackgroundColor(int colorRgb);
}
