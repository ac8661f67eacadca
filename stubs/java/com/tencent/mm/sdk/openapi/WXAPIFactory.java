// Stand-in for the WeChat SDK (not served): no WeChat app here, so the API keeps each request it is
// given in sentRequests, where a run can see what would be sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<SendMessageToWX.Req> sentRequests = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean registered;

			public boolean registerApp(String id) {
				registered = appId.equals(id);
				return registered;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				if (registered) {
					sentRequests.add(req);
				}
				return registered;
			}
		};
	}
}
