/*
 * Starts WeChat sign-in. The constructor creates the API client and registers the app id, and
 * WXLogin sends an authorization request only when the WeChat app is installed and supports the
 * API.
 */
package com.quavemex.horticulture.login;

import android.app.Activity;
import android.widget.Toast;

import com.quavemex.horticulture.amap.ComConstant;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinLoginUtil {
    public IWXAPI apiWeixin; //IWXAPI 是第三方app和微信通信的openapi接口
    public String appId = (new ComConstant()).appId_weixin;
    private Activity _context;

    public WeixinLoginUtil(Activity context){
        _context = context;
        apiWeixin = WXAPIFactory.createWXAPI(context, appId, true);//通过WXAPIFactory工厂，获取IWXAPI的实例
        apiWeixin.registerApp(appId); //将应用的appId注册到微信
    }

    /**
     * The return value only says whether the request was sent, not whether authorization
     * succeeded; when it is false, a toast has already been shown.
     */
    public Boolean WXLogin(){
        Boolean isInstall = isWXAppInstalledAndSupported(_context);

        if(isInstall) {
            SendAuth.Req req = new SendAuth.Req();//通过该方法提交给sdk授权请求
            req.scope = "snsapi_userinfo";//应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
            // The callback can compare the returned state with "com.quavemex" to match it to this
            // request.
            req.state = "com.quavemex";//用于保持请求和回调的状态，授权请求后原样带回给第三方
            apiWeixin.sendReq(req);//微信收到请求后会确认是否授权，然后回调相应的接口
        }
        return isInstall;
    }

    //判断微信客户端是否存在及其版本是否支持微信登录
    private boolean isWXAppInstalledAndSupported(Activity Context) {
        // Both checks must pass; a client that is installed but lacks API support also gets the
        // not-installed toast.
        boolean sIsWXAppInstalledAndSupported = apiWeixin.isWXAppInstalled()
                && apiWeixin.isWXAppSupportAPI();

        if (!sIsWXAppInstalledAndSupported) {
            //如果未安装微信则提示
            Toast.makeText(Context,"您没有安装微信，请先下载并安装！",Toast.LENGTH_SHORT).show();
        }
        return sIsWXAppInstalledAndSupported;
    }
}
