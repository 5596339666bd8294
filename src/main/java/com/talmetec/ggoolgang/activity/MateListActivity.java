/*
 * Lists the users enrolled in one subject. onCreate reads the subject id from the launching
 * intent, and init builds the toolbar and list and then sends the request. reqResult passes the
 * reply to setMateList, which parses it into FriendInfo objects and puts the count in the title.
 * getFriendNameAndPicture then builds a comma-joined id list, and when no friend qualifies it
 * hands the list to the adapter through showMateList. Tapping an entry with a non-empty id blurs
 * the current screen and opens FriendDetailActivity with that FriendInfo.
 */
package com.talmetec.ggoolgang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.faradaj.blurbehind.BlurBehind;
import com.faradaj.blurbehind.OnBlurCompleteListener;
import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.adapter.MateListAdapter;
import com.talmetec.ggoolgang.interfaces.OnPostReqHandler;
import com.talmetec.ggoolgang.network.ConnectServer;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.vo.FriendInfo;
import com.talmetec.ggoolgang.vo.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MateListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, OnPostReqHandler{
	
	View llheader;
	int subjectId;
	ListView lvMateList;
	MateListAdapter mateListAdapter;
	/**
	 * Declared with Object elements, but setMateList adds only FriendInfo, which the casts in the
	 * loops below rely on.
	 */
	ArrayList<Object> arrFriendsInfo;
	SendPostReqAsyncTask sendPostReqAsyncTask;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mate_list);
        // The launching intent must carry extras: a missing bundle throws here, while a missing
        // key reads as 0.
        subjectId = getIntent().getExtras().getInt("subjectId");
        init();
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(sendPostReqAsyncTask != null)
        	sendPostReqAsyncTask.cancel(true);
    }
    
    @Override
    public void onResume(){
        super.onResume();
       
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
        	// Passing 0 for both animations closes the screen without a transition; the event
        	// still falls through to super below.
        	overridePendingTransition(0,0);
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void init(){
    	Toolbar t = (Toolbar)findViewById(R.id.MateListActivity_toolbar);
    	t.setTitleTextColor(getResources().getColor(android.R.color.white));
    	setSupportActionBar(t);
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.act_btn_back_w));
    	getSupportActionBar().setTitle("수업친구들");
    	llheader = findViewById(R.id.MateListActivity_llHeader);
    	lvMateList = (ListView)findViewById(R.id.MateListActivity_lvMateList);
    	mateListAdapter = new MateListAdapter(this);
		lvMateList.setAdapter(mateListAdapter);
		lvMateList.setOnItemClickListener(this);
		arrFriendsInfo = new ArrayList<Object>();
		getMateList();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0,0);
    }

    private void getMateList(){
		sendPostReqAsyncTask = ConnectServer.getAllUserInSubject(this, this, subjectId, User.getInstance().getUserId());
	}
	
	private void setMateList(JSONObject jsonResult){
		// Clearing first makes a repeated reply replace the list rather than add to it.
		arrFriendsInfo.clear();
		try {
			JSONArray jsonArray = jsonResult.getJSONArray("user");
			for(int i=0; i<jsonArray.length(); i++){
				arrFriendsInfo.add(new FriendInfo(jsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// A malformed entry or a missing "user" key stops parsing. Friends parsed before that
			// point are kept and still counted in the title.
			e.printStackTrace();
		}
		
		getSupportActionBar().setTitle("수업친구들 " + arrFriendsInfo.size());
		getFriendNameAndPicture();
	}

	private void getFriendNameAndPicture() {
		Bundle params = new Bundle();
	    String ids = "";
	    // Example: two qualifying friends with ids a and b build "a,b,", and the substring below
	    // drops the trailing comma to give "a,b".
	    for (FriendInfo f : (ArrayList<FriendInfo>)(ArrayList<?>)arrFriendsInfo) { if(f.isFacebookUser()) ids += f.getFriendId() + ","; }
	    if(ids.length() > 0){
	    	params.putString("ids", ids.substring(0, ids.length() - 1));
	    	params.putString("fields", "name");
	    }else if(ids.length() == 0){
	    	showMateList();
	    }
	}
	
	private void updateMateListNameAndPicture(JSONObject jsonResult){
		for (FriendInfo f : (ArrayList<FriendInfo>)(ArrayList<?>)arrFriendsInfo) { 
			if(f.isFacebookUser()){
				try {
					// Each qualifying friend's id is used as a key in the reply. If the key is
					// missing, the exception is logged and that friend keeps its existing name.
					f.setFriendName( jsonResult.getJSONObject(f.getFriendId()).getString("name") );
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void showMateList(){
		mateListAdapter.setFriendList(arrFriendsInfo);
		// The header row is shown unless the adapter's isOnlyMe check is true, and it is never
		// hidden again here.
		if(!mateListAdapter.isOnlyMe())
			llheader.setVisibility(View.VISIBLE);
		mateListAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clickProfile(mateListAdapter.getItem(position));
	}
	private void clickProfile(final FriendInfo friendInfo) {
	    // Entries with an empty id are ignored on tap.
	    if (!friendInfo.getFriendId().equals("")) {
	    	BlurBehind.getInstance().execute(this, new OnBlurCompleteListener() {
	            @Override public void onBlurComplete() {
	            	Intent intent = new Intent(MateListActivity.this, FriendDetailActivity.class);
	            	intent.putExtra("FriendInfo", friendInfo);
			    	// Runs only after the blur completes, and opens the detail screen without an
			    	// animation.
			    	intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			    	startActivity(intent); 
	                }
	        });
	    }
	}

	@Override
	public void reqResult(int type, Object result,
			ArrayList<NameValuePair> arrParam) {
		switch(type){
    	// Only the CMD_GET_USER_IN_SUBJECT result fills the list; other types are ignored.
    	case PostData.CMD_GET_USER_IN_SUBJECT:
    		JSONObject jsonResult = (JSONObject) result;
    		setMateList(jsonResult);
    		break;
    	}
	}
}
