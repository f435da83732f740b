/*
 * Contract for one ad network adapter, generic over T, the type carried by its load and show
 * listeners. A caller initialises it with the Application, checks availability through the
 * has queries (one per format), then calls one show method per format and hideBanner(Context) to
 * remove the banner. Each show method takes a scene and its own
 * callback type, and the host activity's lifecycle is reported through onCreate, onResume, onPause
 * and onDestroy; resume and pause default to the AdLifecycleHelper hooks.
 */
package com.app.ad.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.app.ad.AppAd.LoadCallback;
import com.app.ad.AppAd.ShowCallback;
import com.app.ad.info.AdConfig;
import com.app.ad.info.SceneInfo;

import ad.listener.AdCallbackListener;
import ad.listener.AdListener;
import ad.listener.NoOpAdListener;

public interface AdAdapter<T> {
    boolean hasInterstitial(@NonNull Context activity);

    boolean hasVideo(@NonNull Context activity);

    boolean hasInterstitialVideo(@NonNull Context activity);

    boolean hasSplash(@NonNull Context activity);

    boolean hasBanner(@NonNull Context activity);

    void hideBanner(@NonNull Context activity);

    /**
     * 显示视频广告
     */
    boolean showVideo(@NonNull Context activity, @NonNull SceneInfo sceneInfo,
        @NonNull LoadCallback callback);

    /**
     * 显示插页广告
     */
    boolean showInterstitial(@NonNull Context activity, @NonNull SceneInfo sceneInfo,
        @NonNull ShowCallback callback);

    /**
     * 显示插屏视频广告
     */
    boolean showInterstitialVideo(@NonNull Context activity, @NonNull SceneInfo sceneInfo,
        @NonNull AdCallbackListener callback);

    boolean showSplash(@NonNull Context activity, @NonNull SceneInfo sceneInfo,
        @NonNull NoOpAdListener callback);

    /**
     * Unlike the other show methods, banner takes a container view and no callback.
     */
    boolean showBanner(@NonNull Context activity, ViewGroup container, @NonNull SceneInfo sceneInfo);

    void onCreate(@NonNull Activity activity);

    default void onResume(@NonNull Activity activity) {
        AdLifecycleHelper.notifyResume(this, activity);
    }

    default void onPause(@NonNull Activity activity) {
        AdLifecycleHelper.notifyPause(this, activity);
    }

    void onDestroy(@NonNull Activity activity);

    String getName();

    void init(@NonNull Application application);

    /**
     * Adding and removing a listener both take AdListener<T>, so T binds the listeners to this
     * adapter's type.
     */
    void setLoadListener(@NonNull AdListener<T> loadListener);

    void removeLoadListener(@NonNull AdListener<T> loadListener);

    /**
     * 广告配置
     */
    AdConfig getAdConfig();

    Context wrapContext(@NonNull Context context);

}
