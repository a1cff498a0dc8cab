package com.lanveno.lwgj.parent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lanveno.lwgj.parent.entity.EditableEntity;
import com.melsarel.library.adapter.RefreshAdapter;

import java.util.List;

/**
 * 可编辑的适配器
 * @param <T> 必须为{@link EditableEntity}的子类
 * @see EditableEntity
 * @see CheckBox
 */
public  abstract class EditableAdapter<T extends EditableEntity> extends RefreshAdapter<T>{
	
	/**是否显示编辑框*/
	protected boolean showCheckBox;
	/**已经被选中的数量*/
	private int checkCount = 0;
	
	public EditableAdapter(Context context,
			List<T> entitys) {
		super(context, entitys);
	}
	
	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
		notifyDataSetChanged();
	}
	
	/**
	 * 全选
	 */
	public void selectAll(){
		if(entitys != null){
			for(EditableEntity entity :entitys){
				entity.setCheck(true);
			}
			// Assumes getCount() equals the number of entities just checked.
			checkCount = getCount();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 不选择
	 */
	public void deSelectAll(){
		if(entitys != null){
			for(T keywords:entitys){
				keywords.setCheck(false);
			}
			checkCount = 0;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 更新某个子项
	 */
	public void select(View view,int position){
		ViewHold hold =  (ViewHold) view.getTag();
		EditableEntity checkEntity = (EditableEntity) getItem(position);
		// Toggles the entity and its checkbox in place without notifyDataSetChanged. The view's
		// tag must be a ViewHold.
		checkEntity.setCheck(!checkEntity.isCheck());
		hold.checkbox.setChecked(checkEntity.isCheck());
		if(checkEntity.isCheck()){
			checkCount++;
		}else {
			checkCount--;
		}
	}
	
	/**
	 * 是否已经全部选择
	 * @return 如果已经全部选择则，返回true，否则返回false
	 */
	public boolean isSelectAll(){
		// Read from the rows themselves: rows a delete or a reload removes take their checks with
		// them, which a running count would not follow. An empty list counts as all selected.
		if (entitys != null) {
			for (T entity : entitys) {
				if (!entity.isCheck()) {
					return false;
				}
			}
		}
		return true;
	}
	
	public static class ViewHold {
		public CheckBox checkbox;
	}
	
	/**
	 * CheckBox的监听器
	 *
	 */
	static class WidgetOnClickListener implements View.OnClickListener {

		private ListView listview;
		private View convertView;
		private int position;

		public WidgetOnClickListener(ListView listview, int position,
				View convertView) {
			this.listview = listview;
			this.position = position;
			this.convertView = convertView;
		}

		@Override
		public void onClick(View v) {
			// Forwards the checkbox click as an item click on the row, with id 0.
			listview.performItemClick(convertView, position, 0L);
		}
	}
}
