package com.peltezo.nevadafood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.peltezo.nevadafood.R;
import com.peltezo.nevadafood.fragment.OpinionFragment;
import com.peltezo.nevadafood.fragment.OrderListFragment;
import com.peltezo.nevadafood.fragment.ProductListFragment;
import com.peltezo.nevadafood.utils.SharedPreference;

/**
 * The start: sends a new user to sign up first, then shows the product list, my orders or the
 * opinion survey, one at a time.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SharedPreference.getBooleanValue(this, "signup")) {
            startActivity(new Intent(this, SignupActivity.class));
            finish();
            return;
        }
        // Each launch fetches the products and the opinion counts once; later visits read the
        // cache.
        SharedPreference.setBooleanValue(this, "flag_product_list", true);
        SharedPreference.setBooleanValue(this, "flag_opinion", true);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnProducts).setOnClickListener(this);
        findViewById(R.id.btnOrders).setOnClickListener(this);
        findViewById(R.id.btnOpinion).setOnClickListener(this);
        show(new ProductListFragment());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProducts:
                show(new ProductListFragment());
                break;
            case R.id.btnOrders:
                show(new OrderListFragment());
                break;
            case R.id.btnOpinion:
                show(new OpinionFragment());
                break;
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
