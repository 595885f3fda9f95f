/*
 * Fills an EditText, passed in at construction, with a four-digit code taken from the body of each
 * incoming SMS message part.
 */
package com.dorlevel.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MySmsReceiver extends BroadcastReceiver {

    private EditText editText;
    public MySmsReceiver(EditText editText){
        this.editText = editText;
    }

    public final static String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 接收由SMS_RECEIVED_ACTION发过来的短信
        Bundle bundle = intent.getExtras();
        // 获取短信内容
        Object[] pdus = (Object[]) bundle.get("pdus");
        // 分析短信具体参数
        for (Object p : pdus) {
            byte[] pdu = (byte[]) p;
            SmsMessage message = SmsMessage.createFromPdu(pdu);
            // 获得短信内容
            String messageContent = message.getMessageBody();
            if (!TextUtils.isEmpty(messageContent)) {
                // Takes the first run of four digits anywhere in the body, so "code 123456" yields
                // "1234". Parts are handled in order, so a later matching part overwrites the text
                // set by an earlier one.
                Pattern continuousNumberPattern = Pattern.compile("[0-9]{4}");//抽取4位连续的纯数字的正则表达式
                Matcher m = continuousNumberPattern.matcher(messageContent);
                if (m.find()) {
                    String result = m.group();
                    if (!TextUtils.isEmpty(result)) {
                        editText.setText(result);
                    }
                }
            }
        }
    }
}
