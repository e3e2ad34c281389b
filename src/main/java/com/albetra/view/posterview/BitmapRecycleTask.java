/*
 * Frees a ToolBarRetrievalView's bitmaps on a separate thread once the view is detached, recycling
 * each thumbnail and then the current preview.
 */
package com.albetra.view.posterview;

class BitmapRecycleTask implements Runnable {
    final ToolBarRetrievalView view;

    BitmapRecycleTask(ToolBarRetrievalView tv) {
        this.view = tv;
    }

    public void run() {
    	view.destroyDrawingCache();
        // Null slots and bitmaps that are already recycled are skipped, so recycle is not called
        // on them a second time.
        for (int i = 0; i < this.view.thumbnails.length; ++i) {
            if (this.view.thumbnails[i] != null
                    && !this.view.thumbnails[i].isRecycled()) {
            	view.thumbnails[i].recycle();
            }
        }
        if (this.view.currentBitmap != null && !this.view.currentBitmap.isRecycled() ) {
        	view.currentBitmap.recycle();
        }

    }
}
