package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * ConfirmPasswordResponse
 * 功能：  -- 确认密码
 */
public class ConfirmPasswordResponse extends AbstractResponse {
}
