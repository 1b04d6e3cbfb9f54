/*
 * Adds no code of its own and inherits all behavior from AbsWXCallbackActivity.
 */
package com.garlelor.apps.yikaohua.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
