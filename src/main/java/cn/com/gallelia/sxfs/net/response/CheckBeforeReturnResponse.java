package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * CheckBeforeReturnResponse
 * 功能：  -- 还车前检测
 */
public class CheckBeforeReturnResponse extends AbstractResponse {
}
