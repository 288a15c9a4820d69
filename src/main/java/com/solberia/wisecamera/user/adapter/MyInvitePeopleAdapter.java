/*
 * Fills a grid of invited friends' avatars from a list of MyInviteItemBean. getCount sizes the
 * grid, and getView reuses or inflates a cell, sets its description to the friend's nickname and
 * loads a circular avatar, falling back to a bundled portrait drawable when the photo URL is
 * empty.
 */
package com.solberia.wisecamera.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.user.bean.MyInviteItemBean;
import com.solberia.wisecamera.util.ImageLoader;

import java.util.List;

/**
 * The avatars of the friends who entered the user's invite code, one grid cell each; a friend
 * without a picture gets the default portrait.
 */
public class MyInvitePeopleAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<MyInviteItemBean> mList;

    public MyInvitePeopleAdapter(Context context, List<MyInviteItemBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks getView for no cells instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the friend.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the grid passes one; inflating with attachToRoot false
        // leaves attaching to the grid itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_people_user, parent, false);
        }
        ImageView avatar = convertView.findViewById(R.id.img_people);
        MyInviteItemBean bean = mList.get(position);
        // The cell shows only a picture, so the nickname serves as its spoken description.
        convertView.setContentDescription(bean.getNickName());
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the portrait resource
        // id; ImageLoader is given either an int resource or a String URL.
        ImageLoader.loadCircle(mContext, TextUtils.isEmpty(bean.getPhotoUrl())
                ? R.drawable.cameral_icon_portrait : bean.getPhotoUrl(), avatar);
        return convertView;
    }
}
