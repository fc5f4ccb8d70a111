/*
 * Base for request parameter objects. Subclasses supply a REST URL, headers and parameters, and
 * getUrl builds the final address from them. POST uses the REST URL as it is. GET appends the
 * parameters as a URL-encoded query string built by getParamBody. An empty REST URL falls back to
 * the application base URL. String parameters from getParams take precedence, and the object map
 * is written only when there are none.
 */
package cn.com.gallelia.sxfs.net;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.globle.MyApplication;

import com.android.volley.Request;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractParam implements IRequest {
    /**
     * Stores that subclasses fill through addHeader and addParam. getHeaders and getParams are
     * abstract, so each subclass decides what is returned from them.
     */
    protected Map<String, String> headers = new HashMap<String,String>();
    protected Map<String, String> params = new HashMap<String,String>();
    protected Map<String, Object> objectParams = new HashMap<String,Object>();

    @Override
    public Map<String, Object> getObjectParams() {
        return objectParams;
    }

    public void addHeader(String key,String value){
        headers.put(key,value);
    }

    protected void addParam(String key,String value){
        params.put(key,value);
    }

    @Override
    public abstract Map<String, String> getHeaders();

    @Override
    public abstract Map<String, String> getParams();


    /**
     * Being final, the URL rule is the same for every subclass. A request method other than POST
     * or GET yields null.
     */
    @Override
    public final String getUrl() {
        if (TextUtils.isEmpty(getRestUrl())) {
            return MyApplication.BASE_URL;
        } else {
            if(getMethod() == Request.Method.POST){
                return getRestUrl();
            }else if(getMethod() == Request.Method.GET){
                // A REST URL of list.do with params {pageNo=2} gives list.do?pageNo=2.
                return getRestUrl() + getParamBody().toString();
            }

            return null;
        }
    }


    private StringBuffer getParamBody(){
        StringBuffer sb = new StringBuffer();

        // A '?' in the URL past its first character means a query already exists, so new pairs
        // start with '&' instead.
        if(getRestUrl().indexOf("?") > 0){
            sb.append("&");
        }else{
            if(getParams() != null && getParams().size() > 0){
                sb.append("?");
            }else if(getObjectParams() != null && getObjectParams().size() > 0){
                sb.append("?");
            }
        }
        // Only one map is written: when string params exist, objectParams is skipped. HashMap
        // order is unspecified, so the order of pairs in the URL can vary.
        if (getParams() != null && getParams().size() > 0) {
            Iterator<Map.Entry<String, String>> iter = getParams().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry element = (Map.Entry) iter.next();
                String key = element.getKey().toString();
                String value = (String) element.getValue();
                sb.append(key);
                sb.append("=");
                // A null value still writes key= with nothing after it, and so does an encoding
                // failure below.
                if(value == null){
                    sb.append("");
                }else{
                    try {
                        sb.append(URLEncoder.encode(value,"UTF-8"));
                    }catch (Exception e){
                        sb.append("");
                    }
                }
                sb.append("&");
            }
            // Removes the '&' left after the last pair, so a=1&b=2& becomes a=1&b=2.
            if(sb.length()>0 && sb.substring(sb.length()-1).equalsIgnoreCase("&")){
                sb = sb.deleteCharAt(sb.length()-1);
            }

        } else if(getObjectParams() != null && getObjectParams().size() > 0){
            Iterator<Map.Entry<String, Object>> iter = getObjectParams().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry element = (Map.Entry) iter.next();
                String key = element.getKey().toString();
                Object param = element.getValue();
                sb.append(key);
                sb.append("=");
                if(param == null){
                    sb.append("");
                }else{
                    try {
                        // Numbers and booleans are appended as they are. Strings are URL-encoded,
                        // and Dates and other objects have their toString text URL-encoded.
                        if(param instanceof Integer){
                            sb.append((int)param);
                        }else if(param instanceof String){
                            sb.append(URLEncoder.encode((String)param,"UTF-8"));
                        }else if(param instanceof Double){
                            sb.append((double)param);
                        }else if(param instanceof Float){
                            sb.append((float)param);
                        }else if(param instanceof Long){
                            sb.append((long)param);
                        }else if(param instanceof Boolean){
                            sb.append((boolean)param);
                        }else if(param instanceof Date){
                            // Like any other object, a Date is written as its String.valueOf text,
                            // URL-encoded.
                            sb.append(URLEncoder.encode(String.valueOf(param),"UTF-8"));
                        }else{
                            sb.append(URLEncoder.encode(String.valueOf(param),"UTF-8"));
                        }
                    }catch (Exception e){
                        sb.append("");
                    }
                }
                sb.append("&");
            }
            if(sb.length()>0 && sb.substring(sb.length()-1).equalsIgnoreCase("&")){
                sb = sb.deleteCharAt(sb.length()-1);
            }
        }
        return sb;
    }


    /**
     * Address for this request. An empty value makes getUrl return the base URL instead.
     */
    protected abstract String getRestUrl();
}
