// Stand-in for a ShareSDK platform class (ShareSDK can't be had): only the platform name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
