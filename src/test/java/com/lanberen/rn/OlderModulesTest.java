/*
 * Calls two modules directly on the host's context and checks that bad input still reaches JS, as
 * an empty callback or a rejection. The splice test idles the host in rounds until its callback
 * arrives. The audio test checks the rejection as soon as play returns.
 */
package com.lanberen.rn;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.lanberen.example.JsHost;
import com.lanberen.rn.imagesplice.ImageSpliceModule;
import com.lanberen.rn.mediaplayer.AudioPlayerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The older version's modules, which nothing registers: their failures still reach JS. */
@RunWith(RobolectricTestRunner.class)
public class OlderModulesTest {

    @Test
    public void spliceOfAMissingImageCallsBackEmpty() {
        JsHost host = new JsHost();
        List<Object> got = new ArrayList<>();
        Callback callback = args -> got.add(args[0]);
        new ImageSpliceModule(host.context).splitImage("/sdcard/missing.png", "http://127.0.0.1:9/qr.png", callback);
        // At most 20 idle rounds, stopping at the first callback; the size check then shows the
        // callback came exactly once.
        for (int i = 0; i < 20 && got.isEmpty(); i++) {
            host.idle();
        }
        assertEquals(1, got.size());
        // A splice that cannot load its image answers with an empty string, not an error.
        assertEquals("", got.get(0));
    }

    @Test
    public void audioThatCannotBeLoadedRejects() throws Exception {
        JsHost host = new JsHost();
        host.media("example/missing.mp3");
        List<String> rejected = new ArrayList<>();
        new AudioPlayerModule(host.context).play("example/missing.mp3", new Promise() {
            @Override
            public void resolve(Object value) {
            }

            @Override
            public void reject(String code, String message) {
                rejected.add(code);
            }
        });
        // Checked right after play returns, so the rejection must come synchronously; resolve does
        // nothing, so only a rejection is counted.
        assertEquals(1, rejected.size());
        assertEquals("E_PLAY_FAILED", rejected.get(0));
    }
}
