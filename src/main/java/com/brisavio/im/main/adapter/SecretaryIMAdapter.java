/*
 * Shows BaseSecretary items through the NIM BaseMultiItemFetchLoadAdapter, which picks a layout
 * from each content item's release type id. On every bind, convert looks up a RecyclerViewHolder
 * cached by view type and item id, creating one by reflection if none exists. It then passes in
 * the current edit flag and menu listener and lets that holder fill the row. The selection lives
 * in this adapter: addSelectedList and removeSelectedList change it, and setEditList replaces it.
 */
package com.brisavio.im.main.adapter;

import android.support.v7.widget.RecyclerView;

import com.brisavio.im.main.bean.BaseSecretary;
import com.brisavio.im.main.bean.SecretaryContentBean;
import com.brisavio.im.main.viewholder.SecretaryContentIMViewHolder;
import com.brisavio.im.main.viewholder.SecretaryContentViewHolder;
import com.brisavio.main.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class SecretaryIMAdapter<T extends BaseSecretary> extends BaseMultiItemFetchLoadAdapter<T, BaseViewHolder> {

    private boolean editList = false;
    private List<BaseSecretary> selectedList;
    private SecretaryContentViewHolder.SecretaryMenuSelectListener menuSelectListener;

    public SecretaryIMAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
        selectedList = new ArrayList<>();

        // Registers type ids 1 to 3, all drawn by SecretaryContentIMViewHolder. The ids must match
        // what getReleaseTypeId returns.
        addItemType(1, R.layout.secretary_content_item, SecretaryContentIMViewHolder.class);
        addItemType(2, R.layout.secretary_content_item2, SecretaryContentIMViewHolder.class);
        addItemType(3, R.layout.secretary_content_item3, SecretaryContentIMViewHolder.class);


    }

    public void setEditList(boolean editList) {

        selectedList = new ArrayList<>();
        this.editList = editList;
    }

    public void addSelectedList(SecretaryContentBean bean) {

        // Skips duplicates, which are judged by equals.
        if (selectedList != null && !selectedList.contains(bean)) {
            selectedList.add(bean);
        }
    }

    public void removeSelectedList(SecretaryContentBean bean) {

        if (selectedList != null && selectedList.contains(bean)) {
            selectedList.remove(bean);
        }
    }

    public boolean isEditList() {
        return editList;
    }

    public List<BaseSecretary> getSelectedList() {
        return selectedList;
    }

    public void setMenuSelectListener(SecretaryContentViewHolder.SecretaryMenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    @Override
    protected int getViewType(BaseSecretary item) {
        // For example, a content bean with release type 2 maps to secretary_content_item2.
        // Non-content items stay at 0, which is not registered here.
        int itemViewType = 0;
        if (item instanceof SecretaryContentBean) {
            SecretaryContentBean contentBean = (SecretaryContentBean) item;
            itemViewType = contentBean.getReleaseTypeId();

        }
        return itemViewType;
    }

    @Override
    protected String getItemKey(BaseSecretary item) {
        // Items with the same id share one key and so share one cached holder.
        return String.valueOf(item.getId());
    }


    @Override
    protected void convert(final BaseViewHolder baseHolder, final T item, final int position, boolean isScrolling) {
        String key = this.getItemKey(item);
        int viewType = baseHolder.getItemViewType();
        // Looks up by view type and then by item key, so the cached holder belongs to the item,
        // not to the recycled row view.
        RecyclerViewHolder viewHolder = this.multiTypeViewHolders.get(viewType).get(key);

        try {
            if (viewHolder == null) {
                Class<? extends RecyclerViewHolder> cls = this.holderClasses.get(viewType);
                // Calls the first declared constructor with this adapter as its only argument. If
                // that fails, the error is printed, viewHolder stays null and the row is left
                // unfilled.
                Constructor<?> c = cls.getDeclaredConstructors()[0];
                c.setAccessible(true);
                viewHolder = (RecyclerViewHolder) c.newInstance(this);
                this.multiTypeViewHolders.get(viewType).put(key, viewHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (viewHolder != null) {
            if (viewHolder instanceof SecretaryContentIMViewHolder) {
                ((SecretaryContentIMViewHolder) viewHolder).setMenuSelectListener(menuSelectListener);
                ((SecretaryContentIMViewHolder) viewHolder).setEditList(editList);

            }
            viewHolder.convert(baseHolder, item, position, isScrolling);
        }
    }


}
