/*
 * Adapts payment channels to selectable rows that show a name, an icon, an optional balance and a
 * check mark. Compared with ChannelAdapter it inflates a richer row layout, marks the first
 * channel's id as the checked one, and for two channel ids shows the user's balance read from
 * SdkSession.userInfo at bind time. Each bind resets the check icon, balance text and icon, so a
 * recycled row never keeps another channel's state. The checked row is fixed by list order, and
 * nothing in this adapter moves it.
 */
package aiqu.ui;

import aiqu.config.SdkSession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wancms.sdk.domain.ChannelMessage;
import com.wancms.sdk.util.MResource;

import java.util.List;

/**
 * 支付方式选择列表适配器
 */
public class PaymentMethodAdapter extends BaseAdapter {
    private List<ChannelMessage> channels;
    private Context context;

    public PaymentMethodAdapter(Context context, List<ChannelMessage> channels) {
        this.channels = channels;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return channels != null ? channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not follow a channel if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is built once per fresh row, including the balance and check views, and
        // cached in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(MResource.getIdByName(context, "layout", "ttw_charge_list"), null);
            ViewHolder holder = new ViewHolder();
            holder.name = convertView.findViewById(MResource.getIdByName(context, "id", "tv_paymethod"));
            holder.icon = convertView.findViewById(MResource.getIdByName(context, "id", "iv_payicon"));
            holder.balanceText = convertView.findViewById(MResource.getIdByName(context, "id", "tv_balance"));
            holder.checkIcon = convertView.findViewById(MResource.getIdByName(context, "id", "select"));
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        int channelId = channels.get(position).channelId;

        // getView is only reached when getCount is positive, so the first channel exists here. A
        // row is checked when its id matches the first channel's id, so the first row is always
        // checked and any later row sharing that id is checked too.
        if (channels.get(0).channelId == channelId) {
            holder.checkIcon.setImageResource(MResource.getIdByName(context, "drawable", "recharge_selection"));
        } else {
            holder.checkIcon.setImageResource(MResource.getIdByName(context, "drawable", "recharge_unchecked"));
        }

        holder.name.setText(channels.get(position).channelName);

        // Only ids 1 and 4 write balance text, from userInfo.ttb and userInfo.djq in fullwidth
        // brackets; other rows clear it. userInfo starts as an empty object, so it is non-null
        // unless reassigned. Icons follow the same id mapping as ChannelAdapter; other ids show
        // none, as this layout's fresh row does.
        holder.balanceText.setText("");
        switch (channelId) {
            case 1:
                holder.icon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_pay_ptb_normal"));
                holder.balanceText.setText("（" + SdkSession.userInfo.ttb + "）");
                break;
            case 2:
            case 6:
            case 7:
                holder.icon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_pay_alipaynormal_btn"));
                break;
            case 3:
            case 5:
                holder.icon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_wechat_icon_normal"));
                break;
            case 4:
                holder.icon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_djqnormol_btn"));
                holder.balanceText.setText("（" + SdkSession.userInfo.djq + "）");
                break;
            case 8:
                holder.icon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_pay_qrcode"));
                break;
            default:
                holder.icon.setImageDrawable(null);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView balanceText;
        ImageView icon;
        ImageView checkIcon;
    }
}
