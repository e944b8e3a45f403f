/*
 * Gates entry to the game on a stored privacy-consent flag. onCreate reads "userPrivacy" from the
 * "PlayerPrefs" preferences and either starts AppActivity at once or shows a custom dialog that
 * cannot be cancelled. Accepting stores true and enters the game, and returning finishes and exits
 * the process. The two text links open PrivacyActivity and UserActivity on top of the dialog. The
 * static instance lets UserActivity reach this activity's endProcess.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.legend.fuwenzz.R;

public class PrivacyAndUserActivity extends Activity{
    /**
     * Set in onCreate; UserActivity reads it when it is constructed, so it is null there unless
     * this activity was created first.
     */
    static PrivacyAndUserActivity instance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before branching, so the reference exists even when the dialog is skipped.
        instance = this;

        // 判断用户是否已接受隐私协议
        if (GetPrivacyAccept())
        {
            // 已接受,进入游戏
            EnterAppActivity();
        }
        else
        {
            // 隐私接受提示界面
            ShowPrivacyDialog();
        }
    }

    private void ShowPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //获取dialog_privacy_show.xml对应的视图
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_privacy_show, null);
        builder.setView(dialogView);

        TextView okBut = dialogView.findViewById(R.id.but_ok);
        TextView returnBut = dialogView.findViewById(R.id.but_return);
        TextView YinSi = dialogView.findViewById(R.id.YinSi);
        TextView YongHu = dialogView.findViewById(R.id.YongHu);
        // With cancel disabled, neither the back key nor a touch outside closes the dialog, so the
        // user must press one of the buttons.
        builder.setCancelable(false);
        //显示对话框
        AlertDialog dialog = builder.show();
        //去除对话框的背景框
        dialog.getWindow().getDecorView().setBackground( null );

        //确认按钮监听
        okBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Stored before leaving, so the next launch takes the GetPrivacyAccept branch and
            // skips the dialog.
            SetPrivacyAccept(true);
            dialog.dismiss();

            // 进入游戏
            EnterAppActivity();
            }
        });
        //返回按钮监听
        returnBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // finish alone would leave the process running; System.exit ends it after the
                // activity is closed.
                System.exit(0);
            }
        });
        YinSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrivacyAndUserActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });
        YongHu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrivacyAndUserActivity.this, UserActivity.class);
                startActivity(intent);
            }
        });

    }

    public void endProcess() {
        finish();
        System.exit(0);
    }

    private void SetPrivacyAccept(boolean value)
    {
        SharedPreferences settings = getSharedPreferences("PlayerPrefs", MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("userPrivacy", value);
        // apply writes to disk asynchronously, but the in-memory value is visible to later reads
        // at once.
        editor.apply();
    }


    private boolean GetPrivacyAccept()
    {
        SharedPreferences settings = getSharedPreferences("PlayerPrefs", MODE_PRIVATE);
        // Defaults to false, so a first run or cleared app data shows the dialog.
        return settings.getBoolean("userPrivacy", false);

    }


    private void EnterAppActivity()
    {
        // Finishing before starting AppActivity removes this screen from the back stack, so
        // pressing back in the game does not return to it.
        finish();

        Intent intent = new Intent(PrivacyAndUserActivity.this, AppActivity.class);
        startActivity(intent);
    }




}
