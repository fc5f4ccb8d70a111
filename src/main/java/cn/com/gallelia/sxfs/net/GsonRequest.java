/*
 * Builds a Volley request from an IRequest description, sends its parameters as a URL-encoded form
 * body, and parses the reply into the IRequest's response class with Gson. The constructor copies
 * the parameters and assembles the headers: the stored login token, then CommonParams values, then
 * the request's own headers. It also hands the IRequest to the error listener so failures can be
 * logged with their context. The text from getParamBody is both sent by getBody and logged beside
 * the reply in parseNetworkResponse. A reply whose code field is -500 becomes a
 * TokenTimeOutException and goes to the error listener instead of the success listener.
 */
package cn.com.gallelia.sxfs.net;

import android.text.TextUtils;

import cn.com.gallelia.sxfs.bean.PersonalCenterBean;
import cn.com.gallelia.sxfs.globle.MyApplication;
import cn.com.gallelia.sxfs.utils.GsonUtil;
import cn.com.gallelia.sxfs.utils.LogUtil;
import cn.com.gallelia.sxfs.utils.SPUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Gson请求，将响应解析为 mClazz 类型的对象。
 */
public class GsonRequest<T> extends Request<T> {
  private final Gson mGson;
  private final Class<T> mClazz;
  private final Response.Listener<T> mListener;
  /**
   * The map getHeaders returns as is; it is filled only in the constructor.
   */
  private Map<String, String> headers=new HashMap<String,String>();
  /**
   * Plain string parameters; when non-empty they alone form the body and objParams is ignored.
   */
  private Map<String, String> params=new HashMap<String,String>();
  /**
   * Typed parameters, used for the body only when params is empty.
   */
  private Map<String,Object> objParams=new HashMap<String, Object>();

  public GsonRequest(IRequest request,Response.Listener<T> listener, MyResponseErrorListener errorListener) {
    super(request.getMethod(), request.getUrl(), errorListener);
    mClazz = request.getResponseClazz();
    mListener = listener;
    mGson=new GsonBuilder().serializeNulls().create();
    if(params==null){
      params=new HashMap<String, String>();
    }else{
      params.clear();
    }
    if(objParams==null){
      objParams=new HashMap<String, Object>();
    }else {
      objParams.clear();
    }
    // Entries are copied, so later changes to the IRequest's maps don't change this request's
    // body.
    if(request.getParams()!=null){
      params.putAll(request.getParams());
    }
    if(request.getObjectParams()!=null){
      objParams.putAll(request.getObjectParams());
    }
    if (headers == null)
      headers = new HashMap<String, String>();
    else {
      headers.clear();
    }

  /* 存入Header */
    if(!TextUtils.isEmpty(SPUtil.getString("memberNo",""))) {
      if (TextUtils.isEmpty(MyApplication.mToken)) {
        PersonalCenterBean logininfo = SPUtil.getObject("member", PersonalCenterBean.class);
        if (logininfo != null && logininfo.getToken() != null)
          MyApplication.mToken = logininfo.getToken();
      }
      if (!TextUtils.isEmpty(MyApplication.mToken))
        headers.put("token", MyApplication.mToken);
    }
    // The order sets precedence: a CommonParams entry replaces a token header of the same name,
    // and the IRequest's own headers replace both.
    headers.putAll(CommonParams.getIntace().getParam());
    if(request.getHeaders()!=null){
      headers.putAll(request.getHeaders());
    }

    // Lets the error listener log this request's URL, method and parameters if it fails.
    errorListener.setRequest(request);
  }

