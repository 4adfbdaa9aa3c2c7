package com.zalbevia.student.adapter;

import android.app.Dialog;
import android.content.Context;

import com.zalbevia.student.R;
import com.zalbevia.student.activity.BaseActivity;
import com.zalbevia.student.manager.RequestManager;
import com.zalbevia.student.response.vo.Book;

/**
 * Opens books for the screen that shows them: holds that screen's request manager and the
 * loading dialog the open callbacks dismiss. The context must be a BaseActivity.
 */
class BookOpener {

    final Context context;
    final RequestManager requestManager;
    final Dialog loadingDialog;

    BookOpener(Context context) {
        this.context = context;
        this.requestManager = ((BaseActivity) context).getRequestManager();
        // A real dialog, so it works over any screen layout (the tab screen has no overlay root).
        loadingDialog = new Dialog(context, R.style.dialog);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(false);
    }

    /**
     * typeId is the type of the tag the book is listed under.
     */
    void open(Book book, int typeId) {
        new BookOpenRequest(this, book, typeId).send();
    }
}
