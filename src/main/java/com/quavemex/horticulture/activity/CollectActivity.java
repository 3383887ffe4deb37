/*
 * Shows the signed-in user's favorites as a paged list with pull-to-refresh and load-more. Every
 * load runs GetCollectList, which posts a request for page pagecount (10 items per page) on a
 * background thread, then on the UI thread either opens the login screen or appends the page
 * through setAdapter. pagecount is the shared state between these paths: refresh and an mdoRefrsh
 * resume reset it to 1 and clear the list, while load-more increments it. The bitmap map handed to
 * the adapter is recycled in onDestroy.
 */
package com.quavemex.horticulture.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.adapter.CollectListAdapter;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.entity.CollectReq;
import com.quavemex.horticulture.entity.Source;
import com.quavemex.horticulture.login.LoginActivity;
import com.quavemex.horticulture.util.XListView;
import com.quavemex.horticulture.util.XListViewFooter;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.Resp;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 我的收藏
 */
public class CollectActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener
{
	private LinearLayout ll_return;
	private TextView tv_title;
	private XListView xListView;
	private XListViewFooter mFooterView;
	private Handler mHandler;
	private HorticultureApplication YBHApp;
	private RelativeLayout re_noData,rl_share;
	private CMCPSystemDialog mDialog;
	private CollectActivity _this;
	private CollectListAdapter collectListAdapter;
	/**
	 * One-based page number sent with each request; doInBackground reads it when the task runs, so
	 * it must be set before execute is called.
	 */
	private Integer pagecount = 1;
	/**
	 * Checked in onResume: when true, the list restarts from page 1 and the flag is cleared.
	 */
	public static boolean mdoRefrsh = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horticulture_activity_collect);
		_this = this;
		initView();
	}
	
	private void initView()
	{
		// 初始化view控件
		mHandler = new Handler();
		xListView = (XListView)findViewById(R.id.lv_science_fenye);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setVisibility(View.VISIBLE);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("我的收藏");
		
		re_noData = (RelativeLayout)findViewById(R.id.re_noData);
		mFooterView = new XListViewFooter(_this);
		YBHApp = (HorticultureApplication)_this.getApplicationContext();

		rl_share = (RelativeLayout)findViewById(R.id.ll_share);
		rl_share.setVisibility(View.GONE);
		ll_return = (LinearLayout)findViewById(R.id.ll_back_menu);
		ll_return.setOnClickListener(this);
		
		//第一次进来加载
		new GetCollectList().execute();
		// Cleared right after the first load starts, so the onResume that follows onCreate does
		// not start a second load of page 1.
		mdoRefrsh = false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i("zkf", "mdoRefrsh:"+mdoRefrsh);
		if(mdoRefrsh){
			pagecount = 1;
			// No adapter exists yet while no page has brought favorites.
			if(collectListAdapter != null){
				collectListAdapter.clearListItem();
				collectListAdapter.notifyDataSetChanged();
			}
			new GetCollectList().execute();
			mdoRefrsh = false;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ll_back_menu:
				finish();
				break;
			default:
				break;
		}
	}
	

	@Override
	public void onRefresh()
	{
		// The reset runs after a 2000 ms delay; the old items are removed before reloading because
		// setAdapter appends to an existing adapter, so page 1 would otherwise be added after
		// them.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				pagecount = 1;
				if(collectListAdapter != null){
					collectListAdapter.clearListItem();
					collectListAdapter.notifyDataSetChanged();
				}
				xListView.stopRefresh();
				xListView.setRefreshTime("刚刚");
				new GetCollectList().execute();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore()
	{
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Incremented before the task starts, so after page 1 the next request asks for
				// page 2, items 11 to 20 at 10 per page.
				pagecount++;
				new GetCollectList().execute();
				xListView.stopLoadMore();
			}
		}, 2000);
	}

	/**
	 * The first non-empty page creates the adapter and attaches it to the list; every later page
	 * is appended to that same adapter.
	 */
	private void setAdapter(List<Source> listcollect)
	{

		if(collectListAdapter == null){
			collectListAdapter = new CollectListAdapter(_this,_this,listcollect,recycleBitmapMap);
			 xListView.setAdapter(collectListAdapter);
		}else{
			collectListAdapter.addListItem(listcollect);
			collectListAdapter.notifyDataSetChanged();;
		}
	}


	class GetCollectList extends AsyncTask<Void,Void,List<Source>>
	{
		boolean isLogin;
		List<Source> templist = new ArrayList<Source>();
		CollectReq req = new CollectReq();

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if(mDialog == null)
			{
				mDialog = CMCPSystemDialog.getCMCPSystemDialog(CollectActivity.this,CMCPSystemDialog.DIALOG_ANIMATION,true);
			}
			mDialog.show();

		}

		@Override
		protected List<Source> doInBackground(Void... params)
		{
			// The user id comes from shared preferences, with 0 when none is stored.
			req.setUserid(SharedConfiger.getLongValue(_this,"userId",0));
			req.setFootfavoritetype(1);
			req.setPagesize(10);
			req.setPagecount(pagecount);

			HttpSendRequest send = new HttpSendRequest(_this);// 建立连接
			send.setPostData(req);// 构建post字节流
			send.setTimeOut(1000 * 20);// 设置超时时间次
			send.setHttpType(HttpSendRequest.HTTP_POST);// 设置请求类型
			send.setAction("/Horticulture/FootFavorite/QueryByUserId");// 接口地址
			Resp<CollectReq> resp = YBHApp.qxtExchange.sendGetorPost(send,CollectReq.class);
			// Any response without success state or data counts as not logged in, and templist
			// keeps its empty starting list.
			if(resp.getState() && resp != null && resp.getData() != null)
			{
				isLogin = true;
				templist = resp.getData().getSource();
			}
			else
			{
				isLogin = false;
			}
			
			return templist;
		}

		@Override
		protected void onPostExecute(List<Source> templist)
		{
			super.onPostExecute(templist);
			if(mDialog != null)
			{
				mDialog.dismiss();
			}
			// Opens login after any failed request; the checks below still run on the empty list.
			if(isLogin == false)
			{// 登录
				Intent in = new Intent();
				in.setClass(_this,LoginActivity.class);
				startActivity(in);
			}
		
			// An empty first page swaps the list for the no-data view; an empty later page leaves
			// the shown list as it is.
			if(pagecount == 1 && templist.size() == 0)
			{
				re_noData.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
			}
			// Only a successful, non-empty page reaches setAdapter.
			if(templist != null && templist.size() > 0 && isLogin == true)
			{
				re_noData.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				setAdapter(templist);
			
			}
		}

	}

	/**
	 * Passed to the adapter when it is created; onDestroy recycles each non-null bitmap in it
	 * before the activity is torn down.
	 */
	Map<String,Bitmap> recycleBitmapMap = new HashMap<String,Bitmap>();



	@Override
	protected void onDestroy()
	{
		for(Map.Entry<String,Bitmap> entry : recycleBitmapMap.entrySet())
		{
			if(entry.getValue() != null)
			{
				entry.getValue().recycle();
			}
		}
		recycleBitmapMap.clear();
		super.onDestroy();
	}
}
