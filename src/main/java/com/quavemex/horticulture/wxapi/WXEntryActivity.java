/*
 * Receives WeChat SDK callbacks and turns a sign-in's authorization code into an app login.
 * onCreate hands the launching intent to the SDK, which calls onResp. A successful auth starts
 * GetData, which trades the code for an access token and openid and then starts two tasks.
 * WeixinLogin logs into the backend and on success chains to SubmitDevice for the user id, while
 * GetWXLoginName fetches the nickname alongside. The tasks share state through SharedConfiger
 * keys, the application's exchange object and LoginActivity's dialog.
 */
package com.quavemex.horticulture.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.ComMethod;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.entity.DeviceInfo;
import com.quavemex.horticulture.login.LoginActivity;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.Resp;
import com.quavemex.util.PropertyParse;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Application object whose qxtExchange makes every backend call and holds the login token.
     */
    private HorticultureApplication YBYApp;//全局
    public IWXAPI apiWeixin;

    /**
     * Read from fresh ComConstant objects when the activity is created and used in the OAuth
     * request URLs the tasks build.
     */
    String secret = new ComConstant().secret_weixin;
    String appId = new ComConstant().appId_weixin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        YBYApp = (HorticultureApplication) getApplicationContext();
        apiWeixin = WXAPIFactory.createWXAPI(this, appId, false);
        apiWeixin.registerApp(appId);
        // Dispatches the launching intent to onReq or onResp on this handler; no callback arrives
        // without this call.
        apiWeixin.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq arg0) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A successful auth response carries a one-time code for GetData to exchange. Any
                // other successful response is treated as a completed share.
                if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    new GetData(code).execute();
                } else {
                    Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            // A cancelled sign-in closes the login dialog. Other error codes fall to default and
            // only finish.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    Toast.makeText(this, "取消授权！", Toast.LENGTH_SHORT).show();
                    LoginActivity.mDialogDismiss();
                } else {
                    finish();
                }

                break;
            default:
                break;
        }
        // Runs for every result, so the activity is already finishing while GetData and the tasks
        // it starts keep running with WXEntryActivity.this as their context.
        finish();
    }

    /**
     * The new intent is not handed to handleIntent, so only the intent that created the activity
     * produces a callback.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onDestroy() {
        // Closes the login dialog whichever way the activity ends.
        LoginActivity.mDialogDismiss();
        super.onDestroy();
    }

    class SubmitDevice extends AsyncTask<Void, String, Long> {
        /**
         * Returns the user_id from the response JSON. It returns 0 when the response is null,
         * unsuccessful, has no data or cannot be parsed, so onPostExecute needs only the > 0 test.
         */
        @Override
        protected Long doInBackground(Void... voids) {
            DeviceInfo deviceInfo = new ComMethod().setDeviceInfo(WXEntryActivity.this);
            HttpSendRequest send = new HttpSendRequest(WXEntryActivity.this);
            // Posts the device info to M_Login with a 5000 ms timeout.
            send.setTimeOut(5000);
            send.setHttpType(HttpSendRequest.HTTP_POST);
            send.setAction("/Horticulture/Account/M_Login");
            send.setPostData(deviceInfo);
            Resp<String> resp = YBYApp.qxtExchange.sendGetorPost(send, String.class);
            if (resp != null && resp.getState()) {
                if (resp.getData() != null) {
                    String data = resp.getData();
                    try {
                        JSONObject dataJson = new JSONObject(data);
                        return dataJson.getLong("user_id");
                    } catch (JSONException e) {
                    }
                }
            }

            return 0L;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            LoginActivity.mDialogDismiss();
            // A positive id completes the login: it is saved as userId, and both this activity and
            // LoginActivity are closed.
            if (aLong != null && aLong > 0) {
                SharedConfiger.saveLongValue(WXEntryActivity.this, "userId", aLong);
                if (WebViewActivity.doCollect == 1) {
                    WebViewActivity.doCollect = 2;
                    SharedConfiger.saveBoolean(WXEntryActivity.this, new ComConstant().isLoginOk, false);
                }
                finish();
                LoginActivity.finishActivity();
            } else {
                // A failure undoes the partial login. The id, the exchange token and the saved
                // token, name and isLoginOk flag are all reset, replacing the true that
                // WeixinLogin wrote.
                SharedConfiger.saveLongValue(WXEntryActivity.this, "userId", 0L);
                YBYApp.qxtExchange.setToken("");
                SharedConfiger.saveString(WXEntryActivity.this, new ComConstant().token, "");
                SharedConfiger.saveString(WXEntryActivity.this, new ComConstant().loginName, "");
                SharedConfiger.saveBoolean(WXEntryActivity.this, new ComConstant().isLoginOk, false);
                Toast.makeText(WXEntryActivity.this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
                finish();
            }
            super.onPostExecute(aLong);
        }
    }

    class WeixinLogin extends AsyncTask<String, Void, Boolean> {
        String openid;
        String token;

        public WeixinLogin(String token, String openid) {
            this.openid = openid;
            this.token = token;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean flag = false;
            try {
                // The form body sends the openid as the account code and the WeChat access token
                // as the password.
                String loginTemp = "accountCode=" + openid + "&" + "password=" + token + "&loginType=3&clientType=2&grant_type=password";
                // Any exception leaves flag false, so the caller sees it as an ordinary failed
                // login.
                flag = YBYApp.qxtExchange.LoginUser(loginTemp, WXEntryActivity.this);
            } catch (Exception e) {
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                String token = YBYApp.qxtExchange.getToken();
                // The token is stored before SubmitDevice starts, and isLoginOk is set true right
                // after. SubmitDevice reports back on the main thread later, so its failure path
                // can still reset the flag to false.
                SharedConfiger.saveString(WXEntryActivity.this, new ComConstant().token, token);
                new SubmitDevice().execute();
                SharedConfiger.saveBoolean(WXEntryActivity.this, new ComConstant().isLoginOk, true);
            } else {
                LoginActivity.mDialogDismiss();
                Toast.makeText(WXEntryActivity.this, "登录失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }


    class GetData extends AsyncTask<Void, Void, String> {
        String code;

        public GetData(String code) {
            // A null or empty code leaves this.code null and closes the dialog at once.
            // doInBackground then returns null and onPostExecute does nothing.
            if (code != null && code.length() > 0) {
                this.code = code;
            } else {
                LoginActivity.mDialogDismiss();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            if (code == null) {
                return null;
            }
            // Exchanges the code for a token at the host in the oauthUrl property, passing appId
            // and secret.
            String urlweixin = PropertyParse.parse("oauthUrl") + "/sns/oauth2/access_token?appid=" + appId + "&secret=" + secret + "&code=" + code + "&grant_type=authorization_code";
            return new ComMethod().getHtmlContent(urlweixin);
        }

        @Override
        protected void onPostExecute(String s) {
            if (s != null && s.length() > 0) {
                try {
                    JSONObject sWeixinResultJson = new JSONObject(s);
                    // Both access_token and openid are needed; if either is missing, no further
                    // task starts.
                    if (sWeixinResultJson.has("access_token") && sWeixinResultJson.has("openid")) {
                        String token = sWeixinResultJson.getString("access_token");
                        String openid = sWeixinResultJson.getString("openid");
                        Log.d("====openid", openid);

                        // The two tasks run independently. WeixinLogin drives the login itself,
                        // while GetWXLoginName only adds the display name.
                        new WeixinLogin(token, openid).execute();
                        new GetWXLoginName(token, openid).execute();
                    }
                } catch (Exception e) {
                    // A response that is not valid JSON closes the dialog and ends the chain here.
                    LoginActivity.mDialogDismiss();
                    Log.d("", "微信获取token解析异常");
                }
            }
            super.onPostExecute(s);
        }
    }

    class GetWXLoginName extends AsyncTask<Void, Void, String> {
        String openid;
        String token;

        public GetWXLoginName(String token, String openid) {
            this.openid = openid;
            this.token = token;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Fetches the user profile using the token and openid passed in from GetData.
            String urlweixin = PropertyParse.parse("oauthUrl") + "/sns/userinfo?access_token=" + token + "&openid=" + openid;
            return new ComMethod().getHtmlContent(urlweixin);
        }

        @Override
        protected void onPostExecute(String s) {
            Log.d("====sWeixinResult", "" + s);
            if (s != null && s.length() > 0) {
                try {
                    JSONObject sWeixinResultJson = new JSONObject(s);
                    if (sWeixinResultJson.has("nickname")) {
                        String name = sWeixinResultJson.getString("nickname");
                        if(name!=null){
                            // The nickname is saved with a fixed suffix appended.
                            SharedConfiger.saveString(WXEntryActivity.this, new ComConstant().loginName, name+"(微信)");
                            // isLoginOk only while the token that a successful WeixinLogin stores is there.
                            String taken = SharedConfiger.getString(WXEntryActivity.this, new ComConstant().token);
                            if (taken != null && !taken.equals("")) {
                                SharedConfiger.saveBoolean(WXEntryActivity.this, new ComConstant().isLoginOk, true);
                            }

                        }
                    }
                } catch (Exception e) {
                    // A parse failure closes the dialog but does not touch the login state that
                    // WeixinLogin sets.
                    LoginActivity.mDialogDismiss();
                    Log.d("", "微信获取token解析异常");
                }
            }
            super.onPostExecute(s);
        }
    }

}
