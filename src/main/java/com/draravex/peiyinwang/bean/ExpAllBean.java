/*
 * Groups ExpBean entries under a uuid and a type_name. Both String getters return "" for null or
 * empty values, and getPeiyin_list returns a fresh empty list, not stored, while the field is
 * null. Unlike ExpBean, it is not Serializable.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpAllBean {
    private String uuid;
    private String type_name;
    private List<ExpBean>peiyin_list;

    public String getUuid() {
        return TextUtils.isEmpty(uuid)?"":uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType_name() {
        return TextUtils.isEmpty(type_name)?"":type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List<ExpBean> getPeiyin_list() {
        return peiyin_list==null?new ArrayList<>():peiyin_list;
    }

    public void setPeiyin_list(List<ExpBean> peiyin_list) {
        this.peiyin_list = peiyin_list;
    }
}
