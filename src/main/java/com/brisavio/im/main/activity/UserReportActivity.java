/*
 * Shows the report layout with no data loading or listeners; UserInfoMenuActivity opens it from
 * its report entry.
 */
package com.brisavio.im.main.activity;

import com.brisavio.common.base.BaseActivity;
import com.brisavio.main.R;

public class UserReportActivity extends BaseActivity {

    @Override
    protected void setLayoutView() {
        setContentView(R.layout.user_report_layout);
    }

    @Override
    protected void initUIData() {

    }

    @Override
    protected void setListener() {

    }
}
