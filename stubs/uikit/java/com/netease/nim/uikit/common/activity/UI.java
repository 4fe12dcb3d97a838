package com.netease.nim.uikit.common.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.netease.nim.uikit.common.fragment.TFragment;

/**
 * Stand-in for the NIM UIKit's activity base (not served): an AppCompat activity with a tool bar
 * set up from ToolBarOptions, fragment adding and keyboard control.
 */
public abstract class UI extends AppCompatActivity {
    private Toolbar toolbar;

    public void setToolBar(int toolBarId, ToolBarOptions options) {
        toolbar = (Toolbar) findViewById(toolBarId);
        if (toolbar == null) {
            return;
        }
        if (options.titleId != 0) {
            toolbar.setTitle(options.titleId);
        }
        if (options.titleString != null) {
            toolbar.setTitle(options.titleString);
        }
        if (options.titleColor != 0) {
            toolbar.setTitleTextColor(getResources().getColor(options.titleColor));
        }
        if (options.logoId != 0) {
            toolbar.setLogo(options.logoId);
        }
        setSupportActionBar(toolbar);
        if (options.isNeedNavigate) {
            if (options.navigateId != 0) {
                toolbar.setNavigationIcon(options.navigateId);
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigateUpClicked();
                }
            });
        }
    }

    public void onNavigateUpClicked() {
        onBackPressed();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    /** Adds the fragment into its container (TFragment.getContainerId) and answers it. */
    public TFragment addFragment(TFragment fragment) {
        getSupportFragmentManager().beginTransaction().add(fragment.getContainerId(), fragment)
                .commitAllowingStateLoss();
        try {
            getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException ignored) {
            // A transaction is running, so the fragment is added with it.
        }
        return fragment;
    }

    public TFragment replaceFragment(TFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(fragment.getContainerId(), fragment)
                .commitAllowingStateLoss();
        return fragment;
    }

    public void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm == null) {
            return;
        }
        if (show) {
            if (focus != null) {
                imm.showSoftInput(focus, 0);
            }
        } else if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
