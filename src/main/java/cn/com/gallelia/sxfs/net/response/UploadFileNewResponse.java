/*
 * A response with one string data field, returned unchanged by getData.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 上传文件返回实体, data 为文件地址
 */
public class UploadFileNewResponse extends AbstractResponse {
    private String data;

    public String getData() {
        return data;
    }
}
