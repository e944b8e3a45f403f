/*
 * Shows a user-agreement page in a WebView dialog when the "one" flag in the "data1" preferences
 * is false, and otherwise goes straight to AppActivity. The activity is its own button listener.
 * Agreeing finishes only this activity. Refusing exits the whole process through the
 * PrivacyAndUserActivity instance that was captured when this object was built.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用于用户访问游戏时提示用户协议,用户可以选择接受或者拒绝
 * 如果接受关闭本页面,如果拒绝,退出游戏
 */
public class UserActivity extends Activity implements DialogInterface.OnClickListener{
    /**
     * Read once at construction, not at click time, so it holds whatever instance was current then
     * and may be null.
     */
    final PrivacyAndUserActivity mInstance = PrivacyAndUserActivity.instance;
    String agreementUrl = "https://www.agreement.example/useragreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences("data1", MODE_PRIVATE);
        boolean ranBefore = settings.getBoolean("one", false);
        //判断是否是第一次打开  第一次打开app 会显示webview的弹框  否则会直接进入游戏的首页
        if(!ranBefore){
            //弹窗询问是否同意
            ShowAgreementDialog();
        } else {
            //跳转到进入游戏的页面
            finish();
            Intent intent = new Intent(UserActivity.this,AppActivity.class);
            startActivity(intent);
        }
    }
    private void ShowAgreementDialog() {
        //获取webview组件
        WebView webView = new WebView(UserActivity.this);
        webView.loadUrl(agreementUrl);
        // 如果不设置 :会自动跳转系统浏览器
        webView.setWebViewClient(new WebViewClient(){
            // Kept per client, so a failing page is retried only once for this dialog.
            boolean reloaded = false;

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps link navigation inside the
                // dialog's WebView.
                view.loadUrl(url);
                return true;
            }
            //网页访问错误回调，需要API>= 23
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                //只刷新一次,无网络时不再反复刷新
                if (!reloaded) {
                    reloaded = true;
                    view.reload();
                }
            }
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });


        //弹窗设置
        AlertDialog.Builder builder = new AlertDialog.Builder(UserActivity.this);
        //设置不可点击空白区域消失
        builder.setCancelable(false);
        // The WebView is the whole dialog body; its page keeps loading after the dialog is shown.
        builder.setView(webView);
        builder.setTitle("用户协议");
        //同意按钮监听
        builder.setPositiveButton("同意", UserActivity.this);
        //拒绝按钮监听
        builder.setNegativeButton("拒绝",UserActivity.this);
        //显示弹框
        AlertDialog alertDialog= builder.create();
        alertDialog.show();

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Any other button value, such as neutral, matches no case and does nothing.
        switch (which){
            case DialogInterface.BUTTON_POSITIVE: //同意按钮点击
                // Finishes only this activity, returning to whatever lies beneath it in the back
                // stack.
                finish();
                break;
            case DialogInterface.BUTTON_NEGATIVE: //拒绝按钮点击
                //结束进程,退出游戏
                mInstance.endProcess();
                break;
        }
    }
}
