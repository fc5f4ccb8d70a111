package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 我的消息返回（GetMessageParam）；调用方只读 code 和 msg
 */
public class GetMessageResponse extends AbstractResponse {
}
