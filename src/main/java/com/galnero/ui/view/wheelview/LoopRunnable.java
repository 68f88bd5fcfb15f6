/*
 * Reports a LoopView's currently selected index to its loopListener, but only when the view has an
 * item list.
 */
package com.galnero.ui.view.wheelview;

final class LoopRunnable implements Runnable {
    final LoopView loopView;

    LoopRunnable(LoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        LoopListener listener = loopView.loopListener;
        int i = LoopView.getSelectedItem(loopView);
        if (loopView.arrayList != null) {
            loopView.arrayList.get(LoopView.getSelectedItem(loopView));
            listener.onItemSelect(i);
        }
    }
}
