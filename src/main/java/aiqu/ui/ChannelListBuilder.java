/*
 * Builds one row per payment channel directly inside a LinearLayout instead of through an adapter,
 * so every row is inflated fresh and none is recycled. addChannelViews inflates the same row
 * layout ChannelAdapter uses, sets the name and an icon by channelId, wires a click that hands
 * that row's ChannelMessage to the listener, and appends the row to the container. Rows already in
 * the container stay, so each further call adds another full set after them.
 */
package aiqu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wancms.sdk.domain.ChannelMessage;
import com.wancms.sdk.util.MResource;

import java.util.List;

/**
 * 支付渠道列表构建器
 *
 * 为每个渠道生成名称和图标视图，
 * 动态添加到指定的容器布局中，并支持点击回调。
 */
public class ChannelListBuilder {

    private Context context;
    private LinearLayout container;

    /**
     * 渠道点击回调
     */
    public interface OnChannelClickListener {
        /**
         * Receives the exact ChannelMessage object of the row that was tapped.
         */
        void onChannelClick(ChannelMessage channel);
    }

    public ChannelListBuilder(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
    }

    /**
     * 根据渠道列表添加支付方式按钮
     *
     * @param list      支付渠道列表
     * @param listener  渠道点击回调
     */
    public void addChannelViews(List<ChannelMessage> list, final OnChannelClickListener listener) {
        // The list must be non-null, and an empty list adds nothing. Each iteration's channel is
        // final, so every click handler keeps its own row's channel rather than the last one.
        for (final ChannelMessage channel : list) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(
                    MResource.getIdByName(context, "layout", "ttw_charge_list0"), null);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is only dereferenced at click time, so it must be non-null by
                    // the time a row is tapped.
                    listener.onChannelClick(channel);
                }
            });

            TextView name = view.findViewById(
                    MResource.getIdByName(context, "id", "tv_paymethod"));
            ImageView icon = view.findViewById(
                    MResource.getIdByName(context, "id", "iv_payicon"));

            int channelId = channel.channelId;
            name.setText(channel.channelName);

            // Same id-to-icon mapping as ChannelAdapter but with no default, so an id outside 1 to
            // 8 keeps whatever icon the inflated layout declares.
            switch (channelId) {
                case 1:
                    icon.setImageResource(MResource.getIdByName(context, "drawable",
                            "wancms_pay_ptb_normal"));
                    break;
                case 2:
                case 6:
                case 7:
                    icon.setImageResource(MResource.getIdByName(context, "drawable",
                            "wancms_pay_alipaynormal_btn"));
                    break;
                case 3:
                case 5:
                    icon.setImageResource(MResource.getIdByName(context, "drawable",
                            "wancms_wechat_icon_normal"));
                    break;
                case 4:
                    icon.setImageResource(MResource.getIdByName(context, "drawable",
                            "wancms_djqnormol_btn"));
                    break;
                case 8:
                    icon.setImageResource(MResource.getIdByName(context, "drawable",
                            "wancms_pay_qrcode"));
                    break;
            }

            // Rows are appended in list order after any children the container already has.
            container.addView(view);
        }
    }
}
