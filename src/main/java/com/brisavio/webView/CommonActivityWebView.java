/*
 * Shows a web page chosen from the launching intent and decides what the back key does. A "router"
 * extra becomes a hash route on Constants.LOADURL, and a "url" extra is loaded as given. On back,
 * a pending request (requestState) swallows the key. Otherwise web history is stepped back until
 * the page matches the start route, and then the activity is left.
 */
package com.brisavio.webView;

import android.content.Intent;
import android.view.KeyEvent;

import com.brisavio.common.baseUtils.Constants;
import com.brisavio.webView.base.BaseActivityWebView;

/**
 * 通用Activity
 */
public class CommonActivityWebView extends BaseActivityWebView {

    /**
     * Turned off only for a "url" extra, so back then closes the screen instead of stepping
     * through web history.
     */
    private boolean canGoback = true;

    @Override
    protected void initUIData() {
        super.initUIData();
    }

    @Override
    public void setTranslucentStatus() {
    }

    @Override
    public void setURL() {
        if (getIntent().hasExtra("router")) {
            loadurl = Constants.LOADURL + "#" + getIntent().getStringExtra("router");
        } else if (getIntent().hasExtra("url")) {
            loadurl = getIntent().getStringExtra("url");
            canGoback = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (canGoback) {
                if (requestState) {
                    return true;
                } else {
                    String urlIndex = Constants.LOADURL + "#" + getIntent().getStringExtra("router");
                    // Only the part before the first "?" is compared. With router "home?id=3", a
                    // loadurl of LOADURL#home?id=9 counts as the start page, so back closes the
                    // screen.
                    String[] urlSplitArray = urlIndex.split("\\?");
                    String[] urlLoad = loadurl.split("\\?");
                    if (!urlLoad[0].equals(urlSplitArray[0])) {
                        my_webview.goBack();
                        return true;
                    } else {
                        onBackPressed();
                    }
                }
            } else {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerJsHander() {
        super.registerJsHander();
    }


}
