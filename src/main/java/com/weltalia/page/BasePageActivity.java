/*
 * A page: a View that the PageDocker stacks in its content layer, with an Activity-like life
 * (create, resume, pause, destroy, results, back) and Activity-like navigation that the docker
 * routes: page classes open as pages, any other class as a real Activity.
 */
package com.weltalia.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class BasePageActivity extends FrameLayout {

    private final PageDocker docker;
    private final PageContainer pageWindows;
    Intent intent = new Intent();
    /** The page that opened this one for a result, and its request code (-1: none). */
    BasePageActivity caller;
    int requestCode = -1;
    int resultCode = Activity.RESULT_CANCELED;
    Intent resultData;
    boolean animEnabled;

    public BasePageActivity(Context context) {
        super(context);
        docker = (PageDocker) context;
        pageWindows = new PageContainer(new FrameLayout(context));
        addView(pageWindows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Back leaves this page; on the root page the docker decides. */
    public void onBackPressed() {
        docker.onPageBackPressed(this);
    }

    public void setContentView(int layoutId) {
        pageWindows.setContentView(layoutId);
    }

    public PageContainer getPageWindows() {
        return pageWindows;
    }

    public Intent getIntent() {
        return intent;
    }

    public Activity getActivity() {
        return docker;
    }

    public PageDocker getDocker() {
        return docker;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public void startActivity(Intent intent) {
        startActivityForResult(intent, -1);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        docker.startPage(intent, requestCode, this);
    }

    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    public void finish() {
        docker.finishPage(this);
    }

    public void runOnUiThread(Runnable action) {
        docker.runOnUiThread(action);
    }

    public String getString(int resId, Object... formatArgs) {
        // no arguments: the string as it is, as Context.getString(int) gives it
        return formatArgs.length == 0 ? getContext().getString(resId) : getContext().getString(resId, formatArgs);
    }

    public int getColor(int resId) {
        return getContext().getColor(resId);
    }

    /** Pages opened with the animation on slide in from the right. */
    public void enableAnim(boolean enable) {
        animEnabled = enable;
    }
}
