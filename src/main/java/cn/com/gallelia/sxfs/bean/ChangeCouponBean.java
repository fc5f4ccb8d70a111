/*
 * Empty serializable type with no fields or methods of its own.
 */
package cn.com.gallelia.sxfs.bean;

import java.io.Serializable;

public class ChangeCouponBean implements Serializable {
}
