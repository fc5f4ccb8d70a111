/*
 * Holds the member's current points plus the points and name of the next level, read only through
 * getters.
 */
package cn.com.gallelia.sxfs.bean;

/**
 * 积分与会员等级
 */
public class IntegralBean {
    private int nowLevelPoint;
    private int nextLevelPoint;
    private String nextevelName;

    public int getNowLevelPoint() {
        return nowLevelPoint;
    }

    public int getNextLevelPoint() {
        return nextLevelPoint;
    }

    public String getNextevelName() {
        return nextevelName;
    }
}
