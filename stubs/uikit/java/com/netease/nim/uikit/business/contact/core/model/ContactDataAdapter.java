package com.netease.nim.uikit.business.contact.core.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.business.contact.core.item.LabelItem;
import com.netease.nim.uikit.business.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.viewholder.AbsContactViewHolder;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the NIM UIKit's contact list adapter (not served): asks the provider for rows,
 * drops filtered ones, groups them with the strategy (label rows for titled groups, rows sorted by
 * pinyin inside a group) and draws each row with the holder class registered for its type.
 */
public class ContactDataAdapter extends BaseAdapter {

    public interface IContactDataLoadListener {
        void loadComplete();
    }

    protected final Context context;
    private final ContactGroupStrategy groupStrategy;
    private final IContactDataProvider provider;
    private final Map<Integer, Class<? extends AbsContactViewHolder<? extends AbsContactItem>>> holders = new HashMap<>();
    private final List<AbsContactItem> rows = new ArrayList<>();
    private final Map<String, Integer> indexes = new HashMap<>();
    private ContactItemFilter filter;
    private ContactItemFilter disableFilter;
    private IContactDataLoadListener loadListener;
    private String queryText;

    public ContactDataAdapter(Context context, ContactGroupStrategy groupStrategy, IContactDataProvider provider) {
        this.context = context;
        this.groupStrategy = groupStrategy;
        this.provider = provider;
    }

    public void addViewHolder(int itemType, Class<? extends AbsContactViewHolder<? extends AbsContactItem>> holder) {
        holders.put(itemType, holder);
    }

    public void setFilter(ContactItemFilter filter) {
        this.filter = filter;
    }

    public void setDisableFilter(ContactItemFilter disableFilter) {
        this.disableFilter = disableFilter;
    }

    public void setLoadListener(IContactDataLoadListener listener) {
        loadListener = listener;
    }

    public void setItemTypes(int... itemTypes) {
        if (provider instanceof ContactDataProvider) {
            ((ContactDataProvider) provider).setItemTypes(itemTypes);
        }
    }

    /** Rows shown before the data rows when the list is not searched (function rows). */
    protected List<AbsContactItem> onNonDataItems() {
        return null;
    }

    protected void onPreReady() {
    }

    protected void onPostLoad(boolean empty, String queryText, boolean all) {
    }

    /** Loads every row (reload: even if loaded before). */
    public void load(boolean reload) {
        // The reload flag is ignored in this stub: every call rebuilds the rows at once, on the
        // calling thread. The UIKit's adapter skips the load when reload is false and rows are
        // already present, and otherwise loads in a background task.
        queryText = null;
        fill(null);
    }

    public void query(String text) {
        queryText = text;
        fill(TextUtils.isEmpty(text) ? null : new TextQuery(text));
    }

    private void fill(TextQuery query) {
        onPreReady();
        List<AbsContactItem> items = new ArrayList<>();
        if (query == null) {
            List<AbsContactItem> head = onNonDataItems();
            if (head != null) {
                items.addAll(head);
            }
        }
        int data = 0;
        List<AbsContactItem> provided = provider.provide(query);
        for (AbsContactItem item : provided == null ? new ArrayList<AbsContactItem>() : provided) {
            if (filter == null || !filter.filter(item)) {
                items.add(item);
                data++;
            }
        }
        TreeMap<Integer, List<AbsContactItem>> groups = new TreeMap<>();
        Map<Integer, String> groupNames = new LinkedHashMap<>();
        for (AbsContactItem item : items) {
            String group = groupStrategy.belongs(item);
            int order = groupStrategy.order(group);
            if (!groups.containsKey(order)) {
                groups.put(order, new ArrayList<AbsContactItem>());
                groupNames.put(order, group);
            }
            groups.get(order).add(item);
        }
        rows.clear();
        indexes.clear();
        for (Map.Entry<Integer, List<AbsContactItem>> e : groups.entrySet()) {
            String group = groupNames.get(e.getKey());
            String title = groupStrategy.title(group);
            indexes.put(group, rows.size());
            if (!TextUtils.isEmpty(title)) {
                rows.add(new LabelItem(title));
            }
            List<AbsContactItem> list = e.getValue();
            Collections.sort(list, (a, b) -> a.sortKey().compareTo(b.sortKey()));
            rows.addAll(list);
        }
        notifyDataSetChanged();
        onPostLoad(data == 0, queryText, query == null);
        if (loadListener != null) {
            loadListener.loadComplete();
        }
    }

    public LivIndex createLivIndex(ListView listView, LetterIndexView letterIndexView, TextView letterHit,
                                   ImageView letterHitBg) {
        return new LivIndex(listView, letterIndexView, letterHit, letterHitBg, indexes);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, holders.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        int type = rows.get(position).getItemType();
        int i = 0;
        for (Integer t : holders.keySet()) {
            if (t == type) {
                return i;
            }
            i++;
        }
        return holders.size();
    }

    @Override
    public boolean isEnabled(int position) {
        AbsContactItem item = rows.get(position);
        return !(item instanceof LabelItem) && (disableFilter == null || !disableFilter.filter(item));
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactItem item = rows.get(position);
        Class<? extends AbsContactViewHolder<? extends AbsContactItem>> cls = holders.get(item.getItemType());
        AbsContactViewHolder holder = convertView == null ? null : (AbsContactViewHolder) convertView.getTag();
        if (cls == null) {
            View empty = convertView != null && holder == null ? convertView : new View(context);
            empty.setTag(null);
            return empty;
        }
        if (holder == null || holder.getClass() != cls) {
            try {
                java.lang.reflect.Constructor<? extends AbsContactViewHolder<? extends AbsContactItem>> c =
                        cls.getDeclaredConstructor();
                c.setAccessible(true);
                holder = c.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make " + cls, e);
            }
            convertView = holder.create(context);
            convertView.setTag(holder);
        }
        holder.refresh(this, position, item);
        return convertView;
    }
}
