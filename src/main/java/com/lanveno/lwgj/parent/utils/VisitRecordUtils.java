/*
 * Keeps one shared instance per string tag in a static map, each holding a chosen entity, a list
 * and a position, so code that asks for the same tag sees the same state. getInstance creates an
 * instance on the first request for a tag and returns that same one on every later request.
 */
package com.lanveno.lwgj.parent.utils;

import java.util.HashMap;
import java.util.List;

/**
 * 按tag记录访问的相关数据
 *
 */
public class VisitRecordUtils<T> {

    private T     chooseEntity; // 临时实例需要 如果是list 的引用可以不用这个

    private List<T> arrayList; // 如果数据是同一javabean 可以使用list的引用

    private int   position;

    /**
     * Raw-typed registry of every tag's instance; nothing here ever removes an entry.
     */
    private static HashMap<String, VisitRecordUtils> map = new HashMap<String, VisitRecordUtils>();

    @SuppressWarnings("unchecked")
    public static VisitRecordUtils getInstance(String tag) {
        if (map.get(tag) == null) {
            VisitRecordUtils instance = new VisitRecordUtils<Object>();
            map.put(tag, instance);
        }
        return map.get(tag);
    }

    public List<T> getArrayList() {
        return arrayList;
    }

    public void addList(List<T> list) {
        // When no list is held yet, or the held list is empty, the passed list object itself is
        // kept without copying. Later addList calls then append into the caller's list.
        if (this.arrayList != null && this.arrayList.size() > 0) {
            this.arrayList.addAll(list);
        } else {
            this.arrayList = list;
        }
    }
    
    public void retSetList(List<T> list) {
        this.arrayList = list;
    }

    public void updateListEntity(List<T> list) {
    }

    public void setChooseEntity(T entity) {
        this.chooseEntity = entity;
    }

    public T getChooseEntity() {
        return chooseEntity;
    }

    /**
     * Replaces both the chosen entity and the list slot. The list must already be set and position
     * must be a valid index, or List.set throws.
     */
    public void updateChooseEntity(T entity, int position) {
        this.chooseEntity = entity;
        this.arrayList.set(position, entity);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
