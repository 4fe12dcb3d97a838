/*
 * Shows the error text passed in the "msg" extra, such as the one from the QR scanner, with a back
 * arrow that closes the screen.
 */
package com.brisavio.im.qr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.common.base.BaseActivity;
import com.brisavio.main.R;

public class QRCodeErrorActivity extends BaseActivity {
    private ImageView ivLeft;
    TextView errorMsg;
    @Override
    protected void setLayoutView() {
        setContentView(R.layout.qr_code_error_layout);
    }

    @Override
    protected void initView() {
        ivLeft=(ImageView)findViewById(R.id.ivLeft);
        // The back click is wired here in initView, so setListener has nothing left to register.
        ivLeft.setOnClickListener(this);
        errorMsg=(TextView)findViewById(R.id.qr_code_error_msg);
    }

    @Override
    protected void initUIData() {
        // A missing extra gives null, which leaves the text view empty.
        errorMsg.setText(getIntent().getStringExtra("msg"));
    }

    @Override
    public void onClick(View view) {
       int id = view.getId();
       if (id == R.id.ivLeft) {
               finish();
       }
    }

    @Override
    protected void setListener() {

    }
}
