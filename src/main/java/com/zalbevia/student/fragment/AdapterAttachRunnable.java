/*
 * When run, gives the fragment's content view its content adapter.
 */
package com.zalbevia.student.fragment;

class AdapterAttachRunnable implements Runnable {

    final ClickReadFragment fragment;

    AdapterAttachRunnable(ClickReadFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // Checks first, so repeated runs leave an adapter that is already set in place.
        if (fragment.contentView.getAdapter() == null) {
            fragment.contentView.setAdapter(fragment.contentAdapter);
        }
    }

}
