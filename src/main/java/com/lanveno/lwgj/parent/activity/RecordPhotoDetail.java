/*
 * Full-screen viewer for a list of PC screenshot entities passed in the intent, starting at a
 * given position. setValue resets rotation, sets the title from the photo's creation time, starts
 * an asynchronous load of the large image, and enables or disables the previous and next buttons.
 * When the bitmap arrives in callback, it is kept for rotation, shown, and given a new ZoomState
 * and touch listener. Taps toggle the title and tool bars, double taps switch between zoom 1 and
 * 4, and buttons rotate by 90 degrees or change zoom by 0.25.
 */
package com.lanveno.lwgj.parent.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.entity.PCPhotoListEntity;
import com.lanveno.lwgj.parent.view.RecordPhotoEditor;
import com.lanveno.lwgj.parent.view.SimpleZoomListener;
import com.lanveno.lwgj.parent.view.ZoomState;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.image.ImageAsyncTaskCallback;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.CommonListEntity;

import java.util.List;

public class RecordPhotoDetail extends BaseActivity implements View.OnClickListener, ImageAsyncTaskCallback.ImageCallback {

    private RecordPhotoEditor ivPhotoEditor;
    private ImageView ivCcw;
    private ImageView ivCw;
    private ImageView ivPrevious;
    private ImageView ivNext;
    private ImageView ivZoomin;
    private ImageView ivZoomout;
    private ImageView imgTitleBarBack;
    private TextView tvTitleBarTitle;
    private LinearLayout llyTool;
    private RelativeLayout llyTitleBar;
    
    /**
     * Comes from the "listEntity" extra. size caches its length for the navigation-button checks.
     */
    private List<PCPhotoListEntity.PCPhotoEntity> entityList;
    private Bitmap bitmapDefault;
    private ProgressDialog loadingDialog;
    private ZoomState mZoomState;
    
    /**
     * Kept within 0 to size-1 only because the previous and next buttons are disabled at the ends.
     */
    private int selectedIndex;
    private String selectedCreateTime;
    private int size;
    /**
     * Shared by the single-tap and double-tap handlers so that both agree on whether the bars are
     * hidden.
     */
    private boolean isEnlarged;
    
