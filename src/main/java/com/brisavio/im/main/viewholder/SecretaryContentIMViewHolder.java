/*
 * Row holder for secretary content entries in SecretaryIMAdapter. Each bind fills in title,
 * content and cover, shows a time header when the entry is more than ten minutes after the
 * previous one, and switches between a selectable edit layout and a normal one. A long press
 * outside edit mode offers forward, delete and more; more turns on edit mode in the adapter. A tap
 * toggles selection in edit mode; otherwise it shows a message for stopped or closed content, or
 * opens the entry in CommonActivityWebView.
 */
package com.brisavio.im.main.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisavio.common.baseUtils.DateUtils;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.common.baseUtils.Utils;
import com.brisavio.customView.shadowlayout.ShadowLayout;
import com.brisavio.im.main.adapter.SecretaryIMAdapter;
import com.brisavio.im.main.bean.SecretaryContentBean;
import com.brisavio.main.R;
import com.brisavio.webView.CommonActivityWebView;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class SecretaryContentIMViewHolder extends RecyclerViewHolder<SecretaryIMAdapter, BaseViewHolder, SecretaryContentBean> {
    public CheckBox itemCheck;
    public ShadowLayout holdView;
    public TextView titleView;
    public TextView contentView;
    public ImageView image;
    public View detail;
    public View time_layout;
    public TextView item_time;
    /**
     * Receives the long-press menu choices; when it is null, forward, delete and the onMore
     * callback are skipped.
     */
    private SecretaryContentViewHolder.SecretaryMenuSelectListener menuSelectListener;
    /**
     * The holder's own edit-mode flag; it is set by setEditList and by the more menu item, and
     * read at bind time and inside the click listeners.
     */
    private boolean editList = false;
    /**
     * Shared by every row: images are cached in memory and on disk, and the same empty-cover icon
     * shows while loading, on failure and for an empty URI.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
            .showImageOnLoading(R.mipmap.icon_my_gcb_empty).showImageOnFail(R.mipmap.icon_my_gcb_empty)
            .showImageForEmptyUri(R.mipmap.icon_my_gcb_empty).build();

    public SecretaryContentIMViewHolder(SecretaryIMAdapter adapter) {
        super(adapter);
    }

    public void setEditList(boolean b) {
        editList = b;
    }

    public void setMenuSelectListener(SecretaryContentViewHolder.SecretaryMenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    @Override
    public void convert(final BaseViewHolder holder, final SecretaryContentBean data, final int position, boolean isScrolling) {
        titleView = holder.getView(R.id.item_title);
        contentView = holder.getView(R.id.item_content);
        image = holder.getView(R.id.item_image);
        detail = holder.getView(R.id.detail_layout);
        holdView = holder.getView(R.id.content_layout);
        itemCheck = holder.getView(R.id.item_check);
        time_layout = holder.getView(R.id.time_layout);
        item_time = holder.getView(R.id.item_time);
        //title
        titleView.setText(data.getTitle());
        //content
        contentView.setText(data.getContent());

        ImageLoader.getInstance().displayImage(Utils.imageDownFileNew(data.getCover()), image, options);
        // Hidden first because rows are reused, so a header from an earlier bind never lingers.
        time_layout.setVisibility(View.GONE);
        if (position == 0) {
            // The first row compares against the current clock: the header shows when the release
            // was over 600000 ms (ten minutes) ago, and an unparsed time of 0 always qualifies.
            if ((System.currentTimeMillis() - data.getTime()) > 10 * 60 * 1000) {
                time_layout.setVisibility(View.VISIBLE);
                item_time.setText(DateUtils.changeLongTimeToString(data.getTime()));
            }
        } else {
            SecretaryContentBean previousData = (SecretaryContentBean) getAdapter().getData().get(position - 1);
            // Other rows compare against the previous adapter item, which must be a
            // SecretaryContentBean; e.g. 11 minutes apart gives 660000 > 600000 and shows the
            // header, while exactly 10 minutes does not.
            if ((data.getTime() - previousData.getTime()) > 10 * 60 * 1000) {
                time_layout.setVisibility(View.VISIBLE);
                item_time.setText(DateUtils.changeLongTimeToString(data.getTime()));
            }
        }

        if (editList) {
            // The listener is replaced on each bind, so it adds or removes this bind's data; it is
            // attached before setChecked, so a state change from that call also reaches the
            // adapter's selection list.
            itemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        getAdapter().addSelectedList(data);
                    } else {
                        getAdapter().removeSelectedList(data);
                    }
                }
            });
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holdView.getLayoutParams();
            // Edit mode uses a left margin of 0 while the checkbox is visible; the right margin is
            // kept.
            lp.setMargins(0, 0, lp.rightMargin, 0);
            itemCheck.setVisibility(View.VISIBLE);
            itemCheck.setChecked(getAdapter().getSelectedList().contains(data));
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holdView.getLayoutParams();
            // 24 dp is converted to pixels by screen density, e.g. density 2.0 gives 48 px; the
            // int cast truncates fractions.
            lp.setMargins((int) (24 * holder.getContext().getResources().getDisplayMetrics().density), 0, lp.rightMargin, 0);
            itemCheck.setVisibility(View.GONE);
        }
        holdView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The menu appears only outside edit mode, and returning true consumes the long
                // press either way.
                if (!editList) {
                    CustomAlertDialog alertDialog = new CustomAlertDialog(holder.getContext(), view);
                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(true);
                    // 添加长按菜单选项
                    alertDialog.addItem("转发", new CustomAlertDialog.onSeparateItemClickListener() {
                        @Override
                        public void onClick() {
                            if (menuSelectListener != null) {
                                menuSelectListener.onForward(data, position);
                            }
                        }
                    });
                    alertDialog.addItem("删除", new CustomAlertDialog.onSeparateItemClickListener() {
                        @Override
                        public void onClick() {
                            if (menuSelectListener != null) {
                                menuSelectListener.onDelete(data, position);
                            }
                        }
                    });
                    alertDialog.addItem("更多", new CustomAlertDialog.onSeparateItemClickListener() {
                        @Override
                        public void onClick() {
                            // Sets edit mode on this holder and the adapter, then notifies a full
                            // data change so rows rebind, before onMore gets the pressed position.
                            editList = true;
                            getAdapter().setEditList(editList);
                            getAdapter().notifyDataSetChanged();
                            if (menuSelectListener != null) {
                                menuSelectListener.onMore(position);
                            }
                        }
                    });
                    alertDialog.show();
                }
                return true;
            }
        });
        holdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editList) {
                    // Toggling the checkbox fires the listener set during bind, which updates the
                    // adapter's selection.
                    itemCheck.setChecked(!itemCheck.isChecked());
                } else if (data.getIsStop()) {
                    UIHelper.ToastMessage(holder.getContext(), "该内容已停止");
                } else if (data.getIsClose() == 1) {
                    UIHelper.ToastMessage(holder.getContext(), "该内容已关闭");
                } else {
                    // 如果没有外联,默认打开详情
                    Intent intent = new Intent(holder.getContext(), CommonActivityWebView.class);
                    // Empty when no user info is stored, in which case the web view receives an
                    // empty URL.
                    intent.putExtra("url", data.getRealUrl(holder.getContext()));
                    intent.putExtra("webview_title", data.getTitle());
                    intent.putExtra("imShare", true);
                    intent.putExtra("imShareContent", data.getContent());
                    // The share image is the cover's download URL when a cover exists, otherwise
                    // the page URL itself.
                    if (!TextUtils.isEmpty(data.getCover())) {
                        intent.putExtra("imShareImg", Utils.imageDownFileNew(data.getCover()));
                    } else {
                        intent.putExtra("imShareImg", data.getRealUrl(holder.getContext()));
                    }
                    holder.getContext().startActivity(intent);
                }
            }
        });
    }


}
