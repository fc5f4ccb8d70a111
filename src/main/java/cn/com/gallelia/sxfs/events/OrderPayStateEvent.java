package cn.com.gallelia.sxfs.events;

/**
 * 订单支付状态变化的event
 */
public class OrderPayStateEvent {
}
