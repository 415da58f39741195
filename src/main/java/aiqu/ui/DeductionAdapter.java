/*
 * Shows coupons in an expandable list with exactly one group: the header sums up the category's
 * usable count and discount, and the children are the individual DeductionInfo coupons. The header
 * caps the shown discount at originalPrice, which stays 0.0 until setOriginalPrice is called, so
 * it should be set before the list draws. Each child row styles itself by its av flag, showing a
 * selection icon for usable coupons and a grey, unselected look for the rest, then fills name,
 * amount, usage condition and remaining time from DateUtils. Header and child views are recycled
 * through holder objects kept in each view's tag.
 */
package aiqu.ui;

import aiqu.network.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wancms.sdk.domain.DeductionCategroyBean;
import com.wancms.sdk.domain.DeductionInfo;
import com.wancms.sdk.util.DialogUtil;
import com.wancms.sdk.util.MResource;

import java.util.Date;
import java.util.List;

/**
 * 直减券列表适配器，用于展示可用直减券信息
 */
public class DeductionAdapter extends BaseExpandableListAdapter {
    private List<DeductionInfo> deductions;
    private DeductionCategroyBean category;
    /**
     * Amount due for the order; it starts at 0.0, so until it is set any positive category money
     * exceeds it and the header shows a discount of zero.
     */
    private double originalPrice;

    /**
     * originalPrice is not taken here and must be set separately.
     */
    public DeductionAdapter(DeductionCategroyBean data, List<DeductionInfo> deductions) {
        this.deductions = deductions;
        this.category = data;
    }

    public DeductionCategroyBean getCategory() {
        return category;
    }

    /**
     * Does not notify the list; the header uses the new price the next time it is bound.
     */
    public void setOriginalPrice(double price) {
        this.originalPrice = price;
    }

    /**
     * Likewise takes effect only when the header is bound again.
     */
    public void setCategory(DeductionCategroyBean data) {
        this.category = data;
    }

