package com.netease.nim.uikit.business.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.contact.core.item.LabelItem;
import com.netease.nim.uikit.business.contact.core.model.ContactDataAdapter;

/**
 * 通讯录分组标签ViewHolder，首项不显示顶部间距。
 *
 */
public class LabelWhiteHolder extends AbsContactViewHolder<LabelItem> {
	private TextView name;
	private View topMargin;

	/**
	 * The first label hides its top spacer so the list does not start with a gap. Both branches
	 * set visibility because holders are reused.
	 */
	@Override
	public void refresh(final ContactDataAdapter contactAdapter, final int position, final LabelItem item) {
		if(position == 0){
			topMargin.setVisibility(View.GONE);
		}else {
			topMargin.setVisibility(View.VISIBLE);
		}
		name.setText(item.getText());
	}

	@Override
	public View inflate(final LayoutInflater inflater) {
		// Inflated without a parent, so layout params on the XML root are not applied.
		View view = inflater.inflate(R.layout.nim_contacts_white_item, null);
		name = view.findViewById(R.id.tv_nickname);
		topMargin = view.findViewById(R.id.top_margin);
		return view;
	}
}
