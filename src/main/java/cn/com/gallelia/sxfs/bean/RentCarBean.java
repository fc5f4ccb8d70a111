package cn.com.gallelia.sxfs.bean;

/**
 * 订车结果 (rentCar.do): the caller only checks that data came back.
 */
public class RentCarBean {
}
