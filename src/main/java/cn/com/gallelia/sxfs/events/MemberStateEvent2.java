package cn.com.gallelia.sxfs.events;

/**
 * 会员状态变化的event
 */
public class MemberStateEvent2 {
}
