package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * BaseResponse
 * 功能：  -- 用于无 data 型 response
 */
public class BaseResponse extends AbstractResponse {
}
