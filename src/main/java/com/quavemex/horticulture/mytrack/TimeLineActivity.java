/*
 * Shows the signed-in user's footprint list from the server and opens WebViewActivity for a tapped
 * entry. onCreate binds the views, adds the listeners and starts GetMyTrack. That task's result
 * replaces listSource and feeds a new TimelineAdapter. A 401 from the server is turned into a
 * marker object, so the UI thread can send the user to LoginActivity and close this screen.
 */
package com.quavemex.horticulture.mytrack;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.entity.CollectReq;
import com.quavemex.horticulture.entity.Source;
import com.quavemex.horticulture.login.LoginActivity;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.Resp;
import com.quavemex.miipbase.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TimeLineActivity extends BaseActivity {
	/**
	 * Starts empty and is replaced by the fetched list; item clicks index it, so it must be the
	 * same list the adapter shows.
	 */
	private List<Source> listSource = new ArrayList<Source>();//足迹列表
	private ListView listView;//列表
	private TimelineAdapter timelineAdapter;//适配器
	private TimeLineActivity _this;
	private LinearLayout ll_back_menu;
	private RelativeLayout re_noData;//没有数据时显示的图片覆盖显示
	private HorticultureApplication YBYApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_this=this;
		YBYApp = (HorticultureApplication) getApplicationContext();
		// Must come before setContentView, because Android requires window features to be
		// requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timeline_listview);
		// findView must run first, because onclick attaches listeners to the views it finds.
		findView();
		onclick();
		new GetMyTrack().execute();//开始获取足迹列表数据
	}
	private void findView(){
		ll_back_menu=(LinearLayout) findViewById(R.id.ll_back_menu);//后退按钮
		re_noData = (RelativeLayout) findViewById(R.id.re_noData);
		listView = (ListView) findViewById(R.id.listview_lv);//列表
		listView.setDividerHeight(0);
	}
	private void onclick(){
		ll_back_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//传入WebView
				Intent intent = new Intent();
				intent.setClass(_this, WebViewActivity.class);
				// Every extra comes from the Source at the tapped position.
				intent.putExtra("Instance_name", listSource.get(position).getInstancename());
				intent.putExtra("ShortDesc", listSource.get(position).getShotdesc());
				intent.putExtra("InstanceId", listSource.get(position).getInstanceid());
				intent.putExtra("PicUrl", listSource.get(position).getPicurl());//点击列表看图
				intent.putExtra("VideoUrl", listSource.get(position).getVideourl());//点击列表看视频
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	//后台取出返回值并且展示到视图
	class GetMyTrack extends AsyncTask<Void, Void, CollectReq> {
		@Override
		protected void onPreExecute() {//应用于UI，在执行后台耗时操作前被调用
			super.onPreExecute();
		}

		protected CollectReq doInBackground(Void... params) {//执行异步操作的具体代码
			try {
				CollectReq creq = new CollectReq();
				// Uses the saved userId, or 0 if none was saved, and asks for page 1 with 100
				// entries, so at most 100 items are shown.
				creq.setUserid(SharedConfiger.getLongValue(_this,"userId",0L));
				creq.setFootfavoritetype(0);
				creq.setPagesize(100);
				creq.setPagecount(1);
				HttpSendRequest send = new HttpSendRequest(_this);
				send.setTimeOut(30000);
				send.setHttpType(HttpSendRequest.HTTP_POST);
				send.setAction("/Horticulture/FootFavorite/QueryByUserId");
				send.setPostData(creq);
				Resp<CollectReq> collectReq = YBYApp.qxtExchange.sendGetorPost(send, CollectReq.class);
				if (collectReq != null) {
					if (collectReq.getState()) {
						return collectReq.getData();
					}else {
						// A failure whose message is "401" becomes a marker with location "401"
						// and an empty, non-null source list. The list must be non-null because
						// onPostExecute checks getSource before reading the location. Any
						// exception, including a null error message here, makes the task return
						// null.
						if(!collectReq.getState()&&collectReq.getErrorMessage().equals("401")){
							CollectReq collectRes=new CollectReq();
							collectRes.setLocation("401");
							collectRes.setSource(new ArrayList<Source>());
							return  collectRes;
						}
					}
				}
				return null;
			}catch (Exception e){
				return null;
			}
		}
		// 后台任务执行完毕后被调用，执行结果会被传递到这里
		protected void onPostExecute(CollectReq collectReq) {
			super.onPostExecute(collectReq);
			try {
				// A null result leaves the screen unchanged: no adapter is set and the no-data
				// overlay is not touched.
				if (collectReq != null&&collectReq.getSource()!=null) {
					if(collectReq.getLocation()!=null&&collectReq.getLocation().equals("401")){
						Intent intent = new Intent(_this,LoginActivity.class);
						startActivity(intent);
						_this.finish();
					}else {
						listSource = collectReq.getSource();
						// An empty list shows the overlay instead and sets no adapter.
						if (listSource != null && listSource.size()!=0) {
							re_noData.setVisibility(View.GONE);
							timelineAdapter = new TimelineAdapter(_this,listSource);
							listView.setAdapter(timelineAdapter);
						}else {
							re_noData.setVisibility(View.VISIBLE);
						}
					}
				}
			}catch (Exception e){

			}
		}
	}
}
