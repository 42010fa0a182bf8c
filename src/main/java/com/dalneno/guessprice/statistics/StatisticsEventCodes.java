/*
 * Defines the event codes for statistics records as six-digit string constants, each named after
 * its own value, plus one display label per code named by adding _LABEL. Codes are grouped by
 * screen or feature with a comment per group. Every code has exactly one label, and the label's
 * text matches the comment beside the code. The class holds no logic, and all members are
 * compile-time constants. Java copies such constants into the classes that use them, so a changed
 * value only takes effect after those classes are recompiled.
 */
package com.dalneno.guessprice.statistics;

/**
 * 统计事件码
 */
public class StatisticsEventCodes {

    /*       首页       */
    public static final String EVENT_100001 = "100001"; //开屏页到达
    public static final String EVENT_100002 = "100002"; //首页到达
    public static final String EVENT_100003 = "100003"; //菜单点击主页
    public static final String EVENT_100004 = "100004"; //菜单点击最新成交
    public static final String EVENT_100005 = "100005"; //菜单点击商品列表
    /**
     * Declaration order follows the menu rather than the numbers: 100046 sits here between 100005
     * and 100006, and 100153 below joins the home-page clicks. Check the whole file for a free
     * value before adding a code.
     */
    public static final String EVENT_100046 = "100046"; //菜单点击师徒晒单
    public static final String EVENT_100006 = "100006"; //菜单点击我的
    public static final String EVENT_100007 = "100007"; //首页点击参与竞拍
    public static final String EVENT_100008 = "100008"; //首页点击商品图片
    public static final String EVENT_100009 = "100009"; //首页点击banner
    public static final String EVENT_100153 = "100153"; //首页点击已中标商品

    public static final String EVENT_100010 = "100010"; //首页点击我在拍
    public static final String EVENT_100011 = "100011"; //首页点击热拍中
    public static final String EVENT_100012 = "100012"; //首页点击查看更多商品
    /**
     * The update check shares the home-page group although its label names no page.
     */
    public static final String EVENT_100022 = "100022"; //检查更新

    /**
     * 分享
     */
    public static final String EVENT_100126 = "100126"; //分享选择朋友圈
    public static final String EVENT_100127 = "100127"; //朋友圈分享成功
    public static final String EVENT_100128 = "100128"; //朋友圈分享取消
    public static final String EVENT_100129 = "100129"; //朋友圈分享失败
    public static final String EVENT_100130 = "100130"; //分享选择QQ空间
    public static final String EVENT_100131 = "100131"; //QQ空间分享成功
    public static final String EVENT_100132 = "100132"; //QQ空间分享取消
    public static final String EVENT_100133 = "100133"; //QQ空间分享失败
    public static final String EVENT_100134 = "100134"; //分享选择微博
    public static final String EVENT_100135 = "100135"; //新浪微博分享成功
    public static final String EVENT_100136 = "100136"; //新浪微博分享取消
    public static final String EVENT_100137 = "100137"; //新浪微博分享失败
    public static final String EVENT_100118 = "100118"; //分享选择微信好友
    public static final String EVENT_100119 = "100119"; //微信好友分享成功
    public static final String EVENT_100120 = "100120"; //微信好友分享取消
    public static final String EVENT_100121 = "100121"; //微信好友分享失败
    public static final String EVENT_100122 = "100122"; //分享选择QQ好友
    public static final String EVENT_100123 = "100123"; //QQ好友分享成功
    public static final String EVENT_100124 = "100124"; //QQ好友分享取消
    public static final String EVENT_100125 = "100125"; //QQ好友分享失败
    /**
     * The show-order form page codes (100149, 100150) and guide page codes (100151, 100152) follow
     * the share block, though they are not share events.
     */
    public static final String EVENT_100149 = "100149"; //晒单填写页返回
    public static final String EVENT_100150 = "100150"; //晒单填写页确认晒单
    public static final String EVENT_100151 = "100151"; //引导页点击跳过
    public static final String EVENT_100152 = "100152"; //引导页点击完成

    /**
     * 首页
     */
    public static final String EVENT_100040 = "100040"; //首页可配置按钮

    /**
     * 昨日收益
     */
    public static final String EVENT_100080 = "100080";//昨日收益点击关闭
    /**
     * The yesterday-earnings popup uses 100080–100082 for close, view details and share for more.
     */
    public static final String EVENT_100081 = "100081";//昨日收益点击查看详情
    public static final String EVENT_100082 = "100082";//昨日收益点击继续分享赚更多

    /**
     * 中奖提示框
     */
    public static final String EVENT_100104 = "100104";//中奖提示框点击关闭
    /**
     * The prize-dialog codes 100104–100106 stand for close, go to pay and coin-return rules.
     */
    public static final String EVENT_100105 = "100105";//中奖提示框点击去付款
    public static final String EVENT_100106 = "100106";//中奖提示框点击返币规则


    /*       微信登录和QQ登录和微博登录       */
    public static final String EVENT_100050 = "100050"; //微信登录成功
    /**
     * Login uses three codes per platform, for success, cancel and failure: WeChat 100050–100052,
     * QQ 100053–100055 and Weibo 100056–100058.
     */
    public static final String EVENT_100051 = "100051"; // 微信登录取消
    public static final String EVENT_100052 = "100052"; //微信登录失败
    public static final String EVENT_100053 = "100053"; //QQ登录成功
    public static final String EVENT_100054 = "100054"; //QQ登录取消
    public static final String EVENT_100055 = "100055"; //QQ登录失败
    public static final String EVENT_100056 = "100056"; //微博登录成功
    public static final String EVENT_100057 = "100057"; //微博登录取消
    public static final String EVENT_100058 = "100058"; //微博登录失败

