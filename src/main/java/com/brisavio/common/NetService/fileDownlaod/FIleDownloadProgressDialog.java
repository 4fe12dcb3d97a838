/*
 * Dialog that shows download progress as a whole percentage in a ProgressBar and closes itself
 * once told the download is done. Touches outside the dialog do not close it. Callers feed it byte
 * counts through setProgress.
 */
package com.brisavio.common.NetService.fileDownlaod;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import com.brisavio.common.R;

public class FIleDownloadProgressDialog extends Dialog{
    private View view;
    private ProgressBar progress;
    private Context context;
    private long progressLong;
    private long total;
    boolean done;
    public FIleDownloadProgressDialog(@NonNull Context context) {
        // 设置dialog样式

        super(context, R.style.dialog_default_style);
        this.context = context;
        view = View.inflate(context,R.layout.dialog_file_download_progress,null);

        initView();
        setContentView(view);

        setCanceledOnTouchOutside(false);




    }
    private void initView(){
        progress = (ProgressBar)view.findViewById(R.id.progress);
        progress.setProgress(0);
    }
    public void setProgress(long progressLong, long total,boolean done) {





        // A done call dismisses at once and leaves the stored counts unchanged.
        if(done){
            dismiss();
        }else {
            // A zero total is skipped to avoid dividing by zero, and the bar keeps its previous
            // value.
            if(total != 0) {
                this.progressLong = progressLong;
                this.total = total;
                this.done = done;
                // The float cast avoids integer division, which would give 0. For example, 512 of
                // 2048 bytes gives 0.25 × 100 = 25.
                int percent = (int) (((float)progressLong / total) * 100);
                progress.setProgress(percent);
            }


        }

    }
}
