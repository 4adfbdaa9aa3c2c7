/*
 * Runs a load-then-download cycle for one student homework and redraws the whole cover from the
 * activity's fields. onCreate decodes the StudentHomework and calls reload, which requests the
 * homework info; startDownload then fetches the media through the HomeworkManager instance, and
 * onDownloadComplete sets contentLoaded so the controls unlock. Two flags steer this: loading
 * blocks overlapping requests, and contentLoaded separates downloading from using. restoreManager
 * re-seeds the manager with response, homework and studentHomework before a download and on
 * resume. Every state change ends in refreshViews, which rebuilds every section.
 */
package com.zalbevia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalbevia.student.R;
import com.zalbevia.student.adapter.ClassmateHomeworkAdapter;
import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.manager.AnimationHelper;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.HwInfoResponse;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.student.response.vo.StudentHomeworkBrief;
import com.zalbevia.student.response.vo.Topic;
import com.zalbevia.util.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The cover of one student homework. It loads the homework (HwInfoLoadCallback) and downloads its
 * media with progress; then the bottom button starts the homework (or, once finished, shows the
 * student's work). It also plays the description audio and the teacher's comment or redo audio,
 * lists the topics' videos under "展开", shows the classmates who finished (a tap opens theirs),
 * and shares finished work to the messenger.
 */
public class StudentHwCoverActivity extends BaseActivity {

    /**
     * Decoded from the intent in onCreate. Its id drives the info request, and its status,
     * isRejected, comment and audio fields decide most of what the cover shows.
     */
    StudentHomework studentHomework;
    /**
     * While null, refreshViews updates only the primary button and skips every other section.
     */
    Homework homework;
    /**
     * Null until a load has filled it. startDownload, showLoadError and onResume test it to tell a
     * failed info request apart from a failed download.
     */
    HwInfoResponse response;

    HomeworkManager homeworkManager;
    AudioPlayer audioPlayer;
    /**
     * Animator for the description button; commentAnimator is the one stopped for the comment
     * button.
     */
    AnimationHelper audioAnimator;
    AnimationHelper commentAnimator;
    /** 1: the description audio plays, 2: the teacher's comment or redo audio. */
    int audioState;

    /**
     * Set by reload and startDownload. While it is set, startDownload returns at once, onResume
     * skips restoreManager, and the primary button reads 正在下载 with no click listener.
     */
    boolean loading;
    /**
     * Set only by onDownloadComplete and cleared by reload. It gates the description audio button,
     * the topic play buttons, the work picture and what the primary button does.
     */
    boolean contentLoaded;

    private View contentView;
    private ImageView coverImage;
    private TextView titleText;
    private TextView timeText;
    private TextView descText;
    ImageView audioDescButton;
    View expandToggle;
    TextView expandText;
    LinearLayout expandContainer;
    private View commentContainer;
    private TextView scoreText;
    private TextView commentText;
    private TextView rejectText;
    ImageView audioView;
    private View workContainer;
    private ImageView workImage;
    private View workPlayButton;
    private View shareContainer;
    private View classmatesContainer;
    private TextView classmatesTitle;
    private GridView classmatesGrid;
    ClassmateHomeworkAdapter homeworkAdapter;
    private TextView primaryButton;

    /**
     * One progress strip serves both the cover's own download and a classmate's work being opened;
     * it stays hidden until the first progress update.
     */
    View downloadView;
    private ProgressBar downloadProgress;
    private TextView downloadText;

    /**
     * Created once here and handed to both share listeners.
     */
    private IWXAPI wxApi;

    /**
     * The homework travels as JSON; the cover loads the rest by its id.
     */
    public static void start(Context context, StudentHomework studentHomework) {
        Intent intent = new Intent(context, StudentHwCoverActivity.class);
        // onCreate reads the same extra key back with JsonUtil.fromJson, so the two keys must
        // match.
        intent.putExtra("INTENT_STUDENT_HOMEWORK", JsonUtil.toJson(studentHomework));
        context.startActivity(intent);
    }

    /**
     * The playing audio ended: its button stops animating.
     */
    public void onEventMainThread(EventMessages.AudioEndEvent event) {
        // audioState records which button started playback, so only that button's animation stops;
        // 0 means nothing is playing.
        if (audioState == 1) {
            audioAnimator.stopAnimation();
        } else if (audioState == 2) {
            commentAnimator.stopAnimation();
        }
        audioState = 0;
    }

    /**
     * After a submit the homework changed (finished, score); it is loaded again on resume.
     */
    public void onEventMainThread(EventMessages.HwRefreshEvent event) {
        // Only the flag is set, so no request starts while another screen is on top.
        needsReload = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studenthwcover);

        // Both the title fallback below and reload dereference this, so the extra written by start
        // must be present.
        studentHomework = JsonUtil.fromJson(getIntent().getStringExtra("INTENT_STUDENT_HOMEWORK"), StudentHomework.class);
        homeworkManager = HomeworkManager.getInstance(this);
        audioPlayer = AudioPlayer.getInstance(this);
        audioAnimator = AnimationHelper.getInstance();
        commentAnimator = AnimationHelper.getInstance();
        wxApi = WXAPIFactory.createWXAPI(this, null);

        showHeaderLeftButton();
        setHeaderTitle(studentHomework.title != null ? studentHomework.title : "作业");
        bindViews();
        // The content view stays hidden until showContent; only the loading dialog is visible
        // meanwhile.
        reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening a classmate's work, or the homework itself, loads other data into the shared
        // manager; the cover's own homework is put back.
        if (response != null && !loading) {
            restoreManager();
        }
    }

    @Override
    public void onResumeRefresh() {
        // A full reload also clears contentLoaded, so the media download runs again afterwards.
        reload();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops when the screen leaves the foreground, and audioState is reset, so a late
        // AudioEndEvent leaves both animators alone.
        audioPlayer.stop();
        audioAnimator.stopAnimation();
        audioState = 0;
    }

    private void bindViews() {
        contentView = findViewById(R.id.studenthwcover_content);
        // Kept hidden until showContent, so a failed first load shows only the hint view.
        contentView.setVisibility(View.GONE);
        coverImage = (ImageView) findViewById(R.id.studenthwcover_cover_img);
        titleText = (TextView) findViewById(R.id.studenthwcover_title);
        timeText = (TextView) findViewById(R.id.studenthwcover_time);
        descText = (TextView) findViewById(R.id.studenthwcover_desc_text);
        audioDescButton = (ImageView) findViewById(R.id.studenthwcover_desc_audio);
        audioDescButton.setOnClickListener(new AudioDescClickListener(this));

        expandToggle = findViewById(R.id.studenthwcover_expand_toggle);
        expandText = (TextView) findViewById(R.id.studenthwcover_expand_text);
        expandContainer = (LinearLayout) findViewById(R.id.studenthwcover_expand_container);
        // Selected means collapsed; the first tap expands.
        expandToggle.setSelected(true);
        expandContainer.setVisibility(View.GONE);
        expandText.setText("展开");
        expandToggle.setOnClickListener(new StudentHwExpandClickListener(this));

        commentContainer = findViewById(R.id.studenthwcover_comment_container);
        scoreText = (TextView) findViewById(R.id.studenthwcover_score);
        commentText = (TextView) findViewById(R.id.studenthwcover_comment_text);
        rejectText = (TextView) findViewById(R.id.studenthwcover_reject_text);
        audioView = (ImageView) findViewById(R.id.studenthwcover_comment_audio);
        audioView.setOnClickListener(new StudentHwAudioClickListener(this));

        workContainer = findViewById(R.id.studenthwcover_work_container);
        workImage = (ImageView) findViewById(R.id.studenthwcover_work_img);
        workImage.setOnClickListener(new StudentHwOpenClickListener(this));
        workPlayButton = findViewById(R.id.studenthwcover_work_play);
        workPlayButton.setOnClickListener(new CoverVideoClickListener(this));

        shareContainer = findViewById(R.id.studenthwcover_share_container);
        // One logo bitmap is decoded here and used as the thumbnail for both share buttons.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        findViewById(R.id.studenthwcover_share_friends).setOnClickListener(new WxShareClickListener(this, wxApi, thumb));
        findViewById(R.id.studenthwcover_share_timeline).setOnClickListener(new WxShareTimelineClickListener(this, wxApi, thumb));

        classmatesContainer = findViewById(R.id.studenthwcover_classmates_container);
        classmatesTitle = (TextView) findViewById(R.id.studenthwcover_classmates_title);
        classmatesGrid = (GridView) findViewById(R.id.studenthwcover_classmates_grid);
        // Starts empty; bindClassmates clears and refills it on every refresh.
        homeworkAdapter = new ClassmateHomeworkAdapter(this, R.layout.item_hwcover_finish_student, new ArrayList<StudentHomeworkBrief>());
        classmatesGrid.setAdapter(homeworkAdapter);
        classmatesGrid.setOnItemClickListener(new StudentHwItemClickListener(this));

        primaryButton = (TextView) findViewById(R.id.studenthwcover_primary_btn);

        downloadView = findViewById(R.id.studenthwcover_download);
        downloadProgress = (ProgressBar) findViewById(R.id.studenthwcover_download_progress);
        downloadText = (TextView) findViewById(R.id.studenthwcover_download_text);
        downloadView.setVisibility(View.GONE);
    }

    /**
     * Loads the homework again from the server; the download follows.
     */
    final void reload() {
        // contentLoaded is cleared so that, during the request, the button falls back to its
        // download state, and hideHintView removes any earlier error before the dialog shows.
        loading = true;
        contentLoaded = false;
        hideHintView();
        showLoadingDialog(null);
        requestManager.getHomeworkInfo(studentHomework.id, studentHomework.id, new HwInfoLoadCallback(this));
    }

    /**
     * Downloads the homework's media again (after a failure, or when nothing is on disk yet).
     */
    final void startDownload() {
        // Returns while a load or download is running, so repeated taps start only one download.
        if (loading) {
            return;
        }
        // Without the homework info there is nothing to download, so the info is requested first
        // instead.
        if (response == null) {
            reload();
            return;
        }
        loading = true;
        // downloadAll takes no homework argument, so the cover's data is loaded into the manager
        // before the call.
        restoreManager();
        // Runs after loading is set, so the button already reads 正在下载 and ignores taps.
        refreshViews();
        // Zero makes the strip visible at 正在下载 0% before any real progress arrives.
        updateDownloadProgress(0);
        // Progress and completion come back through a new HwInfoLoadCallback for this activity,
        // wrapped in HwDownloadProgressListener.
        homeworkManager.downloadAll(requestManager, false, new HwDownloadProgressListener(new HwInfoLoadCallback(this)));
    }

    final void retryDownload() {
        // The hint is cleared and the strip shown before startDownload, which may still return
        // early if loading is set.
        hideHintView();
        downloadView.setVisibility(View.VISIBLE);
        startDownload();
    }

    private void restoreManager() {
        // The order is response, then homework, then studentHomework; onResume and startDownload
        // both depend on these three fields being the ones loaded.
        homeworkManager.loadResponse(response);
        homeworkManager.setPreviewHomework(homework);
        homeworkManager.setPreviewStudentHomework(studentHomework);
    }

    /**
     * Shows the cover once the homework is loaded; the download progress shows over it.
     */
    final void showContent() {
        hideHintView();
        contentView.setVisibility(View.VISIBLE);
        refreshViews();
    }

    final void onDownloadComplete() {
        // Set before the redraw so that the same refreshViews pass shows the unlocked controls.
        contentLoaded = true;
        refreshViews();
    }

    /**
     * Loading the homework failed: retry loads it; a failed download: retry downloads again.
     */
    final void showLoadError() {
        // response tells which step failed: null means the info request, so the retry reloads;
        // otherwise the download failed, so the retry downloads again.
        if (response == null) {
            showHintView(R.drawable.bg_nonenet, new StudentHwRetryClickListener(this));
        } else {
            showHintView(R.drawable.bg_nonenet, new CoverRetryClickListener(this));
        }
        // Redraws so the primary button matches the current loading and contentLoaded flags.
        refreshViews();
    }

    final void updateDownloadProgress(float progress) {
        downloadView.setVisibility(View.VISIBLE);
        // progress is a fraction. For example, 0.374 times 100 gives 37.4, and the int cast
        // truncates it to 37, shown as 正在下载 37%.
        downloadProgress.setProgress((int) (progress * 100));
        downloadText.setText("正在下载 " + (int) (progress * 100) + "%");
    }

    /**
     * Progress of a classmate's work being opened; shown like the cover's own download.
     */
    final void updateProgress(float progress) {
        // Shares the strip and text with the cover's own download.
        updateDownloadProgress(progress);
    }

    final void dismissDownloadProgress() {
        downloadView.setVisibility(View.GONE);
    }

    /**
     * The comment button: plays the teacher's redo audio of a rejected homework, else the comment
     * audio, downloading it first.
     */
    final void refreshAudioState() {
        // A rejected homework with a non-empty redo audio URL takes priority over the comment
        // audio. With neither URL, nothing happens, not even the loading dialog.
        if (studentHomework.isRejected && studentHomework.audioRejData != null
                && studentHomework.audioRejData.mediaUrl != null && studentHomework.audioRejData.mediaUrl.length() > 0) {
            showLoadingDialog(null);
            homeworkManager.downloadRejectAudio(requestManager, false, new CoverRejectAudioDownloadListener(this));
        } else if (studentHomework.audioCmtData != null && studentHomework.audioCmtData.mediaUrl != null
                && studentHomework.audioCmtData.mediaUrl.length() > 0) {
            showLoadingDialog(null);
            homeworkManager.downloadCommentAudio(requestManager, false, new CoverCommentAudioDownloadListener(this));
        }
    }

    /**
     * The bottom button: before the download it downloads; then an open homework is done and a
     * finished one shown.
     */
    final void onPrimaryAction() {
        // The checks run in order: without the download the tap retries it; STATUS_PUBLISHED goes
        // through HwEntryClickListener; any other status goes through HwStartClickListener.
        if (!contentLoaded) {
            retryDownload();
        } else if (studentHomework.status == StudentHomework.STATUS_PUBLISHED) {
            new HwEntryClickListener(this).onClick(primaryButton);
        } else {
            new HwStartClickListener(this).onClick(primaryButton);
        }
    }

    /**
     * Draws the cover from homework and studentHomework.
     */
    final void refreshViews() {
        // The button is refreshed first, even when homework is null, so it reflects the flags
        // before any data arrives.
        refreshPrimaryButton();
        if (homework == null || studentHomework == null) {
            return;
        }
        // The title falls back to homework.info, then to an empty string.
        titleText.setText(studentHomework.title != null ? studentHomework.title : (homework.info != null ? homework.info : ""));
        timeText.setText(timeLine());
        // Here the homework's cover wins over the student's; bindWork uses the reverse order for
        // the work picture.
        String cover = homework.coverUrl != null ? homework.coverUrl : studentHomework.coverUrl;
        if (cover != null) {
            ImageLoader.getInstance().displayImage(cover, coverImage);
        } else {
            coverImage.setImageResource(R.drawable.bg_video_topic);
        }
        descText.setText(homework.hwDesc != null ? homework.hwDesc : "");
        // The description audio plays from disk, so it is offered once the download is done.
        audioDescButton.setVisibility(contentLoaded && homework.audioDescData != null
                && homework.audioDescData.mediaUrl != null ? View.VISIBLE : View.GONE);
        bindTopics();
        bindComment();
        bindWork();
        bindClassmates();
    }

    private void refreshPrimaryButton() {
        if (!contentLoaded) {
            // While loading, the button reads 正在下载 and ignores taps; otherwise it reads 下载作业 and
            // starts the download through CoverStartClickListener.
            primaryButton.setText(loading ? "正在下载" : "下载作业");
            primaryButton.setOnClickListener(loading ? null : new CoverStartClickListener(this));
        } else {
            // STATUS_PUBLISHED reads 重做作业 when rejected and 开始作业 otherwise; every other status
            // reads 查看作品.
            if (studentHomework.status == StudentHomework.STATUS_PUBLISHED) {
                primaryButton.setText(studentHomework.isRejected ? "重做作业" : "开始作业");
            } else {
                primaryButton.setText("查看作品");
            }
            primaryButton.setOnClickListener(new CoverPrimaryClickListener(this));
        }
    }

    private String timeLine() {
        // A new formatter is made for each call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A deadline, when present, wins over the publish time; a publishTime of 0 or less yields
        // an empty line.
        if (studentHomework.deadlineTime != null) {
            return "截止时间 " + format.format(new Date(studentHomework.deadlineTime));
        }
        return studentHomework.publishTime > 0 ? "发布时间 " + format.format(new Date(studentHomework.publishTime)) : "";
    }

    /**
     * Topics with a video get a row under "展开": its picture previews and its button plays the
     * downloaded video.
     */
    private void bindTopics() {
        // Rows are rebuilt from scratch on every refresh, so their listeners follow the current
        // contentLoaded value.
        expandContainer.removeAllViews();
        int videos = 0;
        if (homework.topics != null) {
            LayoutInflater inflater = getLayoutInflater();
            for (Topic topic : homework.topics) {
                // Only topics of type 2 or 4 with a non-empty mediaUrl get a row. For example, a
                // type 2 topic with an empty url is skipped, and a type 3 topic is skipped
                // whatever its url.
                if (topic.mediaUrl == null || topic.mediaUrl.length() == 0 || (topic.type != 2 && topic.type != 4)) {
                    continue;
                }
                View row = inflater.inflate(R.layout.item_hwcover_topic, expandContainer, false);
                ImageView image = (ImageView) row.findViewById(R.id.item_hwcover_topic_img);
                if (topic.imgUrl != null) {
                    ImageLoader.getInstance().displayImage(topic.imgUrl, image);
                } else {
                    image.setImageResource(R.drawable.bg_video_topic);
                }
                ((TextView) row.findViewById(R.id.item_hwcover_topic_title)).setText(topic.foreignTitle != null ? topic.foreignTitle : "");
                View play = row.findViewById(R.id.item_hwcover_topic_play);
                // Before the download the row is shown, but neither the picture nor the button
                // reacts, and the play button is hidden.
                if (contentLoaded) {
                    image.setOnClickListener(new TopicVideoPreviewClickListener(this, topic));
                    play.setOnClickListener(new TopicVideoPlayClickListener(this, topic));
                    play.setVisibility(View.VISIBLE);
                } else {
                    play.setVisibility(View.GONE);
                }
                expandContainer.addView(row);
                videos++;
            }
        }
        // The toggle hides when no row was added.
        expandToggle.setVisibility(videos > 0 ? View.VISIBLE : View.GONE);
    }

    private void bindComment() {
        boolean hasCmtAudio = studentHomework.audioCmtData != null && studentHomework.audioCmtData.mediaUrl != null
                && studentHomework.audioCmtData.mediaUrl.length() > 0;
        boolean hasRejAudio = studentHomework.isRejected && studentHomework.audioRejData != null
                && studentHomework.audioRejData.mediaUrl != null && studentHomework.audioRejData.mediaUrl.length() > 0;
        boolean hasComment = studentHomework.comment != null && studentHomework.comment.length() > 0;
        boolean judged = studentHomework.status == StudentHomework.STATUS_JUDGED;
        // The section hides only when the homework is not judged and has no comment, no comment
        // audio and no rejection, so a rejected homework always shows it.
        if (!judged && !hasComment && !hasCmtAudio && !studentHomework.isRejected) {
            commentContainer.setVisibility(View.GONE);
            return;
        }
        commentContainer.setVisibility(View.VISIBLE);
        if (studentHomework.score != null) {
            scoreText.setVisibility(View.VISIBLE);
            // A score of 85 with fullScore 100 shows 85/100分; without fullScore it shows just 85分.
            scoreText.setText(studentHomework.fullScore != null ? studentHomework.score + "/" + studentHomework.fullScore + "分"
                    : studentHomework.score + "分");
        } else {
            scoreText.setVisibility(View.GONE);
        }
        commentText.setText(hasComment ? studentHomework.comment : "");
        if (studentHomework.isRejected) {
            rejectText.setVisibility(View.VISIBLE);
            rejectText.setText(studentHomework.rejectText != null ? "需要重做：" + studentHomework.rejectText : "需要重做");
        } else {
            rejectText.setVisibility(View.GONE);
        }
        // One button covers either audio; refreshAudioState decides which one plays.
        audioView.setVisibility(hasCmtAudio || hasRejAudio ? View.VISIBLE : View.GONE);
    }

    /**
     * Finished work: its picture opens it; video work also has a play button.
     */
    private void bindWork() {
        boolean finished = studentHomework.status == StudentHomework.STATUS_FINISHED
                || studentHomework.status == StudentHomework.STATUS_JUDGED;
        // The share row shows as soon as the work is finished; the work row also waits for the
        // download.
        workContainer.setVisibility(finished && contentLoaded ? View.VISIBLE : View.GONE);
        shareContainer.setVisibility(finished ? View.VISIBLE : View.GONE);
        if (!finished) {
            return;
        }
        // The student's own cover wins here, the reverse of the order in refreshViews.
        String cover = studentHomework.coverUrl != null ? studentHomework.coverUrl : homework.coverUrl;
        if (cover != null) {
            ImageLoader.getInstance().displayImage(cover, workImage);
        } else {
            workImage.setImageResource(R.drawable.bg_video_topic);
        }
        // Three homework types count as video work and get the play button.
        boolean video = homework.type == Homework.TYPE_IMAGE_RECORD_VIDEO || homework.type == Homework.TYPE_DUB_MERGE || homework.type == Homework.TYPE_VIDEO_RECORD_VIDEO;
        workPlayButton.setVisibility(video ? View.VISIBLE : View.GONE);
    }

    /**
     * Classmates who finished, unless the teacher hides them (hwConfig.showOther 2).
     */
    private void bindClassmates() {
        homeworkAdapter.clear();
        if (studentHomework.finishedStudents != null) {
            homeworkAdapter.addAll(studentHomework.finishedStudents);
        }
        homeworkAdapter.notifyDataSetChanged();
        // A missing hwConfig counts as shown. The container also hides when the list is empty.
        boolean shown = homework.hwConfig == null || homework.hwConfig.showOther != 2;
        classmatesContainer.setVisibility(shown && homeworkAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        // For example, 12 finished of 30 published reads 已完成的同学 12/30; without totalPublishCount
        // it reads 已完成的同学 12.
        String total = studentHomework.totalPublishCount != null ? "/" + studentHomework.totalPublishCount : "";
        classmatesTitle.setText("已完成的同学 " + studentHomework.totalFinishedCount + total);
    }
}
