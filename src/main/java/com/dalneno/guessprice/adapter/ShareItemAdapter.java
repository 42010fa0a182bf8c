/*
 * Fills a share grid from a list of integer share-type codes. getView inflates a row once per
 * recycled view, then bindShareItem picks the label and chooses a lit or grayed icon by reading
 * the install flags on the ShareActivity passed in as the context. The adapter keeps the caller's
 * list by reference, so the list and ShareActivity's wechatInstalled, qqInstalled and
 * weiboInstalled flags must be ready before rows are drawn.
 */
package com.dalneno.guessprice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.guessprice.R;
import com.dalneno.guessprice.ui.activity.ShareActivity;

import java.util.ArrayList;

public class ShareItemAdapter extends BaseAdapter {

    /**
     * Must be a ShareActivity: bindShareItem casts it to read the install flags, so any other
     * Context throws ClassCastException on the first known type code.
     */
    private Context context;
    private ArrayList<Integer> items;
    public ShareItemAdapter(Context context, ArrayList<Integer> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return null==items ? 0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the parent has no recycled view to hand back; a reused view
        // is rebound below, so every field it shows must be set again each time.
        if(null==convertView) {
            convertView = View.inflate(context, R.layout.auction_share_item, null);
        }
        bindShareItem((ImageView) convertView.findViewById(R.id.share_app_icon),
                (TextView) convertView.findViewById(R.id.share_app_name),items.get(position));
        return convertView;
    }

    //1微信好友，2朋友圈，3QQ好友，4QQ空间，5微博
    private void bindShareItem(ImageView imgIcon, TextView txtName, int type) {
        // A code matching none of the cases leaves the row's text and icon untouched, which for a
        // recycled row means the previous item's.
        switch (type) {
            case ShareActivity.ITEM_ONE:
                txtName.setText(R.string.share_weixin);
                // WeChat friend and timeline both follow wechatInstalled, and QQ friend and QZone
                // both follow qqInstalled, so one missing app grays two entries.
                setShareIcon(((ShareActivity) context).wechatInstalled,
                        R.drawable.auction_wx_friend_light,
                        R.drawable.auction_wx_friend_gray, imgIcon);
                break;
            case ShareActivity.ITEM_TWO:
                txtName.setText(R.string.share_time_line);
                setShareIcon(((ShareActivity) context).wechatInstalled,
                        R.drawable.auction_wx_circle_light,
                        R.drawable.auction_wx_circle_gray, imgIcon);
                break;
            case ShareActivity.ITEM_THREE:
                txtName.setText(R.string.share_qq);
                setShareIcon(((ShareActivity) context).qqInstalled,
                        R.drawable.auction_qq_friend_light,
                        R.drawable.auction_qq_friend_gray, imgIcon);
                break;
            case ShareActivity.ITEM_FOUR:
                txtName.setText(R.string.share_qzone);
                setShareIcon(((ShareActivity) context).qqInstalled,
                        R.drawable.auction_qq_zone_light,
                        R.drawable.auction_qq_zone_gray, imgIcon);
                break;
            case ShareActivity.ITEM_FIVE:
                txtName.setText(R.string.share_weibo);
                setShareIcon(((ShareActivity) context).weiboInstalled,
                        R.drawable.auction_wb_light,
                        R.drawable.auction_wb_gray, imgIcon);
                break;
        }
    }

    /**
     * One of the two images is always set, so a recycled row showing a known type never keeps a
     * stale icon.
     */
    private void setShareIcon(boolean isShare, int backgroundLightRes, int backgroundGrayRes, ImageView imgIcon) {
        if (isShare) {
            imgIcon.setImageResource(backgroundLightRes);
        } else {
            imgIcon.setImageResource(backgroundGrayRes);
        }
    }

}
