/*
 * A response whose data is a nested Status holding two integer status codes and a string field.
 * The codes are returned raw, with no mapping to meanings done here.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.net.AbstractResponse;

/**
 * 会员状态：驾照审核、押金、违章
 */
public class GetStatusResponse extends AbstractResponse {

    private Status data;

    public Status getData() {
        return data;
    }

    public static class Status {

        private int censorStatus;
        private int depositStatus;
        private String userIllegal;

        public int getCensorStatus() {
            return censorStatus;
        }

        public int getDepositStatus() {
            return depositStatus;
        }

        public String getUserIllegal() {
            return userIllegal;
        }
    }
}
