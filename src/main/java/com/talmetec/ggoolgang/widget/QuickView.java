/*
 * Pops up an overlay card for one timetable subject. The card holds a two-page ViewPager with the
 * class details and an editable memo, over a circle tinted with the subject's cell color.
 * setVisible fills the pages and plays the show animation. Closing goes through saveMemo, which
 * writes a changed memo to the local database via DBManager. excuteAfterSaveMemo then either hides
 * the card or hands a follow-up action to the OnQuickView listener. The listener is also told when
 * the card becomes visible or invisible, and the outer class reads and writes the page views
 * through the adapter.
 */
package com.talmetec.ggoolgang.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.interfaces.OnQuickView;
import com.talmetec.ggoolgang.network.PostData;
import com.talmetec.ggoolgang.network.SendPostReqAsyncTask;
import com.talmetec.ggoolgang.util.DBManager;
import com.talmetec.ggoolgang.util.MyLog;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.User;
import com.viewpagerindicator.CirclePageIndicator;

public class QuickView extends FrameLayout {
	
	/**
	 * Menu codes that excuteAfterSaveMemo hands to OnQuickView.clickMenu.
	 */
	public static final int MENU_START_EDIT = 0;
	public static final int MENU_START_MEMO = 1;
	public static final int MENU_START_INFO = 2;
	
	/**
	 * bg, shadow and content are animated together. bgClick covers the card and closes it with a
	 * save.
	 */
	View bg, shadow, content, bgClick;
	ViewPager viewPager;
	QuickPagerAdapter quickPagerAdapter;
	Drawable drawbleBg;
	SendPostReqAsyncTask sendPostReqAsyncTask;
	
	/**
	 * The two hide animations are separate instances of the same resource, so the end listener set
	 * on hideQuickViewAnim2 is not also on the animation that bg runs.
	 */
	Animation showQuickViewAnim, hideQuickViewAnim, hideQuickViewAnim2;
	
	/**
	 * Subject currently shown. It stays null until the first setVisible, which is why isModifyMemo
	 * checks it.
	 */
	Subject subject;
	boolean doingSave = false;
	
	String modifyMemo; // 메모저장 확인을 위한 변수. 항상 최신화 되도록 해야함.
	
	private OnQuickView oqv;

	public QuickView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public QuickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public QuickView(Context context) {
		super(context);
		init();
	}
	
