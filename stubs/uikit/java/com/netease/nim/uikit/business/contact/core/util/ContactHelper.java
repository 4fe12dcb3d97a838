package com.netease.nim.uikit.business.contact.core.util;

import android.icu.text.Transliterator;

import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.contact.core.model.PhoneContact;
import com.netease.nim.uikit.business.contact.core.model.PhoneContactFormNet;
import com.netease.nim.uikit.business.contact.core.model.PhoneIMContact;
import com.netease.nim.uikit.business.contact.core.model.SessionContact;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * Stand-in for the NIM UIKit's contact factory (not served): contacts of friends, teams, team
 * members, phone contacts and recent sessions; pinyin of names for grouping and search.
 */
public class ContactHelper {
    private static Transliterator toLatin;

    /** Latin letters of a name (Chinese characters as pinyin without tones), upper case. */
    public static synchronized String pinyin(String name) {
        if (name == null) {
            return "";
        }
        try {
            if (toLatin == null) {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return toLatin.transliterate(name).replace(" ", "").toUpperCase();
        } catch (RuntimeException | LinkageError e) {
            return name.toUpperCase();
        }
    }

    public static IContact makeContactFromUserInfo(final String account) {
        return new IContact() {
            @Override
            public String getContactId() {
                return account;
            }

            @Override
            public int getContactType() {
                return 1;
            }

            @Override
            public String getDisplayName() {
                return UserInfoHelper.getUserAlias(account);
            }
        };
    }

    public static IContact makeContactFromTeam(final Team team) {
        return new IContact() {
            @Override
            public String getContactId() {
                return team.getId();
            }

            @Override
            public int getContactType() {
                return 2;
            }

            @Override
            public String getDisplayName() {
                return team.getName();
            }
        };
    }

    public static IContact makeContactFromTeamMember(final String tid, final TeamMember member) {
        return new IContact() {
            @Override
            public String getContactId() {
                return member.getAccount();
            }

            @Override
            public int getContactType() {
                return 3;
            }

            @Override
            public String getDisplayName() {
                return TeamHelper.getTeamMemberDisplayName(tid, member.getAccount());
            }
        };
    }

    /** A recent session as a contact: a friend (1) or a team (2) with its session type. */
    public static IContact makeContactFromSession(final RecentContact recent) {
        return new SessionContact() {
            @Override
            public SessionTypeEnum getSessionType() {
                return recent.getSessionType();
            }

            @Override
            public String getContactId() {
                return recent.getContactId();
            }

            @Override
            public int getContactType() {
                return recent.getSessionType() == SessionTypeEnum.Team ? 2 : 1;
            }

            @Override
            public String getDisplayName() {
                if (recent.getSessionType() == SessionTypeEnum.Team) {
                    Team team = com.netease.nim.uikit.api.NimUIKit.getTeamProvider().getTeamById(recent.getContactId());
                    return team == null ? recent.getContactId() : team.getName();
                }
                return UserInfoHelper.getUserAlias(recent.getContactId());
            }
        };
    }

    /** A phone address-book entry with its platform state. */
    public static IContact makeContactFromPhoneLocal(final PhoneContact phone) {
        return new PhoneIMContact() {
            @Override
            public boolean isRegister() {
                return phone.isRegistered();
            }

            @Override
            public boolean isApplay() {
                return phone.isApply();
            }

            @Override
            public void SetIsApplay(boolean b) {
                phone.setIsApply(b);
            }

            @Override
            public boolean isInvited() {
                return phone.isInvited();
            }

            @Override
            public void SetIsInvited(boolean b) {
                phone.setIsInvited(b);
            }

            @Override
            public boolean isFriend() {
                return phone.isFriend();
            }

            @Override
            public PhoneContactFormNet.CustomerBean getCustomer() {
                return phone.getCustomer();
            }

            @Override
            public PhoneContactFormNet.PurchaserCustomerBean getPurchaserCustomer() {
                return phone.getPurchaserCustomer();
            }

            @Override
            public String getMobile() {
                return phone.getMobile();
            }

            @Override
            public String getContactId() {
                return "lecons_phone_contact_" + phone.getId();
            }

            @Override
            public int getContactType() {
                return 5;
            }

            @Override
            public String getDisplayName() {
                return phone.getName();
            }
        };
    }
}
