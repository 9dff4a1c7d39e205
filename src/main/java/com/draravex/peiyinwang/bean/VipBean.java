/*
 * Carries member data: two int fields, member_type and is_member, and two time strings, time_from
 * and time_to.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class VipBean {
    private  int  member_type;
    private  int  is_member;
    private  String time_from;
    private  String  time_to;

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public String getTime_from() {
        // Unlike the other beans, this getter writes "" back into the field when it is null or
        // empty, so after the first read the field is no longer null; getTime_to does the same.
        if (TextUtils.isEmpty(time_from)){
            time_from ="";
        }
        return time_from;
    }

    public void setTime_from(String time_from) {
        this.time_from = time_from;
    }

    public String getTime_to() {
        if (TextUtils.isEmpty(time_to)){
            time_to ="";
        }
        return time_to;
    }

    public void setTime_to(String time_to) {
        this.time_to = time_to;
    }
}
