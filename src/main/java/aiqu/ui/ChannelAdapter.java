/*
 * Adapts a list of ChannelMessage payment channels to list rows, each showing the channel name and
 * an icon chosen by channelId. getView inflates a row and builds its ViewHolder only when no
 * recycled view is passed in, then rebinds text and icon on every call, so a reused row never
 * keeps an earlier channel's name. Layouts, view ids and drawables are all looked up by name
 * through MResource at bind time.
 */
package aiqu.ui;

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
 * 支付渠道列表适配器
 */
public class ChannelAdapter extends BaseAdapter {
    private List<ChannelMessage> channels;
    private Context context;

    public ChannelAdapter(Context context, List<ChannelMessage> channels) {
        this.channels = channels;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty rather than failing here.
        return channels != null ? channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id does not follow its channel if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up once per fresh row and cached as the row's tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(MResource.getIdByName(context, "layout", "ttw_charge_list0"), null);
            ViewHolder holder = new ViewHolder();
            holder.name = convertView.findViewById(MResource.getIdByName(context, "id", "tv_paymethod"));
            holder.icon = convertView.findViewById(MResource.getIdByName(context, "id", "iv_payicon"));
            convertView.setTag(holder);
        }

        // Read back from the tag for fresh and recycled rows alike, so both paths bind through the
        // same holder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        int channelId = channels.get(position).channelId;
        holder.name.setText(channels.get(position).channelName);

        // Several ids share one icon: 2, 6 and 7 use the Alipay image, and 3 and 5 the WeChat one.
        // Ids outside 1 to 8 show the layout's default icon, on a reused row too.
        switch (channelId) {
            case 1:
                holder.icon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_pay_ptb_normal"));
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
                break;
            case 8:
                holder.icon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_pay_qrcode"));
                break;
            default:
                holder.icon.setImageResource(MResource.getIdByName(context, "drawable", "wancms_pay_default"));
        }

        return convertView;
    }

    /**
     * Caches the name and icon views of one row; each row owns its holder through its tag.
     */
    static class ViewHolder {
        TextView name;
        ImageView icon;
    }
}
