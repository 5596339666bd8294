/*
 * Shows the users of one subject as a grid of up to twelve square initial tiles, six to a row,
 * fetched from the server. init stores the subject id and starts a request through ConnectServer
 * with this view as the handler. reqResult then parses the JSON into arrFriendsInfo and rebuilds
 * the child rows. Taps on a tile or on the trailing more button work only for Facebook users and
 * go to the OnFriendsList listener, which also receives the total user count. Detaching the view
 * cancels the pending request.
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
import com.talmetec.ggoolgang.interfaces.OnFriendsList;
import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.util.MyMessage;
import com.talmetec.ggoolgang.vo.FriendInfo;
import com.talmetec.ggoolgang.vo.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsList extends LinearLayout implements OnPostReqHandler {
	
	
	/**
	 * Parsed friends for the current subject, capped at twelve. It is created in init, so init
	 * must run before any result arrives.
	 */
	ArrayList<FriendInfo> arrFriendsInfo;
	/**
	 * Task returned by the last getFriend call, kept so onDetachedFromWindow can cancel it.
	 */
	SendPostReqAsyncTask sendPostReqAsyncTask;
	OnFriendsList ofl;
	/**
	 * Subject id from init, used for the request and passed back in clickMore.
	 */
	int subjectId;

	public FriendsList(Context context) {
		super(context);
	}
	
	public FriendsList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public FriendsList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Null when init never ran, so there is nothing to cancel.
		if(sendPostReqAsyncTask != null)
			sendPostReqAsyncTask.cancel(true);
	}
	
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	public void setOnFriendsList(OnFriendsList ofl)
	{
		this.ofl = ofl;
	}
	
	/**
	 * The constructors set nothing up, so without this call no request is made and arrFriendsInfo
	 * stays null.
	 */
	public void init(int subjectId) {
		setOrientation(VERTICAL);
		arrFriendsInfo = new ArrayList<FriendInfo>();
		
		this.subjectId = subjectId;
		getFriend();
	}
	
	private void getFriend()
	{
		sendPostReqAsyncTask = ConnectServer.getUserInSubject(getContext(), this, subjectId);
	}
	
	private void setFriend(JSONObject jsonObject)
	{		
		int count = 0;
		// Clearing first makes a second result replace the list rather than extend it.
		arrFriendsInfo.clear();
		try {
			if(ofl != null)
				ofl.changeFriendsCount(jsonObject.getString("userCount"));
			JSONArray jsonArray = jsonObject.getJSONArray("user");
			for(int i = 0; i < jsonArray.length(); i++)
			{
				FriendInfo fi = new FriendInfo(jsonArray.getJSONObject(i));
				arrFriendsInfo.add(fi);
				count++;
				
				// Stops after twelve entries, which is the two rows of six that showFriend can lay
				// out.
				if(count == 12) break;
						
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		
	}
	
	private void showFriend()
	{
		Resources res = getResources();
		final int IMAGE_PADDING = res.getDimensionPixelSize(R.dimen.FriendsList_ImagePadding);
		// Width 0 with weight 1, against the row's weight sum of 6, makes each cell one sixth of
		// the row.
		final LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		iconLP.setMargins(IMAGE_PADDING, IMAGE_PADDING, IMAGE_PADDING, IMAGE_PADDING);
		
	
		
		removeAllViews();
		// A second row is added only from six friends on. For example, 5 friends give one row and
		// 6 friends give two.
		int rowCount = (arrFriendsInfo.size() >=6 ? 2 : 1);
		for(int row = 0; row < rowCount; row++)
		{
			LinearLayout lloFriends = new LinearLayout(getContext());
			lloFriends.setOrientation(LinearLayout.HORIZONTAL);
			lloFriends.setWeightSum(6F);
			lloFriends.setGravity(Gravity.CENTER_VERTICAL);
			addView(lloFriends, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			// Row r covers indices 6r to 6r+5. A slot with a friend gets a tile, the first slot
			// after the last friend gets the more button, and the rest get empty TextViewSquare
			// fillers so the columns keep equal width. For example, 8 friends give tiles 0-7, the
			// more button at 8 and fillers at 9-11. With 12 friends no index equals the size, so
			// no more button appears.
			for(int i = 6 * row; i < 6 * (row + 1) ; i++)
			{
				View view = null;
				
				if(i < arrFriendsInfo.size())
				{
					final FriendInfo friendInfo =  arrFriendsInfo.get(i); 
					if(!friendInfo.isFacebookUser())
					{
						view = new TextViewSquare(getContext());
						((TextViewSquare)view).setText(friendInfo.getFriendNameFirst());
						((TextViewSquare)view).setColor(friendInfo.getFirendColorInt(), 0.7f);
					}
					
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							clickProfile(friendInfo);
							
						}
					});
				}
				else if(i == arrFriendsInfo.size())
				{
					view = new ImageView(getContext());
					((ImageView)view).setImageDrawable(getResources().getDrawable(R.drawable.btn_more));
					
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							clickMore();
							
						}
					});
				}
				else
				{
					view = new TextViewSquare(getContext());
				}
				
				view.setPadding(2, 2, 2, 2);
				lloFriends.addView(view, iconLP);
			}
		}
	}
	
	/**
	 * A current user who is not on Facebook only sees the info_001 message. Otherwise a friend
	 * with an empty id is ignored.
	 */
	private void clickProfile(FriendInfo friendInfo)
	{
		if(!User.getInstance().isFacebookUser())
		{
			MyMessage.printMessage(getContext(), R.string.info_001);
			return;
		}
		
		if(ofl != null && !friendInfo.getFriendId().equals(""))
		{
			ofl.clickFriend(friendInfo);
		}
	}
	
	/**
	 * Uses the same Facebook gate as clickProfile, then passes the stored subjectId to the
	 * listener.
	 */
	private void clickMore()
	{
		if(!User.getInstance().isFacebookUser())
		{
			MyMessage.printMessage(getContext(), R.string.info_001);
			return;
		}
		
		if(ofl != null)
		{
			ofl.clickMore(subjectId);
		}
	}

	@Override
	public void reqResult(int cmd, Object resultObject,
			ArrayList<NameValuePair> nameValuePair) {
		switch(cmd)
		{
		// Only CMD_GET_USER_IN_SUBJECT is handled: its JSON result replaces the list and the grid is
		// rebuilt.
		case PostData.CMD_GET_USER_IN_SUBJECT :
			setFriend((JSONObject) resultObject);
			showFriend();
			break;
			
		default : 
			break;
		}
	}

}
