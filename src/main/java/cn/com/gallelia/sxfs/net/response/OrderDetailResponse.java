/*
 * Order detail response: adds a TripOrderBean payload to AbstractResponse, kept in data and
 * exposed through getData and setData.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.TripOrderBean;
import cn.com.gallelia.sxfs.net.AbstractResponse;

public class OrderDetailResponse extends AbstractResponse {

	private TripOrderBean data;

	public TripOrderBean getData() {
		return data;
	}

	public void setData(TripOrderBean data) {
		this.data = data;
	}
	
}
