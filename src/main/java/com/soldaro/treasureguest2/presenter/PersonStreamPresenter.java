/*
 * Builds three fixed statistics entries (stay time, age and sex), each with a describing text, a
 * colour and a name, and hands the array to the view when start runs. clickItem moves the clicked
 * entry to the front by swapping it with slot 0, then redraws the view with the reordered array.
 */
package com.soldaro.treasureguest2.presenter;

import android.graphics.Color;

import cn.soldaro.soldaro_app_base.mvp.BasePresenter;

import com.soldaro.treasureguest2.bean.chart.ChoiceItem;
import com.soldaro.treasureguest2.contract.PersonStreamContract;

public class PersonStreamPresenter extends BasePresenter<PersonStreamContract.View> implements PersonStreamContract.Presenter {

    public PersonStreamPresenter(PersonStreamContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        initChoiceItem();
    }

    private ChoiceItem staticsTime;  //顾客停留时长
    private ChoiceItem staticsAges;  //顾客年龄
    private ChoiceItem staticsSex;   //顾客性别
    /**
     * Filled by initChoiceItem; clickItem reads every slot, so start must run first or the loop
     * meets null entries.
     */
    private ChoiceItem choiceItemList[] = new ChoiceItem[3];

    private void initChoiceItem() {
        String personDescribeStayTime = "截至到刚才";
        String personDescribeAges = "20~30岁的年轻人是今日的消费主力";
        String personDescribeSex = "今日女性顾客激增，女性顾客占男性顾客的两倍";

        //基础数据
        String resource = "共由" + "2351" + "人进店,现有" + "351" + "人在店";

        staticsTime = new ChoiceItem();
        staticsTime.setItemDescribe(personDescribeStayTime + "," + resource);
        staticsTime.setColor(Color.rgb(94, 171, 253));
        staticsTime.setItemName("顾客停留时长");

        staticsAges = new ChoiceItem();
        staticsAges.setItemDescribe(personDescribeAges);
        staticsAges.setColor(Color.rgb(117, 49, 211));
        staticsAges.setItemName("顾客年龄分布");

        staticsSex = new ChoiceItem();
        staticsSex.setItemDescribe(personDescribeSex);
        staticsSex.setColor(Color.rgb(95, 201, 39));
        staticsSex.setItemName("顾客比例饼状图");

        choiceItemList[0] = staticsTime;
        choiceItemList[1] = staticsAges;
        choiceItemList[2] = staticsSex;

        getView().initChoiceItemView(choiceItemList);
    }

    @Override
    public void clickItem(String itemName, String title, int tag) {
        for (ChoiceItem item : choiceItemList) {
            if (item.getItemName().equals(itemName)) {
                // Swaps the match into slot 0, with tag taken as the slot the item sat in: for [A,
                // B, C], clicking C with tag 2 gives [C, B, A].
                choiceItemList[tag] = choiceItemList[0];
                choiceItemList[0] = item;
            }
        }
        getView().initChoiceItemView(choiceItemList);
    }
}
