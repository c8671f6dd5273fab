/*
 * Plain holder for the code-push package fields that BuglyModule.init copies from a JavaScript
 * map. All ten fields have setters, but only appVersion and label have getters, and those are the
 * two values BuglyModule reads back to build the version string.
 */
package com.lanberen.rnkit.bugly;

public class LocalPackage {
    private String appVersion;
    private String deploymentKey;
    private String description;
    private boolean failedInstall;
    /**
     * The three is-prefixed booleans are set through setFirstRun, setMandatory and setPending,
     * whose names drop the prefix.
     */
    private boolean isFirstRun;
    private boolean isMandatory;
    private boolean isPending;
    private String label;
    private String packageHash;
    /**
     * An int, matching the getInt read in BuglyModule, so it cannot hold sizes above
     * Integer.MAX_VALUE.
     */
    private int packageSize;


    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeploymentKey(String deploymentKey) {
        this.deploymentKey = deploymentKey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFailedInstall(boolean failedInstall) {
        this.failedInstall = failedInstall;
    }

    public void setFirstRun(boolean firstRun) {
        isFirstRun = firstRun;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageHash(String packageHash) {
        this.packageHash = packageHash;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }


}
