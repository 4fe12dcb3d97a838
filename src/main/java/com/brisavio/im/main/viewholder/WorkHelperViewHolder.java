/*
 * Binds one work-helper message record to a list row: it shows the formatted creation time, title,
 * content and an unread dot, and makes the row clickable. A click opens the in-app web view on a
 * route chosen from the record's entity type. It then posts a mark-as-read request. When that
 * request succeeds, the record's read flag is set, the adapter redraws so the dot disappears, and
 * an EventBus event is posted. The holder shares only the adapter with that callback. Per-row
 * state lives in the record passed to convert.
 */
package com.brisavio.im.main.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brisavio.base.EventBusCode;
import com.brisavio.common.NetService.NetReqModleNew;
import com.brisavio.common.baseUtils.Constants;
import com.brisavio.customView.shadowlayout.ShadowLayout;
import com.brisavio.im.main.adapter.WorkHelperAdapter;
import com.brisavio.im.main.bean.BaseWorkHelperBean;
import com.brisavio.main.R;
import com.brisavio.webView.CommonActivityWebView;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.sdk.EventCenter;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class WorkHelperViewHolder extends RecyclerViewHolder<WorkHelperAdapter, BaseViewHolder, BaseWorkHelperBean.RecordsBean> {
    /**
     * Reassigned on every convert call, so they always point at the views of the row bound most
     * recently; the click listener below uses the captured holder and data instead.
     */
    private TextView tv_date,  tv_text, tv_content, tv_go, tv_dot;
    private ShadowLayout layout_item;
    /**
     * Kept so the mark-as-read callback can call notifyDataSetChanged on the adapter.
     */
    private final WorkHelperAdapter adapter;

    public WorkHelperViewHolder(WorkHelperAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    @Override
    public void convert(BaseViewHolder holder, BaseWorkHelperBean.RecordsBean data, int position, boolean isScrolling) {


        // Views are looked up again on each bind because the same holder instance is reused for
        // different rows.
        tv_date = holder.getView(R.id.tv_date);
        tv_text = holder.getView(R.id.tv_text);
        tv_content = holder.getView(R.id.tv_content);
        tv_go = holder.getView(R.id.tv_go);
        layout_item = holder.getView(R.id.layout_item);
        tv_dot = holder.getView(R.id.tv_dot);

        // yyyy-MM-dd HH:mm:ss 字符串日期转时间戳再转自己想要的日期格式

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The creation time string in yyyy-MM-dd HH:mm:ss form is parsed to epoch milliseconds and
        // then passed to TimeUtil.getTimeShowString with false; on a ParseException the date text
        // is simply not set for this bind.
        try {
            tv_date.setText(TimeUtil.getTimeShowString(simpleDateFormat.parse(data.getCreateTime()).getTime(), false));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_text.setText(data.getTitle());
        tv_content.setText(data.getContent());

        // 是否显示已读状态
        if (data.isIsRead()) {
            tv_dot.setVisibility(View.GONE);
        } else {
            tv_dot.setVisibility(View.VISIBLE);
        }
        layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // holder and data are the parameters captured by this listener, so the click acts
                // on the record this row was bound to, not on the fields.
                Intent intent = new Intent(holder.getContext(), CommonActivityWebView.class);
                String router = null;
                // Entity types 1, 2 and 3 share one route, as do 8 and 9, and 11 to 13; e.g. type
                // 5 with entityId 7 and customerId 9 gives
                // /Customer/Detail?companyId=7&customerId=9.
                switch (data.getEntityType()) {
                    case 1:
                    case 2:
                    case 3:
                        router = "/Setting/Certification";
                        break;
                    case 4:
                        router = "/Inquiry/Detail?id=" + data.getEntityId();
                        break;
                    case 5:
                        router = "/Customer/Detail?companyId=" + data.getEntityId() + "&customerId=" + data.getCustomerId();
                        break;
                    case 8:
                    case 9:
                        router = "/Provision/ProductInfo/?id=" + data.getEntityId();
                        break;
                    case 11:
                    case 12:
                    case 13:
                        router = "/Inquiry/Detail?id=" + data.getEntityId() + "&jumpType=2";
                        break;
                }
                // Any entity type not listed leaves router null, so no page opens, but the record
                // is still marked read below.
                if (router != null) {
                    intent.putExtra("router", router);
                    holder.getContext().startActivity(intent);
                }
                hasRead(holder.getContext(), data.getId(), data); // 设为已读
            }
        });

    }

    /**
     * Sends the record id to the MESSAGE_READ endpoint on every click, whether or not the record
     * is already read. Only on success is the local flag flipped and the list redrawn. A failure
     * is ignored, so the dot stays visible.
     */
    private void hasRead(Context context, int id, BaseWorkHelperBean.RecordsBean data) {
        NetReqModleNew<BaseResponse, String> netReqModleNew = new NetReqModleNew<>(context);
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        netReqModleNew.postJsonHttp(Constants.MESSAGE_READ, 100, context,map, new OnHttpCallBack<BaseResponse>() {
            @Override
            public void onSuccessful(int what, BaseResponse baseResponse) {
                data.setIsRead(true);
                adapter.notifyDataSetChanged();
                // Posted after the adapter refresh so listeners can refresh the unread count.
                EventBus.getDefault().post(new EventCenter(EventBusCode.REFLASH_MESSAGE_NUM));
            }

            @Override
            public void onFaild(int what, BaseResponse baseResponse, String err) {
            }
        });
    }
}
