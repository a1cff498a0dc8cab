/*
 * Shows today's limit-alert records as a paged list, either web records or software records, based
 * on the "type" intent extra. onCreate binds views, adds a load-more listener and sets the texts,
 * then setValue requests page one through uploadEntity. The matching control later delivers a page
 * to onLoadRecordComplete. That method appends the page, builds or refreshes the adapter, and
 * either advances the page number or marks the list as finished. The page entity is shared between
 * the requests and the adapter.
 */
package com.lanveno.lwgj.parent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.lwgj.parent.R;
import com.lanveno.lwgj.parent.adapter.PcAlertMsgAdapter;
import com.lanveno.lwgj.parent.control.PCRecordInquireControl;
import com.lanveno.lwgj.parent.control.WebsiteManagerAsyncControl;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.List;

/**
 * 家长APP界面类 主页电脑警报消息详细记录数据类
 * 
 */
public class PcAlertMsgDetailActivity<T> extends Activity {
	private TextView tvAlertName; // 提示信息内容
	private PageListView lvAlert; // 提示信息列表
	private ImageView imgTitleBarBack;// 标题栏左部按钮
	private TextView tvTitleBarTiltle;// 标题栏标题
	private PageEntity<T> mPageEntitys; // 分页实体
	/**
	 * Defaults to WEB_INDEX when the extra is missing; any value other than WEB_INDEX is handled
	 * as the software list.
	 */
	private int type;	// 列表的标志，soft = 1, web = 0
	private PcAlertMsgAdapter<T> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pc_alert_message_details);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);

		setView();
		setListener();
		setValue();
	}

	/**
	 * 初始化控件
	 *
	 * @return void
	 */
	private void setView() {
		tvAlertName = (TextView) findViewById(R.id.tv_alert_name);
		lvAlert = (PageListView) findViewById(R.id.list_alert_message_pc);
		imgTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTiltle = (TextView) findViewById(R.id.txt_title_bar_main_title);
	}

	/**
	 * 设置监听器
	 *
	 * @return void
	 */
	private void setListener() {
		imgTitleBarBack.setOnClickListener(new WidgetOnClickListener());
		lvAlert.setOnLoadMoreListener(new PageListView.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// Skips the request once a short page has set the no-more flag, so scrolling past
				// the end doesn't fetch again.
				if(!lvAlert.getIsNoMore()){
				    uploadEntity();
				}
			}
			
		});
	}

	/**
	 * 给控件设置值
	 *
	 * @return void
	 */
	private void setValue() {
		type = getIntent().getIntExtra("type",PcHomePageActivity.WEB_INDEX);
    	if(type == PcHomePageActivity.WEB_INDEX){
    		tvAlertName.setText(getString(R.string.str_pc_homepage_web_type));
    	}else{
    		tvAlertName.setText(getString(R.string.str_pc_homepage_soft_type));
    	}
		tvTitleBarTiltle.setText(getString(R.string.str_pc_homepage_limit_info_detail));
		lvAlert.prepareForRefreshMore();
		  // A fresh page entity supplies the starting page number and size for the first request.
		  mPageEntitys = new PageEntity<T>();
		  uploadEntity();
	}
/**
 * 设置适配器
 * 
 * @Method: setAdapter
 * @Description: 设置适配器
 * @return void
 */
	private void setAdapter() {
		// The adapter is created once, on the first delivered page; later pages only call
		// notifyDataSetChanged.
		if (adapter == null) {
			 if(type == PcHomePageActivity.WEB_INDEX){
				 adapter = new PcAlertMsgAdapter<T>(mPageEntitys, this, PcHomePageActivity.WEB_INDEX);
			 }else{
				 adapter = new PcAlertMsgAdapter<T>(mPageEntitys, this, PcHomePageActivity.SOFT_INDEX);
			 }
			 lvAlert.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * 返回标题事件监听器
	 *
	 */
	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	private void uploadEntity(){
		if(type == PcHomePageActivity.WEB_INDEX){  
    	    WebsiteManagerAsyncControl<T> webControl = new WebsiteManagerAsyncControl<T>(this);
    	    // Web records are asked for with today's date string alone, while the software branch
    	    // turns the same date into a start and end time for today.
    	    webControl.getLimitedWebRecord(this, mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), DateTimeUtil.getNowTime("yyyy-MM-dd"));
    	}else{
    		PCRecordInquireControl<T> softControl = new PCRecordInquireControl<T>(this);
    		softControl.getLimitSoftRecord(this, mPageEntitys.getPageNum(), mPageEntitys.getPageSize(), DateTimeUtil.pinFirstTime(DateTimeUtil.getNowTime("yyyy-MM-dd")), DateTimeUtil.pinLastTime(DateTimeUtil.getNowTime("yyyy-MM-dd")));
    	}
	}
	public void onLoadRecordComplete(List<T> entityList){
		// Sets the count to the size of this page, then appends the entities to those already
		// held.
		mPageEntitys.setCount(entityList.size());
		mPageEntitys.addAllEntitys(entityList);
		setAdapter();
		// A short page means the end: with a page size of 20, a 7-item page stops paging and hides
		// the footer, while a full 20-item page moves pageNum on by one for the next load.
		if(mPageEntitys.getPageSize() > entityList.size()){
			lvAlert.setIsNoMore(true);
			lvAlert.hideFotterMoreView();
		}else{
			lvAlert.setIsNoMore(false);
		    mPageEntitys.setPageNum(mPageEntitys.getPageNum()+1);
		}
		// Called on both paths, so the list leaves its loading state whether or not more pages
		// remain.
		lvAlert.onLoadMoreComplete();
	}
}
