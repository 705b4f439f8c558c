/*
 * Declares the app's HTTP API as a Retrofit interface, where annotations alone define each call's
 * method, path, headers, query string and body. Each method returns an RxJava 3 Observable, so the
 * Retrofit instance that creates it needs an RxJava 3 call adapter. Requests go out only when the
 * Observable is subscribed, and each new subscription sends the request again. Replies arrive as
 * one of three wrapper types: BaseResponse has no type parameter, and BaseDataResponse and
 * BaseListResponse take the payload's bean type. Two different ProductBean classes are in use, so
 * check which one a method names.
 */
package com.quasario.beilei.http

import com.quasario.beilei.bean.BankMemberBean
import com.quasario.beilei.bean.MainUnreadBean
import com.quasario.beilei.bean.broadcast.BankOutlets
import com.quasario.beilei.bean.broadcast.BroadcastContent
import com.quasario.beilei.bean.broadcast.BroadcastTemplate
import com.quasario.beilei.bean.broadcast.MarketingMethods
import com.quasario.beilei.bean.broadcast.ProductBean
import com.quasario.beilei.bean.home.BannerBean
import com.quasario.beilei.bean.home.ShareUrlBean
import com.quasario.beilei.bean.message.EveryDayQuestion
import com.quasario.beilei.bean.message.LogReport
import com.quasario.beilei.bean.message.LogReportInfo
import com.quasario.beilei.bean.message.MessageListBean
import com.quasario.beilei.bean.message.MessageNoticeBean
import com.quasario.beilei.bean.message.QuestionListBean
import com.quasario.beilei.bean.message.XKRemind
import com.quasario.beilei.bean.mine.AgreementBean
import com.quasario.beilei.bean.mine.ApplyListBean
import com.quasario.beilei.bean.mine.LoginUserBean
import com.quasario.beilei.bean.mine.ServiceBean
import com.quasario.beilei.bean.mine.TeamInfoBean
import com.quasario.beilei.bean.mine.UserInfoBean
import com.quasario.beilei.bean.mine.VersionBean
import com.quasario.beilei.bean.statistics.AchievementUpdateBean
import com.quasario.beilei.bean.statistics.BASProductBean
import com.quasario.beilei.bean.statistics.BankOutletsRankBean
import com.quasario.beilei.bean.statistics.BankoutletsLineChartBean
import com.quasario.beilei.bean.statistics.BankoutletsProcessBean
import com.quasario.beilei.bean.statistics.BankoutletsTaskPercentBean
import com.quasario.beilei.bean.statistics.DayRankBean
import com.quasario.beilei.bean.statistics.MASProductBean
import com.quasario.beilei.bean.statistics.MemberLineChartBean
import com.quasario.beilei.bean.statistics.MemberTaskPercentBean
import com.quasario.beilei.bean.statistics.PASBankOutletsBean
import com.quasario.beilei.bean.task.AssignTargetBean
import com.quasario.beilei.bean.task.BankActivityBean
import com.quasario.beilei.bean.task.ProductTargetObtainBean
import com.quasario.beilei.bean.task.TaskCompleteProgressBean
import com.quasario.beilei.bean.task.TaskTargetObtainBean
import com.quasario.beilei.http.result.BaseDataResponse
import com.quasario.beilei.http.result.BaseListResponse
import com.quasario.beilei.http.result.BaseResponse

