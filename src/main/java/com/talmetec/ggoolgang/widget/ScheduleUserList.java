/*
 * Draws one horizontal row of a schedule item's users: up to six fixed-size initial tiles, always
 * followed by a more button. setData takes the item and the listener, then rebuilds the row. Taps
 * are accepted only when the current user is a Facebook user; otherwise the info_001 message is
 * shown. Accepted taps go to OnAllScheduleItemListener as a user click, or as a more click that
 * carries the whole item.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.interfaces.OnAllScheduleItemListener;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.vo.AllScheduleItem;
import com.talmetec.ggoolgang.vo.FriendInfo;
import com.talmetec.ggoolgang.vo.User;

import java.util.ArrayList;

public class ScheduleUserList extends LinearLayout {
	
	
	/**
	 * Users of allScheduleItem as returned by getUsers. It stays null until setData, which
	 * showFriend relies on.
	 */
	ArrayList<FriendInfo> arFriendsInfo;
	private OnAllScheduleItemListener oasil;
	AllScheduleItem allScheduleItem;

	public ScheduleUserList(Context context) {
		super(context);
		init();
	}
	
	public ScheduleUserList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ScheduleUserList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public void init() {
		setOrientation(VERTICAL);
	}
	
	public void setOnAllScheduleItemListener(OnAllScheduleItemListener oasil)
	{
		this.oasil = oasil;
	}
	
	/**
	 * Can be called again to show another item, because showFriend removes the previous row first.
	 */
	public void setData(AllScheduleItem allScheduleItem, OnAllScheduleItemListener oasil)
	{
		this.allScheduleItem = allScheduleItem;
		this.arFriendsInfo = allScheduleItem.getUsers();
		setOnAllScheduleItemListener(oasil);
		showFriend();
	}
	
	private void showFriend()
	{
		Resources res = getResources();
		final int IMAGE_PADDING = res.getDimensionPixelSize(R.dimen.ScheduleUserList_ImagePadding);
		final int IMAGE_SIZE = res.getDimensionPixelSize(R.dimen.ScheduleUserList_ImageWH);
		
		// Every icon, tiles and the more button alike, is IMAGE_SIZE square with IMAGE_PADDING of
		// space to its right.
		final LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(IMAGE_SIZE, IMAGE_SIZE);
		iconLP.setMargins(0, 0, IMAGE_PADDING, 0);
	
		
		removeAllViews();
		LinearLayout lloFriends = new LinearLayout(getContext());
		lloFriends.setOrientation(LinearLayout.HORIZONTAL);
		lloFriends.setGravity(Gravity.CENTER_VERTICAL);
		addView(lloFriends, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// 최대 6명까지 표시
		for(int i = 0; i < arFriendsInfo.size() && i < 6; i++)
		{
			// For example, nine users give six tiles and then the more button, and two users give
			// two tiles and then the more button.
			TextViewSquare view = null;
			final FriendInfo friendInfo =  arFriendsInfo.get(i); 
			if(!friendInfo.isFacebookUser())
			{
				view = new TextViewSquare(getContext());
				view.setText(friendInfo.getFriendNameFirst());
				view.setColor(friendInfo.getFirendColorInt(), 0.7f);
			}
			
			view.setPadding(2, 2, 2, 2);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					clickProfile(friendInfo);
					
				}
			});
			lloFriends.addView(view, iconLP);
		}
		
		// Added after the loop whatever the count, so even an empty list shows the more button.
		ImageView ivMore = new ImageView(getContext());
		ivMore.setImageDrawable(getResources().getDrawable(R.drawable.schedule_btn_more));
		ivMore.setPadding(2, 2, 2, 2);
		ivMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				clickMore();
				
			}
		});
		lloFriends.addView(ivMore, iconLP);
	}
	
	/**
	 * Unlike FriendsList, the friend id is not checked before the click is forwarded.
	 */
	private void clickProfile(FriendInfo friendInfo)
	{
		if(!User.getInstance().isFacebookUser())
		{
			MyMessage.printMessage(getContext(), R.string.info_001);
			return;
		}
		
		if(oasil != null)
		{
			oasil.onScheduleUserClick(friendInfo);
		}
	}
	
	private void clickMore()
	{
		if(!User.getInstance().isFacebookUser())
		{
			MyMessage.printMessage(getContext(), R.string.info_001);
			return;
		}
		
		if(oasil != null)
		{
			oasil.onScheduleMoreClick(allScheduleItem);
		}
	}
	

}
