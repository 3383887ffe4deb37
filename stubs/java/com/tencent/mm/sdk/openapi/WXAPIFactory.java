// Stand-in for the WeChat open SDK (not served by any registry): WeChat counts as installed; sendReq only records the request in WXAPIFactory.sentReq; the answer comes by starting WXEntryActivity with int extra "errCode" (BaseResp.ErrCode: 0 ok, -2 cancel, -4 denied) and String extras "code", "state", which handleIntent turns into a SendAuth.Resp for onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static BaseReq sentReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				sentReq = req;
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("errCode", 0);
				resp.code = intent.getStringExtra("code");
				resp.state = intent.getStringExtra("state");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
