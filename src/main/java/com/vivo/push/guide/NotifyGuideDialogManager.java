/*
 * Queues a notification-guide dialog task on a shared thread pool for a caller's activity and
 * reports results through the listener. One shared instance holds the time of the last accepted
 * throttled call, which a frequency guard checks before work is queued. A static check returns a
 * status code for whether an activity can host the dialog.
 */
package com.vivo.push.guide;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.vivo.push.IPushActionListener;
import com.vivo.push.FrequencyGuard;
import com.vivo.push.restructure.PushConfigManager;
import com.vivo.push.util.Logger;
import com.vivo.push.util.ThreadPoolHelper;

public final class NotifyGuideDialogManager {
    /**
     * Elapsed-realtime stamp of the last throttled request let through; zero until the first one.
     */
    private long lastShowTime;

    public static NotifyGuideDialogManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final NotifyGuideDialogManager INSTANCE = new NotifyGuideDialogManager();
    }

    private NotifyGuideDialogManager() {
        this.lastShowTime = 0;
    }

    public final void showGuideDialog(Activity activity, IPushActionListener iPushActionListener) {
        // A null listener makes the call do nothing, since results come back only through it.
        if (iPushActionListener == null) {
            return;
        }
        ThreadPoolHelper.getExecutor().execute(new ShowGuideDialogTask(this, activity, iPushActionListener));
    }

    public final void tryShowGuideDialog(Activity activity, IPushActionListener iPushActionListener, long j) {
        if (iPushActionListener == null) {
            return;
        }
        if (FrequencyGuard.getInstance().isCallAllowed(this.lastShowTime)) {
            // The stamp is set when the request is accepted, before the task runs.
            this.lastShowTime = SystemClock.elapsedRealtime();
            ThreadPoolHelper.getExecutor().execute(new TryShowGuideDialogTask(this, activity, iPushActionListener, j));
            return;
        }
        Logger.info("NotifyGuideDialogManage", "tryShowGuideDialog: isCallingTooQuick, return");
        // Rejected calls report 1002 at once on the caller's thread, and nothing is queued.
        iPushActionListener.onStateChanged(1002);
    }

    /**
     * Returns 0 when the guide dialog may be shown on the given activity,
     * otherwise the error code describing why it may not.
     */
    static int checkShowCondition(Activity activity) {
        boolean visible = activity != null && !activity.isFinishing() && activity.getWindow() != null
                && activity.getWindow().getDecorView() != null
                && activity.getWindow().getDecorView().getVisibility() == View.VISIBLE;
        // Checks run in order and the first failure decides the code, so a finishing activity
        // returns 8105 even if the feature is unsupported.
        if (!visible) {
            return 8105;
        }
        if (!PushConfigManager.getInstance().getFeatureConfig().isSupported(16384)) {
            return 8106;
        }
        if (PushConfigManager.getInstance().getActivityFilter().isBlocked(activity)) {
            return 8107;
        }
        return 0;
    }
}
