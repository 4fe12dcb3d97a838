package com.netease.nim.uikit.business.contact.core.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.LeconsNetService;
import com.netease.nim.uikit.api.leconsnet.bean.PhoneContactRequestBean;
import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.business.contact.core.item.ContactItem;
import com.netease.nim.uikit.business.contact.core.item.ItemTypes;
import com.netease.nim.uikit.business.contact.core.model.PhoneContact;
import com.netease.nim.uikit.business.contact.core.model.PhoneContactFormNet;
import com.netease.nim.uikit.business.contact.core.query.TextQuery;
import com.netease.nim.uikit.business.contact.core.util.ContactHelper;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.sdk.netservice.BaseResponse;
import com.sdk.netservice.OnHttpCallBack;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录数据源提供者。
 */
public final class PhoneContactDataProvider {
    public static final String LOCAL_CONTACT_TAG = "lecons_phone_contact_";

    // 联系人号码
    private static final int PHONES_NUMBER_INDEX = 1;

    // 联系人名称
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    // 头像
    private static final int PHONES_PHOTO_ID_INDEX = 2;

    /**
     * Each *_INDEX constant is a column position in PHONES_PROJECTION (name 0, number 1, photo id
     * 2, contact id 3). Reordering the array means updating these constants too.
     */
    private static final int PHONES_CONTACT_ID_INDEX = 3;

    // 联系人信息
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Contacts.Photo.PHOTO_ID,ContactsContract.CommonDataKinds.Phone.CONTACT_ID};

    /**
     * Server-side status per mobile number. It stays null until setPhoneContactFormNet is called,
     * and while it is null provide returns null rather than an empty list.
     */
    private static List<PhoneContactFormNet> phoneContactFormNet = null;

    /**
     * Same as the three-argument overload, with the upload always on.
     */
    public static List<AbsContactItem> provide(final TextQuery query, Context context) {
        return provide(query,context,true);
    }

    /**
     * Returns null when no server list is set. Otherwise each local contact gets the flags of
     * every server entry with an identical mobile string. If several entries share a number, the
     * last one wins, and a contact with no match keeps its defaults.
     */
    public static List<AbsContactItem> provide(final TextQuery query, Context context,boolean uploadData) {
        if(phoneContactFormNet == null){
            return null;
        }
        List<PhoneContact> phoneContacts = queryPhoneContacts(context, query);
        for(PhoneContact phoneContact:phoneContacts){
            for(PhoneContactFormNet info:phoneContactFormNet){
                // Exact string match. Local numbers only have spaces removed, so a number stored
                // with '-' or a country prefix will not match a server entry without them.
                if(phoneContact.getMobile().equals(info.getMobile())){
                    phoneContact.setIsFriend(info.isIsFriend());
                    phoneContact.setIsRegistered(info.isIsRegistered());
                    phoneContact.setIsInvited(info.isIsInvited());
                    phoneContact.setCustomer(info.getCustomer());
                    phoneContact.setIsApply(info.isIsApply());
                    phoneContact.setPurchaserCustomer(info.getPurchaserCustomer());
                }
            }
        }
        // One list item (type 5) and one upload entry holding the single kept number per contact,
        // in the same order.
        final List<AbsContactItem> items = new ArrayList<>(phoneContacts.size());
        List<PhoneContactRequestBean.PhoneContact> phoneList = new ArrayList<>();
        for (PhoneContact contact : phoneContacts) {
            items.add(new ContactItem(ContactHelper.makeContactFromPhoneLocal(contact), ItemTypes.PHONE));
            List<String> numbers = new ArrayList<>();
            numbers.add(contact.getMobile());
            PhoneContactRequestBean.PhoneContact phone = new PhoneContactRequestBean.PhoneContact(numbers,contact.getName());
            phoneList.add(phone);
        }
        // Runs on every call with uploadData true, including searches, and then uploads only the
        // contacts that matched the query.
        uploadContact(context,phoneList,uploadData);

        return items;
    }

    /**
     * Fire-and-forget: the outcome is only logged, nothing is retried, and the returned items do
     * not depend on it.
     */
    private static void uploadContact(Context context,List<PhoneContactRequestBean.PhoneContact> phoneList,boolean uploadData){
        if(uploadData){
            LeconsNetService.getLeconsContact().uploadPhoneContact(context, (List) phoneList, new OnHttpCallBack<BaseResponse>() {
                @Override
                public void onSuccessful(int id, BaseResponse response) {
                    LogUtil.i("CONTACT","uploadPhoneContact onSuccessful");
                }

                @Override
                public void onFaild(int id, BaseResponse response, String err) {
                    LogUtil.i("CONTACT","uploadPhoneContact onFaild");
                }
            });
        }
    }

    /**
     *
     * 读取手机联系人
     */
    public static final List<PhoneContact> queryPhoneContacts(Context context, TextQuery query) {
        // Returns at most one entry per contact id. The list is empty when the cursor is null. A
        // null query means no filter.
        ContentResolver resolver = context.getContentResolver();
        List<PhoneContact> mContactList = new ArrayList<>();
        // Matches the text anywhere in either the display name or the number. The text is bound as
        // selection arguments, so '%' or '_' typed by the user still act as LIKE wildcards.
        String mSelection = query == null ? null : ((PHONES_PROJECTION[PHONES_DISPLAY_NAME_INDEX] + " like ? or " + PHONES_PROJECTION[PHONES_NUMBER_INDEX] + " like ?"));
        String[] mSelectionArgs = query == null ? null : (new String[]{"%" + query.text + "%", "%" + query.text + "%"});
        // The Phone table has one row per phone number, so a contact with several numbers yields
        // several rows here.
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, mSelection, mSelectionArgs, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                boolean isRepeat = false;

                PhoneContact bean = new PhoneContact();
                long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

                // Only the first row seen for a contact id is kept, so only that row's number is
                // used. The check is a linear scan of everything collected so far.
                if(mContactList != null && mContactList.size() > 0){
					for(PhoneContact tempBean : mContactList){
						if(tempBean.getId() == contactid){
                            isRepeat = true;
                            break;
                        }
					}
                }

                if(!isRepeat){
                    String name = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    //得到手机号码
                    String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                    // Only space characters are dropped: "138 0013 8000" becomes "13800138000",
                    // while '-' and '+' stay. An empty or null number gives "".
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber.trim();
                        int length = phoneNumber.length();
                        for (int j = 0; j < length; j++) {
                            if (phoneNumber.charAt(j) != ' ') {
                                sb.append(phoneNumber.charAt(j));
                            }
                        }
                    }
                    Bitmap contactPhoto = null;
                    //得到联系人头像ID
                    Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
                    //得到联系人头像Bitamp
                    if (photoid > 0) {
                        // The photo is looked up by contact id, not by the photo id read above.
                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                        contactPhoto = BitmapFactory.decodeStream(input);
                    }
                    else {
                        contactPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.defaul_head);
                    }
                    bean.setName(name);
                    bean.setMobile(sb.toString());
                    bean.setBitmap(contactPhoto);
                    bean.setId(contactid);
                    mContactList.add(bean);
                }
            }
            // The cursor is closed only after all rows have been read.
            phoneCursor.close();
        }
        return mContactList;
    }

    /**
     * Must be called before provide, or provide returns null. Passing null restores that state.
     */
    public static void setPhoneContactFormNet(List<PhoneContactFormNet> phoneContactFormNet) {
        PhoneContactDataProvider.phoneContactFormNet = phoneContactFormNet;
    }
}
