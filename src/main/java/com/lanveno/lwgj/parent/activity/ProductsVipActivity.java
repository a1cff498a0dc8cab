/*
 * Lists VIP products for the device currently chosen in ParentTemporaryData and offers a button
 * that asks ProductsVipControl to upgrade. The adapter starts with no entities. The control is
 * given this activity, the OEM type and the device's client to fetch the list. The public
 * loadProductsVipListComplete then pushes the list into the adapter and resizes the ListView.
 * Without a chosen device the screen finishes at once.
 */
package com.lanveno.lwgj.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.ProductsVipAdapter;
import com.lanveno.lwgj.parent.control.ProductsVipControl;
import com.lanveno.lwgj.parent.entity.ProductsVipEntity;
import com.lanveno.lwgj.parent.utils.ParentTemporaryData;
import com.melsarel.base.utils.component.ListViewUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.DeviceEntity;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;

public class ProductsVipActivity extends BaseActivity {

    private ListView listProductVip;
    private Button btnToBeVip;
    private ImageView imgBack;
    private TextView tvTitle;
    private ProductsVipControl mProductsVipControl;
    private ProductsVipAdapter mProductsVipAdapter;
    
    /**
     * A shared listener that dispatches on view id: the VIP button goes to the control, and the
     * title-bar back image closes the screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_to_be_vip) {
                mProductsVipControl.toBeVip(ProductsVipActivity.this);
                
            } else if (view.getId() == R.id.img_title_bar_main_back) {
                ProductsVipActivity.this.finish();
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView, and its layout is installed
        // after it.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.products_vip);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
        setView();
        setValue();
        // finish() inside setValue does not end onCreate, so setListener still runs when no device
        // is chosen.
        setListener();
    }
    
    private void setView() {
        listProductVip = (ListView) findViewById(R.id.list_product_vip);
        btnToBeVip = (Button) findViewById(R.id.btn_to_be_vip);
        imgBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        tvTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
    }

    private void setValue() {
        mProductsVipControl = new ProductsVipControl();
        // The adapter is created with a null list and bound to the ListView at once. Real entities
        // arrive later through setEntities.
        mProductsVipAdapter = new ProductsVipAdapter(this, null);
        listProductVip.setAdapter(mProductsVipAdapter);
        tvTitle.setText(getString(R.string.str_vip_function));
        
        // The chosen device comes from the process-wide ParentTemporaryData singleton, not from
        // the intent.
        DeviceEntity deviceEntity = ParentTemporaryData.getInstance().getChooseDeviceEntity();
        if (null == deviceEntity) {
            // Exit if no chooseDeviceEntity.
            ProductsVipActivity.this.finish();
        } else {
            mProductsVipControl.getProductsVipList(this, OemConstantSharedPreference.getOemType(this), deviceEntity.getClient());
        }   
    }

    private void setListener() {
        btnToBeVip.setOnClickListener(onClickListener);
        imgBack.setOnClickListener(onClickListener);
    }

    /**
     * The adapter is updated and notified before ListViewUtil.setListViewHeight runs, so the
     * height step sees the new rows.
     */
    public void loadProductsVipListComplete(ArrayList<ProductsVipEntity> productsVipList) {
        mProductsVipAdapter.setEntities(productsVipList);
        mProductsVipAdapter.notifyDataSetChanged();
        ListViewUtil.setListViewHeight(listProductVip);
    }
    
    
}