import io.reactivex.rxjava3.core.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {


    //添加首页轮播图
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/bank/banner")
    fun addHomeBanner(@Body body: RequestBody): Observable<BaseResponse>

    //日志添加
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/day/report")
    fun addDayReport(@Body body: RequestBody): Observable<BaseResponse>

    //被分配指标列表
    @GET("api/app/task/target")
    fun assignTargetList(@QueryMap map: Map<String, String>, @Query("bankProductIds") bankProductIds: List<String>): Observable<BaseListResponse<AssignTargetBean>>

    //指标获取保存
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/task/target")
    fun assignTargetSave(@Body body: RequestBody):Observable<BaseResponse>

     //银行列表
    @GET("api/app/user/bank/{bankId}")
    fun bankChoose(@Path("bankId") bankId:String):Observable<BaseListResponse<BankOutlets>>

    //战地播报人员列表
    @GET("api/app/user/battlefieldReportBankUsers/{bankId}")
    fun bankMember(@Path("bankId") bankId:String):Observable<BaseListResponse<BankMemberBean>>

    //表现更新人员列表
    @GET("api/app/user/performanceBankUsers/{bankId}")
    fun bankMemberAchievementUpdate(@Path("bankId") bankId:String):Observable<BaseListResponse<BankMemberBean>>

    //网点折线图人员列表
    @GET("api/app/user/userBrokenLineBankUsers/{bankId}")
    fun bankMemberLineChart(@Path("bankId") bankId:String):Observable<BaseListResponse<BankMemberBean>>

    //网点 -网点排名
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/networkRanking")
    fun bankOutletsRank(@Body body:RequestBody):Observable<BaseDataResponse<BankOutletsRankBean>>

    //日排名
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/dayRanking")
    fun dayRank(@Body body:RequestBody):Observable<BaseDataResponse<DayRankBean>>

    //网点 -完成进度/任务完成百分比,获取网点列表
    @GET("api/app/broadcast/report/networkProcess")
    fun bankoutletsProcess(@QueryMap map: Map<String, String>, @Query("bankIds") bankIds: List<String>):Observable<BaseListResponse<BankoutletsProcessBean>>

    //网点 -任务完成百分比
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/networkTaskPercentComplete")
    fun bankoutletsTaskPercent(@Body body:RequestBody):Observable<BaseDataResponse<BankoutletsTaskPercentBean>>

    //网点 -达成情况
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/productPerformance")
    fun bankoutletsAchievementStatistics(@Body body:RequestBody):Observable<BaseListResponse<BASProductBean>>

    //网点 -战地播报异步邮件
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/sendProductPerformance")
    fun BASSendEmail(@Body body:RequestBody):Observable<BaseResponse>

    //网点 -折线图
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/networkBrokenLine")
    fun bankoutletsLineChart(@Body body:RequestBody):Observable<BaseListResponse<BankoutletsLineChartBean>>

    //网点 -广播提醒过去两周时间
    @GET("api/app/battlefield/report/getWeekDate")
    fun getDates():Observable<BaseListResponse<String>>

    //网点管控-网点列表
    @GET("api/app/user/networkStatisticsBankList/{bankId}")
    fun banks(@Path("bankId") bankId: String):Observable<BaseListResponse<BankOutlets>>

    //网点管控-网点进度管控
    @GET("api/app/user/networkBankList/{bankId}")
    fun banksProcess(@Path("bankId") bankId:String):Observable<BaseListResponse<BankOutlets>>

    //网点管控-网点产品达成
    @GET("api/app/user/productBankList/{bankId}")
    fun banksProductAchievement(@Path("bankId") bankId:String):Observable<BaseListResponse<BankOutlets>>

    //网点管控-任教网点
    @GET("api/app/user/switchingBankList/{userId}")
    fun banksTeacher(@Path("userId") userId:String):Observable<BaseListResponse<BankOutlets>>

    // 网点查看任务完成进度
    @GET("api/app/task/complete")
    fun completeProgress(@QueryMap map: Map<String, String>): Observable<BaseListResponse<TaskCompleteProgressBean>>

    //首页轮播图
    @GET("api/app/bank/banner/homeBanner/{bankId}")
    fun homeBanner(@Path("bankId") bankId: String): Observable<BaseDataResponse<BannerBean>>

    //客服列表
    @GET("api/app/systemSet/customerList")
    fun customerService(): Observable<BaseListResponse<ServiceBean>>

    //日志列表
    @GET("api/app/day/report/list")
    fun logReports(@QueryMap map: Map<String, String>): Observable<BaseListResponse<LogReport>>


    //日志详情
    @GET("api/app/day/report/{reportId}")
    fun logReportInfo(@Path("reportId") reportId: String): Observable<BaseDataResponse<LogReportInfo>>

    //marketingMethods
    @GET("api/app/marketing/list")
    fun marketingMethods():Observable<BaseListResponse<MarketingMethods>>

    //产品分类列表
    @GET("api/app/product/list")
    fun productsCate(@QueryMap map: Map<String, String>):Observable<BaseListResponse<ProductBean>>

    //开启广播
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/broadcast/report")
    fun broadcastSubmit(@Body body:RequestBody):Observable<BaseDataResponse<String>>

    //开启战地播报
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report")
    fun broadcastReport(@Body body:RequestBody):Observable<BaseDataResponse<String>>

    //小控播报内容
    @GET("api/app/smallControl/broadcastContent")
    fun broadcastContent(@QueryMap map:Map<String,String>):Observable<BaseListResponse<BroadcastContent>>

    //战地播报批量开始
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/adds")
    fun broadcastBatch(@Body body: RequestBody):Observable<BaseDataResponse<String>>

    //根据类型获取播报单
    @GET("api/app/broadcast/template/selectBankBroadcastTemplateByBankIdAndTemplateType/{bankId}/{templateType}")
    fun broadcastTemplate(@Path("bankId") bankId: String,@Path("templateType") templateType: String):Observable<BaseDataResponse<BroadcastTemplate>>

    //消息列表
    @GET("api/app/smallControl/messageListInfo")
    fun messageInfoList(@QueryMap map:Map<String,String>):Observable<BaseListResponse<MessageNoticeBean>>

    //消息列表
    @GET("api/app/smallControl/mesageList")
    fun messageList(@QueryMap map:Map<String,String>):Observable<BaseListResponse<MessageListBean>>

    //产品
    @GET("api/app/product/selectByBankId/{bankId}")
    fun products(@Path("bankId") bankId: String):Observable<BaseListResponse<com.quasario.beilei.bean.ProductBean>>

    //收藏网点产品
    @GET("api/app/product/selectCollectProduct/{bankId}")
    fun collectProducts(@Path("bankId") bankId: String,@QueryMap map: Map<String, String>):Observable<BaseListResponse<ProductBean>>

    //小控每日题目
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/smallControl/everdayTopic")
    fun everydayQuestion(@Body body:RequestBody):Observable<BaseDataResponse<EveryDayQuestion>>

    //小控每日题目提交
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/smallControl/everdayTopicSubmit")
    fun everydayQuestionSave(@Body body:RequestBody):Observable<BaseResponse>

    //网点产品获取
    @GET("api/app/task/product/{bankId}")
    fun productsTargetObtain(@Path("bankId") bankId: String):Observable<BaseListResponse<ProductTargetObtainBean>>

    //网点指标获取页面 指标列表
    @GET("api/app/task")
    fun targetObtainList(@QueryMap map: Map<String, String>, @Query("bankProductIds") bankProductIds: List<String>): Observable<BaseListResponse<TaskTargetObtainBean>>

    //指标获取保存
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/task")
    fun targetObtainSave(@Body body: RequestBody): Observable<BaseResponse>

    //指标获取活动列表
    @GET("api/app/task/activity")
    fun taskActivity(@QueryMap map: Map<String, String>): Observable<BaseListResponse<BankActivityBean>>

    //日志列表
    @GET("api/app/day/report/selectByRecipients")
    fun questionAtList(@QueryMap map: Map<String, String>): Observable<BaseListResponse<QuestionListBean>>

    //故障
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/user/report")
    fun report(@Body body:RequestBody):Observable<BaseResponse>

    //战地播报成员列表
    @GET("api/app/user/selectPrincipal/{bankId}")
    fun usersChoose(@Path("bankId") bankId:String):Observable<BaseListResponse<BankMemberBean>>

    //删除群组
    @DELETE("api/app/group/{groupId}")
    @Headers("Content-Type:application/json;charset=UTF-8")
    fun delGroup(@Path("groupId") groupId: String):Observable<BaseResponse>

    //创建群组
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/group")
    fun createGroup(@Body body:RequestBody):Observable<BaseResponse>

    //编辑群组
    @Headers("Content-Type:application/json;charset=UTF-8")
    @PUT("api/app/group")
    fun editGroup(@Body body:RequestBody):Observable<BaseResponse>

    //查看被打回列表
    @GET("api/app/user/apply/list")
    fun applyList(@QueryMap map:Map<String,String>):Observable<BaseListResponse<ApplyListBean>>


    //撤回战地播报
    @DELETE("api/app/battlefield/report/withdraw/{key}")
    fun delBroadcastMsgId(@Path("key") msgId: String):Observable<BaseResponse>

    //保存手机号获取到的消息id
    @GET("api/app/broadcast/report/saveRedis/{key}/{value}")
    fun saveMsgId(@Path("key") msgId: String,@Path("value") broadcastId:String):Observable<BaseResponse>

    //保存手机号获取到的消息id
    @GET("api/app/battlefield/report/saveRedis/{key}/{value}")
    fun saveBroadcastMsgId(@Path("key") msgId: String,@Path("value") broadcastId:String):Observable<BaseResponse>

    //审批同意加入申请
    @PUT("api/app/user/apply/passApply/{userApplyId}")
    fun applyPass(@Path("userApplyId") userApplyId: String):Observable<BaseResponse>

    //审批拒绝加入申请
    @PUT("api/app/user/apply/refuseApply/{userApplyId}")
    fun applyRefuse(@Path("userApplyId") userApplyId: String):Observable<BaseResponse>

    //日志标记已读
    @PUT("api/app/day/report/recipients/read/{reportId}/{bankId}")
    fun readQuestion(@Path("reportId") reportId: String, @Path("bankId") bankId: String):Observable<BaseResponse>

    //收藏产品
    @POST("api/app/user/product/{bankProductId}")
    fun collectProduct(@Path("bankProductId") bankProductId: String): Observable<BaseResponse>

    //取消收藏
    @DELETE("api/app/user/product/{bankProductId}")
    fun collectCancelProduct(@Path("bankProductId") bankProductId: String): Observable<BaseResponse>

    //获取分享地址
    @GET("api/app/systemSet/getHFiveAdd")
    fun getShareUrl(@QueryMap map: Map<String, String>): Observable<BaseDataResponse<ShareUrlBean>>

    //首页未读数
    @GET("api/app/smallControl/controlExamineNoRead")
    fun mainUnread(@QueryMap map: Map<String, String>): Observable<BaseDataResponse<MainUnreadBean>>

    //获取登录账号下的用户信息
    @GET("/api/app/user/findMe")
    fun userInfo(@QueryMap map: Map<String, String>): Observable<BaseDataResponse<UserInfoBean>>

    //发送验证码
    @GET("/api/app/user/sendCode/{phone}")
    fun getCode(@Path("phone") phone: String): Observable<BaseResponse>

    //密码登录
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/user/login")
    fun login(@Body body: RequestBody): Observable<BaseDataResponse<LoginUserBean>>

    //验证码登录
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/user/smsLogin")
    fun loginCode(@Body body: RequestBody): Observable<BaseDataResponse<LoginUserBean>>

    //普通文件上传
    @POST("api/common/uploads")
    fun uploadFiles(@Body body: MultipartBody): Observable<BaseDataResponse<String>>

    //修改用户信息
    @Headers("Content-Type:application/json;charset=UTF-8")
    @PUT("/api/app/user/updateUserProfile")
    fun editUserInfo(@Body body: RequestBody): Observable<BaseResponse>

    //修改密码
    @Headers("Content-Type:application/json;charset=UTF-8")
    @PUT("/api/app/user/updatePassword")
    fun editPwd(@Body body: RequestBody): Observable<BaseResponse>

    //修改手机号
    @Headers("Content-Type:application/json;charset=UTF-8")
    @PUT("/api/app/user/updateUserName")
    fun editMobile(@Body body: RequestBody): Observable<BaseResponse>

    //版本更新
    @GET("api/app/systemSet/versionInfo")
    fun version(@QueryMap map: Map<String, String>): Observable<BaseDataResponse<VersionBean>>

    //联系我们
    @GET("api/app/systemSet/teamInfo")
    fun teamInfo(@QueryMap map: Map<String, String>): Observable<BaseDataResponse<TeamInfoBean>>

    //编辑班级团队信息
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/systemSet/teamUpdate")
    fun teamEdit(@Body body: RequestBody): Observable<BaseResponse>

    //意见反馈
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/systemSet/feedbackAdd")
    fun feedback(@Body body: RequestBody): Observable<BaseResponse>

    //协议
    @GET("api/app/systemSet/agreementInfo")
    fun agreement(@QueryMap map: Map<String, String>): Observable<BaseDataResponse<AgreementBean>>

    //整根据用户id的集合查询用户信息
    @GET("api/app/user/selectUserByIds/{userIds}")
    fun getMembersInfo(@Path("userIds") userIds: String): Observable<BaseListResponse<UserInfoBean>>

    //根据用户ID查询用户信息
    @GET("api/app/user/selectUserById/{userId}")
    fun getMemberInfo(@Path("userId") userId: String): Observable<BaseDataResponse<UserInfoBean>>

    //团队群组图片
    @GET("api/app/systemSet/getGroupAvatar")
    fun getGroupImg(): Observable<BaseDataResponse<String>>

    //战地播报建议列表
    @GET("api/app/control/list")
    fun broadcastRemind(@QueryMap map: Map<String, String>): Observable<BaseListResponse<XKRemind>>

    //表现更新 -达成情况
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/performanceList")
    fun achievementUpdate(@Body body: RequestBody): Observable<BaseListResponse<AchievementUpdateBean>>

    //人员管控-统计查询/人员达成情况
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/userPerformance")
    fun memberAchievementStatistics(@Body body:RequestBody):Observable<BaseListResponse<MASProductBean>>

    //人员管控-统计查询/人员达成折线图
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/userBrokenLine")
    fun memberLineChart(@Body body:RequestBody):Observable<BaseListResponse<MemberLineChartBean>>

    //人员管控-统计查询/任务完成百分比
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/userTaskPercentComplete")
    fun memberTaskPercent(@Body body:RequestBody):Observable<BaseDataResponse<MemberTaskPercentBean>>

    //人员管控-统计查询/异步邮件
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/sendUserPerformance")
    fun MASSendEmail(@Body body:RequestBody):Observable<BaseResponse>

    //人员管控-产品达成分析/人员达成情况
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/networkPerformance")
    fun productAchievementStatistics(@Body body:RequestBody):Observable<BaseListResponse<PASBankOutletsBean>>

    //人员管控-产品达成分析/人员达成情况/异步邮件
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/app/battlefield/report/sendNetworkPerformance")
    fun productASSendEmail(@Body body:RequestBody):Observable<BaseResponse>

}
