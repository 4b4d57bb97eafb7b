/*
 * The add button sits in the shared list layout and is made visible only here; super.onViewCreated
 * runs first so the grid is built before the button is wired. Because the base reloads on every
 * resume, a person added in AddCustomerActivity appears on return.
 */
package com.soldaro.treasureguest2.fragment.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.soldaro.treasureguest2.R;
import com.soldaro.treasureguest2.activity.AddCustomerActivity;

/**
 * The student/VIP page; it alone offers "添加", which opens AddCustomerActivity for type 1.
 */
public class VIPCustomerFragment extends CustomerListFragment {

    @Override
    protected int getPersonType() {
        return 1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_add = view.findViewById(R.id.tv_add);
        tv_add.setVisibility(View.VISIBLE);
        tv_add.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AddCustomerActivity.class);
            intent.putExtra("personType", 1);
            startActivity(intent);
        });
    }
}
