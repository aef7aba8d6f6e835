/*
 * Forwards an event's server-form JSON to the log utility, which buffers and uploads it.
 */
package com.dradenix.airnut.event;

import com.dradenix.airnut.util.log.MojiLogUtil;

/**
 * 
 * 服务器的统计接收者
 * 
 */
class ServerReceiver implements EventReceiver {
	@Override
	public void onEvent(EventEntity eventEntity) {
		String json = eventEntity.toServerString();
		MojiLogUtil.getInstance().onEvent(json);
	}
}
