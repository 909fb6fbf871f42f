/*
 * Collects relative server endpoint paths as string constants, grouped by feature: account,
 * assets, cart, storage records, employees, goods, profile edits, images, messages, feedback,
 * storage scanning and promotions. None holds a host; the base address is
 * ConfigConstants.BASE_URL. Each is a compile-time constant, so Java copies the literal into every
 * class that reads it. After changing a path, recompile all users, or they keep the old text.
 */
package com.jaltazo.activity.constact;

/**
 * url路径
 */
public class ApiUrlConstants {

    /************************************登录模块*********************************************/
    public static final String URL_LOGIN = "account/login";
    public static final String URL_CONFIGDATA = "splashScreen/getConfigData";
    public static final String URL_REGISTER = "account/register";
    public static final String URL_AGREEMENT = "userAgreement/getUserAgreement";
    /**
     * Reads the shop information after an edit through the apply prefix, the same prefix that
     * URL_GET_APPLYSTATUS and URL_SAVE_SHOPINFO_APPLY use.
     */
    public static final String URL_UPDATE_SHOPINFO ="apply/getUpdateAfterShopInfoApplyInfo";//获取修改后的门店申请信息
    public static final String URL_NOShopKeeperREGISTER ="account/noShopkeeperRegister";//非店长注册
    public static final String URL_GET_APPLYSTATUS ="apply/getApplyStatus";//查询门店和非店长申请状态
    public static final String URL_GET_SHOP_INFO ="/shop/getShopInfo";//查询门店信息
    public static final String URL_SMS_CODES = "account/sendCheckCode";
    public static final String URL_SELECTSHOP = "account/selectShop";//选择店铺
    public static final String URL_VALIDATETOKEN = "/account/validateToken";//验证token是否失效
    public static final String URL_LOGOUT ="account/logout";//退出登录
    /**
     * The phone and shop password changes are two distinct paths that differ only in their last
     * segment.
     */
    public static final String URL_USERS_RESET_PHONE_PASSWORD = "account/changePhonePassword";
    public static final String URL_USERS_RESET_SHOP_PASSWORD = "account/changeShopPassword";

    /************************************我的资产模块*********************************************/
    public static final String URL_GET_REBATE_LIST = "/myAssets/getRebateAccountDetailList";
    /**
     * The score list, shop target info and target detail list share the myAssets prefix with the
     * rebate list above.
     */
    public static final String URL_GET_SCORE_LIST = "myAssets/getScoreAccountDetailList";
    public static final String URL_GET_SHOP_TARGET_INFO = "myAssets/getShopTargetInfo";
    public static final String URL_GET_SHOP_TARGET_DETAILLIST = "myAssets/getShopTargetDetailList";

    public static final String URL_REBATE_AVAILABLE_BALANCE = "/myAssets/getRebateAvailableBalance";
    public static final String URL_SCORE_AVAILABLE_BALANCE = "/myAssets/getScoreAvailableBalance";
    /************************************我的购物车模块*********************************************/
    //查询购物车列表接口
    public static final String URL_SHOPPINGCART_LIST = "/shoppingCart/getList";
    //购物车商品数量修改接口
    public static final String URL_SHOPPINGCART_MODIFYQUANTITY = "shoppingCart/modifyQuantity";
    //商品移除商品接口
    public static final String URL_SHOPPINGCART_REMOVE = "shoppingCart/remove";
    //再次购买接口
    public static final String URL_BUYAGAIN = "shoppingCart/buyAgain";
    //加入购物车
    public static final String URL_SHOPPINGCART_ADD = "shoppingCart/add";
    /**
     * Cart settlement is a different path from URL_ORDER_SETTLEMENT and URL_ORDERS_SETTLEMENT in
     * the promotion group; the three names are close, so choose by path.
     */
    public static final String URL_SHOPPINGCART_SETTLEMENT = "shoppingCart/settlement";

    /**********************************入库记录*********************************************/
    public static final String URL_QUERY_CONDITION="storage/getQueryConditionData";
    /**
     * Normal and error storage records are listed by two separate paths, and the detail constant
     * below is named for a record but points at the normal-detail listing.
     */
    public static final String URL_LIST_INSTORAGERECORD="storage/listInStorageRecord";
    public static final String URL_LIST_ERRORSTORAGERECORD="storage/listErrorStorageRecord";
    public static final String URL_INSTORAGERECORD_DETAIL="storage/listStorageNormalDetail";

    /********************************我的店员***************************************/
    public static final String URL_SHOP_EMPLOYEE_LIST="shopEmployee/getList";
    public static final String URL_EMPLOYEE_DETAIL="shopEmployee/findEmployee";
    /**
     * Named as an add, but its path is shopEmployee/doUpdate, the same doUpdate form that
     * URL_FEEDBACK uses under opinion.
     */
    public static final String URL_ADD_EMPLOYEE="shopEmployee/doUpdate";
    public static final String URL_DELETE_EMPLOYEE="shopEmployee/delete";

