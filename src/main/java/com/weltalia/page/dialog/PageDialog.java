/*
 * A dialog over a page, on a layout. The subclasses' init hooks (onInit, onCreate, initViews,
 * initConfig) run once, at the first show, after the subclass is fully built. Views named with
 * addClickView reach onClickAction (and dispatchBlock); those named with addDismissView close it.
 */
package com.weltalia.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.weltalia.page.BasePageActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PageDialog {

    private final BasePageActivity pageActivity;
    private final Dialog dialog;
    private boolean initialized;
    public boolean cancelable = true;
    public boolean cancelOnTouchOutside = true;
    /**
     * onClickAction calls this with the clicked view; while it is null, those clicks reach nothing
     * here.
     */
    public Function1<View, Unit> dispatchBlock;

    public PageDialog(BasePageActivity pageActivity, int layoutId) {
        this.pageActivity = pageActivity;
        // With no page, no Dialog is built; isShowing then returns false, and the other dialog
        // calls need a page.
        if (pageActivity == null) {
            dialog = null;
            return;
        }
        dialog = new Dialog(pageActivity.getActivity());
        // Android requires the no-title request before setContentView, so this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected void onInit() {
    }

    protected void onCreate() {
    }

    protected void initViews() {
    }

    protected void initConfig() {
    }

    public PageDialog show() {
        // The flag is set before the hooks run, so a hook that calls show again does not run them
        // a second time.
        if (!initialized) {
            initialized = true;
            onInit();
            onCreate();
            initViews();
            initConfig();
        }
        // Both flags are applied on every show, so a change made between shows takes effect at the
        // next show.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void addClickView(int id) {
        // A view keeps one click listener, so an id passed to both add methods keeps only the
        // listener added last.
        findViewById(id).setOnClickListener(new PageDialogClickListener(this, 1));
    }

    public void addDismissView(int id) {
        findViewById(id).setOnClickListener(v -> dismiss());
    }

    public void onClickAction(View view) {
        if (dispatchBlock != null) {
            dispatchBlock.invoke(view);
        }
    }

    /**
     * Returns null for an id that is not in the dialog's layout; the cast to T is unchecked.
     */
    public <T extends View> T findViewById(int id) {
        return dialog.findViewById(id);
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    public Context getContext() {
        return pageActivity.getContext();
    }

    public Activity getActivity() {
        return pageActivity.getActivity();
    }
}
