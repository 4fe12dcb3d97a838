/*
 * Reads every phone row from the platform contacts provider once, keeps one entry per contact id
 * with its spaces stripped from the number and a photo bitmap, and shows them through
 * ContactBookAdapter in a checkable list. Each edit of the search box clears the check marks and
 * refills the adapter's mList from mContactList, either filtered or in full. The add button turns
 * the list's checked positions into selectedContactros by indexing the adapter's current mList. A
 * broadcast receiver registered in setLayoutView and removed in onDestroy lets other code close
 * the screen.
 */
package com.brisavio.im.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.common.base.BaseActivity;
import com.brisavio.common.baseUtils.StringUtils;
import com.brisavio.common.baseUtils.UIHelper;
import com.brisavio.customView.listview.SwipeDListView;
import com.brisavio.im.main.adapter.ContactBookAdapter;
import com.brisavio.im.main.bean.LocalSingleContactor;
import com.brisavio.main.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人界面
 */

public class ContactBookAct extends BaseActivity implements View.OnClickListener{
	TextView title,tvLeft;
	ImageView imageView;
	Button nextAdd;
	private SwipeDListView mListView;
	private EditText contactSearch;
	/**
	 * mContactList is filled once and never filtered, and it stays the source for every search.
	 * The adapter's mList holds the rows on screen, mContactsSearch is scratch space for one
	 * filter pass, and selectedContactros is rebuilt on each add tap.
	 */
	private List<LocalSingleContactor> mContactList = null;
	private ArrayList<LocalSingleContactor> selectedContactros = null;
	private ArrayList<LocalSingleContactor> mContactsSearch = new ArrayList<LocalSingleContactor>();
	private ContactBookAdapter myAdapter = null;
	/**
	 * The column order here defines the index constants below: name 0, number 1, photo id 2,
	 * contact id 3. Reordering one without the other reads the wrong columns.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME,Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
    private MsgReceiver myReceiver;

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.act_contact_book);
		// Registered here and unregistered in onDestroy. A broadcast with action
		// com.brisavio.main.RECEIVER closes this screen.
		myReceiver = new MsgReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brisavio.main.RECEIVER");
		registerReceiver(myReceiver, filter);
	}

	@Override
	protected void initView() {
		super.initView();
		title = (TextView) findViewById(R.id.tvTitle);
		tvLeft = (TextView) findViewById(R.id.tvLeft);
		imageView = (ImageView) findViewById(R.id.ivLeft);
		nextAdd = (Button) findViewById(R.id.next_addEmployee);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			this.unregisterReceiver(myReceiver);
		}
	}

	@Override
	protected void initUIData() {
		title.setText(getResources().getString(R.string.contact_dosen_added_from_phone));
		imageView.setVisibility(View.GONE);

		tvLeft.setText(getResources().getString(R.string.cancel));
		tvLeft.setVisibility(View.VISIBLE);
		tvLeft.setOnClickListener(this);

		mListView = (SwipeDListView) findViewById(R.id.local_phonebooklist);
		mListView.setCanRefresh(false);
		contactSearch = (EditText)findViewById(R.id.ed_search);
		mContactList = new ArrayList<LocalSingleContactor>();
		selectedContactros = new ArrayList<LocalSingleContactor>();
		// Runs before the adapter exists, so the whole contact scan, including photo decoding,
		// finishes before the list is first shown.
		getPhoneContacts();
		imageView.setOnClickListener(this);
		myAdapter = new ContactBookAdapter(this, R.layout.item_phone_contacts);
		nextAdd.setOnClickListener(this);
		mListView.setAdapter(myAdapter);
		// The elements are added to the adapter's own mList, so secheList can clear mList without
		// emptying mContactList.
		myAdapter.mList.addAll(mContactList);
		if(myAdapter.mList.size() == 0){
			// isEmpty is set only when the device has no contact rows at all; a search that
			// matches nothing does not set it.
			myAdapter.isEmpty = true;
		}
		myAdapter.notifyDataSetChanged();
		contactSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				// Check marks are kept by list position. After the list is refilled, the same
				// positions point at other contacts, so all marks are cleared before filtering.
				for (int i = 0;i< myAdapter.mList.size();i++){
					mListView.setItemChecked(i,false);
				}
				String query = s.toString();
				if (query != null) {
					secheList(query);
				}
			}
		});

	}
	

	@Override
	protected void setListener() {
		
	}

	/**
	 * The provider returns one row per phone number, so a contact with several numbers appears
	 * several times. Only the first row seen for each contact id is kept, found by scanning the
	 * list built so far. For example, id 7 with numbers A then B yields one entry with A.
	 */
	private void getPhoneContacts() {
		ContentResolver resolver = this.getContentResolver();
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null,null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				LocalSingleContactor bean = new LocalSingleContactor();
				boolean isIdRepeat = false;
				long phoneContactId = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);
				if (mContactList != null && mContactList.size() > 0) {
					for (LocalSingleContactor loca:mContactList){
						if (loca.getId() == phoneContactId){
							isIdRepeat = true;
							break;
						}
					}
				}
				if (!isIdRepeat) {
					String phoneName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
					StringBuilder builder = new StringBuilder();
					if (!TextUtils.isEmpty(phoneNumber)) {
						phoneNumber.trim();
						int length = phoneNumber.length();
						// Only space characters are dropped, so "138 0000 1111" becomes
						// "13800001111", while dashes and other characters are kept. An empty or
						// null number gives "".
						for (int i = 0; i < length; i++) {
							if (phoneNumber.charAt(i) != ' ')
								builder.append(phoneNumber.charAt(i));
						}
					}
					Bitmap contactPhoto = null;
					Long photoId = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
					// A photo id above zero means the contact has a photo, which is read as a
					// stream from the contact's URI; otherwise the bundled default head image is
					// decoded for the entry.
					if (photoId > 0) {
						Uri uri = ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI, phoneContactId);
						try (InputStream input = ContactsContract.Contacts
								.openContactPhotoInputStream(resolver, uri)) {
							contactPhoto = BitmapFactory.decodeStream(input);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						contactPhoto = BitmapFactory.decodeResource(getResources(),
								R.mipmap.defaul_head);
					}
					bean.setName(phoneName);
					bean.setMobile(builder.toString());
					bean.setBitmap(contactPhoto);
					bean.setId(phoneContactId);
					mContactList.add(bean);
				}
			}
			phoneCursor.close();
		}
	}

	@SuppressLint("DefaultLocale")
	public void secheList(String query) {
		this.myAdapter.mList.clear();
		if (!StringUtils.isEmpty(query)) {
			mContactsSearch.clear();
			if (mContactList.size() > 0) {
				for (int i = 0; i < mContactList.size(); i++) {
					if (StringUtils.IsNoString(mContactList.get(i).getName())
							.toLowerCase()
							.contains(
									query.toLowerCase())
							|| StringUtils.IsNoString(mContactList.get(i).getMobile())
									.toLowerCase()
									.contains(
											query.toLowerCase())) {
						mContactsSearch.add(mContactList.get(i));
					}
				}
			}
			myAdapter.selectedLists.clear();
			this.myAdapter.mList.addAll(mContactsSearch);
			this.myAdapter.notifyDataSetChanged();
		} else {
			myAdapter.selectedLists.clear();
			this.myAdapter.mList.addAll(mContactList);
			this.myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.next_addEmployee){
			// ListView keeps an entry for a position once it has been toggled, so unchecked
			// positions can remain with false. That is why valueAt is tested, while keyAt gives
			// the position in the adapter's current mList, which may be the filtered list.
			SparseBooleanArray checkBox = new SparseBooleanArray();
			if (mListView.getCheckedItemPositions() != null) {
				checkBox = mListView.getCheckedItemPositions();
			}
			if (selectedContactros != null && selectedContactros.size() > 0) {
				selectedContactros.clear();
			}
			for (int i = 0; i < checkBox.size(); i++) {
				if (checkBox.valueAt(i)) {
					selectedContactros.add(myAdapter.mList.get(checkBox.
							keyAt(i)));
				}
			}
			if (selectedContactros != null && selectedContactros.size() > 0) {

			} else {
				UIHelper.ToastMessage(ContactBookAct.this,"还未选择人员");
			}
		} else if (id == R.id.tvLeft) {
			finish();
		}
	}
	
	
	/**
	 * Finishes the activity passed in as its context. It stays registered from setLayoutView until
	 * onDestroy, so any broadcast of the action in that time closes this screen.
	 */
	class MsgReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Activity activity = (Activity)context;
			activity.finish();
		}

	}
	 
}
