// Stand-in for a ShareSDK platform class (ShareSDK can't be had): only the platform name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
