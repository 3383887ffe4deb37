/*
 * Shows one scenic spot as a page built locally from the picture path, name and short text passed
 * in the Intent, plus a narration button and a favourite button. Narration goes through the shared
 * MyMediaPlayer and its static state string, and it is stopped on every resume and pause. Adding a
 * favourite needs a login. Without one, the static doCollect flag is raised and the login page
 * opens; onResume then sends the request if that flag came back as 2. The request runs in
 * DoCollect off the main thread and reports its result as a toast.
 */
package com.quavemex.horticulture.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.ComMethod;
import com.quavemex.horticulture.amap.IMediaPlayerCompletion;
import com.quavemex.horticulture.amap.MyMediaPlayer;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.entity.CollectReq;
import com.quavemex.horticulture.login.LoginActivity;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.Resp;
import com.quavemex.miipbase.activity.BaseActivity;
import com.quavemex.miipbase.entity.ContactCustomTitle;
import com.quavemex.miipbase.entity.CustomTitle;

/****
 * 景点详情：图片和简介、语音讲解、收藏
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener, IMediaPlayerCompletion {

	/**
	 * 1：未登录时点了收藏，去登录；2：登录成功（由登录页设置），回到本页时补做收藏，否则作废
	 */
	public static int doCollect = 0;

	private WebView webView;
	private RelativeLayout error_rel;
	private ImageView iv_music;
	private ImageView iv_shoucang;

	private HorticultureApplication YBYApp;
	private WebViewActivity activity;
	private String instanceName, shortDesc, picUrl, videoUrl;
	/**
	 * Holds -1 when the Intent has no InstanceId; any value of 0 or less hides the narration and
	 * favourite menu.
	 */
	private int instanceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		YBYApp = (HorticultureApplication) getApplicationContext();

		ContactCustomTitle f = new ContactCustomTitle();
		f.setmContext(activity);
		f.setContentLayout(R.layout.webview);
		f.setIsShowTitle(false);
		new CustomTitle(f);

		Intent intent = getIntent();
		instanceName = intent.getStringExtra("Instance_name");
		instanceId = intent.getIntExtra("InstanceId", -1);
		shortDesc = intent.getStringExtra("ShortDesc");
		picUrl = intent.getStringExtra("PicUrl");
		videoUrl = intent.getStringExtra("VideoUrl");
		// initViews must run before loadPage, because loadPage writes into the WebView that
		// initViews looks up.
		initViews();
		loadPage();
		showContent();
	}

	private void initViews() {
		error_rel = (RelativeLayout) findViewById(R.id.error_rel);
		findViewById(R.id.refresh_btn).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.wv_content);
		((TextView) findViewById(R.id.tv_title)).setText(instanceName);

		findViewById(R.id.ll_back_task).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.ll_back_menu)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.ll_share)).setVisibility(View.GONE);

		iv_music = (ImageView) findViewById(R.id.iv_music);
		iv_music.setOnClickListener(this);
		iv_shoucang = (ImageView) findViewById(R.id.iv_shoucang);
		iv_shoucang.setOnClickListener(this);
		// 没有景点（如“关于我们”）时不显示语音和收藏菜单
		if (instanceId <= 0) {
			findViewById(R.id.id_leftmenu).setVisibility(View.GONE);
		}
	}

	// 页面由景点图片和简介拼成
	private void loadPage() {
		String webShared = SharedConfiger.getString(activity, "webShared");
		StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>");
		// The picture is optional; without it the page holds only the heading and the text.
		if (!TextUtils.isEmpty(picUrl)) {
			html.append("<img style=\"width:100%\" src=\"").append(webShared).append("/").append(picUrl).append("\"/>");
		}
		// Name and text are HTML-escaped, so characters such as < or & show as text instead of
		// markup, and a missing value becomes empty.
		html.append("<h3>").append(encode(instanceName)).append("</h3><p>").append(encode(shortDesc)).append("</p></body></html>");
		// The stored server address serves as the base URL; it is the same prefix the picture path
		// is joined to.
		webView.loadDataWithBaseURL(webShared, html.toString(), "text/html", "utf-8", null);
	}

	private String encode(String s) {
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back_menu:
			finish();
			break;
		case R.id.refresh_btn:
			// When offline, the panel stays visible and nothing reloads.
			if (YBYApp.netWorkUtil.isNetworkConnected()) {
				loadPage();
				error_rel.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_music:
			playVoice();
			break;
		case R.id.iv_shoucang:
			String token = SharedConfiger.getString(activity, new ComConstant().token);
			// Counting as logged in needs both a non-empty token and a positive userId.
			if (token != null && !token.equals("") && SharedConfiger.getLongValue(activity, "userId", 0L) > 0L) {
				new DoCollect().execute();
			} else {
				// Set before the login page opens; on return, onResume acts only on the value 2
				// and clears anything else.
				doCollect = 1;
				startActivity(new Intent(activity, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	// 停止时播放，播放中暂停，暂停时继续
	private void playVoice() {
		// A blank or whitespace-only address counts as no narration.
		if (videoUrl == null || videoUrl.trim().equals("")) {
			Toast.makeText(activity, "暂无语音介绍", Toast.LENGTH_SHORT).show();
			return;
		}
		MyMediaPlayer player = MyMediaPlayer.getMyMediaPlayerInstance(activity);
		// Every screen using the player shares this state string: "start" or "continueStart" means
		// playing, "pause" means paused, and anything else means stopped.
		if (MyMediaPlayer.voiceState.equals("start") || MyMediaPlayer.voiceState.equals("continueStart")) {
			player.pauseMediaPlayer();
			iv_music.setImageResource(R.mipmap.f_bf);
		} else {
			if (MyMediaPlayer.voiceState.equals("pause")) {
				player.continueStartMediaPlayer(videoUrl);
			} else {
				// This activity registers as the completion listener, so the icon resets when the
				// track ends.
				player.startMediaPlayer(videoUrl, this);
			}
			iv_music.setImageResource(R.mipmap.f_bf_zt);
		}
	}

	/**
	 * Stops playback whatever its state and shows the play icon again.
	 */
	private void stopVoice() {
		MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
		iv_music.setImageResource(R.mipmap.f_bf);
	}

	@Override
	public void myMediaPlayerCompletion(String mediaState) {
		iv_music.setImageResource(R.mipmap.f_bf);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 别的页面留下的语音先停掉
		stopVoice();
		// The panel follows the network each time the page returns to the front; the page itself
		// is not reloaded.
		if (!YBYApp.netWorkUtil.isNetworkConnected()) {
			error_rel.setVisibility(View.VISIBLE);
		} else {
			error_rel.setVisibility(View.GONE);
		}
		// The check runs before the reset below, so a pending favourite is sent once and a
		// leftover 1 from an abandoned login is cleared.
		if (doCollect == 2) {
			new DoCollect().execute();
		}
		// 没有登录成功就回到本页时，这次收藏作废
		doCollect = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the page, even for the login screen, ends the narration.
		stopVoice();
	}

	/**
	 * 收藏：FootFavorite/Create，footfavoritetype 1，位置为“经度,纬度”
	 */
	class DoCollect extends AsyncTask<Void, Void, Resp<String>> {
		@Override
		protected Resp<String> doInBackground(Void... params) {
			// Runs on a worker thread; the userId comes from the same stored value the login check
			// tested.
			CollectReq co = new CollectReq();
			co.setUserid(SharedConfiger.getLongValue(activity, "userId", 0L));
			co.setInstanceid(instanceId);
			co.setFootfavoritetype(1);
			co.setDevice(new ComMethod().getImei(activity));
			AMapLocation location = YBYApp.location;
			// Without a location fix, an empty string is sent.
			co.setLocation(location == null ? "" : location.getLongitude() + "," + location.getLatitude());
			HttpSendRequest send = new HttpSendRequest(activity);
			send.setTimeOut(20 * 1000);
			send.setHttpType(HttpSendRequest.HTTP_POST);
			send.setAction("/Horticulture/FootFavorite/Create");
			send.setPostData(co);
			return YBYApp.qxtExchange.sendGetorPost(send, String.class);
		}

		@Override
		protected void onPostExecute(Resp<String> resp) {
			// Success needs both a response and a state of TRUE; a null state counts as failure,
			// because Boolean.TRUE.equals(null) is false.
			if (resp != null && Boolean.TRUE.equals(resp.getState())) {
				iv_shoucang.setImageResource(R.mipmap.collected);
				Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "收藏失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
