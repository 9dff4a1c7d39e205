/*
 * Holds one multi-voice dubbing job: ids, creation time, background-music volume, output path,
 * processing state, entry count and the list of voice lines. String getters turn null or empty
 * into "". getPeiyin_info returns a new empty list when the field is null. The object is
 * Serializable so a job can be passed between screens.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DuoDetailsBean implements Serializable {


    /**
     * uuid : 71
     * create_time : 1606382937
     * id_bgm : 9a0eb2a420f211eb9e9600163e083b48
     * bgm_yinliang : 100
     * py_state : 2
     * device_qudao :
     * word_allcount : 223
     * peiyin_info : [{"uuid":"374","id_peiyin_yuan":"14","peiyin_name":"可爱女声","py_text":"你好啊","qingxu_name":"","volume":"50","speech_rate":"0","pitch_rate":"0"}]
     */

    private String uuid;
    /**
     * A Unix timestamp held as a string, such as "1606382937"; nothing in this class converts it
     * to a date.
     */
    private String create_time;
    private String id_user;
    private String id_bgm;//背景音id
    private String bgm_yinliang;//背景音量  面板选择
    private String py_path;//整体配音文件地址
    /**
     * The state codes are kept as strings; when the field is missing the getter returns "", which
     * matches none of them, so callers must treat "" as a separate case.
     */
    private String py_state;//0等待1处理中 2处理完成 -1 失败
    private String device_qudao;//缺省
    /**
     * A primitive int with no fallback, so a missing count reads as 0.
     */
    private int word_allcount;//词条数量

    /**
     * Holds DuoTxtBean entries, one for each voiced text entry.
     */
    private List<DuoTxtBean> peiyin_info;


    public String getUuid() {
        return TextUtils.isEmpty(uuid) ? "" : uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCreate_time() {
        return TextUtils.isEmpty(create_time) ? "" : create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getId_user() {
        return TextUtils.isEmpty(id_user) ? "" : id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getId_bgm() {
        return TextUtils.isEmpty(id_bgm) ? "" : id_bgm;
    }

    public void setId_bgm(String id_bgm) {
        this.id_bgm = id_bgm;
    }

    public String getBgm_yinliang() {
        return TextUtils.isEmpty(bgm_yinliang) ? "" : bgm_yinliang;
    }

    public void setBgm_yinliang(String bgm_yinliang) {
        this.bgm_yinliang = bgm_yinliang;
    }

    public String getPy_path() {
        return TextUtils.isEmpty(py_path) ? "" : py_path;
    }

    public void setPy_path(String py_path) {
        this.py_path = py_path;
    }

    public String getPy_state() {
        return TextUtils.isEmpty(py_state) ? "" : py_state;
    }

    public void setPy_state(String py_state) {
        this.py_state = py_state;
    }

    public String getDevice_qudao() {
        return TextUtils.isEmpty(device_qudao) ? "" : device_qudao;
    }

    public void setDevice_qudao(String device_qudao) {
        this.device_qudao = device_qudao;
    }

    public int getWord_allcount() {
        return word_allcount;
    }

    public void setWord_allcount(int word_allcount) {
        this.word_allcount = word_allcount;
    }

    /**
     * When the field is null, the list returned is new and unstored, so adding to it does not
     * change this bean; setPeiyin_info stores a list.
     */
    public List<DuoTxtBean> getPeiyin_info() {
        if (peiyin_info == null) {
            return new ArrayList<>();
        }
        return peiyin_info;
    }

    public void setPeiyin_info(List<DuoTxtBean> peiyin_info) {
        this.peiyin_info = peiyin_info;
    }

}
