/*
 * Shows a two-column wardrobe category picker and the item count for each category. init builds
 * the left list of top-level categories from parallel string and icon resource arrays. It also
 * parses the subcategory lists from the local classily.json asset into formList, and entry i of
 * formList belongs to left item i. Tapping a left item swaps the right list to that item's
 * subcategories. Tapping a right item sends the left name and the subcategory name to the hosting
 * MyWardRobeActivity. getcategorynum asks the presenter for counts, and onSuccess writes them onto
 * the left beans. onSuccess also caches the matching response categories in haveNumItemArray,
 * which refreshSecondNum reads to fill in the counts on the right.
 */
package com.solberia.wisecamera.wardrobe.ui.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.album.decoration.SpacesItemDecoration;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.wardrobe.adapter.LeftAdapter;
import com.solberia.wisecamera.wardrobe.adapter.RightAdapter;
import com.solberia.wisecamera.wardrobe.bean.SecondCatgoryBean;
import com.solberia.wisecamera.wardrobe.bean.WardRobeItemBean;
import com.solberia.wisecamera.wardrobe.bean.request.GetTagNumBean;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseTagBean;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.solberia.wisecamera.wardrobe.ui.MyWardRobeActivity;
import com.solberia.wisecamera.wardrobe.utils.LocalJsonResolutionUtils;
import com.google.gson.Gson;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCategoryFragment extends FoundFragment {
    @BindView(R.id.leftRecyclerView)
    RecyclerView leftRecyclerView;
    @BindView(R.id.rightRecyclerView)
    RecyclerView rightRecyclerView;
    private Unbinder unbinder;
    private WardRobePresenter mPresenter;
    private LeftAdapter itemLeftAdapter;
    RightAdapter rightAdapter;
    /**
     * One bean per entry of the select_classify_items array, in resource order; its positions are
     * the indices used into formList.
     */
    private List<WardRobeItemBean> leftList = new ArrayList<>();
    /**
     * After init this is the same list object as one entry of formList, so items inserted or
     * changed here also change inside formList.
     */
    private List<SecondCatgoryBean> listSecond = new ArrayList<>();

    @Override
    public String getName() {return null;}
    /**
     * Subcategory lists in JSON order, one per "classily" entry; each is filled with beans whose
     * count starts empty.
     */
    ArrayList<List<SecondCatgoryBean>> formList = new ArrayList<>();
    private TypedArray classifyIcons;
    private String[] classifyItems;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_category, container, false);
        mPresenter = new WardRobePresenter(this);
        unbinder = ButterKnife.bind(this, view);
        // init must run before getcategorynum, because clearNum inside it uses the two adapters
        // that init creates.
        init();
        getcategorynum();
        return view;
    }

    public void getcategorynum(){
        // Without login info no request is sent and only a toast is shown.
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if(userinfo!=null){
            clearNum();
            // The counts arrive asynchronously in onSuccess under ACTION_GET_TAG_NUM; clearing
            // them first keeps old numbers from showing in the meantime.
            mPresenter.getcategorynum(new GetTagNumBean(userinfo.getOpenId()));
        }else{
            showToastShort("账号未登陆，请登陆后再试！");
        }

    }
    //刷新 list数据
    private void clearNum() {
         // Only the left items and the right list now shown are blanked; other formList entries
         // are reset when they are selected.
         for (WardRobeItemBean bean : leftList) {
            bean.setNumber("");
        }
         itemLeftAdapter.notifyDataSetChanged();
        for (SecondCatgoryBean bean : listSecond) {
            bean.setNumber("");
        }
        rightAdapter.notifyDataSetChanged();
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    private void init() {

        classifyItems = getResources().getStringArray(R.array.select_classify_items);
        // Icons are read by the same index as the names, so the two arrays must be parallel; a
        // slot without an icon gives resource id 0.
        classifyIcons = getResources().obtainTypedArray(R.array.select_classify_icons);
        // Both lists are built anew each time the view is created.
        leftList.clear();
        formList.clear();
        for (int i = 0; i < classifyItems.length; i++) {
            int feedResId = classifyIcons.getResourceId(i, 0);
            WardRobeItemBean item = new WardRobeItemBean(classifyItems[i], feedResId, "", false);
            leftList.add(item);
        }
        // The resource ids are already copied into the beans, so the typed array can be released
        // here.
        classifyIcons.recycle();
        // The first category starts selected, which needs a non-empty items array.
        leftList.get(0).setSelect(true);
        itemLeftAdapter = new LeftAdapter(getContext());
        rightAdapter = new RightAdapter(getContext());
        itemLeftAdapter.addDatas(leftList);
        initRecycleView(itemLeftAdapter, leftRecyclerView);

        initRecycleView(rightAdapter, rightRecyclerView);

        String fileName = "classily.json";
        String foodJson = LocalJsonResolutionUtils.getJson(getContext(), fileName);
        initList(foodJson);
        // Needs at least one parsed JSON entry; the first sub-list gets its leading "全部" row here
        // without a check, since formList was just rebuilt.
        listSecond = formList.get(0);
        listSecond.add(0, new SecondCatgoryBean("全部", ""));
        rightAdapter.addDatas(listSecond);
         categroy = leftList.get(0).getName();
        itemLeftAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<WardRobeItemBean>() {
            @Override
            public void onItemClick(int position, WardRobeItemBean data) {
                rightAdapter.removeDates();
                for (WardRobeItemBean temp : leftList) {
                    if (temp == data) {
                        temp.setSelect(true);
                    } else {
                        temp.setSelect(false);
                    }
                }
                itemLeftAdapter.notifyDataSetChanged();

                // listSecond is the list stored in formList, so the "全部" row added here stays
                // there; the check keeps a second visit from adding it again, and needs the
                // sub-list to be non-empty.
                listSecond = formList.get(position);
                if(!listSecond.get(0).getName().equals("全部")){
                listSecond.add(0, new SecondCatgoryBean("全部", ""));}

                if (leftList != null && leftList.size() > 0) {
                    // Counts and selection are reset, then refilled from the cached response, so
                    // switching categories sends no new request.
                    for(SecondCatgoryBean mSecondCatgoryBean : listSecond){
                        mSecondCatgoryBean.setNumber("");
                        mSecondCatgoryBean.setSelect(false);
                    }

                    refreshSecondNum();
                    categroy = data.getName();
                    rightAdapter.addDatas(listSecond);
                }

            }
        });

        rightAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<SecondCatgoryBean>() {
            @Override
            public void onItemClick(int position, SecondCatgoryBean data) {
                Log.e("","");
                // Kept for getSecondCategroy; stays null until a subcategory is tapped.
                secondCategroy = data;
                for (SecondCatgoryBean temp : listSecond) {
                    if (temp == data) {
                        temp.setSelect(true);
                    } else {
                        temp.setSelect(false);
                    }
                }
                rightAdapter.notifyDataSetChanged();

                ((MyWardRobeActivity)getActivity()).refreshByCategory(categroy,data.getName());

            }
        });
    }
  /**
   * Name of the selected left category, starting as the first item's name; sent with every
   * subcategory tap.
   */
  public String categroy;
    public SecondCatgoryBean secondCategroy;
    /**
     * Copies counts from every cached category onto the shown subcategories, matching by name only
     * and stopping at the first match in listSecond. If one name occurs under several cached
     * categories, the last one iterated sets the count.
     */
    void refreshSecondNum(){
        for(ResponseTagBean.CategorylistBean temp : haveNumItemArray){
            List<ResponseTagBean.CategorylistBean.SecondcategorylistBean> secondTemp = temp.getSecondcategorylist();
            for(ResponseTagBean.CategorylistBean.SecondcategorylistBean tempSecondcategorylistBean : secondTemp){
                for (SecondCatgoryBean mSecondCatgoryBean : listSecond) {
                    if (mSecondCatgoryBean.getName().equals(tempSecondcategorylistBean.getName())) {
                        mSecondCatgoryBean.setNumber(tempSecondcategorylistBean.getNumber());
                        break;
                    }
                }
            }
        }
        rightAdapter.notifyDataSetChanged();

    }

    /**
     * Expects {"classily":[{"classilylist":[...]}, ...]}; each string becomes one subcategory bean
     * with an empty count.
     */
    private void initList(String foodJson) {

        try {
            JSONObject m_jArry = new JSONObject(foodJson);
            JSONArray m_jArry2 = m_jArry.getJSONArray("classily");
            for (int i = 0; i < m_jArry2.length(); i++) {
                JSONObject jo_inside = m_jArry2.getJSONObject(i);
                List<SecondCatgoryBean> stringclassilylist = new ArrayList<>();
                JSONArray classilylist_value = jo_inside.getJSONArray("classilylist");
                for (int j = 0; j < classilylist_value.length(); j++) {
                    String value = classilylist_value.getString(j);
                    stringclassilylist.add(new SecondCatgoryBean(value, ""));
                }

                // If a JSONException occurs, the entries parsed before it stay in formList and the
                // rest are dropped.
                formList.add(stringclassilylist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initRecycleView(BaseRecyclerAdapter adapter, RecyclerView recyclerView) {
        // Both columns are vertical lists with a spacing of 10 between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        recyclerView.setAdapter(adapter);
    }


    public String getCategroy() {
        return categroy;
    }

    public SecondCatgoryBean getSecondCategroy() {
        return secondCategroy;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
    /**
     * Response categories whose names matched a left item; filled in onSuccess and read by
     * refreshSecondNum.
     */
    private ArrayList<ResponseTagBean.CategorylistBean> haveNumItemArray = new ArrayList<>();
    @Override
    public void onSuccess(String path, Object obj) {
        Gson gson = new Gson();
        // The object is serialized back to JSON and parsed as ResponseTagBean, whatever type the
        // presenter delivered.
        String json = gson.toJson(obj);
        if (WardRobePresenter.ACTION_GET_TAG_NUM.equals(path)) {
            // Clearing first leaves categories absent from the response with blank counts.
            clearNum();
            ResponseTagBean tagBean = gson.fromJson(json, ResponseTagBean.class);
            Log.d("ni",tagBean.toString());
            List<ResponseTagBean.CategorylistBean> temp = tagBean.getCategorylist();
            haveNumItemArray.clear();
            if(temp!=null&&temp.size()!=0){
                for(ResponseTagBean.CategorylistBean categorylistBean : temp){
                    for(WardRobeItemBean item : leftList){
                        // Matching is by name; each response category goes onto at most one left
                        // item and is cached, and after every match the right list is refreshed
                        // from the growing cache.
                        if(categorylistBean.getName().equals(item.getName())){
                            item.setNumber(categorylistBean.getNumber());
                            haveNumItemArray.add(categorylistBean);
                            refreshSecondNum();
                            break;
                        }
                    }
                }
                itemLeftAdapter.notifyDataSetChanged();
            }
        }
    }
}
