/*
 * Renders one editable row per clothing item in a batch upload: its picture (cropped to a box when
 * one parses), category path, colour swatches, labels, temperature and price. Price edits go
 * straight into the bound item through a per-holder TextWatcher. Category, colours, labels and
 * temperature are edited in other screens, started with startActivityForResult on the hosting
 * BatchUploadActivity after the row position is saved in SPUtils under "clickPosition" so the
 * returned result can be applied to that row. Deleting asks for confirmation, removes the item and
 * closes the screen once no items remain.
 */
package com.solberia.wisecamera.wardrobe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.util.ImageLoader;
import com.solberia.wisecamera.util.SPUtils;
import com.solberia.wisecamera.util.StringUtils;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntityBatch;
import com.solberia.wisecamera.wardrobe.ui.WardRobeChooseTemperatureActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeLabelActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeSelectColorActivity;
import com.solberia.wisecamera.wardrobe.ui.activity.BatchUploadActivity;
import com.solberia.wisecamera.wardrobe.ui.activity.WardRobeCatogeryActivity;
import com.solberia.wisecamera.wardrobe.view.ManagerDialog;

import huawei.wisecamera.foundation.parcel.IParcelFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * @请求上传或者更新的单件衣物的Adapter的布局
 */

public class BatchUploadAdapter extends BaseRecyclerAdapter<RequestWardRobeEntityBatch> {
  /**
   * Must be a BatchUploadActivity: it is cast to one to start result screens and finish, and to
   * Activity to read display metrics.
   */
  private Context mContext;
  /**
   * Category names in order; the index of the item's category is passed to the category screen.
   */
  private String[] classifyItems;
  /**
   * Parses the item's stored box value into a float array.
   */
  private IParcelFormat mIParcelFormat;

  public BatchUploadAdapter(Context context, String[] classifyItems, IParcelFormat iParcelFormat) {
    mContext = context;
    this.classifyItems = classifyItems;
    this.mIParcelFormat = iParcelFormat;
  }

