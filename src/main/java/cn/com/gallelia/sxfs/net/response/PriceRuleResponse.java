/*
 * Response pairing AbstractResponse with one PriceRule payload, stored and returned unchanged by
 * its accessors.
 */
package cn.com.gallelia.sxfs.net.response;

import cn.com.gallelia.sxfs.bean.PriceRule;
import cn.com.gallelia.sxfs.net.AbstractResponse;

public class PriceRuleResponse extends AbstractResponse {

	private PriceRule data;

	public PriceRule getData() {
		return data;
	}

	public void setData(PriceRule data) {
		this.data = data;
	}
	
	
}
