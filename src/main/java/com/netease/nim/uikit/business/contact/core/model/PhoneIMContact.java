/*
 * Abstract contact that adds phone-book state to IContact. Only the applied and invited flags have
 * setters, so registered and friend status can only be read through this type.
 */
package com.netease.nim.uikit.business.contact.core.model;

public abstract class PhoneIMContact implements IContact {

    public abstract boolean isRegister();//是否注册
    public abstract boolean isApplay();//是否申请
    public abstract void SetIsApplay(boolean b);
    public abstract boolean isInvited();//是否邀请
    public abstract void SetIsInvited(boolean b);
    public abstract boolean isFriend();//是否是好友
    public abstract PhoneContactFormNet.CustomerBean getCustomer();//联系人本人ID
    public abstract PhoneContactFormNet.PurchaserCustomerBean getPurchaserCustomer();//联系人的用户ID
    public abstract String getMobile();//联系人的手机号

}
