/*
 * Builds an encrypted request string. The data is first passed through
 * RSAUtils.encryptByPublicKey, then wrapped in a JSONEntry with flag "APP", the action name and a
 * seconds timestamp. That entry is serialized with fastjson, the timestamp is appended, and the
 * result goes through AESUtil.encryptData.
 */
package com.draravex.peiyinwang.utils.network;

import com.alibaba.fastjson.JSON;

public class EncryDataUtils {
    /**
     * 传入待加密字段，返回加密后请求报文。
     * @param data
     * @param ActionName
     * @return
     */
    public static String encryData(String data, String ActionName) {
        String Data = "";
        try {
            String TimeStamp ="" + DateUtils.getTime(DateUtils.getCurrentYmdhms());
            // 对请求参数 进行加密  包括 key 平台标志 接口名 时间戳 对JsonEntry 对象Json化后加密
            String resultString = RSAUtils.encryptByPublicKey(data);
            JSONEntry entry = new JSONEntry(resultString, "APP", ActionName, TimeStamp);
            String jsonString = JSON.toJSONString(entry);
            String firstEncrypt = jsonString + TimeStamp;
            //aes加密
            String finalString = AESUtil.encryptData("YOUR_AES_KEY", firstEncrypt);
            Data = finalString;
        } catch (Exception e) {
            // Any exception at any step yields an empty string, never null.
            e.printStackTrace();
        }
        return Data;
    }
}
