/*
 * Builds each learning-tab row from a BookTag: the tag's icon and name, a "更多" link to the tag's
 * full list, and up to three book cells. Rows are recycled, so every view and listener is set
 * again on each bind. A tapped book goes through BookClickListener to this adapter's single
 * BookOpener, which is given the tag's type.
 */
package com.zalbevia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.vo.Book;
import com.zalbevia.student.response.vo.BookTag;

import java.util.List;

/**
 * Rows of the learning tab (item_booktag): a tag's icon and name, "更多" (the tag's book list),
 * and its first books; a tap on a book opens it.
 */
public class BookTagAdapter extends ArrayAdapter<BookTag> {

    /**
     * A cell's position in this array is the index of its book in tag.books, so only a tag's first
     * three books get a cell.
     */
    private static final int[] BOOK_CELLS = {R.id.item_booktag_book1, R.id.item_booktag_book2, R.id.item_booktag_book3};

    private final LayoutInflater inflater;
    private final BookOpener opener;

    public BookTagAdapter(Context context, List<BookTag> objects) {
        super(context, R.layout.item_booktag, objects);
        inflater = LayoutInflater.from(context);
        // One opener serves every row, so all book taps share its loading dialog and the screen's
        // request manager; BookOpener casts the context to BaseActivity.
        opener = new BookOpener(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_booktag, parent, false);
        }
        BookTag tag = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_booktag_icon);
        // Without a URL the icon is cleared, so a recycled row does not keep the previous tag's
        // icon.
        if (tag.iconUrl != null) {
            ImageLoader.getInstance().displayImage(tag.iconUrl, icon);
        } else {
            icon.setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.item_booktag_name)).setText(tag.name != null ? tag.name : "");
        convertView.findViewById(R.id.item_booktag_more).setOnClickListener(new BookTagMoreClickListener(tag));

        for (int i = 0; i < BOOK_CELLS.length; i++) {
            View cell = convertView.findViewById(BOOK_CELLS[i]);
            // A null list or a short one hides the remaining cells. With two books, cells 0 and 1
            // show and cell 2 turns invisible, keeping its width. The hidden cell also loses its
            // listener, so it cannot open a book from an earlier row.
            if (tag.books == null || i >= tag.books.size()) {
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                continue;
            }
            Book book = tag.books.get(i);
            cell.setVisibility(View.VISIBLE);
            ImageView cover = (ImageView) cell.findViewById(R.id.item_book_cover);
            if (book.coverLandscapeUrl != null) {
                ImageLoader.getInstance().displayImage(book.coverLandscapeUrl, cover);
            } else {
                cover.setImageDrawable(null);
            }
            ((TextView) cell.findViewById(R.id.item_book_name)).setText(book.info != null ? book.info : "");
            // The tag's type travels with the book as the typeId of the open request.
            cell.setOnClickListener(new BookClickListener(opener, book, tag.type));
        }
        return convertView;
    }
}
