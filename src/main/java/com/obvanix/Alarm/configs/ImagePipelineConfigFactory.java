/*
 * Builds one image pipeline configuration on the first call and returns that same object on every
 * later call, so all image loading shares one memory and disk cache setup. The bitmap memory cache
 * is capped at ConfigConstants.MAX_MEMORY_CACHE_SIZE for both the cache and its eviction queue,
 * with entry counts and single-entry size left at Integer.MAX_VALUE. The main disk cache is a
 * named folder under the app's cache directory, capped at MAX_DISK_CACHE_SIZE.
 */
package com.obvanix.Alarm.configs;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.squareup.okhttp.OkHttpClient;

/**
 * Fresco's pipeline over OkHttp, with the cache sizes of ConfigConstants. Built once.
 */
public class ImagePipelineConfigFactory {
    private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";

    /**
     * Null until the first call fills it; the context passed on any later call is ignored.
     */
    private static ImagePipelineConfig sOkHttpImagePipelineConfig;

    public static ImagePipelineConfig getOkHttpImagePipelineConfig(Context context) {
        if (sOkHttpImagePipelineConfig == null) {
            final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
                    ConfigConstants.MAX_MEMORY_CACHE_SIZE, Integer.MAX_VALUE,
                    ConfigConstants.MAX_MEMORY_CACHE_SIZE, Integer.MAX_VALUE, Integer.MAX_VALUE);
            // The disk cache directory is read from the application context, so its path does not
            // depend on which caller's context came first.
            sOkHttpImagePipelineConfig = OkHttpImagePipelineConfigFactory
                    .newBuilder(context, new OkHttpClient())
                    .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                        @Override
                        public MemoryCacheParams get() {
                            // The same params object is returned on every query, so the memory
                            // limits stay fixed for the life of the process.
                            return memoryCacheParams;
                        }
                    })
                    .setMainDiskCacheConfig(DiskCacheConfig.newBuilder()
                            .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                            .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                            .setMaxCacheSize(ConfigConstants.MAX_DISK_CACHE_SIZE)
                            .build())
                    .build();
        }
        return sOkHttpImagePipelineConfig;
    }
}
