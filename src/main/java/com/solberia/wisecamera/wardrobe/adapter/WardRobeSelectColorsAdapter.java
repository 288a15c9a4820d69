/*
 * Grid adapter over color strings that paints each cell's background from its color and keeps a
 * multi-selection. isChice holds one flag per color and is sized from the list at construction, so
 * the list has to keep that size. chiceState flips one flag and refreshes, and getView paints the
 * background before showSelectState lays the selection overlay on top. Until chiceState is first
 * called, every cell is drawn unselected.
 */
package com.solberia.wisecamera.wardrobe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solberia.wisecamera.R;

import java.util.List;

public class WardRobeSelectColorsAdapter extends BaseAdapter {

    private Context mContext;

    private List<String> list;

    /**
     * Indexed by list position; the loop below starts every entry at false.
     */
    private boolean[] isChice;

    /**
     * Becomes true on the first toggle and never goes back to false.
     */
    boolean choiceMade = false;

    public WardRobeSelectColorsAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
        isChice = new boolean[list.size()];

        for (int i = 0; i < list.size(); i++) {
            isChice[i] = false;
        }
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            // Inflates only when no recycled view is offered; the holder rides in the view's tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_colors__item_layout,null,true);
            viewHolder = new ViewHolder();
            viewHolder.imgView = convertView.findViewById(R.id.iv_color);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the exact string "#FFFFFF" gets the drawable background. The match is
        // case-sensitive, so "#ffffff" goes to parseColor like "#FF0000".
        if("#FFFFFF".equals(list.get(position))){
            viewHolder.imgView.setBackgroundResource(R.drawable.wardbore_select_color_bg);
        }else{
            try {
                int intColor = Color.parseColor(list.get(position));
                viewHolder.imgView.setBackgroundColor(intColor);
            }catch (Exception e){
                //do nothing
            }

        }
          showSelectState(position,viewHolder.imgView);
          return convertView;
    }

    static class ViewHolder{
        ImageView imgView;
    }

    public  void chiceState(int post){
        choiceMade = true;
        // Tapping the same position twice restores its state. A position outside the list throws
        // ArrayIndexOutOfBoundsException.
        isChice[post] = !isChice[post];
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    private void showSelectState(int post, ImageView iv) {
        // Before any choice, the check image is cleared and the background is drawn at full
        // opacity.
        if (!choiceMade) {
            iv.setImageResource(0);
            if(null != iv.getBackground()) {
                iv.getBackground().setAlpha(255);
            }
        } else {
            if (isChice[post]) {
                if("#FFFFFF".equals(list.get(post))){
                    // The gray replaces the white drawable only while the cell is selected;
                    // getView sets the drawable again on the next draw.
                    iv.setBackgroundColor(mContext.getResources().getColor(R.color.color_b8b8b8));
                }
                iv.setImageResource(R.drawable.wardrobe_color_select);
                if(null != iv.getBackground()) {
                    // An alpha of 150 out of 255 dims the background under the check image.
                    iv.getBackground().setAlpha(150);
                }
            } else {
                iv.setImageResource(0);
                if(null != iv.getBackground()) {
                    iv.getBackground().setAlpha(255);
                }
            }
        }

    }
}
