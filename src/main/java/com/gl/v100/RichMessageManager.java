package com.gl.v100;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

/**
 * 消息中心用的消息列表。与 MessageCache 是同一份数据：messageList 就是 MessageCache.messages，
 * 读取和删除都交给 MessageCache。
 */
public class RichMessageManager {

	public static final ArrayList<ArrayList<Object>> messageList = MessageCache.messages;

	/** 见 MessageCache.load：读到发 100，没有消息发 110，返回读入条数 */
	public static int loadMessages(Context ctx, Handler handler, int currentCount, int pageType) {
		return MessageCache.load(ctx, handler, currentCount, pageType);
	}

	/** 见 MessageCache.deleteMessage：成功发 200，失败发 210 */
	public static void deleteMessage(String id, Handler handler, Context ctx) {
		MessageCache.deleteMessage(id, handler, ctx);
	}
}