  @Override
  protected void deliverResponse(T response) {
    mListener.onResponse(response);
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    try {
      // The charset is taken from the Content-Type response header.
      String json = new String(response.data,
          HttpHeaderParser.parseCharset(response.headers));
      StringBuffer sb = null;
      // The body text is rebuilt from the parameter maps only for logging; it is the same text
      // getBody sent.
      if (getParamBody() != null) {
        sb = getParamBody();
      }
      String params = null;
      if (sb != null)
        params = sb.toString();
      // The formatted text, not the raw decoded reply, is what Gson parses below.
      json = GsonUtil.format(json);
      if (TextUtils.isEmpty(params)) {
        LogUtil.e(" 接口 = " + getUrl() + "\n" + " 返回 = " + json + "\n" +
            "    " +
            "\n"
        );
      } else {
        LogUtil.e(" 接口 = " + getUrl() + "\n" + " 参数 = " + params + "\n"
            + " 返回 = " + json + "\n" +
            "    " +
            "\n"
        );
      }
      // Example: a body with "code":-500 sets tokenTimeOut, while code 1, 0 or any other number
      // falls through to normal parsing.
      String code = GsonUtil.query(json, "code");
      boolean tokenTimeOut = false;
      try {
        tokenTimeOut = Integer.parseInt(code) == -500;
      } catch (NumberFormatException e) {
        // A missing or non-numeric code is delivered like any other reply.
      }
      if (tokenTimeOut) {
        // The dialog message later shown to the user comes from the reply's msg field.
        return Response.error(new TokenTimeOutException(GsonUtil.query(json, "msg")));//这里抛出，统一在 MyResponseErrorListener 中处理
      }
      // Parsing does not depend on the code: any reply other than -500 is parsed into mClazz and
      // passed to the success listener, where MyResponseListener checks the code. Cache headers
      // are parsed for Volley's cache.
      return Response.success(mGson.fromJson(json, mClazz),
              HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      // Both a charset problem and JSON that doesn't fit mClazz reach the error listener as a
      // ParseError.
      return Response.error(new ParseError(e));
    } catch (JsonSyntaxException e) {
      return Response.error(new ParseError(e));
    }
  }


  @Override
  public byte[] getBody() throws AuthFailureError {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    try {

      StringBuffer paramBody = getParamBody();
      // writeBytes writes one byte per char (its low eight bits), which matches URL-encoded ASCII
      // values.
      dos.writeBytes(paramBody.toString());
      dos.flush();
      bos.flush();
      byte[] data = bos.toByteArray();
      return data;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        bos.close();
        dos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // Reached only when writing failed; falls back to Volley's default body.
    return super.getBody();
  }


  /**
   * Returns an empty buffer, never null, when both maps are empty. Pairs follow HashMap iteration
   * order. Example: params {a="x y", b=null} gives "a=x+y&b=" or "b=&a=x+y".
   */
  private StringBuffer getParamBody() {
    StringBuffer stringBuffer = new StringBuffer();
    if (params != null && params.size() > 0) {
      Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<String, String> element = iter.next();
        String key = element.getKey().toString();
        // A null value still emits its key, as "key=" with an empty value.
        String value = element.getValue() == null ? null : element.getValue().toString();
        stringBuffer.append(key);
        stringBuffer.append("=");
        if (value == null) {
          stringBuffer.append("");
        }else  {
          try {
            stringBuffer.append(URLEncoder.encode(value, "UTF-8"));
          } catch (Exception e) {
            stringBuffer.append("");
          }
        }
        stringBuffer.append("&");
      }
      // Drops the separator added after the last pair.
      if (stringBuffer.length() > 0 && stringBuffer.substring(stringBuffer.length() - 1).equalsIgnoreCase("&")) {
        stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
      }
    }else if (objParams != null && objParams.size() > 0) {
      Iterator<Map.Entry<String, Object>> iter = objParams.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry<String, Object> element = iter.next();
        String key = element.getKey().toString();
        Object param = element.getValue();
        stringBuffer.append(key);
        stringBuffer.append("=");
        if (param == null) {
          stringBuffer.append("");
        }else  {
          try {
            // Only String values go through URLEncoder; numbers, booleans, dates and other objects
            // are appended through their text form as is. Example: {n=3, ok=true} gives
            // "n=3&ok=true" in some order.
            if(param instanceof Integer){
              stringBuffer.append((int)param);
            }else if(param instanceof String){
              stringBuffer.append(URLEncoder.encode((String)param, "UTF-8"));
            }else if(param instanceof Double){
              stringBuffer.append(((double)param));
            }else if(param instanceof Float){
              stringBuffer.append((float)param);
            }else if(param instanceof Long){
              stringBuffer.append((long)param);
            }else if(param instanceof Boolean){
              stringBuffer.append((boolean)param);
            }else if(param instanceof Date){
              stringBuffer.append((Date)param);
            }else {
              stringBuffer.append(param);
            }
          } catch (Exception e) {
            stringBuffer.append("");
          }
        }
        stringBuffer.append("&");
      }
      if (stringBuffer.length() > 0 && stringBuffer.substring(stringBuffer.length() - 1).equalsIgnoreCase("&")) {
        stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1);
      }
    }
    return stringBuffer;
  }

  @Override
  public String getBodyContentType() {
    // Keeps Volley's default form content type, which matches the key=value&... body.
    return super.getBodyContentType();
  }

  @Override
  public Map<String, String> getHeaders() {
    return headers;
  }
}
