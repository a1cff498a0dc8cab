/*
 * Adds selection helpers to RefreshEntityController for lists of EditableEntity items. Each method
 * reads getList() and either filters on isCheck() or compares getPrimaryKey(). getCheckedList is
 * the base for removeCheckedList and getCheckedSize, so all three see the same selection.
 */
package com.lanveno.lwgj.parent.control;

import com.lanveno.lwgj.parent.entity.EditableEntity;
import com.melsarel.library.control.RefreshEntityController;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName EditableEntityController
 * @Description 可编辑实体类管理基类<br>
 *              继承{@link RefreshEntityController}，提供多选、编辑和检查重复等基础方法
 * @param <T>
 *            {@link EditableEntity}的子类
 */
public class EditableEntityController<T extends EditableEntity> extends
        RefreshEntityController<T> {

    /**
     * @Title getCheckedList
     * @Description 获取被选中的列表实体
     * @return 选中列表实体，列表为空时为null
     */
    public List<T> getCheckedList() {
        // Returns null only when the list size is 0. A non-empty list with nothing checked gives
        // an empty list, not null.
        List<T> checkedList = null;
        List<T> list = getList();
        int listSize = sizeOf(list);

        if (listSize > 0) {
            checkedList = new ArrayList<T>();
            for (int i = 0; i < listSize; i++) {
                if (list.get(i).isCheck()) {
                    checkedList.add(list.get(i));
                }
            }
        }

        return checkedList;
    }

    /**
     * @Title getCheckedPrimaryKeyList
     * @Description 获取被选中的主键列表，按照","分隔
     * @return 选中主键列表字符串，默认以','分隔；如没有被选中则返回null
     */
    public String getCheckedPrimaryKeyList() {
        // Returns null both for an empty list and when no item is checked.
        String mk = null;
        List<T> list = getList();
        int listSize = sizeOf(list);

        if (listSize > 0) {
            StringBuffer sbm = new StringBuffer();
            for (int i = 0; i < listSize; i++) {
                if (list.get(i).isCheck()) {
                    sbm.append(list.get(i).getPrimaryKey());
                    sbm.append(",");
                }
            }

            // Removes the trailing separator; for example, checked keys "a" and "b" build "a,b,"
            // and yield "a,b". With nothing checked the buffer is empty, lastIndexOf returns -1
            // and mk stays null.
            int endIndex = sbm.lastIndexOf(",");
            if (endIndex >= 0) {
                sbm.deleteCharAt(endIndex);
                mk = sbm.toString();
            }
        }

        return mk;
    }

    /**
     * @Title removeCheckedList
     * @Description 将选中的列表从list中移除
     * @return 移除选中列表后返回list
     */
    public List<T> removeCheckedList() {
        // Removes the checked items from the list returned by getList(), matching them with
        // removeAll, and returns that list. It returns null only when the list is empty.
        List<T> checkedList = getCheckedList();
        List<T> list = null;

        if (checkedList != null) {
            list = getList();
            list.removeAll(checkedList);
        }

        return list;
    }

    /**
     * @Title getCheckedSize
     * @Description 获取已经选中的项数量
     * @return 被选中项数量
     */
    public int getCheckedSize() {
        // Rebuilds the filtered list on every call.
        List<T> checkedList = getCheckedList();
        return sizeOf(checkedList);
    }

    /**
     * @Title existUniqueKey
     * @Description 检查当前列表中是否有相同的唯一键
     * @param uniqueKey
     *            检查的唯一键
     * @return true：已存在；false：不存在
     * @notice:当list为null时，直接返回false
     */
    public boolean existUniqueKey(String uniqueKey) {
        boolean exist = false;
        List<T> list = getList();

        if (list == null) {
            return exist;
        }

        int listSize = sizeOf(list);
        if (listSize > 0) {
            String key = null;
            for (int i = 0; i < listSize; i++) {
                key = list.get(i).getPrimaryKey();
                // Case-insensitive, so "ABC" matches a primary key "abc". uniqueKey must be
                // non-null because the method is called on it.
                if (uniqueKey.equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }

        return exist;
    }
}
