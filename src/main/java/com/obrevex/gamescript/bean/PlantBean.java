/*
 * Holds one script plan: its settings, the recorded touch points in order, and two timings
 * measured from the start of recording.
 */
package com.obrevex.gamescript.bean;

import java.util.List;

/**
 * 一个脚本方案：名称、编号、类型、重复次数和间隔，以及录制下的触摸点。
 */
public class PlantBean {
    public int repeat;
    public String plantName;
    public int interval;
    public int num;
    public int plantType;
    public List<RecordEventBean> recordEventBeanList;
    /** 开始录制到第一个点的时长（毫秒） */
    public long firstPointTriggerTime;
    /** 开始录制到停止的总时长（毫秒） */
    public long recordTotalMillis;
}
