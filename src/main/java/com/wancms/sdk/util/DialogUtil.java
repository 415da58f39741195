/*
 * Shows the fixed explanation dialog for splittable coupons.
 */
package com.wancms.sdk.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * SDK 内的提示对话框。
 */
public class DialogUtil {

    /**
     * 弹出可拆分券的使用说明，点 "知道了" 关闭。context 须为 Activity。
     */
    public static void couponTipDialog(Context context) {
        // A null listener on the positive button still closes the dialog when the button is
        // pressed.
        new AlertDialog.Builder(context)
                .setTitle("可拆分券说明")
                .setMessage("可拆分券没有使用门槛，每次支付按应付金额抵扣，未用完的余额留在券内，可在有效期内继续使用。")
                .setPositiveButton("知道了", null)
                .show();
    }
}
