package com.zalbevia.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.vo.Book;

import java.util.List;

/**
 * Books of one tag, three to a row (item_moreschoolbooklist). getCount counts rows, while
 * getBookCount and getDataCount count books. A tap on a book opens it.
 */
public class BookListAdapter extends BaseAdapter {

    static final int BOOKS_PER_ROW = 3;

    private final LayoutInflater inflater;
    private final List<Book> books;
    private final byte bookType;
    private final BookOpener opener;

    /**
     * rowId is the id of the row layout's root (R.id.item_moreschoolbooklist_layout); bookType is
     * the tag's type, sent when a book is opened.
     */
    public BookListAdapter(Context context, int rowId, List<Book> books, byte bookType) {
        this.inflater = LayoutInflater.from(context);
        this.books = books;
        this.bookType = bookType;
        this.opener = new BookOpener(context);
    }

    public void clear() {
        books.clear();
        notifyDataSetChanged();
    }

    public void addBooks(List<Book> more) {
        if (more != null) {
            books.addAll(more);
        }
        notifyDataSetChanged();
    }

    public int getBookCount() {
        return books.size();
    }

    public int getDataCount() {
        return books.size();
    }

    @Override
    public int getCount() {
        return (books.size() + BOOKS_PER_ROW - 1) / BOOKS_PER_ROW;
    }

    @Override
    public Object getItem(int position) {
        return books.get(position * BOOKS_PER_ROW);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_moreschoolbooklist, parent, false);
        }
        bindCell(convertView.findViewById(R.id.item_moreschoolbooklist_book1), position * BOOKS_PER_ROW);
        bindCell(convertView.findViewById(R.id.item_moreschoolbooklist_book2), position * BOOKS_PER_ROW + 1);
        bindCell(convertView.findViewById(R.id.item_moreschoolbooklist_book3), position * BOOKS_PER_ROW + 2);
        return convertView;
    }

    /**
     * A cell past the last book is kept invisible, so the last row's books keep their width.
     */
    private void bindCell(View cell, int index) {
        if (index >= books.size()) {
            cell.setVisibility(View.INVISIBLE);
            cell.setOnClickListener(null);
            return;
        }
        Book book = books.get(index);
        cell.setVisibility(View.VISIBLE);
        ImageView cover = (ImageView) cell.findViewById(R.id.item_book_cover);
        if (book.coverLandscapeUrl != null) {
            ImageLoader.getInstance().displayImage(book.coverLandscapeUrl, cover);
        } else {
            cover.setImageDrawable(null);
        }
        ((TextView) cell.findViewById(R.id.item_book_name)).setText(book.info != null ? book.info : "");
        cell.setOnClickListener(new BookClickListener(opener, book, bookType));
    }
}