	private void init()
	{
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching, so the views can be looked up and wired before addView adds
		// the tree at the end of init.
		View child = li.inflate(R.layout.layout_quick_view, this, false);
		
		quickPagerAdapter = new QuickPagerAdapter();
		viewPager = (ViewPager) child.findViewById(R.id.LayoutQuickView_viewPager);
		viewPager.setAdapter(quickPagerAdapter);
		
		CirclePageIndicator circleIndicator = (CirclePageIndicator) child.findViewById(R.id.LayoutQuickView_CPI);
		circleIndicator.setViewPager(viewPager);
		circleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		bg = child.findViewById(R.id.LayoutQuickView_bg);
		shadow = child.findViewById(R.id.LayoutQuickView_shadow);
		content = child.findViewById(R.id.LayoutQuickView_content);
		// 닫기 용도로 배너 전체 영역에 클릭 가능한 뷰
		bgClick = child.findViewById(R.id.LayoutQuickView_bgClick);
		bgClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing by a tap on the card always saves a changed memo first and ends with the
				// animated hide.
				setInvisible(true);
			}
		});
		
		
		drawbleBg = getResources().getDrawable(R.drawable.circle);
		
		showQuickViewAnim = AnimationUtils.loadAnimation(getContext(), R.anim.show_quick_view);
		hideQuickViewAnim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_quick_view);
		hideQuickViewAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.hide_quick_view);
		
		hideQuickViewAnim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The view stays visible until the hide animation ends, so the fade-out can be
				// seen.
				setVisibility(View.INVISIBLE);

				// 첫 페이지로 되돌림
				viewPager.setCurrentItem(QuickPagerAdapter.PAGE_INFO);
			}
		});
		
		addView(child);
	}
	
	public void setOnQuickView(OnQuickView oqv)
	{
		this.oqv = oqv;
	}
	
	/**
	 * index picks which of the subject's time slots supplies the time and room text. The adapter's
	 * page views must already exist, because setSubjectInfo writes to them directly.
	 * Color.parseColor throws IllegalArgumentException if the cell color string cannot be parsed.
	 */
	public void setVisible(Subject s, int index)
	{
		subject = s;
		quickPagerAdapter.setSubjectInfo(s.getTitle(), s.getProfessorName(),
				subject.getSubjectTime(index).getTimeStr(), subject.getSubjectTime(index).getRoom(),
				subject.getMemo());

		// The single circle drawable is recolored in place on every call. SRC_IN keeps its shape
		// and replaces its color.
		drawbleBg.setColorFilter(Color.parseColor(s.getCellColor()), PorterDuff.Mode.SRC_IN);
		bg.setBackground(drawbleBg);
		
		setVisibility(View.VISIBLE);
		doingSave = false;
		
		if(oqv != null)
			oqv.changeQuickViewVisibility(View.VISIBLE);

		startShowAnim();
	}
	
	private void startShowAnim()
	{
		// Clearing first makes all three views start the show animation from the beginning
		// together, even if a hide is still running.
		bg.clearAnimation();
		shadow.clearAnimation();
		content.clearAnimation();
		bg.startAnimation(showQuickViewAnim);
		shadow.startAnimation(showQuickViewAnim);
		content.startAnimation(showQuickViewAnim);
	}
	
	/**
	 * Returns true only when the card was visible, so callers can tell whether this call closed
	 * anything. With save, the close goes through saveMemo and the animated hide. Without it, the
	 * card disappears at once, with no animation and no listener call from here.
	 */
	public boolean setInvisible(boolean save)
	{
		if(getVisibility() == View.VISIBLE)
		{
			// The keyboard is hidden on both paths, before any save.
			quickPagerAdapter.closeInput();
			
			if(save)
				saveMemo(PostData.CMD_SET_MEMO_NEXT_HIDE);
			else
				setVisibility(View.INVISIBLE);
			
			return true;
		}
		else return false;
	}
	
	private void startHideAnim()
	{
		MyLog.printLog("hide");
		bg.clearAnimation();
		shadow.clearAnimation();
		content.clearAnimation();
		bg.startAnimation(hideQuickViewAnim);
		shadow.startAnimation(hideQuickViewAnim2); // 이것만 Listener를 달아서 나중에 애니메이션 종료되면 화면 싹 지워지게
		content.startAnimation(hideQuickViewAnim2);
	}
	
	/** 메모 저장한다. 성공하던 실패하던 마무리조치
	 */
	public void saveMemo(int cmd)
	{
		// Both branches end in excuteAfterSaveMemo, so the follow-up runs whether or not there was
		// anything to write.
		if(isModifyMemo())
		{	
			// SQLiteDataBase
			modifyMemo = quickPagerAdapter.getModifyMemo();
			subject.setMemo(modifyMemo);
			
			DBManager.updateMemo(getContext(), subject.getSubjectId(), subject.getMemo());
			
			// Writing the stored memo back into the EditText makes the next isModifyMemo compare
			// equal text and return false.
			quickPagerAdapter.setModifyMemo(subject.getMemo());
			
			quickPagerAdapter.closeInput();
			excuteAfterSaveMemo(cmd);
		}
		else 
		{
			excuteAfterSaveMemo(cmd);
		}
	}
	
	/** 사용자가 메모를 수정했는지 판단하기 위한 메소드, 이전 값과 비교한다.
	 */
	public boolean isModifyMemo()
	{
		// A null memo counts as an empty one.
		if(subject != null) // subject나 메모가 null일 수 있다.
		if(quickPagerAdapter != null && quickPagerAdapter.getModifyMemo() != null && !quickPagerAdapter.getModifyMemo().equals(subject.getMemo() == null ? "" : subject.getMemo()))
			return true;
		
		return false;
	}
	
	/**
	 * Shows a failure dialog with the message appended to error_007. Retry calls saveMemo again
	 * with the same cmd, and cancel skips saving and starts the hide animation directly.
	 */
	public void retrySetMemo(String message, final int cmd)
	{
		doingSave = false;
		
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(getContext());
		alertDlg.setTitle("메모 저장 실패");
		alertDlg.setMessage(getResources().getString(R.string.error_007) + message);
		alertDlg.setPositiveButton("재시도", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 재시도
				saveMemo(cmd);
			}
		});
		
		alertDlg.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startHideAnim();
			}
		});
		alertDlg.create().show();
	}
	
	/**
	 * CMD_SET_MEMO_NEXT_HIDE hides with the animation. NEXT_EDIT and NEXT_INFO open MENU_START_EDIT
	 * or MENU_START_INFO and hide at once. NEXT_SEARCH is forwarded to runCmd. Listeners are told
	 * INVISIBLE for every cmd, even while the hide animation is still running.
	 */
	public void excuteAfterSaveMemo(int cmd)
	{
		switch(cmd)
		{
		case PostData.CMD_SET_MEMO_NEXT_HIDE :
			startHideAnim();
			break;
			
		case PostData.CMD_SET_MEMO_NEXT_EDIT : 
			oqv.clickMenu(subject, MENU_START_EDIT);
			// The card is still visible at this point, so setInvisible(false) hides it at once.
			// Passing true would call saveMemo again.
			setInvisible(false);
			break;
			
		case PostData.CMD_SET_MEMO_NEXT_INFO : 
			oqv.clickMenu(subject, MENU_START_INFO);
			setInvisible(false);
			break;
			
		case PostData.CMD_SET_MEMO_NEXT_SEARCH :
			oqv.runCmd(cmd);
			setInvisible(false);
			break;
			
		default : 
			break;
		}
		
		if(oqv != null)
			oqv.changeQuickViewVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Fixed two-page adapter. Page views are built lazily by instantiateItem, and the widget
	 * fields stay null until then, so setSubjectInfo and getModifyMemo depend on both pages having
	 * been built.
	 */
	private class QuickPagerAdapter extends PagerAdapter
	{
		public static final int PAGE_INFO = 0;
		public static final int PAGE_MEMO = 1;
		EditText etMemo;
		TextView tvTitle, tvProfessor, tvTime, tvRoom;
		ImageView ivEdit, ivMemo, ivInfo;
		LayoutInflater li;
		
		public QuickPagerAdapter() {
			li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public void finishUpdate(View arg0) {}
		
		@Override
		public int getCount() {
			return 2;
		}
		
		@Override
		public Object instantiateItem(View container, int position) 
		{
			View view = null;
			
			if(position == PAGE_INFO)
			{
				view = initPageClassInfo();
			}
			else if(position == PAGE_MEMO)
			{
				view = initPageMemo();
			}
			
			
			((ViewPager)container).addView(view, 0);
			// The page view itself is the key, which matches the identity check in
			// isViewFromObject.
			return view;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}
		
		public void setSubjectInfo(String title, String professor, String time, String room, String memo)
		{
			tvTitle.setText(title);
			tvProfessor.setText(professor);
			tvTime.setText(time);
			tvRoom.setText(room);
			etMemo.setText(memo);
			
			// The memo can be edited only while the user's semester is active; the text is still
			// shown otherwise.
			if(!User.getInstance().isMySemesterActive())
				etMemo.setEnabled(false);
			else
				etMemo.setEnabled(true);
		}
		
		
		public String getModifyMemo()
		{
			return etMemo.getText().toString();
		}
		
		public void setModifyMemo(String memo)
		{
			etMemo.setText(memo);
		}
		
		public View initPageClassInfo()
		{
			View view = li.inflate(R.layout.layout_quick_view_class_info, null);
			tvTitle = (TextView) view.findViewById(R.id.LayoutQuickViewClassInfo_tvTitle);
			tvProfessor = (TextView) view.findViewById(R.id.LayoutQuickViewClassInfo_tvProfessor);
			tvTime = (TextView) view.findViewById(R.id.LayoutQuickViewClassInfo_tvTime);
			tvRoom = (TextView) view.findViewById(R.id.LayoutQuickViewClassInfo_tvRoom);
			ivEdit = (ImageView) view.findViewById(R.id.LayoutQuickViewClassInfo_ivEdit);
			// Both icons first save a changed memo. The follow-up then opens the edit or info menu
			// through the listener.
			ivEdit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					saveMemo(PostData.CMD_SET_MEMO_NEXT_EDIT);
				}
			});
			ivInfo = (ImageView) view.findViewById(R.id.LayoutQuickViewClassInfo_ivInfo);
			ivInfo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					saveMemo(PostData.CMD_SET_MEMO_NEXT_INFO);
				}
			});
			return view;
		}
		
		public View initPageMemo()
		{
			View view = li.inflate(R.layout.layout_quick_view_memo, null);
			etMemo = (EditText) view.findViewById(R.id.LayoutQuickViewMemo_etMemo);
			return view;
		}
		
		public void closeInput()
		{
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Before the memo page exists there is no field to close the keyboard for, so nothing
			// happens.
			if(etMemo != null)
				imm.hideSoftInputFromWindow(etMemo.getWindowToken(), 0);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so the pager restores no state.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		@Override
		public void startUpdate(View container) {}

		
	}
}
