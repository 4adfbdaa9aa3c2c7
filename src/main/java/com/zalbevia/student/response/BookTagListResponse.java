package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;
import com.zalbevia.student.response.vo.BookTag;

import java.util.List;

/**
 * The book tags of the learning tab, each with its first books.
 */
public class BookTagListResponse extends BaseResponse {

    public List<BookTag> bookTags;
}
