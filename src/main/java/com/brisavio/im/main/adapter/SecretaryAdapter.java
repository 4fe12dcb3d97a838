/*
 * Shows BaseSecretary items in a RecyclerView as two kinds of row: time rows with an hour:minute
 * label, and content rows with a title, text and a fixed image. Long-pressing a content row opens
 * a three-item menu whose items call onForward, onDelete and onMore on the
 * SecretaryMenuSelectListener. The "more" item puts the adapter into edit mode, where every
 * content row shows a checkbox and a tap toggles it. All rows share editList and selectedList.
 * Each checkbox change adds its item to selectedList or removes it, and setEditList and the
 * forward and more items replace the list with a new one.
 */
package com.brisavio.im.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.brisavio.im.main.bean.BaseSecretary;
import com.brisavio.im.main.bean.SecretaryContentBean;
import com.brisavio.im.main.bean.SecretaryTimeBean;
import com.brisavio.im.main.viewholder.SecretaryContentViewHolder;
import com.brisavio.im.main.viewholder.SecretaryTimeViewHolder;
import com.brisavio.main.R;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SecretaryAdapter<T extends BaseSecretary> extends RecyclerView.Adapter {
    private Context context;
    private List<T> mList;
    /**
     * Formats a millisecond epoch value with the default locale and time zone, showing only hour
     * and minute.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

    /**
     * When true, content rows show their checkbox, taps toggle it, and a long press opens no menu.
     */
    private boolean editList = false;
    /**
     * Stays null until setEditList or the forward or more menu item creates it.
     */
    private List<T> selectedList;

    private SecretaryContentViewHolder.SecretaryMenuSelectListener menuSelectListener;

    public static final int TYPE_TIME = 1;
    public static final int TYPE_CONTENT = 2;

    public SecretaryAdapter(Context context, List<T> mList) {
        this.context = context;
        this.mList = mList;
    }

    public List<T> getmList() {
        return mList;
    }

    public void setmList(List<T> mList) {
        this.mList = mList;
    }


    /**
     * Starts a new empty selection on every call, even when leaving edit mode. Rows already on
     * screen keep their old look until they are bound again, for example after
     * notifyDataSetChanged.
     */
    public void setEditList(boolean editList) {

        selectedList=new ArrayList<>();
        this.editList = editList;
    }

    public boolean isEditList() {
        return editList;
    }

    /**
     * Returns the list object the adapter is using, so callers see later checkbox changes until
     * setEditList replaces it.
     */
    public List<T> getSelectedList() {
        return selectedList;
    }

    public void setMenuSelectListener(SecretaryContentViewHolder.SecretaryMenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A SecretaryTimeBean gives TYPE_TIME. Every other item, whether it is a
        // SecretaryContentBean or some other subclass, falls to TYPE_CONTENT.
        T item = mList.get(position);
        int type = TYPE_CONTENT;
        if (item instanceof SecretaryTimeBean) {
            type = TYPE_TIME;
        }
        if (item instanceof SecretaryContentBean) {
            type = TYPE_CONTENT;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        switch (viewType) {
            case TYPE_TIME:
                // Time rows are inflated against the parent without attaching, so the root's
                // layout attributes take effect.
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.secretary_time_item, parent, false);
                holder = new SecretaryTimeViewHolder(itemView);
                break;
            case TYPE_CONTENT:
                // Content rows are inflated with no parent, so the layout attributes on the XML
                // root are not applied.
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.secretary_content_item, null);
                holder = new SecretaryContentViewHolder(itemView, context);
                break;
            // Not reached, because getItemViewType only returns TYPE_TIME or TYPE_CONTENT.
            default:
                itemView = LayoutInflater.from(context)
                        .inflate(R.layout.secretary_content_item, null);
                holder = new SecretaryContentViewHolder(itemView, context);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = mList.get(position);
        // Works out the row kind again from the item, so the cast matches the holder that
        // onCreateViewHolder built for this type.
        switch (getItemViewType(position)) {
            case TYPE_TIME:
                ((SecretaryTimeViewHolder) holder).time.setText(dateFormat.format(Long.valueOf(item.getTime())));
                break;
            case TYPE_CONTENT:


                ((SecretaryContentViewHolder) holder).titleView.setText(item.getTitle());
                ((SecretaryContentViewHolder) holder).contentView.setText(item.getContent());
                ((SecretaryContentViewHolder) holder).image.setImageResource(R.mipmap.icon_my_gcb_empty);

                // In edit mode the left margin of holdView drops to 0. Otherwise it is 24dp in
                // pixels, for example 48 px at density 2.0. The right margin is kept in both
                // cases.
                if (editList) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((SecretaryContentViewHolder) holder).holdView.getLayoutParams();
                    lp.setMargins(0, 0, lp.rightMargin, 0);
                    ((SecretaryContentViewHolder) holder).itemCheck.setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((SecretaryContentViewHolder) holder).holdView.getLayoutParams();
                    lp.setMargins((int) (24 * context.getResources().getDisplayMetrics().density), 0, lp.rightMargin, 0);
                    ((SecretaryContentViewHolder) holder).itemCheck.setVisibility(View.GONE);
                }


                ((SecretaryContentViewHolder) holder).holdView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // In edit mode a long press does nothing, but it still returns true, which
                        // consumes the event.
                        if (!editList) {
                            final CustomAlertDialog alertDialog = new CustomAlertDialog(context, view);
                            alertDialog.setCancelable(true);
                            alertDialog.setCanceledOnTouchOutside(true);
                            alertDialog.addItem("转发", new CustomAlertDialog.onSeparateItemClickListener() {

                                @Override
                                public void onClick() {

                                    if (menuSelectListener != null) {
                                        // Forwarding replaces the selection with a one-item list,
                                        // so getSelectedList holds just this item when onForward
                                        // runs.
                                        selectedList=new ArrayList<>();
                                        selectedList.add(item);
                                        menuSelectListener.onForward(item, position);
                                    }
                                }
                            });

                            alertDialog.addItem("删除", new CustomAlertDialog.onSeparateItemClickListener() {

                                @Override
                                public void onClick() {

                                    if (menuSelectListener != null) {
                                        menuSelectListener.onDelete(item, position);
                                    }
                                }
                            });
                            alertDialog.addItem("更多", new CustomAlertDialog.onSeparateItemClickListener() {

                                @Override
                                public void onClick() {
                                    // Switches to edit mode with an empty selection and rebinds
                                    // every row so the checkboxes appear.
                                    editList = true;
                                    selectedList=new ArrayList<>();
                                    notifyDataSetChanged();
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

                ((SecretaryContentViewHolder) holder).holdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Outside edit mode a tap does nothing. Inside it, toggling the box fires
                        // the checked-change listener below, which updates selectedList.
                        if (editList) {
                            ((SecretaryContentViewHolder) holder).itemCheck.setChecked(!((SecretaryContentViewHolder) holder).itemCheck.isChecked());
                        }
                    }
                });
                // A recycled row shows its own item's selection. The earlier item's listener is
                // removed first, so setting the box does not change selectedList.
                ((SecretaryContentViewHolder) holder).itemCheck.setOnCheckedChangeListener(null);
                ((SecretaryContentViewHolder) holder).itemCheck.setChecked(selectedList != null && selectedList.contains(item));
                ((SecretaryContentViewHolder) holder).itemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Checking adds the item and unchecking removes one occurrence. The list
                        // is matched with equals.
                        if (b) {
                            selectedList.add(item);
                        } else {
                            if (selectedList.contains(item)) {
                                selectedList.remove(item);
                            }
                        }

                    }
                });

                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return mList == null ? 0 : mList.size();
    }
}
