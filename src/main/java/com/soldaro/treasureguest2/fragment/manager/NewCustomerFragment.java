/*
 * Lists persons of type 0 with the base grid behavior.
 */
package com.soldaro.treasureguest2.fragment.manager;

public class NewCustomerFragment extends CustomerListFragment {

    @Override
    protected int getPersonType() {
        return 0;
    }
}
