/*
 * Base for list-row holders: the constructor builds the row view once and tags it with the holder
 * so it can be found from the view. setData stores the item and then redraws the row.
 */
package com.cybetix.holder;

import android.view.View;

public abstract class BaseHolder<T> {

    private View initView;
    private T mData;
    private int position;

    public BaseHolder() {
        // This runs inside the superclass constructor, before the subclass field initializers, so
        // a subclass initView cannot rely on its own initialized fields.
        initView = initView();
        //把holder和view对象绑在一起
        initView.setTag(this);
    }

    public void setData(T data) {
        mData = data;
        refreshView();
    }

    public T getData(){
       return   mData;
    }

    /**
     * desc:返回用于显示根视图
     *
     * @return
     */
    public View getRootView() {
        return initView;
    }


    /**
     * 抽象方法，初始化view
     * @return
     */
    public abstract View initView();


    public abstract void refreshView();

    public void setPosition(int position) {
        this.position = position;
    }
    public  int getPosition(){
        return  position;
    }

}
