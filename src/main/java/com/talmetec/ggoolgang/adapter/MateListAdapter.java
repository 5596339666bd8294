/*
 * Feeds a friend list view whose rows mix FriendInfo entries with marker strings for a header,
 * dividers and a bottom row. setFriendList builds that mixed list and moves the current user's own
 * entry below the other friends, under a header. getItemViewType maps each element to one of five
 * row layouts, which getView inflates. Only friend rows are enabled, and isOnlyMe reports whether
 * the last list held the user alone.
 */
package com.talmetec.ggoolgang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.vo.FriendInfo;
import com.talmetec.ggoolgang.vo.User;
import com.talmetec.ggoolgang.widget.TextViewSquare;

import java.util.ArrayList;

public class MateListAdapter extends BaseAdapter {

    private static final int TYPE_FRIEND=0;
    private static final int TYPE_HEADER=1;
    private static final int TYPE_BOTTOM=2;
    private static final int TYPE_DIVIDER_1=3;
    private static final int TYPE_DIVIDER_2=4;
    private Context context;
    private LayoutInflater infalter;
    /**
     * Holds FriendInfo objects and the strings "header", "bottom", "divider1" and "divider2".
     */
    private ArrayList<Object> arFriendInfo;
    private boolean isOnlyMe;
    /**
     * Read once in the constructor, so a later change of the User id is not seen by this adapter.
     */
    private String me; //나의 아이디

    public MateListAdapter(Context c){
        context = c;
        infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arFriendInfo = new ArrayList<>();
        me = User.getInstance().getUserId();
        isOnlyMe=false;
    }

    @Override
    public int getCount() {
        return arFriendInfo.size();
    }

    @Override
    public FriendInfo getItem(int position) {

        // Marker rows return null, so callers need to check the view type or isEnabled first.
        Object ob = arFriendInfo.get(position);
        if(ob instanceof FriendInfo){
            return (FriendInfo) ob;
        }
        return null;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the five TYPE_ constants so the list recycles each row only into a view of the
        // same layout.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {

        Object ob = arFriendInfo.get(position);
        if(ob instanceof FriendInfo) {
            return TYPE_FRIEND;
        } else if(ob instanceof  String){
            if(ob.equals("header")) return TYPE_HEADER;
            else if(ob.equals("bottom")) return TYPE_BOTTOM;
            else if(ob.equals("divider1")) return TYPE_DIVIDER_1;
            else if(ob.equals("divider2")) return TYPE_DIVIDER_2;
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers, dividers and the bottom row cannot be clicked or selected.
        return getItemViewType(position) == TYPE_FRIEND;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);

        // A recycled view already has the right layout, since the list only passes back views of
        // the same type.
        if(convertView == null){
            switch (type){
                case TYPE_FRIEND:
                    convertView = infalter.inflate(R.layout.layout_list_friend, parent, false);
                    break;
                case TYPE_HEADER:
                    convertView = infalter.inflate(R.layout.layout_list_friend_header, parent, false);
                    break;
                case TYPE_BOTTOM:
                    convertView = infalter.inflate(R.layout.layout_list_friend_bottom, parent, false);
                    break;
                case TYPE_DIVIDER_1:
                    convertView = infalter.inflate(R.layout.layout_list_friend_divider1, parent, false);
                    break;
                case TYPE_DIVIDER_2:
                    convertView = infalter.inflate(R.layout.layout_list_friend_divider2, parent, false);
                    break;
            }
        }

        // Only friend rows are bound to data; marker rows are static layouts.
        if(type==TYPE_FRIEND) {
            FriendInfo friendInfo = getItem(position);
            TextViewSquare tvs = (TextViewSquare) convertView.findViewById(R.id.LayoutListFriend_tvs);
            TextView tvFriendName = (TextView) convertView.findViewById(R.id.LayoutListFriend_tvFriendName);
            // The colored initial square is only filled and made visible for users who are not
            // Facebook users.
            if (!friendInfo.isFacebookUser()) {
                tvs.setColor(friendInfo.getFirendColorInt(), 0.7F);
                tvs.setText(friendInfo.getFriendNameFirst());
                tvs.setVisibility(View.VISIBLE);
            }
            tvFriendName.setText(friendInfo.getFriendName());
            TextView tvCommonCnt = (TextView) convertView.findViewById(R.id.LayoutListFriend_tvCommonCnt);
            tvCommonCnt.setText(friendInfo.getFriendCommonCnt());
        }

        return convertView;
    }


    public void clear(){arFriendInfo.clear();}
    /**
     * Builds a new list rather than editing the given one. Friends keep their input order, each
     * followed by divider1, and input that is not FriendInfo is dropped. Example: [A, me, B] gives
     * [A, divider1, B, divider2, header, divider2, me, divider2, bottom].
     */
    public void setFriendList(ArrayList<Object> arFriendInfo){
        this.arFriendInfo = new ArrayList<>();
        isOnlyMe = false;
        // Empty input leaves the list empty, with no bottom row.
        if(arFriendInfo.size()==0)return;

        FriendInfo myInfo=null;
        for(Object o : arFriendInfo) {
            if(o instanceof FriendInfo){
                FriendInfo item = (FriendInfo) o;
                if(item.getFriendId().equals(me)) {
                    myInfo = item;
                } else {
                    this.arFriendInfo.add(item);
                    this.arFriendInfo.add("divider1");
                }
            }
        }

        // The trailing divider1 after the last friend is swapped for divider2.
        if(this.arFriendInfo.size()>0){
            this.arFriendInfo.remove(this.arFriendInfo.size()-1);
            this.arFriendInfo.add("divider2");

        } else{
            // With no other friends, the user's own entry means the list shows only the user.
            if(myInfo!=null) {
                isOnlyMe = true;
            }

        }

        if(myInfo!=null){
            this.arFriendInfo.add("header");
            this.arFriendInfo.add("divider2");
            this.arFriendInfo.add(myInfo);
            this.arFriendInfo.add("divider2");
        }

        // Added whenever the input is non-empty, even if it held no FriendInfo.
        this.arFriendInfo.add("bottom");
    }

    public boolean isOnlyMe(){
        return isOnlyMe;
    }
}
