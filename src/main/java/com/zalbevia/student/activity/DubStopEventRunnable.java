/*
 * Marks the end of a question's segment by posting a PlayEndEvent on the shared bus.
 * DubRecordClickListener posts this after the segment length.
 */
package com.zalbevia.student.activity;

import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.BusManager;

class DubStopEventRunnable implements Runnable {

    final DubRecordClickListener parent;

    DubStopEventRunnable(DubRecordClickListener p) {
        parent = p;
    }

    @Override
    public void run() {
        BusManager.getInstance().post(new EventMessages.PlayEndEvent());
    }
}
