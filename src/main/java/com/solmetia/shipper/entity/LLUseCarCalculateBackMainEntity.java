/*
 * Reply wrapper whose result holds the freight estimate data, plus the inherited status and msg.
 */
package com.solmetia.shipper.entity;

public class LLUseCarCalculateBackMainEntity extends LLMainBackMainEntity {

	public LLUseCarCalculateBackEntity result;//运费估算数据

	public LLUseCarCalculateBackEntity getResult() {
		return result;
	}

	public void setResult(LLUseCarCalculateBackEntity result) {
		this.result = result;
	}

}
