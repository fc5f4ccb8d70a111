/*
 * Response data for one page of violations: two counts and the rows of the current page, each row
 * a CarIllegalVosBean. The counts are separate fields, so they can be shown even when the page
 * list is empty or null.
 */
package cn.com.gallelia.sxfs.bean;

import java.util.List;

/**
 * The data of carIllegalPage.do: the member's violation count, the count not yet handled, and
 * one page of violations.
 */
public class CarIllegalBean {
    /**
     * Total number of the member's violations.
     */
    private int illegalSize;
    /**
     * Number of violations not yet handled.
     */
    private int illStatusSize;
    /**
     * Holds only the current page, so its size can be smaller than illegalSize.
     */
    private List<CarIllegalVosBean> carIllegalVos;

    public int getIllegalSize() {
        return illegalSize;
    }

    public int getIllStatusSize() {
        return illStatusSize;
    }

    public List<CarIllegalVosBean> getCarIllegalVos() {
        return carIllegalVos;
    }

    /**
     * One violation row; processingStatus is "未处理" or "已处理".
     */
    public static class CarIllegalVosBean {
        /**
         * The violation's id, held as a string.
         */
        private String illegalId;
        private String illegalTime;
        private String illegalDetail;
        private String carBrandName;
        private String carModelName;
        private String carPlateNo;
        /**
         * Compared as text, so checks must use the exact strings "未处理" and "已处理".
         */
        private String processingStatus;

        public String getIllegalId() {
            return illegalId;
        }

        public String getIllegalTime() {
            return illegalTime;
        }

        public String getIllegalDetail() {
            return illegalDetail;
        }

        public String getCarBrandName() {
            return carBrandName;
        }

        public String getCarModelName() {
            return carModelName;
        }

        public String getCarPlateNo() {
            return carPlateNo;
        }

        public String getProcessingStatus() {
            return processingStatus;
        }
    }
}
