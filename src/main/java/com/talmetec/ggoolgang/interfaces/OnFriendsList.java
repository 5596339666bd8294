/*
 * Callbacks for a friend click, a more click given by subject id, and a friend count change given
 * as text.
 */
package com.talmetec.ggoolgang.interfaces;

import com.talmetec.ggoolgang.vo.FriendInfo;

public interface OnFriendsList {
    void clickFriend(FriendInfo info);
    void clickMore(int subjectId);
    void changeFriendsCount(String count);
}
