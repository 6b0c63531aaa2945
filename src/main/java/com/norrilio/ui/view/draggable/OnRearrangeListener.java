package com.norrilio.ui.view.draggable;

/**
 * Told when a dragged child of DraggableGridView is dropped at another position.
 */
public interface OnRearrangeListener {

    /**
     * @param oldIndex position the child was dragged from
     * @param newIndex position the child was dropped at
     */
    void onRearrange(int oldIndex, int newIndex);
}
