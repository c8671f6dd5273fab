/*
 * Robolectric tests for RNImageModule and RNImageSplit, driven through JsHost. Inputs are PNGs
 * written to a temporary folder or served by a local HTTP server. startServer binds port 0 so each
 * run gets a free port, which the tests read back. It serves three generated PNGs by path and
 * records every requested path in served. Launch-ad tests check persistence across a fresh JsHost
 * and the time window. Album tests check saved files, media-scan broadcasts and all-or-nothing
 * failure. Split tests check output sizes.
 */
package com.lanberen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lanberen.example.JsHost;
import com.lanberen.util.DevicesUtil;
import com.lanberen.util.DisplayUtil;
import com.lanberen.util.FileUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch ad, album download and share-image composition (RNImageModule, RNImageSplit). */
@RunWith(RobolectricTestRunner.class)
public class ImageModulesTest {

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Server handler threads append while the test thread reads, hence a copy-on-write list.
     */
    private final List<String> served = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Distinct sizes (300x200, 200x100, 100x100) let saved files be matched to their source by
        // dimensions alone.
        byte[] a = png(300, 200, Color.RED);
        byte[] b = png(200, 100, Color.BLUE);
        byte[] qr = png(100, 100, Color.BLACK);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            served.add(path);
            // Any other path gets a null body, which becomes a 404.
            byte[] body = path.equals("/a.png") ? a : path.equals("/b.png") ? b : path.equals("/qr.png") ? qr : null;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // A length of -1 tells HttpServer there is no response body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void launchAdIsKeptAcrossRestartAndClearedByEmptyPath() throws Exception {
        JsHost host = new JsHost();
        // Times are epoch milliseconds as doubles. A window from one minute ago to one minute
        // ahead makes the ad current.
        double now = System.currentTimeMillis();
        host.call("RNImageModule", "saveLaunchAdImg", "/sdcard/ad.png", now - 60_000, now + 60_000,
                "route://home", "https://example.com/deep");
        Map<?, ?> ad = launchAd(host);
        assertEquals("/sdcard/ad.png", ad.get("imagePath"));
        assertEquals("route://home", ad.get("destRouteUri"));
        assertEquals("https://example.com/deep", ad.get("deepLinkTargetUrl"));

        // the app starts again: a fresh module reads what was saved
        JsHost restarted = new JsHost();
        // The whole map read by a new JsHost must equal the one saved earlier.
        assertEquals(ad, launchAd(restarted));