    private float scaleW = 1;
    private float scaleH = 1;
    private Bitmap bitmapShowing;
    /**
     * Total rotation for the current photo. It is reset to 0 in setValue and changed by ±90 per
     * rotate tap.
     */
    private float curDegrees = 0f;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_record_photo_detail);
        
        // Decoded once, used in place of any image that fails to load, and recycled in onDestroy.
        bitmapDefault = BitmapFactory.decodeResource(getResources(), R.drawable.record_photo_none);
        
        // The extra must be a CommonListEntity, or the cast throws. A missing extra gives a
        // NullPointerException on getList.
        entityList = ((CommonListEntity) getIntent().getSerializableExtra("listEntity")).getList();
        
        // Defaults to the first photo when no position is passed.
        selectedIndex = getIntent().getIntExtra("position", 0);
        size = entityList.size();
        
        setView();
        
        setValue();
        
        setListener();
    }
    
    private void setView() {
        ivPhotoEditor = (RecordPhotoEditor) findViewById(R.id.iv_record_photo_detail);
        ivCcw = (ImageView) findViewById(R.id.iv_record_photo_detail_ccw);
        ivCw = (ImageView) findViewById(R.id.iv_record_photo_detail_cw);
        ivPrevious = (ImageView) findViewById(R.id.iv_record_photo_detail_pre);
        ivNext = (ImageView) findViewById(R.id.iv_record_photo_detail_next);
        ivZoomin = (ImageView) findViewById(R.id.iv_record_photo_detail_zoomin);
        ivZoomout = (ImageView) findViewById(R.id.iv_record_photo_detail_zoomout);
        imgTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
        tvTitleBarTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
        llyTool = (LinearLayout) findViewById(R.id.lly_tool);
        llyTitleBar = (RelativeLayout) findViewById(R.id.lly_title_bar);
    }
    
    private void setValue() {
        // Each photo opens unrotated.
        curDegrees = 0f;
        // Title, image load and buttons all read selectedIndex, so a navigation tap changes the
        // index first and then calls setValue.
        changeTitle();
        reloadImageView();
        handleChangeOfButton();
    }
    
    /**
     * For example, with size 3: index 0 disables previous only, index 2 disables next only, and
     * with size 1 both are disabled.
     */
    private void handleChangeOfButton() {
        if (selectedIndex == 0) {
            ivPrevious.setEnabled(false);
        } else {
            ivPrevious.setEnabled(true);
        }
        
        if (selectedIndex == size - 1) {
            ivNext.setEnabled(false);
        } else {
            ivNext.setEnabled(true);
        }
    }
    
    private void setListener() {
        ivCcw.setOnClickListener(this);
        ivCw.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivZoomin.setOnClickListener(this);
        ivZoomout.setOnClickListener(this);
        imgTitleBarBack.setOnClickListener(this);
    }
    
    /**
     * This activity is passed as the ImageCallback, so the loaded bitmap, or null, arrives in
     * callback, which also closes the dialog.
     */
    private void reloadImageView() {
        showLoadingDialog();
        new ImageAsyncTaskCallback(this, entityList.get(selectedIndex).getBigPicUrl(), this);
    }
    
    private void showLoadingDialog() {
        // Each reload makes a new dialog and overwrites the field, so dismissLoadingDialog closes
        // only the latest one.
        loadingDialog = DialogUtil.getProgressDialog(this, getString(R.string.str_web_loading));
        loadingDialog.show();
    }
    
    private void changeTitle() {
        String createTime = entityList.get(selectedIndex).getCreateTime();
        // Keeps the second and third dash-separated parts. For example, "YYYY-MM-DD hh:mm" becomes
        // "MM-DD hh:mm". Fewer than three parts throw ArrayIndexOutOfBoundsException.
        selectedCreateTime = createTime.split("-")[1] + "-" + createTime.split("-")[2];
        String title = getString(R.string.str_pc_photo_screen_title, selectedCreateTime);
        tvTitleBarTitle.setText(title);
    }
    
    @Override
    public void onClick(View v) {
        
        if (v == ivCcw) {
            ccw();       
        
        } else if (v == ivCw) {
            cw();

        } else if (v == ivPrevious) {
            selectedIndex--;
            setValue();
        
        } else if (v == ivNext) {
            selectedIndex++;
            setValue();
        
        } else if (v == ivZoomin && mZoomState != null) {
            // Zoom changes by 0.25 per tap and takes effect only after notifyObservers. Like the
            // rotation, it does nothing until an image has been delivered to callback().
            float zoom = mZoomState.getZoom() + 0.25f;
            mZoomState.setZoom(zoom);
            mZoomState.notifyObservers();
        
        } else if (v == ivZoomout && mZoomState != null) {
            // Zoom drops by 0.25 per tap, so two taps from 1 give 0.5.
            float zoom = mZoomState.getZoom() - 0.25f;
            mZoomState.setZoom(zoom);
            mZoomState.notifyObservers();
        
        } else if (v == imgTitleBarBack) {
            finish();
        }
        
    }

    /**
     * Does nothing until callback has stored a bitmap.
     */
    private void ccw() {
        if (bitmapShowing != null) {
            int bmpW = bitmapShowing.getWidth();
            int bmpH = bitmapShowing.getHeight();

            scaleW = scaleW * 1;
            scaleH = scaleH * 1;

            // rotate the bitmap
            Matrix mt = new Matrix();
            mt.postScale(scaleW, scaleH);
            // The angle builds up while the source stays bitmapShowing, so each result is the
            // original turned by the total. For example, two taps give -180.
            mt.setRotate(curDegrees = curDegrees - 90);

            // A new bitmap is made on every tap, with filtering on, and bitmapShowing is left
            // unchanged.
            Bitmap resizeBmp = Bitmap.createBitmap(bitmapShowing, 0, 0, bmpW, bmpH, mt,
                    true);
            ivPhotoEditor.setImage(resizeBmp);
        }
    }
    
    private void cw() {
        if (bitmapShowing != null) {
            int bmpW = bitmapShowing.getWidth();
            int bmpH = bitmapShowing.getHeight();

            scaleW = scaleW * 1;
            scaleH = scaleH * 1;

            // rotate the bitmap
            Matrix mt = new Matrix();
            mt.postScale(scaleW, scaleH);
            mt.setRotate(curDegrees = curDegrees + 90);

            Bitmap resizeBmp = Bitmap.createBitmap(bitmapShowing, 0, 0, bmpW, bmpH, mt,
                    true);
            ivPhotoEditor.setImage(resizeBmp);
        }
    }

    @Override
    public void callback(Bitmap bitmap) {
        dismissLoadingDialog();
        
        if (bitmap == null) {
            bitmap = bitmapDefault;
        }
        // keep the shown bitmap for rotation
        bitmapShowing = bitmap;
        
        ivPhotoEditor.setImage(bitmap);
        
        mZoomState = new ZoomState();
        ivPhotoEditor.setZoomState(mZoomState);
        
        SimpleZoomListener mZoomListener = new SimpleZoomListener();
        mZoomListener.setZoomState(mZoomState);
        mZoomListener.setchangeZoomShow(new SimpleZoomListener.changeZoomShowListener() {
            @Override
            public void changeZoomShow(boolean isClick, boolean enlarge) {
                // On a tap with enlarge true, the bars are toggled. With enlarge false, they are
                // only shown again. Any other event shows both bars. showTitleBar also resets zoom
                // to 1.
                if (isClick) {
                    if (enlarge) {
                        // manage title bar
                        if (llyTitleBar.getVisibility() == View.VISIBLE) {
                            showTitleBar(View.GONE);
                            isEnlarged = true;
                        } else if (llyTitleBar.getVisibility() != View.VISIBLE) {
                            showTitleBar(View.VISIBLE);
                            isEnlarged = false;
                        }
                    } else {
                        if (llyTitleBar.getVisibility() != View.VISIBLE) {
                            showTitleBar(View.VISIBLE);
                            isEnlarged = false;
                        }
                    }
    
                } else {
                    llyTitleBar.setVisibility(View.VISIBLE);
                    llyTool.setVisibility(View.VISIBLE);
                }
            }
        });

        // double click toggles between enlarged and original scale, hiding or showing the bars
        mZoomListener.setOnDoubleClickListener(new SimpleZoomListener.OnDoubleClickListener() {
            
            @Override
            public void onDoubleClick() {
                // if enlarged, restore the original scale
                if (isEnlarged) {
                    // Pan 0.5 on both axes centres the image before returning to zoom 1.
                    mZoomState.setPanX(0.5f);
                    mZoomState.setPanY(0.5f);
                    mZoomState.setZoom(1f);
                    mZoomState.notifyObservers();
                    llyTitleBar.setVisibility(View.VISIBLE);
                    llyTool.setVisibility(View.VISIBLE);
                    isEnlarged = false;
                } else {
                    // to be large
                    llyTitleBar.setVisibility(View.GONE);
                    llyTool.setVisibility(View.GONE);
                    // Double tap from normal view zooms to 4 without changing pan.
                    mZoomState.setZoom(4f);
                    mZoomState.notifyObservers();
                    isEnlarged = true;
                }
            }
        });
        // The listener only takes effect once it is set on the view, after both handlers are
        // attached.
        ivPhotoEditor.setOnTouchListener(mZoomListener);
        // Every newly loaded image starts centred at zoom 1.
        mZoomState.setPanX(0.5f);
        mZoomState.setPanY(0.5f);
        mZoomState.setZoom(1f);
        mZoomState.notifyObservers();
    }
    
    /**
     * It dereferences mZoomState, which is only reached from listeners installed after callback
     * has created it.
     */
    private void showTitleBar(int visibility) {
        llyTitleBar.setVisibility(visibility);
        llyTool.setVisibility(visibility);
        mZoomState.setZoom(1f);
        mZoomState.notifyObservers();
    }
    
    private void dismissLoadingDialog() {
        // The null guard and reset make repeat calls harmless when no dialog is open.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When a load failed, bitmapShowing refers to this same bitmap, so after recycle it cannot
        // be drawn or rotated.
        if (bitmapDefault != null) {
            bitmapDefault.recycle();
            bitmapDefault = null;
        }
    }
}
