/*
 * Declares the app's HTTP endpoints for Retrofit as one interface. Most methods are form-encoded
 * POSTs: the caller passes a Map of form fields and gets an Observable of BaseResponse, whose type
 * argument is the bean the server payload maps to. Three methods are multipart uploads that send
 * one file part, with the other values as URL query parameters. The last method is a streaming GET
 * to an absolute URL. It returns a plain Call instead of an Observable.
 */
package com.draravex.peiyinwang.utils.network;

import com.draravex.peiyinwang.bean.AutoNotifyBean;
import com.draravex.peiyinwang.bean.BannerBean;
import com.draravex.peiyinwang.bean.BgMusicBean;
import com.draravex.peiyinwang.bean.BgTableBean;
import com.draravex.peiyinwang.bean.CaogaoBean;
import com.draravex.peiyinwang.bean.DefVoiceBean;
import com.draravex.peiyinwang.bean.DuoDetailsBean;
import com.draravex.peiyinwang.bean.DuoVoiceLog;
import com.draravex.peiyinwang.bean.ExpAllBean;
import com.draravex.peiyinwang.bean.LogBean;
import com.draravex.peiyinwang.bean.ParseVideoAll;
import com.draravex.peiyinwang.bean.PayBean;
import com.draravex.peiyinwang.bean.QingXuBean;
import com.draravex.peiyinwang.bean.ShouyeSaveBean;
import com.draravex.peiyinwang.bean.ShudanBean;
import com.draravex.peiyinwang.bean.TanVoiceBean;
import com.draravex.peiyinwang.bean.TxtZitiBean;
import com.draravex.peiyinwang.bean.UpdateBean;
import com.draravex.peiyinwang.bean.UserBean;
import com.draravex.peiyinwang.bean.VideoBean;
import com.draravex.peiyinwang.bean.VideoType;
import com.draravex.peiyinwang.bean.VipBean;
import com.draravex.peiyinwang.bean.VoiceAllBean;
import com.draravex.peiyinwang.bean.VoiceBean;
import com.draravex.peiyinwang.bean.VoiceDetailsBean;
import com.draravex.peiyinwang.wxpay.PrepayIdInfo;
import com.draravex.peiyinwang.wxpay.WeiXinConfig;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    //默认大头像，音色id
    @FormUrlEncoded
    @POST("api_dubber/get_frist_dubber")
    Observable<BaseResponse<DefVoiceBean>> getDef(@FieldMap Map<String, String> parameter);

    //获取轮播图
    @FormUrlEncoded
    @POST("api_user/getlist_banner")
    Observable<BaseResponse<BannerBean>> getSyBanner(@FieldMap Map<String, String> parameter);

    //合成新配音
    @FormUrlEncoded
    @POST("api_peiyin/yuyin_hecheng")
    Observable<BaseResponse<String>> syncNewVoice(@FieldMap Map<String, String> parameter);

    //获取全部配音员分类
    @FormUrlEncoded
    @POST("api_dubber/get_peiyinyuan_type")
    Observable<BaseResponse<List<VoiceAllBean>>> getVoiceTable(@FieldMap Map<String, String> parameter);

    //获取音色详情
    @FormUrlEncoded
    @POST("api_peiyin/get_video_bydubber")
    Observable<BaseResponse<List<VoiceDetailsBean>>> getVoiceDetails(@FieldMap Map<String, String> parameter);

    //获取所有音色
    @FormUrlEncoded
    @POST("api_dubber/get_peiyin_dubber_two")
    Observable<BaseResponse<List<VoiceBean>>> getVoiceData(@FieldMap Map<String, String> parameter);

    //获取推荐音色
    @FormUrlEncoded
    @POST("api_dubber/get_tuijian_dubber")
    Observable<BaseResponse<List<TanVoiceBean>>> getSyTan(@FieldMap Map<String, String> parameter);

    //登录
    @FormUrlEncoded
    @POST("api_user/user_Login")
    Observable<BaseResponse<UserBean>> toLogin(@FieldMap Map<String, String> parameter);

    //收藏、取消收藏
    @FormUrlEncoded
    @POST("api_dubber/peiyin_shoucang")
    Observable<BaseResponse<String>> saveVoiceData(@FieldMap Map<String, String> parameter);

    //新增点击日志
    @FormUrlEncoded
    @POST("api_tool/add_click_log")
    Observable<BaseResponse<String>> addUseLog(@FieldMap Map<String, String> parameter);

    //版本号
    @FormUrlEncoded
    @POST("api_user/check_versions")
    Observable<BaseResponse<UpdateBean>> getUpdateUrl(@FieldMap Map<String, String> parameter);

    //获取推荐和收藏数据
    @FormUrlEncoded
    @POST("api_dubber/getlist_tuijian_shoucang")
    Observable<BaseResponse<ShouyeSaveBean>> getSaveData(@FieldMap Map<String, String> parameter);

    //注销账号
    @FormUrlEncoded
    @POST("api_user/user_log_off")
    Observable<BaseResponse<String>> zhuxiao(@FieldMap Map<String, String> parameter);

    //反馈
    @FormUrlEncoded
    @POST("api_user/user_feedback")
    Observable<BaseResponse<String>> feed(@FieldMap Map<String, String> parameter);

    //根据音色，获取视频详情数据
    @FormUrlEncoded
    @POST("api_dubber/get_peiyin_video")
    Observable<BaseResponse<List<VideoBean>>> getAllVideo(@FieldMap Map<String, String> parameter);

    //获取视频分类
    @FormUrlEncoded
    @POST("api_dubber/get_peiyin_video_type")
    Observable<BaseResponse<List<VideoType>>> getAllType(@FieldMap Map<String, String> parameter);

    //返回是否已经收藏了
    @FormUrlEncoded
    @POST("api_dubber/get_is_shoucang")
    Observable<BaseResponse<String>> isSave(@FieldMap Map<String, String> parameter);

    //获取图文字体
    @FormUrlEncoded
    @POST("api_shudan/get_shudan_ziti")
    Observable<BaseResponse<List<TxtZitiBean>>> getZiti(@FieldMap Map<String, String> parameter);

    //获取配音对应格式的输出地址
    @FormUrlEncoded
    @POST("api_peiyin/get_peiyin_by_format")
    Observable<BaseResponse<String>> isHaveMp4(@FieldMap Map<String, String> parameter);

    //获取配音历史记录
    @FormUrlEncoded
    @POST("api_peiyin/get_peiyin_record")
    Observable<BaseResponse<List<LogBean>>> getPeiYinLog(@FieldMap Map<String, String> parameter);

    //删除当前配音的历史记录
    @FormUrlEncoded
    @POST("api_peiyin/delete_peiyin_record")
    Observable<BaseResponse<String>> deletePeiyin(@FieldMap Map<String, String> parameter);

    //获取当前音色可选的情绪
    @FormUrlEncoded
    @POST("api_dubber/get_peiyinyuan_qingxu")
    Observable<BaseResponse<List<QingXuBean>>> getQingXu(@FieldMap Map<String, String> parameter);

    //获取背景音乐标签分类
    @FormUrlEncoded
    @POST("api_peiyin/get_bgm_type_lable")
    Observable<BaseResponse<List<BgTableBean>>> getBgTable(@FieldMap Map<String, String> parameter);

    //获取背景音乐列表
    @FormUrlEncoded
    @POST("api_peiyin/get_peiyin_bgm_list")
    Observable<BaseResponse<List<BgMusicBean>>> getBgMusic(@FieldMap Map<String, String> parameter);

    //获取书单模板列表
    @FormUrlEncoded
    @POST("api_shudan/get_shudan_muban_list")
    Observable<BaseResponse<List<ShudanBean>>> getShudanModel(@FieldMap Map<String, String> parameter);

    //查看草稿箱
    @FormUrlEncoded
    @POST("api_shudan/get_draft_box_list")
    Observable<BaseResponse<List<CaogaoBean>>> getShudanCaogao(@FieldMap Map<String, String> parameter);

    //删除草稿箱
    @FormUrlEncoded
    @POST("api_shudan/delete_draft_box")
    Observable<BaseResponse<String>> deleteCaogao(@FieldMap Map<String, String> parameter);

    //保存草稿箱
    @FormUrlEncoded
    @POST("api_shudan/save_draft_box")
    Observable<BaseResponse<String>> saveMuBan(@FieldMap Map<String, String> parameter);

    //判断功能使用情况
    @FormUrlEncoded
    @POST("api_tool/judge_function_usage")
    Observable<BaseResponse<String>> isUseMenu(@FieldMap Map<String, String> parameter);

    //申请功能权限
    @FormUrlEncoded
    @POST("api_tool/apply_for_quanxian")
    Observable<BaseResponse<Integer>> getShowQuanxian(@FieldMap Map<String, String> parameter);

    //根据视频解析
    @FormUrlEncoded
    @POST("api_tool/jiexi_video_img")
    Observable<BaseResponse<ParseVideoAll>> pickVideo(@FieldMap Map<String, String> parameter);

    //视频链接提取文案
    @FormUrlEncoded
    @POST("api_tool/video_to_wenan")
    Observable<BaseResponse<String>> pickWenan(@FieldMap Map<String, String> parameter);

    //去除配音静音
    @FormUrlEncoded
    @POST("api_tool/get_peiyin_jingyin")
    Observable<BaseResponse<String>> cleanAudio(@FieldMap Map<String, String> parameter);

    //调整音频音量
    @FormUrlEncoded
    @POST("api_tool/change_yinliang")
    Observable<BaseResponse<String>> enlarge(@FieldMap Map<String, String> parameter);

    //获取违禁词
    @FormUrlEncoded
    @POST("api_tool/get_weijinci")
    Observable<BaseResponse<String>> getFontWord(@FieldMap Map<String, String> parameter);

    //登录（微信）
    @FormUrlEncoded
    @POST("api_user/user_Login_wx")
    Observable<BaseResponse<UserBean>> toWxLogin(@FieldMap Map<String, String> parameter);

    //获取会员购买支付通道（阿里）是否开启
    @FormUrlEncoded
    @POST("api_user/is_kaiqi_zfb")
    Observable<BaseResponse<Integer>> getPayMethod(@FieldMap Map<String, String> parameter);

    //获取当前商品规格
    @FormUrlEncoded
    @POST("api_user/getlist_guige")
    Observable<BaseResponse<List<PayBean>>> getPayGuiGe(@FieldMap Map<String, String> parameter);

    //获取微信预支付信息
    @FormUrlEncoded
    @POST("api_user/buy_member")
    Observable<BaseResponse<PrepayIdInfo>> toPrePay(@FieldMap Map<String, String> parameter);

    //获取微信配置
    @FormUrlEncoded
    @POST("api_user/get_wx_config")
    Observable<BaseResponse<WeiXinConfig>> getWxConfig(@FieldMap Map<String, String> parameter);

    //查询是否是vip
    @FormUrlEncoded
    @POST("api_user/check_user_is_member")
    Observable<BaseResponse<VipBean>> isVip(@FieldMap Map<String, String> parameter);

    //微信登录后绑定手机号
    @FormUrlEncoded
    @POST("api_user/add_phone_weixin")
    Observable<BaseResponse<UserBean>> toBindWxPhone(@FieldMap Map<String, String> parameter);

    //获取商店购买动态
    @FormUrlEncoded
    @POST("api_user/getlist_pay_notice")
    Observable<BaseResponse<List<AutoNotifyBean>>> getVipNotify(@FieldMap Map<String, String> parameter);

    /**
     * Posts to api_user/buy_member_ai. It differs from toPrePay, which decodes a PrepayIdInfo:
     * here the payload is typed as a plain String, so any structured content must be parsed by the
     * caller.
     */
    @FormUrlEncoded
    @POST("api_user/buy_member_ai")
    Observable<BaseResponse<String>> buy_member_ai(@FieldMap Map<String, String> parameter);

    //发送验证码
    @FormUrlEncoded
    @POST("api_user/send_verification_code")
    Observable<BaseResponse<String>> getCode(@FieldMap Map<String, String> parameter);

    //根据token来获取手机号
    @FormUrlEncoded
    @POST("api_user/getphonebytoken")
    Observable<BaseResponse<String>> getphonebytoken(@FieldMap Map<String, String> parameter);

    //微信登录
    @FormUrlEncoded
    @POST("api_user/user_Login_wx")
    Observable<BaseResponse<UserBean>> wxLogin(@FieldMap Map<String, String> parameter);

    //合成多人配音
    @FormUrlEncoded
    @POST("api_peiyin/yuyin_hecheng_many")
    Observable<BaseResponse<String>> syncDuoVoice(@FieldMap Map<String, String> parameter);

    //获取多人配音记录所有
    @FormUrlEncoded
    @POST("api_peiyin/get_peiyin_log_many")
    Observable<BaseResponse<List<DuoVoiceLog>>> getDuoLog(@FieldMap Map<String, String> parameter);

    //获取多人配音记录详情
    @FormUrlEncoded
    @POST("api_peiyin/edit_peiyin_many")
    Observable<BaseResponse<DuoDetailsBean>> getDuoLogDetails(@FieldMap Map<String, String> parameter);

    //获取配音示例模板
    @FormUrlEncoded
    @POST("api_peiyin/get_peiyin_model")
    Observable<BaseResponse<List<ExpAllBean>>> getVoiceExp(@FieldMap Map<String, String> parameter);

    //书单制作文件上传
    @POST("api_shudan/make_shudan")
    @Multipart
    Observable<BaseResponse<String>> makeShuDan(@Part MultipartBody.Part file, @Query("id_user") String id_user, @Query("id_bgm") String id_bgm, @Query("sp_time") String sp_time, @Query("frames_num") String frames_num, @Query("rez") String rez, @Query("id_shudan") String id_shudan, @Query("qudao") String qudao);

    //上传图文识别
    @POST("api_tool/img_to_words")
    @Multipart
    Observable<BaseResponse<String>> upLoadImage(@Part MultipartBody.Part file, @Query("type") String  type,
                                                 @Query("qudao") String code, @Query("id_user") String id_user);

    //本地录音上传
    @POST("api_tool/shibie_bendi")
    @Multipart
    Observable<BaseResponse<String>> upLoadAudio(@Part MultipartBody.Part file, @Query("id_user") String id_user, @Query("qudao") String qudao);

    //激活上报
    @POST("api_toutiao_hui/toutiao_jihuo")
    @FormUrlEncoded
    Observable<BaseResponse<String>> toJihuo(@FieldMap Map<String, String> parameter);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);

}
