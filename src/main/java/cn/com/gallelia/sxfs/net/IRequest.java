/*
 * Describes one call's HTTP method, URL, parameters, headers and reply class for GsonRequest.
 */
package cn.com.gallelia.sxfs.net;

import java.util.Map;

public interface IRequest {
    int getMethod();

    String getUrl();

    Map<String, String> getParams();

    Map<String,Object> getObjectParams();

    Map<String,String> getHeaders();

    Class getResponseClazz();
}