        // JS saves no image for the current window: no ad is shown any more
        restarted.call("RNImageModule", "saveLaunchAdImg", "", now - 60_000, now + 60_000, "route://home", "");
        assertEquals("", launchAd(restarted).get("imagePath"));
    }

    @Test
    public void launchAdOutsideItsWindowIsNotShown() throws Exception {
        JsHost host = new JsHost();
        double now = System.currentTimeMillis();
        // Each row holds a label, then the start and end offsets in ms from now. "not started" is
        // 60–120 s ahead, and "ended" is 120–60 s ago.
        String[][] windows = {{"not started", "60000", "120000"}, {"ended", "-120000", "-60000"}};
        for (String[] window : windows) {
            // Saving a current ad first proves the out-of-window save replaces it: all three
            // fields come back empty, not the earlier ad.
            host.call("RNImageModule", "saveLaunchAdImg", "/sdcard/ad.png", now - 60_000, now + 60_000, "r", "d");
            assertEquals("/sdcard/ad.png", launchAd(host).get("imagePath"));
            host.call("RNImageModule", "saveLaunchAdImg", "/sdcard/other.png", now + Double.parseDouble(window[1]),
                    now + Double.parseDouble(window[2]), "r", "d");
            Map<?, ?> ad = launchAd(host);
            assertEquals(window[0], "", ad.get("imagePath"));
            assertEquals(window[0], "", ad.get("destRouteUri"));
            assertEquals(window[0], "", ad.get("deepLinkTargetUrl"));
        }

        // a saved ad whose window ends while it is stored is no longer returned
        now = System.currentTimeMillis();
        host.call("RNImageModule", "saveLaunchAdImg", "/sdcard/ad.png", now - 60_000, now + 2000, "r", "d");
        assertEquals("/sdcard/ad.png", launchAd(host).get("imagePath"));
        // Sleeps until 50 ms past the window end. For example, if 300 ms have passed since now, it
        // sleeps 1750 ms; max keeps the value non-negative.
        Thread.sleep(Math.max(0, (long) now + 2050 - System.currentTimeMillis()));
        assertEquals("", launchAd(host).get("imagePath"));
    }

    @Test
    public void netImagesAreSavedToAlbumAndScannedOrAllDropped() throws Exception {
        JsHost host = new JsHost();
        File album = new File(FileUtil.getImageCacheDir(host.app));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        // One comma-separated string carries both URLs, and the reply is a single callback call
        // with "success".
        JsHost.Reply reply = host.call("RNImageModule", "saveNetImg2Album", base + "/a.png," + base + "/b.png", JsHost.CALLBACK);
        assertEquals(Arrays.asList(Arrays.<Object>asList("success")), reply.callbacks);
        File[] saved = album.listFiles();
        assertEquals(2, saved.length);
        Set<String> sizes = new HashSet<>();
        Set<Uri> savedUris = new HashSet<>();
        for (File file : saved) {
            // Files are saved with a .jpg name even though PNGs were served, and their pixel sizes
            // are kept.
            assertTrue(file.getName(), file.getName().endsWith(".jpg"));
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            sizes.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            savedUris.add(Uri.fromFile(file));
        }
        assertEquals(new HashSet<>(Arrays.asList("300x200", "200x100")), sizes);
        // Each saved file is announced once: the scan broadcasts are exactly the file URIs.
        assertEquals(savedUris, new HashSet<>(scanned(host)));
        assertEquals(2, scanned(host).size());

        // one bad URL: "error", the image already saved in this batch is deleted, nothing is scanned
        reply = host.call("RNImageModule", "saveNetImg2Album", base + "/b.png,not a url", JsHost.CALLBACK);
        assertEquals(Arrays.asList(Arrays.<Object>asList("error")), reply.callbacks);
        // The album still holds only the first two files, so the b.png written in this batch was
        // removed.
        assertEquals(new HashSet<>(Arrays.asList(saved)), new HashSet<>(Arrays.asList(album.listFiles())));
        assertEquals(2, scanned(host).size());

        // a download that fails: the same
        reply = host.call("RNImageModule", "saveNetImg2Album", base + "/b.png," + base + "/missing.png", JsHost.CALLBACK);
        assertEquals(Arrays.asList(Arrays.<Object>asList("error")), reply.callbacks);
        assertEquals(new HashSet<>(Arrays.asList(saved)), new HashSet<>(Arrays.asList(album.listFiles())));

        // with no activity in front the images are still scanned
        host.context.onHostDestroy();
        reply = host.call("RNImageModule", "saveNetImg2Album", base + "/a.png", JsHost.CALLBACK);
        assertEquals(Arrays.asList(Arrays.<Object>asList("success")), reply.callbacks);
        // The scan count rises from 2 to 3 with no activity in front.
        assertEquals(3, scanned(host).size());
    }

    @Test
    public void shareImageIsComposedWithAQrCode() throws Exception {
        JsHost host = new JsHost();
        String share = pngFile("share.png", 300, 200);
        int width = DisplayUtil.getScreenWidth();
        // The expected output is screen-wide, and its height is the source's 200 px plus 100 dp
        // converted to pixels.
        int height = 200 + DisplayUtil.dip2px(100);

        // QR code made from text
        String byContent = (String) host.call("RNImageSplit", "splitImageByContent", share, "https://example.com/share",
                JsHost.CALLBACK).value();
        assertSize(width, height, Uri.parse(byContent).getPath());

        // the app's own QR code: a file in the share folder
        String local = (String) host.call("RNImageSplit", "getImagePinLocalQRCode", share, JsHost.CALLBACK).value();
        // This call returns a plain file path, while the other two return URIs that are read
        // through Uri.parse(...).getPath().
        assertEquals("ss_share", new File(local).getParentFile().getName());
        assertSize(width, height, local);

        // QR code downloaded from its URL
        String qrUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/qr.png";
        String byUrl = (String) host.call("RNImageSplit", "splitImage", share, qrUrl, JsHost.CALLBACK).value();
        // Only the URL variant fetched anything, and it fetched /qr.png exactly once.
        assertEquals(Arrays.asList("/qr.png"), served);
        assertSize(width, height, Uri.parse(byUrl).getPath());
    }

    @Test
    public void missingImageIsReportedAsEmptyPath() throws Exception {
        JsHost host = new JsHost();
        String missing = tmp.getRoot() + "/missing.png";
        String qrUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/qr.png";
        // A missing source yields an empty string through the callback, not a rejection. One
        // missing image in a splice gives the same result.
        assertEquals("", host.call("RNImageSplit", "splitImage", missing, qrUrl, JsHost.CALLBACK).value());
        assertEquals("", host.call("RNImageSplit", "splitImageByContent", missing, "text", JsHost.CALLBACK).value());
        List<Object> images = Arrays.<Object>asList(pngFile("a.png", 300, 200), missing);
        assertEquals("", host.call("RNImageSplit", "spliceImageVertical", images, JsHost.CALLBACK).value());
    }

    @Test
    public void verticalSpliceTakesNarrowestWidthAndSumOfHeights() throws Exception {
        JsHost host = new JsHost();
        List<Object> images = new ArrayList<>(Arrays.asList(pngFile("a.png", 300, 200), pngFile("b.png", 200, 100)));
        String out = (String) host.call("RNImageSplit", "spliceImageVertical", images, JsHost.CALLBACK).value();
        assertTrue(out, out.startsWith("file://"));
        // Widths 300 and 200 give the narrowest, 200; heights 200 + 100 give 300.
        assertSize(200, 300, Uri.parse(out).getPath());
    }

    @Test
    public void fullScreenScreenshotLosesStatusAndNavigationBars() throws Exception {
        JsHost host = new JsHost();
        int status = DevicesUtil.statusBarHeight(host.app);
        int nav = DevicesUtil.navBarHeight(host.app);
        // Both bar heights must be positive, or cropping them could not be told apart from no
        // cropping.
        assertTrue("bar heights " + status + "/" + nav, status > 0 && nav > 0);
        int screenshotHeight = nav + DevicesUtil.displayHeight(host.app);

        String shot = pngFile("Screenshot_1.png", 300, screenshotHeight);
        String out = (String) host.call("RNImageSplit", "spliceImageVertical", Arrays.<Object>asList(shot),
                JsHost.CALLBACK).value();
        // Both bars are cut off. For example, status 50, nav 100 and display 1800 give a 1900 px
        // shot and 1750 px of output.
        assertSize(300, screenshotHeight - status - nav, Uri.parse(out).getPath());
    }

    private static Map<?, ?> launchAd(JsHost host) throws Exception {
        return (Map<?, ?>) host.call("RNImageModule", "getLaunchAdImg", JsHost.CALLBACK).value();
    }

    private static List<Uri> scanned(JsHost host) {
        List<Uri> uris = new ArrayList<>();
        // Reads every broadcast sent so far, so the counts are cumulative across the calls in one
        // test.
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())) {
                uris.add(intent.getData());
            }
        }
        return uris;
    }

    private static void assertSize(int width, int height, String path) {
        assertTrue(path, new File(path).isFile());
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Comparing "WxH" strings reports both dimensions in one failure message.
        assertEquals(path, width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private String pngFile(String name, int width, int height) throws Exception {
        File file = tmp.newFile(name);
        java.nio.file.Files.write(file.toPath(), png(width, height, Color.GREEN));
        return file.getPath();
    }

    private static byte[] png(int width, int height, Color color) throws Exception {
        // The image is drawn with AWT on the JVM and encoded by ImageIO, then decoded by the tests
        // through BitmapFactory.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
