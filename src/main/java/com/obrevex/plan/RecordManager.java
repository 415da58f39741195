/*
 * Keeps saved plans in a process-wide singleton list. Saving appends the plan and also makes it
 * current, so getCurrentPlan returns the last one saved.
 */
package com.obrevex.plan;

import android.content.Context;

import com.obrevex.gamescript.bean.PlantBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 方案管理：保存的方案只存在本进程内存中，最后保存的方案即当前方案。
 */
public class RecordManager {

    public static RecordManager instance = null;

    private final List<PlantBean> plans = new ArrayList<>();
    private PlantBean currentPlan;

    public static RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    /**
     * 已保存的方案。
     */
    public List<PlantBean> getPlans(Context context) {
        // Returns the live list, not a copy; context is not used.
        return plans;
    }

    /**
     * 保存方案，并设为当前方案。
     */
    public void saveRecordPlan(PlantBean plan) {
        // Saving the same plan twice lists it twice.
        plans.add(plan);
        currentPlan = plan;
    }

    public PlantBean getCurrentPlan() {
        return currentPlan;
    }
}
