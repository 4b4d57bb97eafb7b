package com.soldaro.treasureguest2.config;

/**
 * Statistic codes 0 to 4. The four time-sliced groupings come first and the trend query is last.
 */
public interface HttpParameter {


    /**
     * 分时统计
     * 按位置区分
     */
    int DISTINCT_POSITION = 0;

    /**
     * 分时统计
     * VIP&新顾客&老顾客
     */
    int DISTINCT_PERSON_TYPE = 1;

    /**
     * 分时统计
     * 男/女
     */
    int DISTINCT_GENDER = 2;


    /**
     * 分时统计
     * 按年龄段区分
     */
    int DISTINCT_AGE_GENERATION = 3;


    /**
     * 客流量趋势统计参数
     */
    int TIME_TENDENCY = 4;
}
