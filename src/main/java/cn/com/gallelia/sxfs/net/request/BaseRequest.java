/*
 * Gives AbstractApiRequest a concrete generic subclass that can be instantiated, passing the
 * request description, the success listener and the error listener straight to the superclass
 * without adding any behaviour.
 */
package cn.com.gallelia.sxfs.net.request;

import cn.com.gallelia.sxfs.net.AbstractApiRequest;
import cn.com.gallelia.sxfs.net.IRequest;
import cn.com.gallelia.sxfs.net.MyResponseErrorListener;

import com.android.volley.Response;

/**
 * BaseRequest  -- 基本请求
 */
public class BaseRequest<T>  extends AbstractApiRequest<T> {
    public BaseRequest(IRequest iBaseRequest, Response.Listener sListener, MyResponseErrorListener myResponseErrorListener) {
        super(iBaseRequest, sListener, myResponseErrorListener);
    }
}
