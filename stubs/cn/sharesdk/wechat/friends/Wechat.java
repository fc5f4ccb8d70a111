// Stand-in for a ShareSDK platform class (ShareSDK can't be had): only the platform name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
