/*
 * Shows one textbook, passed in the intent as JSON, as a list under its cover image, and drives
 * fetching and opening its homework. Books of type 2 or 4 list the topics of every lesson; other
 * books list lessons. Listener and callback classes receive this activity, and its package-private
 * methods serve as steps for them: downloadLesson fetches homework types, showBookTypes lays them
 * out in a grid over a mask, downloadHomework fetches one homework, prepareHomework runs a bulk
 * download behind a progress bar, and openHomework picks the screen. saveBook and saveLesson
 * record books and lessons through dbManager.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalbevia.student.R;
import com.zalbevia.student.adapter.BookTypeAdapter;
import com.zalbevia.student.adapter.LessonAdapter;
import com.zalbevia.student.adapter.TopicAdapter;
import com.zalbevia.student.db.BookEntity;
import com.zalbevia.student.db.LessonEntity;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.manager.DbManager;
import com.zalbevia.student.response.BookDetailResponse;
import com.zalbevia.student.response.vo.Book;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.HwTypeAndMode;
import com.zalbevia.student.response.vo.Lesson;
import com.zalbevia.util.JsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookDetailActivity extends BaseActivity {

	public static void start(Context packageContext, Book book) {
		Intent intent = new Intent(packageContext, BookDetailActivity.class);
		// The book is passed as JSON under INTENT_BOOK, and onCreate parses it back with the same
		// key.
		intent.putExtra("INTENT_BOOK", JsonUtil.toJson(book));
		packageContext.startActivity(intent);
	}

	Book book;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookdetail);
		this.homeworkManager = HomeworkManager.getInstance(this);
		this.dbManager = DbManager.getInstance(this);

		String jsonBook = getIntent().getStringExtra("INTENT_BOOK");
		this.book = JsonUtil.fromJson(jsonBook, Book.class);

		showHeaderLeftButton();
		setHeaderTitle(this.book.info);

		this.listView = (ListView) findViewById(R.id.bookdetail_listview);
		View header = LayoutInflater.from(this).inflate(R.layout.header_bookdetail, null);
		final ImageView headerImage = (ImageView) header.findViewById(R.id.item_bookdetail_topimage);
		ImageLoader.getInstance().displayImage(this.book.coverLandscapeUrl, headerImage);
		listView.addHeaderView(header);

		this.maskView = (RelativeLayout) findViewById(R.id.bookdetail_maskview);
		// The mask overlay starts hidden; showBookTypes shows it and clearState hides it again.
		this.maskView.setVisibility(View.GONE);
		this.maskImage = (ImageView) findViewById(R.id.bookdetail_etixmask);
		this.maskImage.setOnClickListener(new MaskClickListener(this));

		// book types 2 and 4 list the topics of all lessons
		if (book.type == 2 || book.type == 4) {
			initTopicList();
			for (Lesson lesson : book.lessons) {
				// Topics from all lessons are appended, in lesson order, into one list.
				topicAdapter.addTopics(lesson.topics);
			}
		} else {
			initLessonList();
			lessonAdapter.addLessons(book.lessons);
		}
	}

	HomeworkManager homeworkManager;
	View.OnClickListener clickListener;
	BookDetailResponse bookDetail;

	private ListView listView;
	RelativeLayout maskView;
	private ImageView maskImage;

	LessonAdapter lessonAdapter;
	TopicAdapter topicAdapter;
	private void initLessonList(){
		// Each screen creates only one of lessonAdapter and topicAdapter; the other stays null,
		// and refreshViews relies on that.
		lessonAdapter = new LessonAdapter(this, 0, new ArrayList<>(), book);
		lessonAdapter.setOnLessonClickListener(new LessonClickListener(this));
		listView.setAdapter(lessonAdapter);
		// Each list mode stores its own listener in clickListener: lessons get
		// RefreshClickListener, and topics get ResetClickListener.
		clickListener = new RefreshClickListener(this);
	}

	private void initTopicList(){
		topicAdapter = new TopicAdapter(this, 0, new ArrayList<>(), true, 2);
		topicAdapter.setOnTopicClickListener(new TopicClickListener(this));
		listView.setAdapter(topicAdapter);
		clickListener = new ResetClickListener(this);
	}

	final void downloadBook(){
		hideHintView();
		showLoadingDialog("正在下载课本");
		// downloadBook and redownloadBook differ only in the flag passed with book.id and in the
		// callback class that handles the reply.
		requestManager.getBookDetail(book.id, false, new BookDetailCallback(this));
	}

	final void redownloadBook() {
		hideHintView();
		showLoadingDialog("正在下载课本");
		requestManager.getBookDetail(book.id, true, new BookDetailLoadCallback(this));
	}

	void downloadLesson(final int lessonId, final Integer topicId) {
		showLoadingDialog(null);
		requestManager.getHwTypes(lessonId, topicId, new HwTypeLoadCallback(this, lessonId, topicId));
	}

    List<HwTypeAndMode> hwTypes;

	void showBookTypes(final int lessonId, final Integer topicId, List<HwTypeAndMode> hwTypes) {
		maskView.setVisibility(View.VISIBLE);
		maskView.bringToFront();
		// A clickable mask consumes taps, so touches on it do not reach the list behind.
		maskView.setClickable(true);
		GridView gridView = (GridView) findViewById(R.id.bookdetail_booktype_grid);
		BookTypeAdapter bookTypeAdapter = new BookTypeAdapter(this, R.id.gridview_booktype_root, hwTypes);
		gridView.setAdapter(bookTypeAdapter);
		// The item listener gets the adapter and both ids, so a tapped grid cell can be matched to
		// its type for this lesson and topic.
		gridView.setOnItemClickListener(new HwTypeItemClickListener(this, bookTypeAdapter, lessonId, topicId));
	}

	void downloadHomework(int lessonId, Integer topicId, Byte typeCode, Byte modeCode, String modeName) {
		// topicId, typeCode and modeCode are unboxed here and below, so none of them may be null.
		// A lesson status of 2 from the database gets a dialog with no text; any other status
		// shows the wait message.
		if(dbManager.getLessonStatus(lessonId, topicId.intValue()) != 2)
			showLoadingDialog("正在下载课文，请稍等");
		else
			showLoadingDialog(null);
		requestManager.getHomework(lessonId, topicId.intValue(), typeCode.byteValue(), modeCode.byteValue(),
				new HomeworkDetailCallback(this, modeCode, modeName, lessonId, topicId));
	}

	void prepareHomework(int lessonId, int topicId, String modeName, final Homework homework) {
		showProgress();
		setProgress(0.0f);
		// Progress is reset to zero before downloadAll starts. The callback carries the ids, the
		// mode name and the homework.
		homeworkManager.downloadAll(requestManager, false, new BookDownloadCallback(this, lessonId, topicId, modeName, homework));
	}

	void openHomework(Homework homework) {
		// Dispatch goes by type, then by mode. A mode with no branch in its type opens nothing and
		// shows no message, while an unknown type shows a toast. For example, type 9 with mode 2
		// opens HwContentActivity.
		switch (homework.type) {
		case 1:
			if (homework.mode == 1) {
				HorizontalReadActivity.start(this, homework);
			} else if (homework.mode == 2) {
				HwContentActivity.start(this, homework);
			}
			break;
		case 4:
		case 7:
		case 8:
			if (homework.mode == 1) {
				SongActivity.start(this, homework);
			} else if (homework.mode == 2) {
				StudentHwDetailActivity.startPreview(this, homework);
			}
			break;
		case 6:
			ClickReadActivity.start(this, homework);
			break;
		case 9:
			if (homework.mode == 1) {
				TextReadActivity.start(this, homework);
			} else if (homework.mode == 2) {
				HwContentActivity.start(this, homework);
			}
			break;
		case 10:
			if (homework.mode == 1) {
				VerticalReadActivity.start(this, homework);
			} else if (homework.mode == 2) {
				HwContentActivity.start(this, homework);
			}
			break;
        case 11:
            if (homework.mode == 1) {
        		// Within type 11, mode 1 chooses the reader by comparing type against Homework
        		// constants and shows a toast when none match; modes 3 and 4 both open
        		// SelectActivity.
        		if (homework.type == Homework.TYPE_CLICK_READ) {
        			ClickReadActivity.start(this, homework);
        		} else if (homework.type == Homework.TYPE_IMAGE_HORIZONTAL_READ) {
        			HorizontalReadActivity.start(this, homework);
        		} else if (homework.type == Homework.TYPE_IMAGE_VERTICAL_READ) {
        			VerticalReadActivity.start(this, homework);
        		} else {
        			showToast("不支持的作业类型，请及时更新APP");
                }
            } else if (homework.mode == 2) {
                HwContentActivity.start(this, homework);
            } else if (homework.mode == 3) {
                SelectActivity.start(this, homework);
            } else if (homework.mode == 4) {
                SelectActivity.start(this, homework);
            }
            break;
		default:
			showToast("不支持的课本类型，请及时更新APP");
			break;
		}
	}

	void saveLesson(Integer lessonId, Integer topicId,
			Integer checkId, String checkSum) {
		// A missing topic is stored as 0, so a lesson without a topic is saved with topic 0.
		if (topicId == null) {
			topicId = 0;
		}
		LessonEntity lesson = new LessonEntity(null, lessonId, book.id, topicId, checkId, checkSum, new Date());
		dbManager.insertLesson(lesson);
	}

	String getCheckSum(final int lessonId, final int topicId) {
		// Returns null when no lesson row is stored for this lesson and topic.
		LessonEntity entity = dbManager.getLesson(Integer.valueOf(lessonId), topicId);
		return entity != null ? entity.getCheckSum() : null;
	}

	/**
	 * Closes the loading dialog and redraws whichever list this book uses.
	 */
	final void refreshViews() {
		dismissLoadingDialog();
		if (lessonAdapter != null) {
			lessonAdapter.notifyDataSetChanged();
		}
		if (topicAdapter != null) {
			topicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears what a previous attempt left on screen: the no-network hint and the type mask.
	 */
	final void clearState() {
		hideHintView();
		maskView.setVisibility(View.GONE);
	}

	final void saveBook() {
		// Records this book id with the current time.
		BookEntity e = new BookEntity(book.id, new Date());
		dbManager.insertBook(e);
	}
	
	DbManager dbManager;

	// =================== Download ===================
	private ProgressBar progressBar;

	private void showProgress() {
		// Any earlier progress dialog is closed first, so only one is tracked at a time.
		hideProgress();
		progressBar = showProgressDialog("课本下载中...");
	}

	/**
	 * Takes a fraction from 0 to 1, and the cast truncates, so 0.376 gives 37. Does nothing when
	 * no progress dialog is open.
	 */
	void setProgress(final float progress) {
		if (progressBar != null)
			progressBar.setProgress((int) (progress * 100));
	}
	
	final void hideProgress() {
		if (progressBar != null) {
			// Fills the bar before closing it; nulling it makes later setProgress and hideProgress
			// calls do nothing.
			progressBar.setProgress(100);
			dismissLoadingDialog();
			progressBar = null;
		}
	}

	final void retryOnNoNetwork(final int lessonId, final int topicId, final String modeName,
			final Homework entry) {
		// The hint's click listener receives the same ids, mode name and homework as this call.
		showHintView(R.drawable.bg_nonenet, new DownloadClickListener(this, lessonId, topicId, modeName, entry));
	}

}
