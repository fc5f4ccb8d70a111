package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 身份证校验返回实体 (code 0 通过, 1 不通过)
 */
public class CheckIdResponse extends AbstractResponse {
}
