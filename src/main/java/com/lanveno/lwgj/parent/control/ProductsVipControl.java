package com.lanveno.lwgj.parent.control;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.activity.ProductsVipActivity;
import com.lanveno.lwgj.parent.entity.ProductsVipEntity;
import com.lanveno.lwgj.parent.factory.ProductsVipFactory;
import com.lanveno.lwgj.parent.utils.CommonUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.activity.PaymentOrderActivity;
import com.melsarel.library.util.DialogAlert;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Map;

/**
 * 关联产品相关逻辑
 */
public class ProductsVipControl {
    
    /**
     * Shared by every call to getProductsVipList. Each call replaces it, so the post step always
     * dismisses the dialog created most recently.
     */
    private ProgressDialog mProgressDialog;
    private DialogAlert dialogAlert;
    
    /**
     * 功能描述：获取关联产品手机数据
     * 
     * @param context
     */
    public ArrayList<ProductsVipEntity> getProductsVipEntitiesForMobile(Context context){
        // Builds a fresh fixed list of five entries for the mobile product. The order of the adds
        // is the order the items are listed in.
        ArrayList<ProductsVipEntity> entities = new ArrayList<ProductsVipEntity>();
    
        entities.add(getProductsVipEntity(R.drawable.img_learning_resources,
                        context.getString(R.string.str_internet_screenshot_record),
                        context.getString(R.string.str_learning_resources_desc)));
        
        entities.add(getProductsVipEntity(R.drawable.soft_manage,
                        context.getString(R.string.str_software_manager),
                        context.getString(R.string.str_software_manager_desc)));
        
        entities.add(getProductsVipEntity(R.drawable.website_manage,
                        context.getString(R.string.str_web_manager),
                        context.getString(R.string.str_web_manager_desc)));
        
        entities.add(getProductsVipEntity(R.drawable.market, context.getString(R.string.str_market),
                        context.getString(R.string.str_market_desc)));
        
        entities.add(getProductsVipEntity(R.drawable.phone,
                        context.getString(R.string.str_onekey_lock),
                        context.getString(R.string.str_onekkey_lock_desc)));
       
        return entities;
    }
    
    /**
     * 功能描述：获取关联产品PC数据
     * 
     * @param context
     */
    public ArrayList<ProductsVipEntity> getProductsVipEntitiesForPC(Context context){
        // Builds a fresh fixed list of five entries for the PC product. The entries and their
        // order differ from the mobile list.
        ArrayList<ProductsVipEntity> entities = new ArrayList<ProductsVipEntity>();
    
        entities.add(getProductsVipEntity(R.drawable.location,
                        context.getString(R.string.str_family_location),
                        context.getString(R.string.str_location_desc)));
        
        entities.add(getProductsVipEntity(R.drawable.soft_manage,
                context.getString(R.string.str_manage_more_device),
                context.getString(R.string.str_manage_more_deivce_desc)));
        
        entities.add(getProductsVipEntity(R.drawable.market, context.getString(R.string.str_market),
                        context.getString(R.string.str_market_desc)));
        
        entities.add(getProductsVipEntity(R.drawable.website_manage,
                        context.getString(R.string.str_onekey_lock),
                        context.getString(R.string.str_onekkey_lock_mobile_desc)));
        
        entities.add(getProductsVipEntity(R.drawable.phone,
                        context.getString(R.string.str_green_net_browser),
                        context.getString(R.string.str_browser_desc)));
        
        return entities;
    }
    
    /**
     * 功能描述：获取功能列表数据
     * 
     * @param img
     * @param title
     * @param desc
     */
    private ProductsVipEntity getProductsVipEntity(int img, String title, String desc){
        ProductsVipEntity entity = new ProductsVipEntity();
        entity.setTitle(title);
        entity.setDesc(desc);
        
        return entity;
    }
    
    /**
     * 功能描述：获取关联产品列表数据
     * 
     * @param context
     */
    public void getProductsVipList(final ProductsVipActivity context, final String oemType,
                    final int clientType){
    
        // The dialog cannot be cancelled, so it stays until the post step dismisses it. That
        // dismissal happens first, on every result path.
        mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(context, null);
        mProgressDialog.show();
    
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
        
            @Override
            public Void call() {
            
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
        
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
            
                ProductsVipFactory factory = new ProductsVipFactory();
                return factory.getProductsVip(context, oemType, clientType);
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
        
            public void handle(Map<String, Object> result) {
            
                DialogUtil.dismissProgressDialog(context, mProgressDialog);
            
                // Stop before touching the UI when the activity is gone or finishing. The dialog
                // has already been dismissed above, so it is never left showing.
                if (context == null || context.isFinishing()) {
                    return;
                }
            
                // On success the entity list is read from "list" with an unchecked cast. A missing
                // list is reported as a data error and does not show an empty screen.
                if (RetStatus.isAccessServiceSucess(result)) {
                    ArrayList<ProductsVipEntity> entities = ((ArrayList<ProductsVipEntity>) result
                                    .get("list"));
                
                    if (entities == null) {
                        ToastUtil.ToastLengthShort(context, context
                                        .getString(R.string.str_data_error));
                        return;
                    }
                
                    context.loadProductsVipListComplete(entities);
                }
                else {
                    // A failed call shows the server's "msg" text when there is one. It falls back
                    // to the generic error when the result is null or has no message.
                    if (result != null && result.get("msg") != null) {
                        ToastUtil.ToastLengthShort(context, result.get("msg").toString());
                        return;
                    }
                    else {
                        ToastUtil.ToastLengthShort(context, context
                                        .getString(R.string.str_data_error));
                        return;
                    }
                }
            }
        }, null);
    }
    
    /**
     * 功能描述：开通会员
     * 
     * @param context
     */
    public void toBeVip(Context context){
    
        // Tip mode 1 shows an information dialog and does not open the payment screen.
        if (LibConstantSharedPreference.getTipMode(context) == 1) {
            DialogAlert.Config config = new DialogAlert.Config();
            config.setTitle(context.getString(R.string.str_tip));
    
            // An empty order-info setting leaves the dialog message empty. Otherwise every
            // "{phoneno}" in it is replaced with the login user name, e.g. "Call {phoneno}"
            // becomes "Call " followed by that name.
            String strOrderInfo = "";
            if (!StringUtil.isEmpty(OemConstantSharedPreference.getOrderInfo(context))) {
                strOrderInfo = OemConstantSharedPreference.getOrderInfo(context).replace(
                                "{phoneno}", CommonUtil.getLoginUserName(context));
            }
    
            config.setMessage(strOrderInfo);
            config.setBtnText(context.getString(R.string.str_i_already_know));
            // Kept in a field. A second call replaces the reference with a new dialog.
            dialogAlert = new DialogAlert(context, config);
            dialogAlert.show();
        }
        else {
            // Any other tip mode opens the payment screen and passes the login user name under
            // "realUserName".
            Intent intent = new Intent(context, PaymentOrderActivity.class);
            intent.putExtra("realUserName", CommonUtil.getLoginUserName(context));
            StartActivityUtil.startActivity(context, intent);
        }
    }
}
