/* Stand-in for the NetEase live detection SDK's ActionType (liveness service, not served by any registry): only the members this project calls. */
package com.netease.nis.alivedetected;

public enum ActionType {
    /** Status (not a step): no face in front of the camera. */
    NO_FACE("5", "未检测到人脸");

    private final String actionId;
    private final String actionTip;

    ActionType(String actionId, String actionTip) {
        this.actionId = actionId;
        this.actionTip = actionTip;
    }

    public String getActionID() {
        return actionId;
    }

    public String getActionTip() {
        return actionTip;
    }
}
