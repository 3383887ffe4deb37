/*
 * Exercises the login screen's three sign-in paths, QQ, WeChat and Weibo, against the test server:
 * each provider's answer is fed in as an activity result or a WeChat entry activity, then the test
 * checks what the app stored in shared settings, what the server recorded and what the personal
 * centre shows. Further tests cover being offline, cancelled or failed sign-ins, a favourite asked
 * for before login and completed after it, and a token the server refuses once. Each sign-in uses
 * a fresh id built from System.nanoTime so accounts from earlier tests do not collide. loginWithQQ
 * is public so other tests can get a logged-in user.
 */
package com.quavemex.horticulture.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.wxapi.WXEntryActivity;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.ComExchange;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.Resp;
import com.quavemex.util.exception.CrashHandlerTest;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.nio.file.Files;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Before
	public void setUp() throws Exception {
		TestServer.ensureRunning();
		// doCollect is a static flag of WebViewActivity and outlives a test, so it is reset before
		// each.
		WebViewActivity.doCollect = 0;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static String token() {
		return SharedConfiger.getString(app(), "token");
	}

	static long userId() {
		return SharedConfiger.getLongValue(app(), "userId", 0L);
	}

	static String name() {
		return SharedConfiger.getString(app(), "loginName");
	}

	static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static Intent qq(String openid, String token) {
		// The JSON the QQ branch reads from the response extra; expires_in is sent as a string.
		return new Intent().putExtra("response",
				"{\"openid\":\"" + openid + "\",\"access_token\":\"" + token + "\",\"expires_in\":\"7776000\"}");
	}

	static Intent weibo(String uid, String expiresIn) {
		// The access token is derived from the uid, e.g. uid w123 gives wt123; expiresIn is a
		// string, and the failure test passes "0".
		return new Intent().putExtra("uid", uid).putExtra("access_token", "wt" + uid).putExtra("expires_in", expiresIn);
	}

	static void weChat(int errCode, String code) {
		// signIn sends errCode 0 with a code for success; the failure test sends -2 and -4 with no
		// code.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", errCode).putExtra("code", code)).setup();
	}

	/** Signs in on an open login screen through the stand-in of provider qq, wx or wb and waits for the app's login tasks. */
	static void signIn(LoginActivity a, String provider, String id) throws Exception {
		if (provider.equals("qq")) {
			// The provider's button is clicked before its result arrives, as a user would; the
			// last test shows a QQ result after Weibo clicks is still handled as QQ once QQ is
			// clicked.
			a.findViewById(R.id.qq_login_lin).performClick();
			a.onActivityResult(10100, 10101, qq(id, "t" + id));
		} else if (provider.equals("wx")) {
			a.findViewById(R.id.wx_login_lin).performClick();
			weChat(0, id);
		} else {
			a.findViewById(R.id.login_button_style2).performClick();
			a.onActivityResult(1, Activity.RESULT_OK, weibo(id, "3600"));
		}
		// Success is judged by all three together: a stored user id, a non-empty login name and a
		// finishing login screen.
		TestServer.waitFor(() -> userId() > 0 && !name().isEmpty() && a.isFinishing());
	}

	/** Logs in with QQ as a new account and returns its user id. */
	public static long loginWithQQ() throws Exception {
		// Reset so no favourite flag left by another test acts on this login.
		WebViewActivity.doCollect = 0;
		signIn(open(), "qq", "q" + System.nanoTime());
		return userId();
	}

	/** The server's M_Login record of the user id the app stored. */
	static String serverAccount() throws Exception {
		String who = null;
		// Every recorded login is scanned; if the same user id appears more than once the last
		// record wins, and null means none matched.
		for (JsonElement e : JsonParser.parseString(TestServer.state("logins")).getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("user_id").getAsLong() == userId()) {
				who = o.get("who").getAsString();
			}
		}
		return who;
	}

	static String personalCentreTitle() {
		MapNavigation map = Robolectric.buildActivity(MapNavigation.class).setup().get();
		// Item 10 is the personal-centre entry: logged in, the title shows the nickname; logged
		// out, the login screen is started instead.
		map.setOnItemClick(10);
		// Queued main-looper work runs before the title is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) map.findViewById(R.id.topTv)).getText().toString();
	}

	/** The server knows the stored token as the account's and the personal centre shows the nickname. */
	static void assertLoggedIn(String who, String nickname) throws Exception {
		assertEquals(who, serverAccount());
		assertFalse(token().isEmpty());
		// The stored token must also be the one the exchange holds, so later requests carry it.
		assertEquals(((HorticultureApplication) app()).qxtExchange.getToken(), token());
		assertEquals(nickname, name());
		assertEquals(nickname, personalCentreTitle());
	}

	@Test
	public void qqLoginFromPersonalCentreShowsTheNickname() throws Exception {
		ActivityController<MapNavigation> map = Robolectric.buildActivity(MapNavigation.class).setup();
		map.get().setOnItemClick(10);
		Intent next = shadowOf(map.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		String openid = "qq" + System.nanoTime();
		signIn(Robolectric.buildActivity(LoginActivity.class, next).setup().get(), "qq", openid);
		map.pause().resume();
		// After pause and resume the map's title shows the QQ nickname.
		assertEquals("QQ用户(QQ)", ((TextView) map.get().findViewById(R.id.topTv)).getText().toString());
		// The server records a QQ account as "account 0:" followed by the openid.
		assertLoggedIn("account 0:" + openid, "QQ用户(QQ)");
	}

	@Test
	public void weChatLoginStoresTheAccountAndNickname() throws Exception {
		signIn(open(), "wx", "c" + System.nanoTime());
		// sentReq holds the last request sent to WeChat; it must ask for the user-info scope.
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.sentReq).scope);
		String who = serverAccount();
		assertTrue(who, who.startsWith("account 3:o"));
		// The nickname uses the last four characters of the server record, e.g. a record ending in
		// "ab12" gives "游客ab12(微信)".
		assertLoggedIn(who, "游客" + who.substring(who.length() - 4) + "(微信)");
	}

	@Test
	public void weiboLoginStoresTheAccountAndNickname() throws Exception {
		String uid = "w" + System.nanoTime();
		signIn(open(), "wb", uid);
		// The Weibo uid is also kept in the sina_weibo_token preferences file.
		assertEquals(uid, app().getSharedPreferences("sina_weibo_token", 0).getString("uid", null));
		// Weibo nicknames carry the whole uid, unlike WeChat's last four characters.
		assertLoggedIn("account 4:" + uid, "游客" + uid + "(微博)");
	}

	@Test
	public void offlineLoginStartsNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline, so each button must only toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		WXAPIFactory.sentReq = null;
		LoginActivity a = open();
		a.findViewById(R.id.wx_login_lin).performClick();
		a.findViewById(R.id.qq_login_lin).performClick();
		a.findViewById(R.id.login_button_style2).performClick();
		// Three toasts, one per button, no WeChat request and no dialog show no provider was
		// contacted.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("网络不稳定，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(null, WXAPIFactory.sentReq);
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void favouriteAskedBeforeLoginIsDoneAfterIt() throws Exception {
		// Back on the login screen drops the favourite: a later login does not favourite another place
		ActivityController<WebViewActivity> left = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("InstanceId", 1002)).setup();
		// Clicking favourite while logged out starts the login screen, which is then left with
		// back.
		left.get().findViewById(R.id.iv_shoucang).performClick();
		left.pause();
		LoginActivity back = Robolectric.buildActivity(LoginActivity.class, shadowOf(left.get()).getNextStartedActivity()).setup().get();
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		left.resume();
		signIn(open(), "qq", "q" + System.nanoTime());
		// Still 0, so the later QQ login favourited nothing.
		assertEquals(0, WebViewActivity.doCollect);

		// Each provider starts logged out, cleared by hand in settings, so the favourite click
		// must go through login again.
		for (String provider : new String[] { "qq", "wx", "wb" }) {
			SharedConfiger.saveString(app(), "token", "");
			SharedConfiger.saveLongValue(app(), "userId", 0L);
			SharedConfiger.saveString(app(), "loginName", "");
			ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class,
					new Intent().putExtra("InstanceId", 1003).putExtra("Instance_name", "爱鸟林")).setup();
			web.get().findViewById(R.id.iv_shoucang).performClick();
			// 1 after the click while logged out, 2 once sign-in ends, 0 after the page resumes
			// and the favourite reaches the server.
			assertEquals(1, WebViewActivity.doCollect);
			Intent next = shadowOf(web.get()).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			signIn(Robolectric.buildActivity(LoginActivity.class, next).setup().get(), provider, provider + System.nanoTime());
			assertEquals(provider, 2, WebViewActivity.doCollect);
			// With a default of true, the setting must be stored and false, not merely absent.
			assertFalse(SharedConfiger.getBoolean(app(), "isLoginOk", true));
			web.pause().resume();
			// The server's favourites record must hold this user's favourite of place 1003 with
			// type 1.
			String mine = "\"userid\":" + userId() + ",\"instanceid\":1003,\"footfavoritetype\":1";
			TestServer.waitFor(() -> TestServer.state("favourites").contains(mine));
			assertEquals(0, WebViewActivity.doCollect);
		}
	}

	private static void assertNothingStored(LoginActivity a) {
		// Empty token and name, user id 0 and a login screen still open.
		assertEquals("", token());
		assertEquals(0L, userId());
		assertEquals("", name());
		assertFalse(a.isFinishing());
	}

	@Test
	public void cancelledOrFailedLoginStoresNothing() throws Exception {
		LoginActivity a = open();
		a.findViewById(R.id.qq_login_lin).performClick();
		// A cancelled result with null data only toasts.
		a.onActivityResult(10100, Activity.RESULT_CANCELED, null);
		assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.qq_login_lin).performClick();
		// Even with the success result code, an error extra is refused.
		a.onActivityResult(10100, 10101, new Intent().putExtra("error", "denied"));
		assertEquals("授权错误", ShadowToast.getTextOfLatestToast());
		assertNothingStored(a);
		// the server refuses an empty QQ token
		a.findViewById(R.id.qq_login_lin).performClick();
		a.onActivityResult(10100, 10101, qq("qe" + System.nanoTime(), ""));
		TestServer.waitFor(() -> ShadowToast.showedToast("登录失败，请重试！"));
		assertNothingStored(a);
		// server down: QQ's nickname has come, the server login fails
		ActivityController<MapNavigation> map = Robolectric.buildActivity(MapNavigation.class).setup();
		String login = SharedConfiger.getString(app(), "loginShared");
		// The login host is switched so the server login fails after the provider answered; it is
		// restored right after the toast.
		SharedConfiger.saveString(app(), "loginShared", "http://127.0.0.1:1/");
		// Earlier toasts are cleared so showedToast cannot match the failure toast of the previous
		// step.
		ShadowToast.reset();
		a.findViewById(R.id.qq_login_lin).performClick();
		a.onActivityResult(10100, 10101, qq("qd" + System.nanoTime(), "tqd"));
		TestServer.waitFor(() -> ShadowToast.showedToast("登录失败，请重试！"));
		SharedConfiger.saveString(app(), "loginShared", login);
		assertNothingStored(a);
		map.pause().resume();
		// The map still shows its home title and its personal-centre entry starts the login
		// screen, so the failed login left the app logged out.
		assertEquals("首页", ((TextView) map.get().findViewById(R.id.topTv)).getText().toString());
		map.get().setOnItemClick(10);
		assertEquals(LoginActivity.class.getName(), shadowOf(map.get()).getNextStartedActivity().getComponent().getClassName());

		a.findViewById(R.id.wx_login_lin).performClick();
		// -2 gives the cancel toast; -4 only runs the looper; neither stores anything.
		weChat(-2, null);
		assertEquals("取消授权！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.wx_login_lin).performClick();
		weChat(-4, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNothingStored(a);

		a.findViewById(R.id.login_button_style2).performClick();
		// A Weibo cancel toasts, and an error extra with RESULT_OK is shown as the toast text
		// itself.
		a.onActivityResult(32973, Activity.RESULT_CANCELED, null);
		assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.login_button_style2).performClick();
		a.onActivityResult(32973, Activity.RESULT_OK, new Intent().putExtra("error", "auth failed"));
		assertEquals("auth failed", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.login_button_style2).performClick();
		// An expires_in of "0" stores nothing, unlike signIn's "3600".
		a.onActivityResult(32973, Activity.RESULT_OK, weibo("w" + System.nanoTime(), "0"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNothingStored(a);
		// server down: WeChat's and Weibo's nicknames come after the failed login and flag none
		SharedConfiger.saveString(app(), "loginShared", "http://127.0.0.1:1/");
		a.findViewById(R.id.wx_login_lin).performClick();
		weChat(0, "c" + System.nanoTime());
		TestServer.waitFor(() -> name().endsWith("(微信)"));
		// The nickname was stored, yet isLoginOk must be present and false.
		assertFalse(SharedConfiger.getBoolean(app(), "isLoginOk", true));
		a.findViewById(R.id.login_button_style2).performClick();
		a.onActivityResult(32973, Activity.RESULT_OK, weibo("w" + System.nanoTime(), "3600"));
		TestServer.waitFor(() -> name().endsWith("(微博)"));
		assertFalse(SharedConfiger.getBoolean(app(), "isLoginOk", true));
		SharedConfiger.saveString(app(), "loginShared", login);
		// a QQ result after a Weibo attempt goes to QQ again
		signIn(a, "qq", "q" + System.nanoTime());
		assertEquals("QQ用户(QQ)", name());
	}

	/** A server that refuses the old token with HTTP 401 once: the app logs in again with the stored account and gets the answer; no token goes to the log. */
	@Test
	public void aRefusedTokenIsRenewedAndTheRetriedAnswerReturned() throws Exception {
		// A server on a free loopback port: paths ending in /token answer a new token with 200;
		// other paths answer 200 only with that new bearer token.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			boolean login = ex.getRequestURI().getPath().endsWith("/token");
			byte[] body = (login ? "{\"access_token\":\"new-t0ken\"}" : "{\"State\":true,\"Data\":\"favourites\"}").getBytes("UTF-8");
			// Any other request, including one with the old token, gets 401, so the first data
			// request always fails.
			ex.sendResponseHeaders(login || "Bearer new-t0ken".equals(ex.getRequestHeaders().getFirst("Authorization")) ? 200 : 401, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		ComExchange exchange = ((HorticultureApplication) app()).qxtExchange;
		// The exchange is shared by the whole app, so its token is saved here and restored in
		// finally.
		String before = exchange.getToken();
		try {
			String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			SharedConfiger.saveString(app(), "loginShared", host);
			SharedConfiger.saveString(app(), "loginName", "li");
			SharedConfiger.saveString(app(), "passWord", "pw");
			exchange.setToken("old-t0ken");
			HttpSendRequest send = new HttpSendRequest("Horticulture/FootFavorite/QueryByUserId", "{}", HttpSendRequest.HTTP_POST);
			send.setHostUrl(host);
			// One call must come back with the retried answer: a 401, a token request, then the
			// same request with the new token.
			Resp<String> resp = exchange.sendGetorPost(send, String.class);
			assertTrue(resp.getState());
			assertEquals("favourites", resp.getData());
			String log = new String(Files.readAllBytes(CrashHandlerTest.todaysLog().toPath()), "UTF-8");
			// Both tokens are searched, so neither the refused nor the renewed one may appear.
			assertFalse(log.contains("old-t0ken") || log.contains("new-t0ken"));
		} finally {
			// Done in finally, so a failed assertion does not leave the exchange on this test's
			// token or the server running.
			exchange.setToken(before);
			server.stop(0);
		}
	}
}
