/*
 * Envelope of the request payload that EncryDataUtils serializes with fastjson before AES
 * encryption. Data holds the RSA-processed text, Flag the platform flag, ActionName the endpoint
 * name, and TimeStamp the time in seconds. fastjson reads the values through these getters, so
 * their property names decide the JSON keys.
 */
package com.draravex.peiyinwang.utils.network;

public class JSONEntry {
    private String Data;
    private String Flag;
    private String ActionName;
    private String TimeStamp;
    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
    public String getFlag() {
        return Flag;
    }
    public void setFlag(String flag) {
        Flag = flag;
    }
    public String getActionName() {
        return ActionName;
    }
    public void setActionName(String actionName) {
        ActionName = actionName;
    }
    public String getTimeStamp() {
        return TimeStamp;
    }
    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }
    /**
     * Argument order is data, flag, action name, timestamp; swapping them puts values under the
     * wrong JSON keys.
     */
    public JSONEntry(String data, String flag, String actionName, String timeStamp) {
        super();
        Data = data;
        Flag = flag;
        ActionName = actionName;
        TimeStamp = timeStamp;
    }
    @Override
    public String toString() {
        return "JSONEntry [Data=" + Data + ", Flag=" + Flag + ", ActionName=" + ActionName + ", TimeStamp=" + TimeStamp + "]";
    }

}
