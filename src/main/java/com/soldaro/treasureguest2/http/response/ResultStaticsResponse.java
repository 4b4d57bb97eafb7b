/*
 * Gson fills these private fields by name from the data part of a statistics answer.
 * ApiManager.statics then hands the innermost dataUnits list to the callback. The fields have no
 * setters, so only that reflection sets them. A key missing from the JSON leaves an int at 0 and a
 * reference at null.
 */
package com.soldaro.treasureguest2.http.response;

import java.util.List;

/**
 * data of the statics* calls: {"result":{"dataUnits":[...]}}.
 */
public class ResultStaticsResponse {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<DataUnitsBean> dataUnits;

        public List<DataUnitsBean> getDataUnits() {
            return dataUnits;
        }

        /**
         * One group and its count. personId -1 means an unrecognised face; generation is an age
         * interval such as "(20,30]".
         */
        public static class DataUnitsBean {

            private int personType;
            private int gender;
            private String generation;
            private int personId;
            /**
             * count is the number drawn as one slice's value by TodayPieFragment.
             */
            private int count;

            public int getPersonType() {
                return personType;
            }

            public int getGender() {
                return gender;
            }

            public String getGeneration() {
                return generation;
            }

            public int getPersonId() {
                return personId;
            }

            public int getCount() {
                return count;
            }
        }
    }
}
