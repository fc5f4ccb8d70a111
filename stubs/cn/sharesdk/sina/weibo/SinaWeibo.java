// Stand-in for a ShareSDK platform class (ShareSDK can't be had): only the platform name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