    /********************************商品库***************************************/
    public static final String URL_GOODS_LIST="goods/getList";
    /**
     * This goods detail path shares the goods prefix with the list above and with
     * getGoodsBaseData, getActivityInfo and buyNow further down.
     */
    public static final String URL_GET_GOODS_DETAIL="goods/getGoodsDetail";

    /**********************************修改信息*********************************************/

    public static final String URL_GETCOMBOBOX = "dictionary/getCombobox";
    /**
     * Saving a shop information change goes through apply, beside the apply-status and post-edit
     * lookups in the login group.
     */
    public static final String URL_SAVE_SHOPINFO_APPLY = "apply/saveShopInfoApply";//保存门店信息申请
    public static final String URL_GET_SHOP_INFO_EXTEND = "shop/getShopInfoExtend";//查询门店扩展信息
    public static final String URL_USERS_INFO = "users/info";
    /**
     * Differs from URL_USERS_INFO only by the trailing all segment.
     */
    public static final String URL_USERS_INFO_ALL = "users/info/all";
    /**********************************图片*********************************************/
    public static final String URL_GET_APP_CAROUSEL="appIndex/appCarousel";//轮播图
    /**
     * Upload and picture-info saving are two separate paths under different prefixes, file and
     * picture.
     */
    public static final String URL_UPLOAD = "file/upload";
    public static final String URL_SAVE_PICTUREINFO = "picture/savePictureInfo";
    /**********************************消息模块*********************************************/
    public static final String URL_GET_NOTIFICATION_LIST="notification/getList";//系统消息
    public static final String URL_GET_MESSAGE_DETAIL ="notification/read";//消息详情
    /**
     * These two account deletion paths sit in the message group but use the account prefix, like
     * login and logout.
     */
    public static final String URL_GET_DELETE_ACCOUNTLIST="account/getDeleteAccountList";//获取可删除的账户列表
    public static final String URL_GET_DELETE_ACCOUNT ="account/delete";//注销账号
    public static final String URL_MESSAGE_UNREAD_COUNT ="notification/getUnreadCount";//获取未读消息数量
    /**********************************意见反馈*********************************************/
    public static final String URL_FEEDBACK ="opinion/doUpdate";//意见反馈

    /**********************************店铺入库*********************************************/
    public static final String URL_GET_SPECIFICATIONSLIST = "storage/getSpecificationsList";//规格下拉框
    public static final String URL_GET_FIGURELIST = "storage/getFigureList";//造型下拉框
    /**
     * Scanning and submitting share the storage prefix with the record listing paths further up.
     */
    public static final String URL_SCANBARCODE = "storage/scanBarcode";//扫描商码
    public static final String URL_GET_PROMOTIONSIZELIST = "storage/getPromotionSizeList";//活动尺寸列表
    public static final String URL_PUT_STORAGE_RESULT ="storage/getPutStorageResult";//入库结果
    public static final String URL_PUT_STORAGE_OPERATE_LOG ="storage/saveUserPutStorageOperateLog";//保存用户入库操作记录
    public static final String URL_UPDATE_PUT_STORAGE ="storage/updatePutStorage";//提交
    public static final String URL_UPDATE_ERROR_BARCODE ="storage/updateErrorBarcodePutStorage";//异常商品提交
    /**********************************活动*********************************************/
    public static final String URL_GET_ACTIVITY_TYPES ="/goods/getActivityTypes";//查询活动选项卡类型列表
    public static final String URL_SHOP_TARGETINFO ="appIndex/shopTargetInfo";//查询店铺目标信息
    public static final String URL_GET_PROMOTION_ACTIVITYINFO ="appIndex/getPromotionActivityInfo";//查询活动信息
    public static final String URL_GOODS_BASE_DATA ="goods/getGoodsBaseData";//查询商品的基础信息
    /**
     * This path and the three order paths below (list, detail, cancel) start with
     * intf/promotionOrder, a prefix used nowhere else in the file.
     */
    public static final String URL_ORDER_SETTLEMENT ="intf/promotionOrder/settlement";//保存活动订单
    public static final String URL_GETACTIVITYINFO ="/goods/getActivityInfo";//获取活动详情
    /**
     * Confirming an order and buying now are separate goods paths; URL_ORDERS_SETTLEMENT maps to
     * goods/buyNow despite its settlement name.
     */
    public static final String URL_CONFIRMPLACEBUY ="/goods/confirmPlaceBuy";//确认活动下单
    public static final String URL_ORDERS_SETTLEMENT ="goods/buyNow";//活动下单
    public static final String URL_ORDER_LIST ="intf/promotionOrder/getList";//查询当前用户的活动订单列表
    public static final String URL_ORDER_DETAIL ="intf/promotionOrder/getPromotionOrder";//查询活动的订单详情
    public static final String URL_CANCEL_PROMOTION_ORDER ="intf/promotionOrder/cancelPromotionOrder";//取消活动订单
}
