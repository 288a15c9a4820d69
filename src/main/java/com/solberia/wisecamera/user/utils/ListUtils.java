/*
 * Converts a flat page of time-stamped beans into a sectioned list for display, where type 1 marks
 * a group header and type 0 a row. Each run of consecutive entries sharing a timestamp gets one
 * header followed by its rows. Passing the last item already shown lets a following page continue
 * that item's group without repeating its header. The history and wardrobe variants follow the
 * same steps and differ only in which time field they compare.
 */
package com.solberia.wisecamera.user.utils;

import com.solberia.wisecamera.user.bean.HistoryBean;
import com.solberia.wisecamera.wardrobe.bean.WardRobeEntity;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /**
     * Returns null for a null or empty page. Example with times A, A, B and no old bean: [A
     * header, A row, A row, B header, B row]. With an old bean of time A, the leading header is
     * dropped: [A row, A row, B header, B row]. The first element of the caller's list is added
     * itself and has its type changed; every later entry is a clone.
     */
    public static ArrayList<HistoryBean> parse(List<HistoryBean> temp,HistoryBean oldBean){
        ArrayList<HistoryBean> temp2=null;
        if (temp!=null&&temp.size()!=0) {
            temp2 = new ArrayList<>();

            // The first entry seeds the list, so the loop always has a previous element to compare
            // times against.
            if (oldBean==null){
                HistoryBean tempBean=temp.get(0);
                tempBean.setType(1);
                temp2.add(tempBean);
            }else{
                if (temp.get(0).getRecTime().equals(oldBean.getRecTime())){
                    HistoryBean tempBean=temp.get(0);
                    tempBean.setType(0);
                    temp2.add(tempBean);
                }else{
                    HistoryBean tempBean=temp.get(0);
                    tempBean.setType(1);
                    temp2.add(tempBean);
                }
            }
            // Every element, including the first, is cloned and compared with the last added
            // entry. A new timestamp adds a header clone plus a row clone, so each group starts
            // with a header.
            for (HistoryBean ni:temp){
                HistoryBean niTemp= (HistoryBean) ni.clone();
                if (niTemp.getRecTime().equals(temp2.get(temp2.size()-1).getRecTime())) {
                    niTemp.setType(0);
                    temp2.add(niTemp);
                }else{
                    niTemp.setType(1);
                    temp2.add(niTemp);

                    HistoryBean niTempTT= (HistoryBean) niTemp.clone();
                    niTempTT.setType(0);
                    temp2.add(niTempTT);
                }
            }
            //如果新列表第一个跟旧列表一样，则将时间去掉,刷新操作
            if (oldBean!=null){
                // The seed entry duplicates the first row when the page continues the previous
                // group's time, so it is removed.
                if (temp.get(0).getRecTime().equals(oldBean.getRecTime())){
                    temp2.remove(0);
                }
            }
            System.out.println(temp2.size());
            System.out.println(temp2);
        }

        return temp2;
    }

    /**
     * Same grouping as parse, keyed on operation time, for wardrobe entries.
     */
    public static List<WardRobeEntity> parseWardrobeList(List<WardRobeEntity> temp, WardRobeEntity oldBean){
        List<WardRobeEntity> temp2=null;
        if (temp!=null&&temp.size()!=0) {
            temp2 = new ArrayList<>();

            if (oldBean==null){
                WardRobeEntity tempBean=temp.get(0);
                tempBean.setType(1);
                temp2.add(tempBean);
            }else{
                if (temp.get(0).getOperationTime().equals(oldBean.getOperationTime())){
                    WardRobeEntity tempBean=temp.get(0);
                    tempBean.setType(0);
                    temp2.add(tempBean);
                }else{
                    WardRobeEntity tempBean=temp.get(0);
                    tempBean.setType(1);
                    temp2.add(tempBean);
                }
            }
            for (WardRobeEntity ni:temp){
                WardRobeEntity niTemp= (WardRobeEntity) ni.clone();
                if (niTemp.getOperationTime().equals(temp2.get(temp2.size()-1).getOperationTime())) {
                    niTemp.setType(0);
                    temp2.add(niTemp);
                }else{
                    niTemp.setType(1);
                    temp2.add(niTemp);

                    WardRobeEntity niTempTT= (WardRobeEntity) niTemp.clone();
                    niTempTT.setType(0);
                    temp2.add(niTempTT);
                }
            }
            //如果新列表第一个跟旧列表一样，则将时间去掉,刷新操作
            if (oldBean!=null){
                if (temp.get(0).getOperationTime().equals(oldBean.getOperationTime())){
                    temp2.remove(0);
                }
            }
        }

        return temp2;
    }

}
