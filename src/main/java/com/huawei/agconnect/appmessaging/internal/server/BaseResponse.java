/*
 * Wraps the "ret" result shared by server responses: a call counts as successful only when ret is
 * present and its code is 0, so a missing ret means failure.
 */
package com.huawei.agconnect.appmessaging.internal.server;

import com.huawei.agconnect.https.annotation.Result;

public abstract class BaseResponse {
	@Result("ret")
	private ConnectRet ret;
	
	public ConnectRet getRet() {
		return ret;
	}
	
	public boolean isSuccess() {
		return (ret != null) && (ret.getCode() == 0);
	}
}
