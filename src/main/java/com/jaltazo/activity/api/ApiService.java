/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, so Retrofit builds the
 * implementation and callers only pick a method and pass values. Nearly every method returns an
 * RxJava Observable of the network SDK's Response wrapper, which a subscriber such as
 * CommonObserver consumes. The exception is checkVersion, which returns a plain Retrofit Call that
 * the caller must execute or enqueue itself. Most endpoints take the session as a token query
 * parameter and the store as shopId, so callers supply both on almost every call. Paths that begin
 * with a slash resolve from the host root rather than from the base URL's path.
 */
package com.jaltazo.activity.api;

import com.beltelix.networksdk.model.Response;
import com.jaltazo.activity.bean.ActivityTypeVo;
import com.jaltazo.activity.bean.ActivityTypesVo;
import com.jaltazo.activity.bean.AuditStatusVo;
import com.jaltazo.activity.bean.CartVo;
import com.jaltazo.activity.bean.CheckVersionVo;
import com.jaltazo.activity.bean.ComboBoxListVo;
import com.jaltazo.activity.bean.ConfigInfoVo;
import com.jaltazo.activity.bean.EmployeeListVo;
import com.jaltazo.activity.bean.EmployeeVo;
import com.jaltazo.activity.bean.ExpectRebateScoreVo;
import com.jaltazo.activity.bean.ExplainVo;
import com.jaltazo.activity.bean.FigureVo;
import com.jaltazo.activity.bean.GoodsBaseDataVo;
import com.jaltazo.activity.bean.GoodsDetailVo;
import com.jaltazo.activity.bean.GoodsVo;
import com.jaltazo.activity.bean.InvalidRecordVo;
import com.jaltazo.activity.bean.LoginVo;
import com.jaltazo.activity.bean.MessageVo;
import com.jaltazo.activity.bean.MyPointCoinVo;
import com.jaltazo.activity.bean.OrderVo;
import com.jaltazo.activity.bean.PromoteSalesVo;
import com.jaltazo.activity.bean.ProtocolVo;
import com.jaltazo.activity.bean.QueryConditionVo;
import com.jaltazo.activity.bean.RebateListVo;
import com.jaltazo.activity.bean.RecordDetailVo;
import com.jaltazo.activity.bean.RecordVo;
import com.jaltazo.activity.bean.ScanVo;
import com.jaltazo.activity.bean.ShopTargetInfoVo;
import com.jaltazo.activity.bean.ShoperVo;
import com.jaltazo.activity.bean.SlideVo;
import com.jaltazo.activity.bean.SmsCodeVo;
import com.jaltazo.activity.bean.SpecificationsVo;
import com.jaltazo.activity.bean.UpLoadVo;
import com.jaltazo.activity.bean.ValidateTokenVo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    //登录
    @FormUrlEncoded
    @POST("account/login")
    Observable<Response<LoginVo>> login(@Query("account") String account,
                        @Field("password") String password,
                        @Query("checkCode") String checkCode,
                        @Query("loginWay") String loginWay);
    //退出登录
    @POST("account/logout")
    Observable<Response<Object>> logout(@Query("shopId") String shopId,
                @Query("token") String token);

    //检查版本更新
    @GET("/apps/latest/{id}")
    Call<CheckVersionVo> checkVersion(@Path("id") String id, @Query("api_token") String api_token);

    //获取顶部轮播
    @POST("appIndex/appCarousel")
    Observable<Response<List<SlideVo>>> getAppCarousel(@Query("shopId") String shopId,
                                                @Query("token") String token);

    //获取配置信息
    @POST("splashScreen/getConfigData")
    Observable<Response<ConfigInfoVo>> getConfigData();
    /**
     * 订单管理
     */
    //获取活动类型
    @POST("/goods/getActivityTypes")
    Observable<Response<ActivityTypeVo>> getActivityTypes(@Query("shopId") String shopId,
                                                          @Query("token") String token);
    //获取活动类型
    @POST("/goods/getActivityTypes")
    Observable<Response<ActivityTypesVo>> getActivityTypesNew(@Query("shopId") String shopId,
                                                        @Query("token") String token);
    //获取活动说明
    @POST("/goods/getActivityInfo")
    Observable<Response<ExplainVo>> getActivityInfo(@Query("activityId") String activityId,
                                                    @Query("token") String token);

    //确认立即购买
    @POST("/goods/confirmPlaceBuy")
    Observable<Response<Object>> confirmPlaceBuy(@Query("shopId") String shopId,
                                        @Query("token") String token,
                                        @Query("productDataListJson") String productDataListJson,
                                        @Query("activityId") String activityId,
                                        @Query("remark") String remark);

    //加入购物车
    @POST("shoppingCart/add")
    Observable<Response<Object>> shoppingCartAdd(@Query("shopId") String shopId,
                                            @Query("token") String token,
                                            @Query("activityGoodsId") String activityGoodsId,
                                            @Query("promotionActivityId") String promotionActivityId,
                                            @Query("quantity") String quantity);
    /**
     * Decodes the response data as a list of lists of cart entries, so the JSON must be an array
     * of arrays, and callers walk both levels to reach each CartVo. The leading slash makes this
     * path resolve from the host root.
     */
    @POST("/shoppingCart/getList")
    Observable<Response<List<List<CartVo>>>> getShoppingCartList(@Query("shopId") String shopId,
                                            @Query("token") String token);

    //获取Goods
    @POST("goods/getList")
    Observable<Response<GoodsVo>> getGoodsList(@Query("shopId") String shopId,
                                               @Query("specifications") String specifications,
                                               @Query("figure") String figure,
                                               @Query("tyreSize") String tyreSize,
                                               @Query("activityTypeCode") String activityTypeCode,
                                               @Query("token") String token,
                                               @Query("tyreName") String tyreName,
                                               @Query("size") String size,
                                               @Query("activityId") String activityId,
                                               @Query("index") int index);

    //获取Goods
    @POST("goods/getList")
    Observable<Response<List<GoodsDetailVo>>> getGoodsList(@Query("shopId") String shopId,
                                               @Query("specifications") String specifications,
                                               @Query("figure") String figure,
                                               @Query("tyreSize") String tyreSize,
                                               @Query("activityTypeCode") String activityTypeCode,
                                               @Query("token") String token,
                                               @Query("tyreName") String tyreName,
                                               @Query("activityId") String activityId);

    //促销单立即结算(立即购买)
    @POST("goods/buyNow")
    Observable<Response<Object>> ordersSettlement(@Query("shopId") String shopId,
                                                  @Query("token") String token,
                                                  @Query("productDataListJson") String productDataListJson,
                                                  @Query("activityId") String activityId);
    //促销单立即结算(立即购买)
    @POST("intf/promotionOrder/settlement")
    Observable<Response<Object>> orderSettlement(@Query("shopId") String shopId,
                                                    @Query("token") String token,
                                                    @Query("productId") String productId,
                                                    @Query("activityId") String activityId,
                                                    @Query("remark") String remark,
                                                    @Query("quantity") String quantity);
    //促销单立即结算（购物车）
    @POST("shoppingCart/settlement")
    Observable<Response<Object>> shoppingCartSettlement(@Query("shopId") String shopId,
                                                    @Query("token") String token,
                                                    @Query("ids") String ids,
                                                    @Query("remark") String remark);
    //修改购物车商品数量
    @POST("shoppingCart/modifyQuantity")
    Observable<Response<Object>> modifyQuantity(@Query("shoppingCartId") String shoppingCartId,
                                            @Query("token") String token,
                                            @Query("quantity") String quantity);

    //删除购物车
    @POST("shoppingCart/remove")
    Observable<Response<Object>> removeShoppingCart(@Query("shoppingCartIds") String shoppingCartIds,
                                                @Query("token") String token);

    //再次购买
    @POST("shoppingCart/buyAgain")
    Observable<Response<Object>> buyAgain(@Query("shopId") String shopId,
                                          @Query("token") String token,
                                          @Query("orderId") String orderId);

    //获取规格
    @POST("storage/getSpecificationsList")
    Observable<Response<List<SpecificationsVo>>> getSpecificationsList(@Query("shopId") String shopId,
                                                                @Query("token") String token,
                                                                @Query("figure") String figure);

    //获取花纹

    @POST("storage/getFigureList")
    Observable<Response<List<FigureVo>>> getFigureList(@Query("shopId") String shopId,
                                            @Query("token") String token,
                                            @Query("specifications") String specifications);

    //获取规格及花纹数据
    @POST("goods/getGoodsBaseData")
    Observable<Response<GoodsBaseDataVo>> getGoodsBaseData(@Query("shopId") String shopId,
                                            @Query("token") String token,
                                            @Query("activityTypeCode") String activityTypeCode,
                                            @Query("activityId") String activityId
                                            );

    //获取促销尺寸列表
    @POST("storage/getPromotionSizeList")
    Observable<Response<List<SpecificationsVo>>> getPromotionSizeList(@Query("shopId") String shopId,
                                                                @Query("token") String token);

    //获取商品详情
    @POST("goods/getGoodsDetail")
    Observable<Response<GoodsDetailVo>> getGoodsDetail(@Query("activityGoodsId") String activityGoodsId,
                                                   @Query("token") String token);

    //扫描条形码
    @POST("storage/scanBarcode")
    Observable<Response<ScanVo>> scanBarcode(@Query("shopId") String shopId,
                                @Query("token") String token,
                                @Query("barcode") String barcode);

    //获取订单列表
    @POST("intf/promotionOrder/getList")
    Observable<Response<OrderVo>> getOrderList(@Query("shopId") String shopId,
                                             @Query("token") String token,
                                             @Query("size") String size,
                                             @Query("index") int index,
                                             @Query("orderStatus") String orderStatus,
                                               @Query("commitDate") String commitDate);

    //获取订单详情
    @POST("intf/promotionOrder/getPromotionOrder")
    Observable<Response<OrderVo.RowsBean>> getOrderDetail(@Query("id") String id,
                                                 @Query("token") String token);

    //取消订单
    @POST("intf/promotionOrder/cancelPromotionOrder")
    Observable<Response<Object>> cancelOrder(@Query("id") String id,
                                             @Query("token") String token);

    /**
     * 返利账户
     */
    @POST("/myAssets/getRebateAvailableBalance")
    Observable<Response<String>> getRebateAvailableBalance(@Query("shopId") String shopId,
                                                         @Query("token") String token);

    //获取返利记录列表
    @POST("/myAssets/getRebateAccountDetailList")
    Observable<Response<RebateListVo>> getRebateList(@Query("shopId") String shopId,
           @Query("token") String token,
           @Query("size") String size,
           @Query("index") int index);

    //积分账户
    @POST("/myAssets/getScoreAvailableBalance")
    Observable<Response<String>> getScoreAvailableBalance(@Query("shopId") String shopId,
                                                           @Query("token") String token);

    //获取积分记录列表
    @POST("myAssets/getScoreAccountDetailList")
    Observable<Response<RebateListVo>> getScoreList(@Query("shopId") String shopId,
                                                      @Query("token") String token,
                                                      @Query("size") String size,
                                                      @Query("index") int index);

    //账号
    //手机号码校验码
    @POST("account/sendCheckCode")
    Observable<Response<SmsCodeVo>> smsCode(@Query("phoneNo") String phoneNo,
                                            @Query("checkType") String checkType);
    //注册
    @FormUrlEncoded
    @POST("account/register")
    Observable<Response<Object>> register(@Query("phoneNo") String phoneNo,
                                           @Query("checkCode") String checkCode,
                                           @Field("password") String password);
   //在我这里注册
    @FormUrlEncoded
    @POST("account/noShopkeeperRegister")
    Observable<Response<Object>> noShopKeeperRegister(@Query("shopkeeperPhoneNo") String shopkeeperPhoneNo,
                                          @Query("shopCode") String shopCode,
                                        @Field("password") String password,
                                        @Query("checkCode") String checkCode,
                                        @Query("phoneNo") String phoneNo);

    //选择店铺
    @POST("/shop/getShopInfo")
    Observable<Response<LoginVo.ShopListBean>> getShopInfo(@Query("shopId") String shopId,
                                                                @Query("token") String token);
    //选择店铺扩展
    @POST("shop/getShopInfoExtend")
    Observable<Response<LoginVo.ShopListBean>> getShopInfoExtend(@Query("shopId") String shopId,
                                                     @Query("token") String token,
                                                     @Query("account") String account,
                                                     @Query("loginWay") int loginWay);

    //选定店铺
    @POST("account/selectShop")
    Observable<Response<Object>> selectShop(@Query("shopId") String shopId,
                                            @Query("token") String token);

    //设置密码
    @FormUrlEncoded
    @POST("account/changePhonePassword")
    Observable<Response<Object>> updatePhonePassword(@Query("phoneNo") String phoneNo,
                                      @Field("password") String password,
                                                     @Query("checkCode") String checkCode);

    //账号校验
    @POST("/account/validateToken")
    Observable<Response<List<ValidateTokenVo>>> validateToken(@Query("token") String token,
                                     @Query("account") String account,
                                     @Query("loginWay") String loginWay);

    //修改密码
    @FormUrlEncoded
    @POST("account/changeShopPassword")
    Observable<Response<Object>> updatePassword(@Query("shopAccount") String shopAccount,
                                        @Field("oldPassword") String oldPassword,
                                        @Field("newPassword") String newPassword);

    //获取消息列表
    @POST("notification/getList")
    Observable<Response<MessageVo>> getNotificationList(@Query("shopId") String shopId,
                                                        @Query("token") String token,
                                                        @Query("phoneNo") String phoneNo,
                                                        @Query("size") String size,
                                                        @Query("index") int index,
                                                        @Query("type") String type);

    //查看消息
    @POST("notification/read")
    Observable<Response<Object>> messageDetail(@Query("id") String id,
                            @Query("token") String token);
    //查看未读消息
    @POST("notification/getUnreadCount")
    Observable<Response<Integer>> getUnReadCount(@Query("token") String token,
                                                       @Query("shopId") String shopId);

    /**
     * Paged like the other list calls, but index is declared as a String here. Retrofit turns
     * query values into text, so passing "2" sends the same parameter as the int 2 that
     * getOrderList sends. A null size or index drops that parameter from the URL.
     */
    @POST("shopEmployee/getList")
    Observable<Response<EmployeeListVo>> employeeList(@Query("shopId") String shopId,
                                                    @Query("token") String token,
                                                    @Query("size") String size,
                                                    @Query("index") String index);

    //新增或修改员工
    @POST("shopEmployee/doUpdate")
    Observable<Response<Object>> addEmployee(@Query("shopId") String shopId,
                                        @Query("name") String name,
                                        @Query("position") String position,
                                        @Query("phone") String phone,
                                        @Query("token") String token,
                                        @Query("sex") String sex,
                                        @Query("dressSize") String dressSize,
                                        @Query("id") String id);
    //员工详情

    @POST("shopEmployee/findEmployee")
    Observable<Response<EmployeeVo>> findEmployee(@Query("id") String id,
                            @Query("token") String token);
    //删除员工
    @POST("shopEmployee/delete")
    Observable<Response<Object>> deleteEmployee(@Query("id") String id,
                                                @Query("token") String token);

    //获取用户协议
    @POST("userAgreement/getUserAgreement")
    Observable<Response<ProtocolVo>> agreement();

    //开店申请
    @POST("apply/saveShopInfoApply")
    Observable<Response<Object>> saveShopInfoApply(@Query("shopId") String shopId,
                                              @Query("token") String token,
                                              @Query("jsonData") String jsonData);

    //上传文件
    @Multipart
    @POST("file/upload")
    Observable<Response<UpLoadVo>> upLoad(@Part MultipartBody.Part part,
                                        @Query("token") String token,
                                      @Query("attachmentId") String attachmentId,
                                      @Query("billId") String billId,
                                      @Query("isTempUploud") String isTempUploud);
    //保存图片信息
    @POST("picture/savePictureInfo")
    Observable<Response<Object>> savePictureInfo(@Query("shopId") String shopId,
                                        @Query("token") String token,
                                        @Query("attachmentId") String attachmentId);

    //反馈
    @POST("opinion/doUpdate")
    Observable<Response<Object>> feedback(@Query("loginName") String loginName,
                              @Query("token") String token,
                              @Query("opinionContent") String opinionContent,
                              @Query("opinionType") String opinionType);
    //获取字典下拉数据
    @POST("dictionary/getCombobox")
    Observable<Response<List<ComboBoxListVo>>> getComboBoxList( @Query("token") String token,
                                                      @Query("dicTypeCode") String dicTypeCode);

    /**
     *门店仓储
     */

    //查询仓库出库条件
    @POST("storage/getQueryConditionData")
    Observable<Response<QueryConditionVo>> getQueryConditionData(@Query("shopId") String shopId,
                                                @Query("token") String token);

    //根据条件查询库存信息
    @POST("storage/listStorageNormalDetail")
    Observable<Response<List<RecordDetailVo>>> getStorageNormalDetail(@Query("shopId") String shopId,
                @Query("token") String token,
                @Query("queryDate") String queryDate,
                @Query("barcode") String barcode,
                @Query("figures") String figures,
                @Query("promotionSizes") String promotionSizes,
                @Query("specs") String specs);

    //提交出入库
    @POST("storage/updatePutStorage")
    Observable<Response<Object>> updatePutStorage(@Query("shopId") String shopId,
                              @Query("token") String token,
                              @Query("details") String details);
    //获取门店目标信息
    @POST("appIndex/shopTargetInfo")
    Observable<Response<ShopTargetInfoVo>> shopTargetInfo(@Query("shopId") String shopId,
                                                  @Query("token") String token);
    //查询日期有误记录
    @POST("storage/listErrorStorageRecord")
    Observable<Response<List<InvalidRecordVo>>> getlistErrorStorageRecord(@Query("shopId") String shopId,
                                              @Query("token") String token,
                                              @Query("queryDate") String queryDate);

    //查询入库记录
    @POST("storage/listInStorageRecord")
    Observable<Response<List<RecordVo>>> getlistInStorageRecord(@Query("shopId") String shopId,
                                                                @Query("token") String token,
                                                                @Query("barcode") String barcode,
                                                                @Query("yearMonth") String yearMonth,
                                                                @Query("monthNum") String monthNum);

    //获取入库结果
    @POST("storage/getPutStorageResult")
    Observable<Response<Object>> putStorageResult(@Query("shopId") String shopId,
                                                  @Query("token") String token,
                                                  @Query("jobId") String jobId);

    //记录用户入库操作
    @POST("storage/saveUserPutStorageOperateLog")
    Observable<Response<Object>> saveUserPutStorageOperateLog(@Query("shopId") String shopId,
                                                              @Query("token") String token,
                                                              @Query("distanceLimit") String distanceLimit);
    //提交入库
    @POST("storage/updatePutStorage")
    Observable<Response<Object>> submitPutStorage(@Body Map<String, String> map);

    //提交商品信息有误
    @POST("storage/updateErrorBarcodePutStorage")
    Observable<Response<Object>> submitErrorBarcode(@Query("shopId") String shopId,
                                                    @Query("token") String token,
                                                    @Query("account") String account,
                                                    @Query("specifications") String specifications,
                                                    @Query("figure") String figure,
                                                    @Query("attachmentId") String attachmentId,
                                                    @Query("remark") String remark);

    //获取我的资产：统计预期返利积分
    @POST("myAssets/getShopTargetInfo")
    Observable<Response<ExpectRebateScoreVo>> getShopTargetInfo(@Query("shopId") String shopId,
                                                                @Query("token") String token,
                                                                @Query("currentMonth") String currentMonth);
    //获取我的资产：获取预期返利积分明细
    @POST("myAssets/getShopTargetDetailList")
    Observable<Response<MyPointCoinVo>> getShopTargetDetailList(@Query("shopId") String shopId,
                                                                @Query("token") String token,
                                                                @Query("currentMonth") String currentMonth,
                                                                @Query("shopTargetType") String shopTargetType,
                                                                @Query("size") String size,
                                                                @Query("index") int index);

    //根据账号获取用户信息
    @POST("account/getDeleteAccountList")
    Observable<Response<List<ShoperVo>>> getDeleteAccountList(@Query("account") String account,
                                                              @Query("token") String token);

    //注销用户
    @POST("account/delete")
    Observable<Response<Object>> deleteAccount(@Query("userId") String userId,
                                               @Query("token") String token);

    //获取申请审核状态
    @POST("apply/getApplyStatus")
    Observable<Response<AuditStatusVo>> getApplyStatus(@Query("shopId") String shopId,
                                                       @Query("token") String token);

    //获取店铺修改信息审核状态
    @POST("apply/getUpdateAfterShopInfoApplyInfo")
    Observable<Response<LoginVo.ShopListBean>> getUpdateAfterShopInfoApplyInfo(@Query("shopId") String shopId,
                                                                               @Query("token") String token,
                                                                         @Query("account") String account,
                                                                         @Query("loginWay") int loginWay);
    //获取促销活动信息
    @POST("appIndex/getPromotionActivityInfo")
    Observable<Response<PromoteSalesVo>> getPromotionActivityInfo(@Query("promotionActivityId") String promotionActivityId,
                                                                  @Query("token") String token);
}
