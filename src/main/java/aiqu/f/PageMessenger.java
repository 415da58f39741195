/*
 * Opens a plain dialog page from the floating window and keeps it in SdkSession.dialog. It tells
 * the listener to show the window again whenever the dialog goes away.
 */
package aiqu.f;

import aiqu.config.SdkSession;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wancms.sdk.domain.HamePageMessage;

/**
 * 悬浮窗进入的页面：一个用户可关闭的普通 Dialog，关闭时通知悬浮窗重新显示。
 */
public class PageMessenger {

    /**
     * 打开页面并保存在 SdkSession.dialog；页面关闭时回调 listener.sendMessage(true)。
     */
    public static void open(Context context, final HamePageMessage listener) {
        Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        // Runs for dismiss, cancel and an outside touch alike, since cancel ends in dismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.sendMessage(true);
            }
        });
        SdkSession.dialog = dialog;
        dialog.show();
    }
}
