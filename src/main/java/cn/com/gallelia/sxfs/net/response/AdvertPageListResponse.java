package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 广告列表返回（AdvertPageListParam）；调用方只读 code 和 msg
 */
public class AdvertPageListResponse extends AbstractResponse {
}
