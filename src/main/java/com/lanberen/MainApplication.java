package com.lanberen;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.react.ReactPackage;
import com.lanberen.rnkit.RNKitPackage;
import com.lanberen.rnkit.jumpElectronicPlatform.RNOpenSchemePackage;
import com.lanberen.util.SPUtil;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised first, before Fresco is set up.
        SPUtil.init(this);
        // RNImageModule fetches through Fresco's pipeline directly. Buffer memory chunks need no
        // native library, and each image is decoded into a bitmap of its own rather than into a
        // reused pool bitmap.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((encodedImage, length, qualityInfo, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(encodedImage.getInputStream()),
                        SimpleBitmapReleaser.getInstance(), qualityInfo, encodedImage.getRotationAngle()))
                .build());
    }

    /**
     * The packages React Native asks the app for.
     */
    public List<ReactPackage> getPackages() {
        // The order here is the registration order. In JsHost, a name repeated in a later package
        // replaces the earlier one.
        return Arrays.<ReactPackage>asList(
                new RNKitPackage(),
                new RNOpenSchemePackage());
    }
}
