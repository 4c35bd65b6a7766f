/*
 * Builds Universal Image Loader display settings lazily and keeps each kind in a static field, so
 * every caller shares one instance per kind. All kinds show the same image while loading, for an
 * empty URI and on failure, and all honour EXIF orientation. They differ only in caching, and the
 * loading kind uses the welcome image instead of the default one.
 */
package raldalor.zsmedia.com.raldalor.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import raldalor.zsmedia.com.raldalor.R;

/**
 * 获取通用配置类
 */
public class GetImgeLoadOption {

    static public DisplayImageOptions normalOptions;

    static public DisplayImageOptions noMemoryCacheOptions;

    static public DisplayImageOptions noDiskCacheOptions;

    static public DisplayImageOptions loadingOptions;

    static public DisplayImageOptions getOptions() {

        // The first call builds and stores the options and later calls return the stored object;
        // if the public field is reset to null, the next call builds it again. These options cache
        // both in memory and on disk.
        if ( normalOptions == null ) {
            normalOptions = new DisplayImageOptions.Builder().showImageOnLoading( R.drawable.default_loading ).showImageForEmptyUri( R.drawable.default_loading ).showImageOnFail(R.drawable.default_loading).cacheOnDisk(true)
                    .considerExifParams(true).cacheInMemory(true).build();

        }
        return normalOptions;
    }

    /**
     * 获取没有内存缓存的
     * @return
     */
    static public DisplayImageOptions getNoMemoryCacheOptions() {
        // Both disk and memory caching are off here, so every display fetches the image again.
        if ( noMemoryCacheOptions == null ) {
            noMemoryCacheOptions = new DisplayImageOptions.Builder().showImageOnLoading( R.drawable.default_loading ).showImageForEmptyUri( R.drawable.default_loading ).showImageOnFail(R.drawable.default_loading).cacheOnDisk(false)
                    .considerExifParams(true).cacheInMemory(false).build();
        }
        return noMemoryCacheOptions;
    }

    static public DisplayImageOptions getNoDiskCacheOptions() {
        // Memory cache on, disk cache off: images are reused within the running process but
        // fetched again after it restarts.
        if ( noDiskCacheOptions == null ) {
            noDiskCacheOptions = new DisplayImageOptions.Builder().showImageOnLoading( R.drawable.default_loading ).showImageForEmptyUri( R.drawable.default_loading ).showImageOnFail(R.drawable.default_loading).cacheOnDisk(false)
                    .considerExifParams(true).cacheInMemory(true).build();
        }
        return noDiskCacheOptions;
    }

    static public DisplayImageOptions getLoadingOptions(){
        // The welcome image is the placeholder for all three states, and nothing is cached.
        if(loadingOptions == null){
            loadingOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.welcome).showImageForEmptyUri(R.mipmap.welcome).showImageOnFail(R.mipmap.welcome).cacheOnDisk(false)
                    .considerExifParams(true).cacheInMemory(false).build();
        }
        return loadingOptions;
    }
}
