/*
 * Collects the HTTP endpoint addresses the app calls, building most of them by appending a fixed
 * path to BASE_URL, which is read through getMetaDataString. The agreement page is a fixed
 * absolute address. WATER_ELECTRICITY_GAS_RECHARGE is read whole from metadata, so neither of
 * these follows BASE_URL. All values are plain vals, computed once and then read by callers as
 * constants.
 */
package com.xz.huiyou.http

import com.xz.huiyou.getMetaDataString

/**
 * As a Kotlin object it has a single instance, and its properties are initialized together, in
 * declaration order, the first time any member is accessed.
 */
object Urls {

    val BASE_URL = getMetaDataString("BASE_URL")

    //用户协议
    val YONGHUXIEYI = "http://app.example/yszc.html"

    /**
     * Each endpoint is concatenated once during initialization and stored, so every caller reuses
     * the same String instead of rebuilding it.
     */
    val UPLOAD_FILES = BASE_URL + "api/uploadFiles" // 上传图片
    val ADD_ARTICLE = BASE_URL + "api/addArticle" // 添加帖子
    val LOGIN = BASE_URL + "api/login" // 登录
    val ARTICLE_LIST = BASE_URL + "api/articleList" // 帖子列表
    val CHARGE_LIST = BASE_URL + "api/getRechargeMode" // 充值列表
    val USER_RECHARGE = BASE_URL + "api/userRecharge" // 充值接口
    val GOODS_LIST = BASE_URL + "api/getGoodsList"// 获取商品列表
    val GOODS_DETAILS = BASE_URL + "api/getGoods"// 获取商品详情
    val ADDRESS_LIST = BASE_URL + "api/userAddrList"// 收货地址列表
    val CREATE_ORDER = BASE_URL + "api/order"// 创建订单
    val PAY_ORDER = BASE_URL + "api/payOrder"// 支付订单
    val DELETE_ADDRESS = BASE_URL + "api/deleteAddr"// 删除收货地址
    val ADD_AND_UPDATE_ADDRESS = BASE_URL + "api/userAddress"// 添加收货地址
    val BANNER = BASE_URL + "api/banners"// 获取首页banner
    val GET_USER_INFO = BASE_URL + "api/getUser"// 获取用户信息
    val ORDER_LIST = BASE_URL + "api/orderList"// 获取订单列表
    val UPDATE_ORDER_STATUS = BASE_URL + "api/updateOrderStatus"// 订单更改状态
    val CANCEL_ORDER = BASE_URL + "api/cancelOrder"// 取消订单
    val EDIT_REFUND_ORDER = BASE_URL + "api/editRefundOrder"// 编辑退货订单
    val ADD_ORDER_COMMENTS = BASE_URL + "api/addOrderComments"// 创建订单评论
    val COMMENT_LIST = BASE_URL + "api/getGoodsCommentList"// 获取商品评论列表
    val UBDETAILS = BASE_URL + "api/getRechargeLogs"// 获取用户的笔数订单列表
    val UPDATE_USER_INFO = BASE_URL + "api/updateUserInfo"// 更改用户的数据
    val APPLY_AGENT = BASE_URL + "api/applyAgent"// 申请代理
    val ARTICLE_COMMENTS = BASE_URL + "api/getArticleComments"// 获取帖子评论
    val CHECK_ARTICLE_FOLLOW = BASE_URL + "api/checkUserFollow"// 检查用户关注状态
    val FOLLOW = BASE_URL + "api/userFollow"// 关注用户
    val REWARD = BASE_URL + "api/reward"// 打赏
    val LIKES = BASE_URL + "api/changeLikes"// 点赞
    val USER_FOLLOW_LIST = BASE_URL + "api/userFollowList"// 获取关注用户
    val FRIENDS_LIST = BASE_URL + "api/getFriends"// 获取好友数据列表
    val WITHDRAW = BASE_URL + "api/withdrawal"// 提现
    val GET_AGENT_SET = BASE_URL + "api/getAgentSet"// 获取代理商收益等参数
    val GET_AGENT_FOLLOWS = BASE_URL + "api/getAgentFollows"// 代理商收益金额明细
    val GET_AGENT_LOGS = BASE_URL + "api/getAgentLogs"// 代理商收益充值明细
    val FEEDBACK = BASE_URL + "api/feedBack"// 反馈
    val APPLY_MERCHANT = BASE_URL + "api/applyMerchant"// 申请商家
    val HIDE = BASE_URL + "api/getModes"// 获取隐藏参数
    val GET_LF_PERCENT = BASE_URL + "api/getLfPercent"// 获取泪粉比例
    val GET_REWARDS = BASE_URL + "api/getRewards"// 获取打赏明细表
    val GET_MY_FOLLOW_USER_ART = BASE_URL + "api/getMyFollowUserArt"// 关注人首页列表
    val IF_ORDER = BASE_URL + "api/lfOrder"// 创建泪粉订单
    val ADD_COMMENT = BASE_URL + "api/addComment"// 创建评论
    val WX_LOGIN = BASE_URL + "api/wxLogin"// 微信登录
    val BIND_PHONE = BASE_URL + "api/bindPhone"// 绑定微信手机号
    val CARD_ORDER = BASE_URL + "api/cardOrder"// 创建车卡订单
    val CARD_ORDER_RECHARGE = BASE_URL + "api/cardOrderRecharge"// 车卡充值
    val CARD_ORDER_LIST = BASE_URL + "api/getUserCardOrders"// 获取用户车卡订单列表
    val JIAYOU = BASE_URL + "api/curlPost"// 加油收油气扫一扫
    val REWARD_TOTAL = BASE_URL + "api/getRewardTotal" // 打赏订单合计
    val DELETE_ARTICLE = BASE_URL + "api/deleteArticle" // 删除帖子
    val COMMENT_LIKE = BASE_URL + "api/changeCommentLikes" // 给评论点赞

    /**
     * 洗车加油，水电燃气
     */
    val WATER_ELECTRICITY_GAS_RECHARGE = getMetaDataString("WATER_ELECTRICITY_GAS_RECHARGE")
    /**
     * These two use the v1/member/ prefix instead of api/, but are still joined to the same
     * BASE_URL, so both families of paths must be served under that one base.
     */
    val SEND_SMS_NEW = BASE_URL + "v1/member/sendSms"// 发送短信
    val REGISTER = BASE_URL + "v1/member/register"// 注册
}