  @Override public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
    View layout =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.batch_upload_item, parent, false);
    return new MemberViewHolder(layout);
  }

  @Override
  public void onBind(RecyclerView.ViewHolder viewHolder, final int realPosition, final RequestWardRobeEntityBatch mData) {
    final MemberViewHolder holder = (MemberViewHolder) viewHolder;
    // Numbering starts at 1, so position 0 shows "1".
    holder.tvNum.setText((realPosition + 1) + "");
    holder.imgDelete.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        // The listener hears of the tap before the dialog opens, so it is told even when the user
        // then cancels.
        if (mPicturePressListener != null) {
          mPicturePressListener.onPicturePress(realPosition);
        }

        final ManagerDialog deleteIdsDialog = new ManagerDialog(mContext);
        deleteIdsDialog.setTitle("确认删除此件单品吗？");
        deleteIdsDialog.setYesOnclickListener("确定", new ManagerDialog.onYesOnclickListener() {
          @Override public void onYesClick() {
            // realPosition is the value captured at bind time; rebinding every row afterwards
            // refreshes each row's captured position and number, e.g. removing the second of four
            // rows makes the old third and fourth show 2 and 3.
            getDatas().remove(realPosition);
            notifyItemRemoved(realPosition);
            notifyItemRangeChanged(0, getDatas().size());
            deleteIdsDialog.dismiss();

            // With no items left there is nothing to upload, so the hosting screen is closed.
            if (getDatas().size() == 0)
              ((BatchUploadActivity) mContext).finish();
          }
        });
        deleteIdsDialog.setNoOnclickListener("取消", new ManagerDialog.onNoOnclickListener() {
          @Override public void onNoClick() {
            deleteIdsDialog.dismiss();
          }
        });
        deleteIdsDialog.show();
      }
    });

    String imgUrl = "";
    // A local file that still exists takes priority over the remote image URL.
    if (FileUtil.isImageExit(mData.getLocalUrl())) {
      imgUrl = mData.getLocalUrl();
    } else {
      imgUrl = mData.getImgURL();
    }

    // When the box does not parse to an array, the whole image is loaded without the box.
    float[] boxjson = mIParcelFormat.object(mData.getBox(), float[].class);
    if (boxjson != null) {
      ImageLoader.loadBoxImg(mContext, imgUrl, holder.imgMainPic, boxjson);
    } else {
      ImageLoader.load(mContext, imgUrl, holder.imgMainPic);
    }

    // An empty category clears the text, so a recycled row never keeps another item's value.
    if (StringUtils.isNotEmpty(mData.getCategory())) {
      // Shown as "<category>  >>  <secondCategory>".
      holder.etItemClassify.setText(mData.getCategory() + "  >>  " + mData.getSecondCategory());
    } else {
      holder.etItemClassify.setText("");
    }

    setColorData(mData.getGetColorshex(), holder.gvColors, holder.etItemColor);
    showLabel(mData.getLablesList(), holder.etLabel);

    String wendu = "";
    // Whole-number temperatures get a ℃ suffix ("15" shows "15℃"); anything that does not parse is
    // shown unchanged.
    try {
      wendu = Integer.parseInt(mData.getTemperature()) + "℃";
    } catch (Exception e) {
      wendu = mData.getTemperature();
    }
    holder.etTemperature.setText(wendu);

    //价錢
    if (holder.priceWatcher != null) {
      holder.etPrice.removeTextChangedListener(holder.priceWatcher);
    }
    holder.etPrice.setText(mData.getPrice());
    // A new watcher per binding captures this row's mData, so price edits land only in the item
    // now shown.
    holder.priceWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void afterTextChanged(Editable s) {
        String price = s.toString();
        // Every change, including each keystroke, overwrites the item's price.
        mData.setPrice(price);
      }
    };
    holder.etPrice.addTextChangedListener(holder.priceWatcher);


    //衣物品类
    holder.ll_category.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Remembers which row started the picker so the activity can apply the result to it.
        SPUtils.put(mContext, "clickPosition", realPosition);
        Intent intent = new Intent(mContext, WardRobeCatogeryActivity.class);
        // -1 is passed when the item's category is not in classifyItems.
        intent.putExtra("position", getClassPosition(mData.getCategory()));
        intent.putExtra("str_classily", mData.getCategory());
        intent.putExtra("str_classily_item", mData.getSecondCategory());
        ((BatchUploadActivity) mContext).startActivityForResult(intent, BatchUploadActivity.REQUEST_CODE_CLASSILY);
      }
    });

    //颜色
    holder.llColors.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SPUtils.put(mContext, "clickPosition", realPosition);
        Intent llcolorsIntent = new Intent(mContext, WardRobeSelectColorActivity.class);
        // The cast needs the item's colour list to be an ArrayList.
        llcolorsIntent.putStringArrayListExtra("colorList",
            (ArrayList<String>) mData.getGetColorshex());
        ((BatchUploadActivity) mContext).startActivityForResult(llcolorsIntent, BatchUploadActivity.REQUEST_CODE_COLOR);
      }
    });

    // The empty-colour placeholder opens the same colour picker as the swatch area.
    holder.etItemColor.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SPUtils.put(mContext, "clickPosition", realPosition);
        Intent llcolorsIntent = new Intent(mContext, WardRobeSelectColorActivity.class);
        llcolorsIntent.putStringArrayListExtra("colorList",
            (ArrayList<String>) mData.getGetColorshex());
        ((BatchUploadActivity) mContext).startActivityForResult(llcolorsIntent, BatchUploadActivity.REQUEST_CODE_COLOR);
      }
    });

    //标签
    holder.ll_clickLabels.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SPUtils.put(mContext, "clickPosition", realPosition);
        Intent labelIntent = new Intent(mContext, WardRobeLabelActivity.class);
        labelIntent.putStringArrayListExtra("label_list", (ArrayList<String>) mData.getLablesList());
        ((BatchUploadActivity) mContext).startActivityForResult(labelIntent, BatchUploadActivity.REQUEST_CODE_LABEL);
      }
    });

    //温度
    holder.ll_wendu.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SPUtils.put(mContext, "clickPosition", realPosition);
        Intent seasonIntent = new Intent(mContext, WardRobeChooseTemperatureActivity.class);
        // Sends the temperature band label, not the raw number, to the temperature screen.
        seasonIntent.putExtra("temperature", getTempratureArea(mData.getTemperature()));
        ((BatchUploadActivity) mContext).startActivityForResult(seasonIntent, BatchUploadActivity.REQUEST_CODE_TEMPERATURE);
      }
    });

  }

  /**
   * Exact, case-sensitive search of classifyItems; returns the first matching index, or -1 when
   * none matches, including a null category.
   */
  private int getClassPosition(String catogery) {
    for (int i = 0; i < classifyItems.length; i++) {
      if (classifyItems[i].equals(catogery)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Row view holder; views are bound by Butter Knife from the row layout.
   */
  class MemberViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_Num)
    TextView tvNum;
    @BindView(R.id.img_mainPic)
    ImageView imgMainPic;
    @BindView(R.id.et_item_classify)
    TextView etItemClassify;
    @BindView(R.id.et_item_color)
    EditText etItemColor;
    @BindView(R.id.gv_colors)
    GridView gvColors;
    @BindView(R.id.ll_colors)
    LinearLayout llColors;
    @BindView(R.id.et_label)
    TextView etLabel;
    @BindView(R.id.rl_label)
    RelativeLayout rlLabel;
    @BindView(R.id.et_season)
    EditText etSeason;
    @BindView(R.id.et_temperature)
    TextView etTemperature;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.ll_category)
    LinearLayout ll_category;
    @BindView(R.id.ll_clickLabels)
    LinearLayout ll_clickLabels;
    @BindView(R.id.ll_wendu)
    LinearLayout ll_wendu;
    /**
     * Watcher attached by the latest onBind, kept so the next bind of this holder can detach it.
     */
    TextWatcher priceWatcher;


    public MemberViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      initView(itemView);
    }

    private void initView(View view) {
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Maps a temperature to a label from R.array.select_temperature, which needs at least five
   * entries: below 0 gives entry 0, 0–10 entry 1, 11–20 entry 2, 21–30 entry 3, above 30 entry 4;
   * e.g. "25" gives entry 3. Null or empty yields "", and a non-numeric value is returned
   * unchanged.
   */
  private String getTempratureArea(String temperature) {
    String tempratureStr = "";
    if (TextUtils.isEmpty(temperature)) {
      return tempratureStr;
    } else {
      String[] temperatureItems =
          mContext.getResources().getStringArray(R.array.select_temperature);
      try {
        int temperatureInt = Integer.parseInt(temperature);
        if (temperatureInt < 0) {
          tempratureStr = temperatureItems[0];
        } else {
          if (temperatureInt >= 0 && temperatureInt <= 10) {
            tempratureStr = temperatureItems[1];
          } else {
            if (temperatureInt > 10 && temperatureInt <= 20) {
              tempratureStr = temperatureItems[2];
            } else {
              if (temperatureInt > 20 && temperatureInt <= 30) {
                tempratureStr = temperatureItems[3];
              } else {
                tempratureStr = temperatureItems[4];
              }
            }
          }
        }
      } catch (NumberFormatException e) {
        e.printStackTrace();
        tempratureStr = temperature;
      }
    }
    return tempratureStr;
  }

  /**
   * Sizes the grid to exactly one row of colour swatches and hides the placeholder text field;
   * with no colours only the field is shown and the grid is hidden.
   */
  private void setColorData(List<String> listColors, GridView gvColor, EditText etColor) {
    if (listColors != null && listColors.size() > 0) {
      etColor.setVisibility(View.GONE);
      gvColor.setVisibility(View.VISIBLE);

      // Screen density converts the dp sizes below into pixels.
      DisplayMetrics dm = new DisplayMetrics();
      ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

      WardRobeColorsAdapter wardRobeColorsAdapter =
          new WardRobeColorsAdapter(mContext, listColors);

      float density = dm.density;
      int size = listColors.size();
      // Each swatch takes 42dp of grid width and a 40dp column, one column per colour so all fit
      // in one row; 3 colours at density 2 give a 252px wide, 80px high grid with 80px columns.
      int allWidth = (int) (42 * size * density);
      int itemWidth = (int) (40 * density);

      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(allWidth, itemWidth);
      gvColor.setLayoutParams(params);
      gvColor.setColumnWidth(itemWidth);
      gvColor.setStretchMode(GridView.NO_STRETCH);
      gvColor.setNumColumns(size);
      gvColor.setAdapter(wardRobeColorsAdapter);
      wardRobeColorsAdapter.notifyDataSetChanged();
    } else {
      etColor.setVisibility(View.VISIBLE);
      gvColor.setVisibility(View.GONE);
    }
  }

  /**
   * Joins labels with a full-width comma, e.g. ["a","b"] shows "a，b"; a null or empty list clears
   * the text.
   */
  private void showLabel(List<String> list, TextView etLabel) {
    StringBuilder builder = new StringBuilder();
    if (list != null) {
      for (int i = 0; i < list.size(); i++) {
        builder.append(list.get(i));
        if (i != list.size() - 1) {
          builder.append("，");
        }
      }
    }
    etLabel.setText(builder.toString());
  }

  /**
   * Optional; when null the delete tap only opens the dialog.
   */
  private OnPicturePressListener mPicturePressListener;

  public void setOnPicturePressListener(OnPicturePressListener picturePressListener) {
    mPicturePressListener = picturePressListener;
  }

  /**
   * Told the position of the row whose delete icon was tapped.
   */
  public interface OnPicturePressListener {
    void onPicturePress(int deletePosition);
  }

}
