/*
 * Drives native modules through JsHost the way JS would, by module and method name. It then checks
 * what comes back: the events the host records, the value a call resolves with, and the broadcasts
 * and started intents Robolectric captures. Each test builds its own JsHost. Robolectric shadows
 * decide what the modules see: granted permissions, notifications turned off and the rationale
 * flag. The answer helper builds the permission activity from the started intent to deliver the
 * dialog's reply.
 */
package com.lanberen;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanberen.example.JsHost;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Modules that wait on the user, the camera or a permission dialog. */
@RunWith(RobolectricTestRunner.class)
public class InteractionModulesTest {

    /**
     * Names only, in recorded order, so a test can check that an event never came without caring
     * where it would sit in the list.
     */
    private static List<String> eventNames(JsHost host) {
        List<String> names = new ArrayList<>();
        for (JsHost.Event event : host.events) {
            names.add(event.name);
        }
        return names;
    }

    @Test
    public void liveDetectionTimesOutWithoutAFace() throws Exception {
        JsHost host = new JsHost();
        // The later assertions count the timeout of 2.0 as 2000 of pass's units from mount: no
        // result at 1900, then a result at 2100.
        host.call("LiveDetectHelper", "initWithTimeout", 2.0);
        // a start asked for before the view exists waits for its surface
        host.call("LiveDetectHelper", "startDetect");
        // 2500 is already past the timeout, so the empty list shows the pending start does nothing
        // until NTESRNLiveDetect is mounted.
        host.pass(2500);
        assertEquals(0, host.events.size());
        host.mount("NTESRNLiveDetect");
        host.pass(1900);
        assertTrue(!eventNames(host).contains("onLiveDetectResultChange"));
        // 200 more makes 2100 since mount, just past the timeout, so the last event must now be
        // the timeout result.
        host.pass(200);
        JsHost.Event last = host.events.get(host.events.size() - 1);
        assertEquals("onLiveDetectResultChange", last.name);
        // Compared character for character, so any change to the module's timeout text fails this
        // line.
        assertEquals("操作超时，未在规定时间内完成动作", ((Map<?, ?>) last.data).get("message"));

        // stopped before the timeout, the detection reports nothing more
        host.events.clear();
        // The view is still mounted, so this start needs no wait for a surface; stopDetect must
        // cancel it, since 3000 is well past 2000.
        host.call("LiveDetectHelper", "startDetect");
        host.call("LiveDetectHelper", "stopDetect");
        host.pass(3000);
        assertTrue(!eventNames(host).contains("onLiveDetectResultChange"));
        host.drop("NTESRNLiveDetect");
    }

    @Test
    public void permissionChecksFollowTheGrants() throws Exception {
        JsHost host = new JsHost();
        // With no grant yet Robolectric reports CAMERA as denied, so the check resolves false
        // until the grant below.
        assertEquals(false, host.call("RNAuthorization", "checkVideoAuthorizationStatus").resolved);
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(true, host.call("RNAuthorization", "checkVideoAuthorizationStatus").resolved);
        // Only CAMERA is granted, so the audio check must not pass on the camera grant.
        assertEquals(false, host.call("RNAuthorization", "checkAudioAuthorizationStatus").resolved);
        // Notifications are turned off through the NotificationManager shadow, not a permission,
        // and the notification check must then resolve false.
        shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(false, host.call("RNAuthorization", "checkNotificationAuthorization").resolved);

        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is read from the last broadcast, not the reply; it passes with storage, phone
        // state, location and camera granted and audio never granted.
        host.call("RNAuthorization", "checkAllPermission", JsHost.CALLBACK);
        Intent check = shadowOf(host.app).getBroadcastIntents().get(shadowOf(host.app).getBroadcastIntents().size() - 1);
        assertEquals("mofang.permission.check", check.getAction());
        assertEquals(true, check.getBooleanExtra("has_permission", false));
    }

    @Test
    public void requestOnePermissionReportsTheUsersAnswer() throws Exception {
        JsHost host = new JsHost();
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        // An already granted permission resolves authorized straight from the call.
        assertEquals("authorized", host.call("RNAuthorization", "requestOnePermission", "camera", JsHost.CALLBACK).value());

        assertEquals("denied", answer(host, "location", Manifest.permission.ACCESS_FINE_LOCATION, true));
        assertEquals("neverAsk", answer(host, "location", Manifest.permission.ACCESS_FINE_LOCATION, false));

        // With no activity in front the request resolves denied, even for the camera granted
        // above.
        host.context.onHostDestroy();
        assertEquals("denied", host.call("RNAuthorization", "requestOnePermission", "camera", JsHost.CALLBACK).value());
    }

    /** The user denies the permission in the dialog; with rationale false it was "don't ask again". */
    private static Object answer(JsHost host, String name, String permission, boolean rationale) throws Exception {
        // Set before the request so the flag is in place when the denial arrives.
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        // The count taken before the call picks out the intent this request starts, even if
        // earlier calls started others.
        int before = host.started.size();
        JsHost.Reply reply = host.call("RNAuthorization", "requestOnePermission", name, JsHost.CALLBACK);
        Intent dialog = host.started.get(before);
        // Built from the started intent so it carries the module's extras; setup runs it through
        // to resumed.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, dialog).setup().get();
        // The reply is read only after this denial, once the module has resolved it.
        activity.onRequestPermissionsResult(1, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        return reply.value();
    }
}
