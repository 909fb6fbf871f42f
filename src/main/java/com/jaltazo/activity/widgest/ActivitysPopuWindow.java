/*
 * Reuses GoodsPopuWindow's layout with the activities' names, and keeps the activity list so that
 * a clicked position can be mapped back to its bean.
 */
package com.jaltazo.activity.widgest;

import android.content.Context;

import com.jaltazo.activity.bean.ActivityTypesVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of activities by name; a click reports the picked activity's id and its position.
 */
public class ActivitysPopuWindow extends GoodsPopuWindow {
    private final List<ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean> list;

    public ActivitysPopuWindow(Context context, List<ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean> list,
                               int columns, int selectedPos) {
        // namesOf keeps the order of the list, so a position in the drop-down is the same index in
        // list.
        super(context, namesOf(list), columns, selectedPos);
        this.list = list;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        // Wraps the caller's listener in a parent listener that ignores the clicked text and reads
        // the activity id from list at the clicked position.
        super.setOnItemClickListener((content, pos) -> listener.onClick(list.get(pos).getActivityId(), pos));
    }

    private static List<String> namesOf(List<ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean> list) {
        List<String> names = new ArrayList<>();
        for (ActivityTypesVo.ActivityListBean.ActivityTypeCode1Bean bean : list) {
            names.add(bean.getActivityName());
        }
        return names;
    }

    public interface onItemClickListener {
        void onClick(String activityId, int pos);
    }
}
