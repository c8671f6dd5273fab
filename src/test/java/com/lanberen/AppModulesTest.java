/*
 * Robolectric tests that call native modules through JsHost by their JS names. They check what
 * comes back: constants, callback values, rejection codes, started intents and effects on shadowed
 * system services. Every test builds its own JsHost. Where a second JsHost is created, it reads
 * back what the first one persisted, as on a new app start. apk writes a real zip file, with an
 * optional signing block, so the channel constant is read from disk.
 */
package com.lanberen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Base64;

import com.lanberen.example.JsHost;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Modules that answer from app state, settings and installed apps. */
@RunWith(RobolectricTestRunner.class)
public class AppModulesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void channelIsReadFromTheInstalledApk() throws Exception {
        JsHost host = new JsHost();
        // Pointing sourceDir at the built file makes this zip the installed APK. Without a signing
        // block, channelName is null; with one, it carries the JSON's channel value.
        host.app.getApplicationInfo().sourceDir = apk(null).getPath();
        assertNull(((Map<?, ?>) host.constants("RNChannel")).get("channelName"));
        host.app.getApplicationInfo().sourceDir = apk("{\"channel\":\"huawei\"}").getPath();
        assertEquals("huawei", ((Map<?, ?>) host.constants("RNChannel")).get("channelName"));
    }

    /** A zip whose APK signing block holds Walle's channel pair, when given. */
    private File apk(String channelJson) throws Exception {
        // A minimal zip with one zero-filled entry gives a valid local header, central directory
        // and end record to splice into.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(new byte[64]);
        }
        byte[] bytes = zip.toByteArray();
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The zip has no comment, so the end-of-central-directory record is exactly the last 22
        // bytes. Offset 16 within it holds the start offset of the central directory.
        int eocd = bytes.length - 22;
        int cd = buf.getInt(eocd + 16);
        byte[] block = new byte[0];
        if (channelJson != null) {
            byte[] value = channelJson.getBytes(StandardCharsets.UTF_8);
            // The block's size field counts everything after itself: pair length (8), id (4),
            // value, trailing size (8) and the 16-byte magic. For a 20-byte value: 8 + 4 + 20 + 24
            // = 56, and 64 bytes are allocated including the leading size.
            long size = 8 + 4 + value.length + 24;
            ByteBuffer b = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
            // The pair's length field covers the 4-byte id plus the value. The trailing size
            // repeats the leading one so a reader can walk back from the central directory.
            b.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(size)
                    .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            block = b.array();
        }
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // The block goes between the entry data and the central directory, where an APK signing
        // block sits.
        apk.write(bytes, 0, cd);
        apk.write(block);
        apk.write(bytes, cd, bytes.length - cd);
        byte[] result = apk.toByteArray();
        // Inserting the block shifts the central directory and the end record by block.length. The
        // end record's offset field, now at eocd + block.length + 16, must be rewritten, or
        // readers would look at the old position. With no block, nothing moves and the value is
        // unchanged.
        ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN).putInt(eocd + block.length + 16, cd + block.length);
        File file = temp.newFile();
        Files.write(file.toPath(), result);
        return file;
    }

    @Test
    public void pushRegistrationIdIsTheSameOnEveryCall() throws Exception {
        JsHost host = new JsHost();
        // The id must be a non-empty string, and a second call must return the same value.
        Object id = host.call("RNJPushModule", "getRegistrationID", JsHost.CALLBACK).value();
        assertTrue(id instanceof String && !((String) id).isEmpty());
        assertEquals(id, host.call("RNJPushModule", "getRegistrationID", JsHost.CALLBACK).value());
    }

    @Test
    public void apiEnvironmentIsKeptForTheNextStart() throws Exception {
        JsHost host = new JsHost();
        // Defaults before anything is saved are the "test" environment and a release build
        // configuration.
        Map<?, ?> constants = (Map<?, ?>) host.constants("RNSwitchAPI");
        assertEquals("test", constants.get("apiEnvironment"));
        assertEquals(true, ((Map<?, ?>) constants.get("buildConfigure")).get("isRelease"));
        host.call("RNSwitchAPI", "saveAPIEnvironment", "staging");
        // A fresh JsHost reads the saved value, so the choice survives to the next start.
        assertEquals("staging", ((Map<?, ?>) new JsHost().constants("RNSwitchAPI")).get("apiEnvironment"));
        // A blank value is not kept as such; the next start falls back to "test".
        host.call("RNSwitchAPI", "saveAPIEnvironment", "  ");
        assertEquals("test", ((Map<?, ?>) new JsHost().constants("RNSwitchAPI")).get("apiEnvironment"));
    }

    @Test
    public void buglyReportsTheHotUpdateLabel() throws Exception {
        JsHost host = new JsHost();
        // The map fills every field of a hot-update package, so init receives a complete package
        // description.
        Map<String, Object> localPackage = new HashMap<>();
        for (String key : new String[]{"deploymentKey", "description", "packageHash"}) {
            localPackage.put(key, key);
        }
        for (String key : new String[]{"failedInstall", "isFirstRun", "isMandatory", "isPending"}) {
            localPackage.put(key, false);
        }
        localPackage.put("appVersion", "1.2.0");
        localPackage.put("label", "v5");
        localPackage.put("packageSize", 1024.0);
        host.call("Bugly", "init", localPackage);
        // The crash reporter's app version joins appVersion and label in the form shown, e.g.
        // "1.2.0" and "v5".
        assertEquals("1.2.0(codepush:v5)", CrashReport.getAppVer());
    }

    @Test
    public void locationServiceStateAndSettings() throws Exception {
        JsHost host = new JsHost();
        LocationManager locations = (LocationManager) host.app.getSystemService(Activity.LOCATION_SERVICE);
        // With both providers off, the flag is false; turning on only the network provider is
        // enough to make it true.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals(false, ((Map<?, ?>) host.call("RNLocationServiceModule", "locationServiceEnabled", JsHost.CALLBACK).value())
                .get("isLocationServiceProvider"));
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertEquals(true, ((Map<?, ?>) host.call("RNLocationServiceModule", "locationServiceEnabled", JsHost.CALLBACK).value())
                .get("isLocationServiceProvider"));

        // a device without the location settings page opens the general settings
        shadowOf(host.app).checkActivities(true);
        // checkActivities(true) makes starting an unresolvable intent fail, so only the general
        // settings intent registered here can start. The last started intent must be that one.
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), new ResolveInfo());
        host.call("RNLocationServiceModule", "openLocationService");
        assertEquals(Settings.ACTION_SETTINGS, host.started.get(host.started.size() - 1).getAction());
    }

    @Test
    public void mediaPlayerStateReachesTheConstants() throws Exception {
        JsHost host = new JsHost();
        // media registers the source with the host, and pass advances time by 1.5 s. The constants
        // then report duration and progress as strings.
        host.media("example/tone.wav");
        host.call("RNMediaPlayer", "play", "example/tone.wav");
        host.pass(1500);
        Map<?, ?> constants = (Map<?, ?>) host.constants("RNMediaPlayer");
        assertEquals("PLAYING", constants.get("status"));
        assertEquals("2", constants.get("duration"));
        assertEquals("1", constants.get("progress"));
        // Both pause and stop report STOPPED, and play after pause reports PLAYING again.
        host.call("RNMediaPlayer", "pause");
        assertEquals("STOPPED", ((Map<?, ?>) host.constants("RNMediaPlayer")).get("status"));
        host.call("RNMediaPlayer", "play", "example/tone.wav");
        assertEquals("PLAYING", ((Map<?, ?>) host.constants("RNMediaPlayer")).get("status"));
        host.call("RNMediaPlayer", "stop");
        assertEquals("STOPPED", ((Map<?, ?>) host.constants("RNMediaPlayer")).get("status"));

        // a source that cannot be loaded is reported to JS
        host.media("example/missing.mp3");
        // A source that fails to load rejects the play promise with this code instead of changing
        // status.
        assertEquals("E_PLAY_FAILED", host.call("RNMediaPlayer", "play", "example/missing.mp3").rejected);
    }

    @Test
    public void hmacSignatureByVersion() throws Exception {
        JsHost host = new JsHost();
        // The expected signature is computed independently: HmacSHA1 over "hello" with the v1 key,
        // Base64 without line breaks.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("ONLINE_SECRET_V1_PLACEHOLDER".getBytes(), "HmacSHA1"));
        String expected = Base64.encodeToString(mac.doFinal("hello".getBytes()), Base64.NO_WRAP);
        assertEquals(expected, host.call("Security", "hmacSHA1Sign", "hello", "v1", JsHost.CALLBACK).value());
        // An unknown version or an empty message yields an empty string through the callback, not
        // a rejection.
        assertEquals("", host.call("Security", "hmacSHA1Sign", "hello", "v9", JsHost.CALLBACK).value());
        assertEquals("", host.call("Security", "hmacSHA1Sign", "", "v1", JsHost.CALLBACK).value());
    }

    @Test
    public void appStoreIsOpenedAndResolvesWhenTheUserComesBack() throws Exception {
        JsHost host = new JsHost();
        JsHost.Reply reply = host.call("SelfUpdate", "openAppStore", "1008", "com.lanberen", true);
        // With no store package installed, the call rejects before starting anything.
        assertEquals("E_STORE_NOT_FOUND", reply.rejected);

        install(host, "com.heytap.market");
        reply = host.call("SelfUpdate", "openAppStore", "1008", "com.lanberen", true);
        Intent store = shadowOf(host.activity.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.heytap.market", store.getPackage());
        // With the last argument true, the market URI carries caller and atd=true in addition to
        // the package id.
        assertEquals("market://details?id=com.lanberen&caller=com.lanberen&atd=true", store.getDataString());
        // A canceled result for request code 1001 still settles the promise, so returning from the
        // store ends the call whatever the user did.
        host.context.onActivityResult(host.activity.get(), 1001, Activity.RESULT_CANCELED, null);
        assertEquals(true, reply.settled);

        install(host, "com.oppo.market");
        host.call("SelfUpdate", "openAppStore", "1008", "com.lanberen", false);
        // With both store packages installed, the intent targets the second one installed here.
        assertEquals("com.oppo.market", shadowOf(host.activity.get()).getNextStartedActivityForResult().intent.getPackage());
        host.call("SelfUpdate", "openAppStore", "2000", "com.lanberen", false);
        store = shadowOf(host.activity.get()).getNextStartedActivityForResult().intent;
        // With first argument 2000, no package is set and the URI has only the id, which leaves
        // the store choice to the system.
        assertNull(store.getPackage());
        assertEquals("market://details?id=com.lanberen", store.getDataString());
        host.context.onHostDestroy();
        // After onHostDestroy there is no current activity, so the call rejects with this code.
        assertEquals("E_ACTIVITY_DOES_NOT_EXIST", host.call("SelfUpdate", "openAppStore", "2000", "x", false).rejected);
    }

    /**
     * Registers a bare PackageInfo so that the package manager reports the package as installed.
     */
    private static void install(JsHost host, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ShadowPackageManager packages = shadowOf(host.app.getPackageManager());
        packages.installPackage(info);
    }

    @Test
    public void openSchemeByInstalledShopApps() throws Exception {
        JsHost host = new JsHost();
        // respData holds whether a scheme was opened and the two installed flags; with neither app
        // installed, all three are false.
        assertEquals(respData(false, false, false), host.call("RNOpenSchemesHandle", "openScheme", "tb://x", "jd://x", JsHost.CALLBACK).value());
        install(host, "com.jingdong.app.mall");
        assertEquals(respData(false, false, true), host.call("RNOpenSchemesHandle", "openScheme", "tb://x", "jd://x", JsHost.CALLBACK).value());
        install(host, "com.taobao.taobao");
        // An empty first scheme opens nothing, even with its app installed.
        assertEquals(respData(false, true, true), host.call("RNOpenSchemesHandle", "openScheme", "", "jd://x", JsHost.CALLBACK).value());
        assertEquals(respData(true, true, false), host.call("RNOpenSchemesHandle", "openScheme", "tb://x", "jd://x", JsHost.CALLBACK).value());
        // Only the successful call started an activity: a VIEW intent on the first scheme.
        Intent opened = host.started.get(0);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("tb://x", opened.getDataString());
    }

    private static Map<String, Object> respData(boolean result, boolean taobao, boolean jd) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        map.put("isInstallTaobao", taobao);
        map.put("isInstallJD", jd);
        return map;
    }
}