    /**
     * 首页专区
     */
    public static final String EVENT_100322 = "100322"; //首页点击新手专区
    /**
     * Home-page zone clicks: newcomer 100322, popular 100323, limited-time 100324 and recommended
     * 100325.
     */
    public static final String EVENT_100323 = "100323"; //首页点击热门专区
    public static final String EVENT_100324 = "100324"; //首页点击限时专区
    public static final String EVENT_100325 = "100325"; //首页点击为您推荐

    /**
     * 事件码对应label
     */
    public static final String EVENT_100001_LABEL = "开屏页到达";
    /**
     * Labels follow the same grouping as the codes, one per code, and each label's text repeats
     * the comment on its code, so a renamed event needs both places changed.
     */
    public static final String EVENT_100002_LABEL = "首页到达";
    public static final String EVENT_100003_LABEL = "菜单点击主页";
    public static final String EVENT_100004_LABEL = "菜单点击最新成交";
    public static final String EVENT_100005_LABEL = "菜单点击商品列表";
    public static final String EVENT_100006_LABEL = "菜单点击我的";
    public static final String EVENT_100007_LABEL = "首页点击参与竞拍";
    public static final String EVENT_100008_LABEL = "首页点击商品图片";
    public static final String EVENT_100009_LABEL = "首页点击banner";
    public static final String EVENT_100153_LABEL = "首页点击已中标商品";

    public static final String EVENT_100010_LABEL = "首页点击我在拍";
    public static final String EVENT_100011_LABEL = "首页点击热拍中";
    public static final String EVENT_100012_LABEL = "首页点击查看更多商品";
    public static final String EVENT_100022_LABEL = "检查更新";

    public static final String EVENT_100126_LABEL = "分享选择朋友圈";
    public static final String EVENT_100127_LABEL = "朋友圈分享成功";
    public static final String EVENT_100128_LABEL = "朋友圈分享取消";
    public static final String EVENT_100129_LABEL = "朋友圈分享失败";
    public static final String EVENT_100130_LABEL = "分享选择QQ空间";
    public static final String EVENT_100131_LABEL = "QQ空间分享成功";
    public static final String EVENT_100132_LABEL = "QQ空间分享取消";
    public static final String EVENT_100133_LABEL = "QQ空间分享失败";
    public static final String EVENT_100134_LABEL = "分享选择微博";
    public static final String EVENT_100135_LABEL = "新浪微博分享成功";
    public static final String EVENT_100136_LABEL = "新浪微博分享取消";
    public static final String EVENT_100137_LABEL = "新浪微博分享失败";
    public static final String EVENT_100118_LABEL = "分享选择微信好友";
    public static final String EVENT_100119_LABEL = "微信好友分享成功";
    public static final String EVENT_100120_LABEL = "微信好友分享取消";
    public static final String EVENT_100121_LABEL = "微信好友分享失败";
    public static final String EVENT_100122_LABEL = "分享选择QQ好友";
    public static final String EVENT_100123_LABEL = "QQ好友分享成功";
    public static final String EVENT_100124_LABEL = "QQ好友分享取消";
    public static final String EVENT_100125_LABEL = "QQ好友分享失败";
    public static final String EVENT_100149_LABEL = "晒单填写页返回";
    public static final String EVENT_100150_LABEL = "晒单填写页确认晒单";
    public static final String EVENT_100151_LABEL = "引导页点击跳过";
    public static final String EVENT_100152_LABEL = "引导页点击完成";

    public static final String EVENT_100040_LABEL = "首页可配置按钮";

    public static final String EVENT_100080_LABEL = "昨日收益点击关闭";
    public static final String EVENT_100081_LABEL = "昨日收益点击查看详情";
    public static final String EVENT_100082_LABEL = "昨日收益点击继续分享赚更多";

    public static final String EVENT_100104_LABEL = "中奖提示框点击关闭";
    public static final String EVENT_100105_LABEL = "中奖提示框点击去付款";
    public static final String EVENT_100106_LABEL = "中奖提示框点击返币规则";

    public static final String EVENT_100050_LABEL = "微信登录成功";
    public static final String EVENT_100051_LABEL = "微信登录取消";
    public static final String EVENT_100052_LABEL = "微信登录失败";
    public static final String EVENT_100053_LABEL = "QQ登录成功";
    public static final String EVENT_100054_LABEL = "QQ登录取消";
    public static final String EVENT_100055_LABEL = "QQ登录失败";
    public static final String EVENT_100056_LABEL = "微博登录成功";
    public static final String EVENT_100057_LABEL = "微博登录取消";
    public static final String EVENT_100058_LABEL = "微博登录失败";

    /**
     * The labels for 100046 and the four home zones come last and out of order (100323, 100324,
     * 100322, 100325); order has no effect, because Java constants are reached by name, not by
     * position.
     */
    public static final String EVENT_100046_LABEL = "菜单点击师徒晒单";

    public static final String EVENT_100323_LABEL = "首页点击热门专区";

    public static final String EVENT_100324_LABEL = "首页点击限时专区";

    public static final String EVENT_100322_LABEL = "首页点击新手专区";


    public static final String EVENT_100325_LABEL = "首页点击为您推荐";
}