    @Override
    public int getGroupCount() {
        // One fixed group, so groupPosition is always 0 in the callbacks and category stands for
        // that group.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // deductions must be non-null; its size is the child count of the single group.
        return deductions.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return category;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored because there is only one group.
        return deductions.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they do not stay with a coupon when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            // Header views are found once and cached in the tag, and recycled headers reuse them.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    MResource.getIdByName(parent.getContext(), "layout",
                            "aiqu_deduction_pay_header"), null);
            holder = new GroupViewHolder();
            holder.countText = convertView.findViewById(
                    MResource.getIdByName(parent.getContext(), "id", "tv_deduction_count"));
            holder.moneyText = convertView.findViewById(
                    MResource.getIdByName(parent.getContext(), "id", "tv_deduction_money"));
            holder.indicator = convertView.findViewById(
                    MResource.getIdByName(parent.getContext(), "id", "iv_indicator"));
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.countText.setText(category.getCanUserCount() + "张可用");
        // The category money is shown as a discount first and replaced below when it is larger
        // than the amount due.
        holder.moneyText.setText("-\uFFE5" + category.getMoney());
        //如果应付金额小于券面额，则显示应付金额
        Log.w("ll", "getGroupView category.getMoney()=" + category.getMoney());
        // Strictly greater, so equal amounts keep the category money. With money 10 against an
        // originalPrice of 6.5, the header ends showing 6.5; with money 5 it keeps 5.
        if (category.getMoney() > originalPrice) {
            Log.w("ll", "getGroupView originalPrice=" + originalPrice);
            holder.moneyText.setText("-\uFFE5" + originalPrice);
        }
        // Set on every bind because a recycled header may carry the other arrow.
        if (isExpanded) {
            holder.indicator.setImageResource(
                    MResource.getIdByName(parent.getContext(), "drawable", "ic_aiqu_up_tm"));
        } else {
            holder.indicator.setImageResource(
                    MResource.getIdByName(parent.getContext(), "drawable", "ic_aiqu_down_tm"));
        }

        return convertView;
    }

    /**
     * 分组标题的ViewHolder
     */
    static class GroupViewHolder {
        TextView countText;
        TextView moneyText;
        private ImageView indicator;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, final ViewGroup parent) {
        final ChildViewHolder viewHolder;
        // Child views are found once per fresh row and cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(MResource.getIdByName(parent.getContext(), "layout", "wancms_deduction_layout"),
                            null);
            viewHolder = new ChildViewHolder();
            viewHolder.nameText = convertView.findViewById(
                    MResource.getIdByName(parent.getContext(), "id", "deduction_name"));
            viewHolder.priceText = convertView.findViewById(
                    MResource.getIdByName(parent.getContext(), "id", "deduction_money"));
            viewHolder.conditionText = convertView.findViewById(
                    MResource.getIdByName(parent.getContext(), "id", "deduction_conditions"));
            viewHolder.timeText = convertView.findViewById(
                    MResource.getIdByName(parent.getContext(), "id", "deduction_time"));
            viewHolder.useIcon = convertView.findViewById(
                    MResource.getIdByName(parent.getContext(), "id", "deduction_use"));
            viewHolder.serverText = convertView.findViewById(
                    MResource.getIdByName(parent.getContext(), "id", "deduction_server1"));
            viewHolder.contentLayout = convertView.findViewById(
                    MResource.getIdByName(parent.getContext(), "id", "deduction_content"));
            viewHolder.helpIcon = convertView.findViewById(
                    MResource.getIdByName(parent.getContext(), "id", "iv_help_d"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        DeductionInfo deductionInfo = deductions.get(childPosition);
        // getAv() must be non-null; only the exact string "1" gets the usable styling, and every
        // other value falls into the greyed branch. Both branches set all four text colours, the
        // background and the use icon, so a recycled row never keeps styling from the other
        // branch.
        if (deductionInfo.getAv().equals("1")) {
            viewHolder.contentLayout.setBackgroundResource(
                    MResource.getIdByName(parent.getContext(), "drawable", "black_radio_bg"));
            viewHolder.nameText.setTextColor(parent.getContext().getResources().getColor(
                    MResource.getIdByName(parent.getContext(), "color", "white")));
            viewHolder.priceText.setTextColor(parent.getContext().getResources().getColor(
                    MResource.getIdByName(parent.getContext(), "color", "white")));
            viewHolder.timeText.setTextColor(parent.getContext().getResources().getColor(
                    MResource.getIdByName(parent.getContext(), "color", "gray")));
            viewHolder.serverText.setTextColor(parent.getContext().getResources().getColor(
                    MResource.getIdByName(parent.getContext(), "color", "gray")));

            // Selection is read from the coupon on each bind, so changing isSelect on the
            // DeductionInfo changes the icon the next time the row is drawn.
            if (deductionInfo.isSelect()) {
                viewHolder.useIcon.setImageResource(
                        MResource.getIdByName(parent.getContext(), "drawable", "aiqu_selected"));
            } else {
                viewHolder.useIcon.setImageResource(
                        MResource.getIdByName(parent.getContext(), "drawable", "aiqu_unselected"));
            }
            // Only the first "(" through the next ")" turns red, or through the last character when
            // no ")" follows. For "abc(xy)", begin is 3 and end is 6, so the span 3..7 covers
            // "(xy)"; end + 1 includes the bracket because span ends are exclusive.
            if (deductionInfo.getType().contains("(")) {
                //使用SpannableString构造一个指定颜色的String
                //1.构造String 构造SpannableString对象
                int begin = deductionInfo.getType().indexOf("(");
                int end = deductionInfo.getType().indexOf(")", begin);
                if (end < 0) end = deductionInfo.getType().length() - 1;
                SpannableString sp = new SpannableString(deductionInfo.getType());
                //2. 设置颜色
                sp.setSpan(new ForegroundColorSpan(Color.RED),  //需要设置的颜色
                        begin, end + 1,  //起始和结束位置
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //开始位置不包含,结束位置包含
                //3. 将SpannableString对象添加给TextView
                viewHolder.serverText.setText(sp);
            } else {
                viewHolder.serverText.setText(deductionInfo.getType());
            }
        } else {
            // Unusable coupons share the dark background but use grey text and always show the
            // unselected icon, whatever isSelect holds, and their type text gets no red span.
            viewHolder.nameText.setTextColor(parent.getContext().getResources().getColor(
                    MResource.getIdByName(parent.getContext(), "color", "gray_text")));
            viewHolder.priceText.setTextColor(parent.getContext().getResources().getColor(
                    MResource.getIdByName(parent.getContext(), "color", "gray")));
            viewHolder.timeText.setTextColor(parent.getContext().getResources().getColor(
                    MResource.getIdByName(parent.getContext(), "color", "gray_text")));
            viewHolder.contentLayout.setBackgroundResource(
                    MResource.getIdByName(parent.getContext(), "drawable", "black_radio_bg"));
            viewHolder.useIcon.setImageResource(
                    MResource.getIdByName(parent.getContext(), "drawable", "aiqu_unselected"));
            viewHolder.serverText.setText(deductionInfo.getType());
            viewHolder.serverText.setTextColor(parent.getContext().getResources().getColor(
                    MResource.getIdByName(parent.getContext(), "color", "gray_text")));
        }
        viewHolder.nameText.setText(deductionInfo.getCoupon_name());
        String content = "\u00a5" + deductionInfo.getCoupon_money();
        SpannableString sp = new SpannableString(content);
        // The yen sign is the only character in the 0 to 1 range, so just the sign shrinks to 8dp
        // while the amount keeps the view's size.
        sp.setSpan(new AbsoluteSizeSpan(8, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Splittable coupons (is_split 1) show a plain string prefixed with "余额：", which drops the
        // small-sign span; every other value shows the spanned amount.
        if (deductionInfo.getIs_split() == 1) {
            content = "余额：" + content;
            viewHolder.priceText.setText(content);
        } else {
            viewHolder.priceText.setText(sp);
        }
        if (deductionInfo.getIs_split() == 1) {
            // Splittable coupons have no minimum and show the help icon; others show the
            // threshold, for example pay_money 100 gives "满100元可用", and hide the icon.
            viewHolder.conditionText.setText("无门槛(可拆分使用)");
            viewHolder.helpIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.conditionText.setText("满" + deductionInfo.getPay_money() + "元可用");
            viewHolder.helpIcon.setVisibility(View.GONE);
        }
        // Remaining time runs from now to end_time as computed by DateUtils, and its result picks
        // the branch below.
        String time = DateUtils.formatRemaining(DateUtils.toMillis(new Date()),
                deductionInfo.getEnd_time());
        // Only a null result falls back to the av_time date followed by "到期"; an ended coupon
        // shows no time.
        if (TextUtils.isEmpty(time) || "已过期".equals(time)) {
            viewHolder.timeText.setText(time == null ? deductionInfo.getAv_time() + "到期" : "");
        } else {
            // Any other result is shown exactly as DateUtils returned it.
            viewHolder.timeText.setText(time);
        }
        // Reattached on every bind, even while the icon is hidden; it opens the coupon tip dialog
        // with the parent's context.
        viewHolder.helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.couponTipDialog(parent.getContext());
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver click events for each coupon row.
        return true;
    }

    /**
     * 优惠券信息的ViewHolder
     */
    static class ChildViewHolder {
        private TextView nameText;
        private TextView priceText;
        private TextView conditionText;
        private TextView timeText;
        private ImageView useIcon;
        private TextView serverText;
        private LinearLayout contentLayout;
        private ImageView helpIcon;
    }
}
