/*
 * Base for server replies. The code string decides the outcome: only a value that parses to 1
 * counts as success, and null or non-numeric text reads as -1 and failure.
 */
package cn.com.gallelia.sxfs.net;

public abstract class AbstractResponse {
    public static final int SUCCESS = 1;
    public String getMsg() {
        return msg;
    }
    private String code;
    private String msg;

    public int getCode() {
        try{
            return Integer.parseInt(code);
        }catch (Exception e){
            return -1;
        }
    }

    public boolean isSuccess() {
        try{
            int codeTmp = Integer.parseInt(code);
            return codeTmp == SUCCESS;
        }catch (Exception e){
            return false;
        }
    }

}
