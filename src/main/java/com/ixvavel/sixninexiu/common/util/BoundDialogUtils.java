package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.ixvavel.sixninexiu.activity.ModifyPasswordActivity;

/**
 * The prompt for an account made by one-key registration that has no password of its own yet:
 * setting one opens the password page.
 */
public class BoundDialogUtils {

    public void showOneKeyChangePwdDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("您的账号为一键注册，请先设置登录密码")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivity(new Intent(activity, ModifyPasswordActivity.class)))
                .show();
    }
}
