/*
 * Takes a WeChat callback intent, either when the activity is created or when a running instance
 * is reused, and passes it to the WxMiniProgramHandler singleton. It then finishes at once and
 * shows no layout of its own.
 */
package com.velmera.adx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velmera.WxMiniProgramHandler;

public class WeChatCallbackActivity extends Activity {

    public WeChatCallbackActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WeChatCallbackHandler", "onCreate吊起小程序");

        WxMiniProgramHandler.getInstance().handleIntent(getIntent());
        finish();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("WeChatCallbackHandler", "onNewIntent吊起小程序");
        // setIntent makes later getIntent() calls return this newest intent rather than the one
        // that first started the activity.
        setIntent(intent);
        WxMiniProgramHandler.getInstance().handleIntent(intent);
        finish();
    }
}
