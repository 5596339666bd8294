/*
 * Callbacks for the more and copy actions on an AllScheduleItem, and for a click on a user given
 * as FriendInfo.
 */
package com.talmetec.ggoolgang.interfaces;

import com.talmetec.ggoolgang.vo.AllScheduleItem;
import com.talmetec.ggoolgang.vo.FriendInfo;

public interface OnAllScheduleItemListener {
    void onScheduleMoreClick(AllScheduleItem item);
    void onScheduleCopyClick(AllScheduleItem item);
    void onScheduleUserClick(FriendInfo info);
}
