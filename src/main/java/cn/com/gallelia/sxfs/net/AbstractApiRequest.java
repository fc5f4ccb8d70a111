/*
 * Abstract GsonRequest base that only forwards its parameter object and both listeners to the
 * superclass.
 */
package cn.com.gallelia.sxfs.net;

import com.android.volley.Response;

public abstract class AbstractApiRequest<T> extends GsonRequest<T> {
    public AbstractApiRequest(IRequest requestParam, Response.Listener<T> listener, MyResponseErrorListener errListener) {
        super(requestParam, listener, errListener);
    }
}
