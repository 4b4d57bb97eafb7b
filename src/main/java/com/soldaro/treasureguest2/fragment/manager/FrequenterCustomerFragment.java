/*
 * Lists persons of type 3 with the base grid behavior.
 */
package com.soldaro.treasureguest2.fragment.manager;

public class FrequenterCustomerFragment extends CustomerListFragment {

    @Override
    protected int getPersonType() {
        return 3;
    }
}
