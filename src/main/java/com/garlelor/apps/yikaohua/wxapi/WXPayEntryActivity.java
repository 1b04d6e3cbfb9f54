/*
 * Connects the WeChat payment result back into the DCloud payment feature.
 */
package com.garlelor.apps.yikaohua.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
