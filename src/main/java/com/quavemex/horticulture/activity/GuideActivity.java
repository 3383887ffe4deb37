/*
 * First-run guide that pages through the images in mPics with a row of dot indicators below. The
 * pager and dots are rebuilt in every onResume, starting again at page 0. Selecting a page turns
 * its dot blue, and the last page shows the enter button in place of skip. Leaving with enter or
 * skip stores false under the ComConstant welcome key and returns result 100002; back returns
 * 100001.
 */
package com.quavemex.horticulture.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.adapter.ViewPagerAdapter;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.miip.datamanager.SharedConfiger;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity
{
	private ViewPager mViewPager;
	private ViewPagerAdapter mVpAdapter;
	private LinearLayout bottom_dot_lin;	
	private List<View> mViews;
	/**
	 * One dot per picture; the index of each dot matches its page.
	 */
	private ImageView[] dots; // 创建底部指示✿
	Button enter_btn;
	Button pass_btn;
	private HorticultureApplication  YBYApp;
	
	/**
	 * Set by the page listener and reset to 0 whenever initDots rebuilds the dots.
	 */
	int currentPage = 0;

	/**
	 * 引导页的照片，如需更改改变此处就行了
	 */
	
	public int[] mPics = { R.mipmap.yd1,R.mipmap.yd2, R.mipmap.yd3 };


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		YBYApp = (HorticultureApplication) this.getApplicationContext();	
		setContentView(R.layout.activity_guide);
		// Only looks up and wires the buttons; the pager itself is built in onResume.
		onClick();
	}

	
	

	@Override
	protected void onResume()
	{	
		// Building here means a return to this activity starts again at page 0.
		initWiewPage();
		super.onResume();
	}


	private void onClick()
	{
		bottom_dot_lin = (LinearLayout) findViewById(R.id.bottom_dot_lin);
		enter_btn = (Button) findViewById(R.id.enter_btn);
		enter_btn.setVisibility(View.GONE);
		enter_btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				
				// Enter is shown only on the last page, so the page-advance branch is reached only
				// if the button is visible elsewhere; the flag is saved and the activity finishes
				// either way.
				if(currentPage != mPics.length-1){
					mViewPager.setCurrentItem(currentPage+1);
				}
				
				SharedConfiger.saveBoolean(GuideActivity.this, new ComConstant().welcome, false);
				setResult(100002);
				finish();
			}
		});
		
		pass_btn = (Button) findViewById(R.id.pass_btn);
		pass_btn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				SharedConfiger.saveBoolean(GuideActivity.this, new ComConstant().welcome, false);
				setResult(100002);
				finish();
			}
		});
		

	}


	private void initWiewPage()
	{
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mViews = new ArrayList<View>();
		for(int i = 0;i < mPics.length;i++)
		{
			ImageView mImageView = new ImageView(this);
			mImageView.setLayoutParams(mParams);
			mImageView.setBackgroundResource(mPics[i]);
			mViews.add(mImageView);
		}
		
		// 添加按钮点
		
		initDots(mPics.length,bottom_dot_lin,0);		
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mVpAdapter = new ViewPagerAdapter(mViews);
		mViewPager.setAdapter(mVpAdapter);
		mViewPager.setCurrentItem(0);
		// 设置监听滑动事件
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
	}
	

	// 初始化底部小圆点
	private void initDots(int num, LinearLayout ll_dot, int size)
	{
		ll_dot.removeAllViews();		
		dots = new ImageView[num];
		for(int i = 0;i < num;i++)
		{
			ImageView mImageViewDot = new ImageView(this);
			mImageViewDot.setImageResource(R.mipmap.yd_dot_gray);
			mImageViewDot.setPadding(5, 0, 5, 0);
			ll_dot.addView(mImageViewDot);
		}
	
		for(int i = 0;i < num;i++)
		{
			dots[i] = (ImageView)ll_dot.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setTag(i);
			
			
		}
		
		currentPage = 0;
		dots[currentPage].setImageResource(R.mipmap.yd_dot_blue);
	}
	

	private void setCurrentDot(int dotnum,int num)
	{		
		// An index outside 0 to dotnum - 1 changes nothing; with three dots, 3 or -1 returns at
		// once.
		if(num < 0 || num > dotnum - 1)
		{
			return;
		}
		dots[num].setImageResource(R.mipmap.yd_dot_blue);

		for(int i = 0;i < dotnum;i++)
		{
			if(i != num)
			{
				dots[i].setImageResource(R.mipmap.yd_dot_gray);
			}
		}
		
	}
	
	// 实现OnPageChangeListener接口,监听页面切换的情况
	class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			currentPage = position;
			setCurrentDot(mPics.length,currentPage);
			// The welcome flag is saved as soon as the last page is reached, so leaving with back
			// after that still keeps it false.
			if(position == mPics.length - 1){
				SharedConfiger.saveBoolean(GuideActivity.this, new ComConstant().welcome, false);
				enter_btn.setVisibility(View.VISIBLE);
				pass_btn.setVisibility(View.GONE);
			}else{
				pass_btn.setVisibility(View.VISIBLE);
				enter_btn.setVisibility(View.GONE);
			}
		}	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back sets result 100001 and finishes, then still passes the key event to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			setResult(100001);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
