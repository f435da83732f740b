/*
 * The host Activity of the pages. It keeps the stack of pages as PageRecords in its content layer,
 * runs their life with its own, routes page navigation and results between them (an Intent for a
 * class that is no page goes to Android), gives back to the top page and hands back on the root
 * page to onSuperBackPressed. The first page is the one the activity's manifest entry names in its
 * "launcher_page" meta-data.
 */
package com.weltalia.page;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.page.PageRecord;

public abstract class PageDocker extends Activity {

    protected final ArrayList<PageRecord> pages = new ArrayList<>();
    private int nextPageId = 1;
    private boolean resumed;

    public abstract FrameLayout getContentLayer();

    public void initChannel() {
    }

    public void applySystemBars() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageDockerRegistry.dockers.add(this);
        initChannel();
        applySystemBars();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (pages.isEmpty()) {
            try {
                Bundle meta = getPackageManager()
                        .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
                String launcher = meta == null ? null : meta.getString("launcher_page");
                if (launcher != null) {
                    startPage(new Intent().setClassName(this, launcher), -1, null);
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the page the intent names, or, for any other class, the Activity through Android. */
    public void startPage(Intent intent, int requestCode, BasePageActivity caller) {
        Class<?> cls = null;
        if (intent.getComponent() != null) {
            try {
                cls = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (cls == null || !BasePageActivity.class.isAssignableFrom(cls)) {
            if (requestCode >= 0) {
                startActivityForResult(intent, requestCode);
            } else {
                startActivity(intent);
            }
            return;
        }
        PageRecord record = new PageRecord(this, cls.asSubclass(BasePageActivity.class), nextPageId++);
        BasePageActivity page = record.getPage();
        page.intent = intent;
        page.caller = caller;
        page.requestCode = requestCode;
        BasePageActivity top = topPage();
        if (top != null && resumed) {
            top.onPause();
        }
        pages.add(record);
        // Created before it is attached, as an Activity is: a page's onAttachedToWindow reads the
        // views its onCreate set.
        page.onCreate(null);
        getContentLayer().addView(page, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.onPostCreate(null);
        if (page.animEnabled) {
            page.setTranslationX(getResources().getDisplayMetrics().widthPixels);
            page.animate().translationX(0f).setDuration(250L);
        }
        if (resumed) {
            page.onResume();
        }
    }

    /** Closes a page, gives its result to the page that asked for it and resumes the new top. */
    public void finishPage(BasePageActivity page) {
        PageRecord record = recordOf(page);
        if (record == null) {
            return;
        }
        if (pages.size() == 1) {
            finish();
            return;
        }
        boolean wasTop = record == pages.get(pages.size() - 1);
        if (wasTop && resumed) {
            page.onPause();
        }
        pages.remove(record);
        page.onDestroy();
        getContentLayer().removeView(page);
        if (page.caller != null && page.requestCode >= 0 && recordOf(page.caller) != null) {
            page.caller.onActivityResult(page.requestCode, page.resultCode, page.resultData);
        }
        if (wasTop && resumed) {
            topPage().onResume();
        }
    }

    /** Back on a page closes it, on the root page it goes to onSuperBackPressed. */
    void onPageBackPressed(BasePageActivity page) {
        if (pages.size() == 1) {
            onSuperBackPressed(recordOf(page));
        } else {
            finishPage(page);
        }
    }

    public void onSuperBackPressed(PageRecord record) {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        BasePageActivity top = topPage();
        if (top == null) {
            onSuperBackPressed(null);
        } else {
            top.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        BasePageActivity top = topPage();
        if (top != null) {
            top.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        BasePageActivity top = topPage();
        if (top != null) {
            top.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BasePageActivity top = topPage();
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            pages.get(i).getPage().onDestroy();
        }
        pages.clear();
        PageDockerRegistry.dockers.remove(this);
        super.onDestroy();
    }

    public BasePageActivity topPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1).getPage();
    }

    private PageRecord recordOf(BasePageActivity page) {
        for (PageRecord record : pages) {
            if (record.getPage() == page) {
                return record;
            }
        }
        return null;
    }
}
