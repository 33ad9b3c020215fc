package com.cybetix.manager;

/**
 * Supplies the text items shown by a WheelView, addressed by index from 0 to getItemsCount() minus
 * 1.
 */
public interface WheelAdapter {
    /**
     * Gets items count 
     * @return the count of wheel items
     */
    public int getItemsCount();
    /**
     * Gets a wheel item by index
     * 
     * @param index the item index
     * @return the wheel item
     */
    public String getItem(int index);
    /**
     * Gets maximum length of wheel items
     * @return the maximum length of wheel items 
     */
    public int getMaximumLength();
    
}
