/*
 * Holds one loaded homework and its student record behind a static shared instance, tracks which
 * topic and question the student is on, and drives batch downloads of media and uploads of
 * recorded or selected answers. loadResponse, or the two setters, must run first: they set the
 * homework id used in every recording file name and create the progress and error lists that the
 * batch methods clear and fill. downloadAll and uploadAnswers give each fired task a progress slot
 * index and a shared semaphore, then start a thread that waits with the task count. updateProgress
 * averages the slots for the caller's LoadCallback. The downloading flag refuses a batch or single
 * download while another is marked as running, and the navigation and checking methods read
 * topicIndex, questionIndex, files on disk and chosen selection ids.
 */
package com.zalbevia.student.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.zalbevia.network.BaseException;
import com.zalbevia.student.response.HwInfoResponse;
import com.zalbevia.student.response.vo.Homework;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.QuestionSelection;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.student.response.vo.Topic;
import com.zalbevia.student.response.vo.TopicContent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.apache.commons.lang.StringUtils;

public class HomeworkManager {
    private static HomeworkManager instance;
    /** current show question in list and slots */
    int topicIndex;
    /**
     * Index within the current topic's question list; unlike topicIndex it is never clamped, so
     * code that sets it must keep it in range.
     */
    int questionIndex;
    /**
     * One completion rate per fired task, indexed by the slot number handed to that task; null
     * until setStudentHomework or setHomework runs, so those must run before any batch method.
     */
    private List<Float> progress;
    /**
     * Errors gathered by the current batch; this same list object is passed to onFinished, also
     * when a call is refused, and it is cleared when the next batch starts.
     */
    List<BaseException> errors;
    /**
     * Set when a batch or single download starts and checked to refuse overlapping ones; within
     * this class only the two setters put it back to false, and it is package-private.
     */
    boolean downloading;
    boolean allDone;
    /** remote data */
    StudentHomework studentHomework;
    private Homework homework;
    private StudentHomework previewStudentHomework;
    private Homework previewHomework;
    /** local data */
    private int homeworkId;

    /**
     * Size limits in bytes, 5 KiB for audio and 100 KiB for video; a recording below them is
     * reported as too short by getRecordingError.
     */
    private final int minAudioSize = 1024 * 5;
    private final int minVideoSize = 1024 * 100;

    /**
     * Package-private and never assigned in this class, so getScore returns null unless other code
     * in the package sets it.
     */
    Integer score;

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner one keeps two threads that both saw null from each building one. The context goes to a
     * constructor that does not use it.
     */
    public static HomeworkManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HomeworkManager.class) {
                if (instance == null) {
                    instance = new HomeworkManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has created the instance.
     */
    public static HomeworkManager getInstance() {
        return instance;
    }

    public HomeworkManager(Context context) {

    }

    public StudentHomework getStudentHomework() {
        return studentHomework;
    }

    /**
     * Dereferences studentHomework at once, so null is not accepted. Both setters replace progress
     * and errors with new synchronized lists, so slots and errors can be touched from more than
     * one thread.
     */
    public void setStudentHomework(StudentHomework studentHomework) {
        this.studentHomework = studentHomework;
        this.homeworkId = this.studentHomework.id;
        progress = Collections.synchronizedList(new ArrayList<Float>());
        errors = Collections.synchronizedList(new ArrayList<BaseException>());
        downloading = false;
        allDone = false;
    }

    public Homework getHomework() {
        return homework;
    }

    /**
     * Moves to the first question only when the first topic has questions; otherwise topicIndex
     * and questionIndex keep whatever values they had.
     */
    public void setHomework(Homework homework) {
        this.homework = homework;

        if (this.homework.topics != null && this.homework.topics.size() > 0 && this.homework.topics.get(0) != null && this.homework.topics.get(0).questions.size() > 0) {
            seekToQuestion(0);
        }
        progress = Collections.synchronizedList(new ArrayList<Float>());
        errors = Collections.synchronizedList(new ArrayList<BaseException>());
        downloading = false;
        allDone = false;
    }


    public Homework getPreviewHomework() {
        return previewHomework;
    }

    public void setPreviewHomework(Homework previewHomework) {
        this.previewHomework = previewHomework;
    }

    public StudentHomework getPreviewStudentHomework() {
        return previewStudentHomework;
    }

    public void setPreviewStudentHomework(StudentHomework previewStudentHomework) {
        this.previewStudentHomework = previewStudentHomework;
    }


    /**
     * The student homework is set before the homework, so homeworkId is in place before
     * seekToQuestion and any path lookups; a null response changes nothing.
     */
    public void loadResponse(HwInfoResponse response) {
        if (response != null) {
            setStudentHomework(response.studentHomework);
            setHomework(response.homework);
        }
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    /**
     * Not range-checked against the current topic.
     */
    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }


    public Integer getScore() {
        return score;
    }


    /**
     * Fetches every media file the homework refers to into the download directory, each under its
     * URL's file name. force is passed unchanged to each requestManager.download call. Apart from
     * the refused case, results reach callback through the progress callbacks and the waiting
     * task, not from this method.
     */
    public void downloadAll(final RequestManager requestManager, final boolean force, final LoadCallback callback) {
        // Only one batch at a time: a second call reports failure with the current error list and
        // starts nothing. The flag is shared with uploadAnswers and downloadFile.
        if (downloading) {
            if (callback != null) callback.onFinished(false, errors);
            return;
        }

        // Starts with no permits; the same semaphore goes to every task callback and to the
        // waiting thread, which is told how many tasks were fired.
        final Semaphore availability = new Semaphore(0);

        downloading = true;
        allDone = false;
        // Clearing reuses the lists created by the setters, so a setter must have run.
        progress.clear();
        errors.clear();

        // collect all URLs to be downloaded
        Set<String> urls = new HashSet<>();
        // A set, so a URL used in several places is downloaded once and gets one slot. Cover,
        // description, topic and question audio URLs must be non-empty, comment URLs must have
        // length, while content, selection and answer media URLs are only checked for null.
        if (homework != null) {
            if (homework.coverUrl != null && !homework.coverUrl.equals("")) {
                urls.add(homework.coverUrl);
            }
            if (null != homework.audioDescData && StringUtils.isNotEmpty(homework.audioDescData.mediaUrl)) {
                urls.add(homework.audioDescData.mediaUrl);
            }
            // homework.topics and each topic's questions are iterated without a null check, so
            // both must be non-null lists here.
            for (Topic topic : homework.topics) {
                if (StringUtils.isNotEmpty(topic.imgUrl)) {
                    urls.add(topic.imgUrl);
                }
                if (StringUtils.isNotEmpty(topic.mediaUrl)) {
                    urls.add(topic.mediaUrl);
                }
                if (topic.topicContents != null && topic.topicContents.contents != null && topic.topicContents.contents.size() > 0) {
                    for (TopicContent content : topic.topicContents.contents) {
                        if (content.audioUrl != null) urls.add(content.audioUrl);
                        if (content.imageUrl != null) urls.add(content.imageUrl);
                        if (content.videoUrl != null) urls.add(content.videoUrl);
                    }
                }
                for (Question question : topic.questions) {
                    if (StringUtils.isNotEmpty(question.audioUrl)) {
                        urls.add(question.audioUrl);
                    }
                    if (question.answer != null) {
                        if (question.answer.mediaUrl != null) urls.add(question.answer.mediaUrl);
                        if (question.answer.commentUrl != null && question.answer.commentUrl.length() > 0)
                            urls.add(question.answer.commentUrl);
                    }
                    if (question.questionSelections != null && question.questionSelections.selections != null && question.questionSelections.selections.size() > 0) {
                        for (QuestionSelection selection : question.questionSelections.selections) {
                            if (selection.audioUrl != null) urls.add(selection.audioUrl);
                            if (selection.imageUrl != null) urls.add(selection.imageUrl);
                        }
                    }
                }
            }
        }

        // fire downloading tasks
        int count = 0;
        for (String url : urls) {
            // The slot index is the list size before the add, so indexes run from 0 to count-1
            // without gaps: three URLs get slots 0, 1 and 2.
            final int index = progress.size();
            progress.add(0f);
            count++;

            // Local names come from the URL's last path part, so two URLs ending in the same file
            // name share one local file.
            String name = getLocalPath(url);
            requestManager.download(url, name, force, new DownloadProgressCallback(this, availability, index, callback));
        }

        // wait for all tasks
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this method needs a thread that
        // has one, such as the main thread; the waiting task receives that handler. With no URLs
        // the task starts with a count of 0.
        new Thread(new SemaphoreWaitTask(this, count, availability, handler, callback)).start();
    }

    /**
     * Needs studentHomework and its audioCmtData; the file goes through downloadFile, so it is
     * refused while any batch is marked as running.
     */
    public void downloadCommentAudio(final RequestManager requestManager, final boolean force, final LoadCallback callback) {
        String url = studentHomework.audioCmtData.mediaUrl;
        downloadFile(requestManager, url, force, callback);
    }

    /**
     * Needs studentHomework and its audioRejData; refused like downloadCommentAudio while the
     * downloading flag is set.
     */
    public void downloadRejectAudio(final RequestManager requestManager, final boolean force, final LoadCallback callback) {
        String url = studentHomework.audioRejData.mediaUrl;
        downloadFile(requestManager, url, force, callback);
    }

    /**
     * Checks four levels: the homework type must be in the fixed list, every topic type in 1..9,
     * every question type in 1..6 and every answerType in 1..4. The first topic, question or
     * answer type outside its set returns false at once, and a supported homework with no topics
     * returns true. The sets are rebuilt on every call.
     */
    public boolean isSupportedType() {
        Set<Integer> homeworkTypes = new HashSet<>();
        homeworkTypes.add(new Integer(Homework.TYPE_IMAGE_HORIZONTAL_READ));
        homeworkTypes.add(new Integer(Homework.TYPE_IMAGE_RECORD_VIDEO));
        homeworkTypes.add(new Integer(Homework.TYPE_DUB_MERGE));
        homeworkTypes.add(new Integer(Homework.TYPE_VIDEO_RECORD_VIDEO));
        homeworkTypes.add(new Integer(Homework.TYPE_CLICK_READ));
        homeworkTypes.add(new Integer(Homework.TYPE_TEXT_READ));
        homeworkTypes.add(new Integer(Homework.TYPE_IMAGE_VERTICAL_READ));
        homeworkTypes.add(new Integer(Homework.TYPE_MIX_EXERCISE));

        Set<Integer> topicTypes = new HashSet<>();
        topicTypes.add(new Integer(1));
        topicTypes.add(new Integer(2));
        topicTypes.add(new Integer(3));
        topicTypes.add(new Integer(4));
        topicTypes.add(new Integer(5));
        topicTypes.add(new Integer(6));
        topicTypes.add(new Integer(7));
        topicTypes.add(new Integer(8));
        topicTypes.add(new Integer(9));

        Set<Integer> questionTypes = new HashSet<>();
        questionTypes.add(new Integer(1));
        questionTypes.add(new Integer(2));
        questionTypes.add(new Integer(3));
        questionTypes.add(new Integer(4));
        questionTypes.add(new Integer(5));
        questionTypes.add(new Integer(6));

        Set<Integer> answerTypes = new HashSet<>();
        answerTypes.add(new Integer(1));
        answerTypes.add(new Integer(2));
        answerTypes.add(new Integer(3));
        answerTypes.add(new Integer(4));

        if (homework == null) {
            return false;
        }

        boolean supported = false;
        if (homeworkTypes.contains(new Integer(homework.type))) {
            supported = true;
            for (Topic topic : homework.topics) {
                if (topicTypes.contains(new Integer(topic.type))) {
                    supported = true;
                    for (Question question : topic.questions) {
                        if (questionTypes.contains(new Integer(question.type))) {
                            supported = true;
                            if (!answerTypes.contains(new Integer(question.answerType))) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        } else {
            supported = false;
        }
        return supported;
    }


    /**
     * Returns null when every recording answer exists and is long enough, otherwise a message
     * naming the first that is missing or too short. record_number counts only recording questions
     * in homework order: with answer types 0, 1 and 2, the video question is number 2. Each
     * checked question up to the first failure gets answerFilePath set, and non-recording ones get
     * null.
     */
    public String getRecordingError() {
        if (homework == null) return "作业出现了错误";
        // make sure every audio and video answer has been recorded
        String error = null;
        int record_number = 0;
        for (int i = 0; i < homework.topics.size(); ++i) {
            Topic topic = homework.topics.get(i);
            if (topic.questions == null || topic.questions.size() <= 0) continue;
            for (int j = 0; j < topic.questions.size(); ++j) {
                Question question = topic.questions.get(j);

                // Answer types 1 and 3 are checked as .aac recordings and type 2 as an .mp4 video;
                // a file exactly at the limit passes.
                if (question.answerType == 1 || question.answerType == 3) {
                    String path = getAacPath(topic, question);
                    File file = new File(path);
                    record_number++;
                    if (!file.exists()) {
                        return "你的第" + record_number + "题还没有录音呢";
                    } else if (file.length() < minAudioSize) {
                        return "你的第" + record_number + "题录音很短，是不是录错了";
                    }
                    question.answerFilePath = path;
                } else if (question.answerType == 2) {
                    String path = getMp4Path(topic, question);
                    File file = new File(path);
                    record_number++;
                    if (!file.exists()) {
                        return "你的第" + record_number + "题还没有录像呢";
                    } else if (file.length() < minVideoSize) {
                        return "你的第" + record_number + "题录像很短，是不是录错了";
                    }
                    question.answerFilePath = path;
                } else {
                    question.answerFilePath = null;
                }
            }

        }
        return error;
    }



    /**
     * Counts recordings that exist and are strictly larger than the limits, so a file of exactly
     * 5120 bytes passes getRecordingError but is not counted here. Other answer types never count.
     */
    public int countRecordedAnswers() {
        int count = 0;
        if (homework == null) return count;
        for (int i = 0; i < homework.topics.size(); ++i) {
            Topic topic = homework.topics.get(i);
            if (topic.questions == null || topic.questions.size() <= 0) continue;
            for (int j = 0; j < topic.questions.size(); ++j) {
                Question question = topic.questions.get(j);

                if (question.answerType == 1 || question.answerType == 3) {
                    String path = getAacPath(topic, question);
                    File file = new File(path);
                    if (file.exists()) {
                        if (file.length() > minAudioSize) {
                            count++;
                        }
                    }
                } else if (question.answerType == 2) {
                    String path = getMp4Path(topic, question);
                    File file = new File(path);
                    if (file.exists()) {
                        if (file.length() > minVideoSize) {
                            count++;
                        }
                    }
                }
            }

        }
        return count;
    }

    /**
     * Sends the recorded answers and hands the homework in. Each fired task gets one progress slot
     * and one count, as in downloadAll. Does nothing if no homework is loaded, but only after the
     * downloading check.
     */
    public void uploadAnswers(final RequestManager requestManager, final AliyunOssManager ossManager, final LoadCallback callback) {
        if (downloading) {
            if (callback != null) callback.onFinished(false, errors);
            return;
        }
        if (homework == null) return;

        final Semaphore availability = new Semaphore(0);
        downloading = true;
        allDone = false;
        progress.clear();
        errors.clear();

        // Counts fired tasks only, not progress slots, and is handed to the waiting task.
        int count = 0;
        // Homework types whose answers are uploaded per question according to answerType.
        Set<Byte> typeAudios = new HashSet<>();
        typeAudios.add(Homework.TYPE_IMAGE_HORIZONTAL_READ);
        typeAudios.add(Homework.TYPE_IMAGE_RECORD_VIDEO);
        typeAudios.add(Homework.TYPE_VIDEO_RECORD_VIDEO);
        typeAudios.add(Homework.TYPE_CLICK_READ);
        typeAudios.add(Homework.TYPE_CHILDREN_SONG_AUDIO);
        typeAudios.add(Homework.TYPE_TEXT_READ);
        typeAudios.add(Homework.TYPE_IMAGE_VERTICAL_READ);
        // fire upload tasks
        if (typeAudios.contains(homework.type)) {
            for (int i = 0; i < homework.topics.size(); ++i) {
                Topic topic = homework.topics.get(i);
                if (topic.questions == null || topic.questions.size() <= 0) continue;
                for (int j = 0; j < topic.questions.size(); ++j) {
                    Question question = topic.questions.get(j);

                    // Answer type 1 uploads the .aac file with its duration, and type 2 fetches a
                    // token for the .mp4 first. Any other answer type gets neither a slot nor a
                    // count.
                    if (question.answerType == 1) {
                        final int index = progress.size();
                        progress.add(0f);
                        String path = getAacPath(topic, question);
                        uploadAudioAnswer(requestManager, availability, question, path, index, callback);

                        count++;
                    } else if (question.answerType == 2) {
                        final int index = progress.size();
                        progress.add(0f);
                        count++;
                        String path = getMp4Path(topic, question);
                        uploadVideoAnswer(ossManager, requestManager, availability, question, path, index, callback);
                    }
                }
            }
        } else if (homework.type == Homework.TYPE_DUB_MERGE) {
            // Only the first question of the first topic is uploaded. The slot is added before the
            // answerType check, so an answer type other than 3 leaves one slot at 0 and a count of
            // 0.
            Topic topic = homework.topics.get(0);
            Question question = topic.questions.get(0);

            final int index = progress.size();
            progress.add(0f);
            if (question.answerType == 3) {
                String path = getMp4Path(topic, question);
                uploadVideoAnswer(ossManager, requestManager, availability, question, path, index, callback);
                count++;
            }
        } else if (homework.type == Homework.TYPE_MIX_EXERCISE) {
            for (Topic topic : homework.topics) {
                if (topic.questions == null || topic.questions.size() == 0) continue;
                for (final Question question : topic.questions) {

                    // Every question gets a slot, and taking the index after the add gives the
                    // same number as taking the size first. Only type 6, which uploads its .aac
                    // file, and type 5, which sends selections, fire a task and count; any other
                    // type leaves its slot at 0.
                    progress.add(0f);
                    final int index = progress.size() - 1;

                    if (6 == question.type) {
                        ++count;
                        String path = getAacPath(topic, question);
                        uploadAudioAnswer(requestManager, availability, question, path, index, callback);
                    } else if (5 == question.type) {
                        ++count;
                        // Sends the chosen selection ids, so the question's answer must be
                        // non-null.
                        requestManager.uploadSelectionAnswer(studentHomework.id, topic.id, question.id, question.answer.selectionIdList, new SelectionUploadCallback(this, index, callback, availability, requestManager));
                    }

                }
            }
        }

        // wait for all tasks
        Handler handler = new Handler();
        // Starts even when nothing was fired, then with a count of 0; like downloadAll it needs a
        // Looper on the calling thread for new Handler().
        new Thread(new AnswerSubmitTask(this, count, availability, handler, callback, requestManager)).start();
    }

    /**
     * Measures the duration synchronously with MediaPlayer on the calling thread before the
     * request is made, so an unreadable file sends 0. Uses question.topicId, not the topic the
     * path was built from.
     */
    private void uploadAudioAnswer(RequestManager requestManager, final Semaphore availability, Question question, String path, final int index, final LoadCallback callback) {
        requestManager.uploadAnswer(studentHomework.id, question.topicId, question.id, getAudioDuration(path), path, null, question.answer, new AnswerUploadCallback(this, index, callback, availability));
    }

    /**
     * Only asks ossManager for a token for the file; the callback object is given the question,
     * path, slot index, requestManager and semaphore.
     */
    private void uploadVideoAnswer(final AliyunOssManager ossManager, final RequestManager requestManager, final Semaphore availability, final Question question, final String path, final int index, final LoadCallback callback) {
        ossManager.fetchToken(path, new AnswerFileCallback(this, index, callback, requestManager, question, path, availability));
    }

    /**
     * Returns a message with the 1-based number of the first topic that getTopicError rejects, or
     * null when all pass; empty topics still take a number.
     */
    public String getFirstUnfinishedTopicError() {
        if (homework == null || homework.topics == null) return "作业出现了错误";
        for (int i = 0; i < homework.topics.size(); ++i) {
            Topic topic = homework.topics.get(i);
            String error = getTopicError(topic);
            if (error != null) return "你的第" + (i + 1) + "题还没完成呢";
        }
        return null;
    }

    /**
     * A type 6 question needs its .aac file to exist, at any size, and a type 5 question needs at
     * least one chosen selection id; the message gives the 1-based position inside the topic.
     * Other types and empty topics pass.
     */
    public String getTopicError(Topic topic) {
        String error = null;
        if (homework == null) return "作业出现了错误";
        if (topic.questions == null || topic.questions.size() == 0) return error;
        for (int i = 0; i < topic.questions.size(); ++i) {
            Question question = topic.questions.get(i);
            if (6 == question.type) {
                if (!new File(getAacPath(question.topicId, question.id)).exists()) {
                    return "第" + (i + 1) + "题还没录音";
                }
            } else if (5 == question.type) {
                if (question.answer.selectionIdList == null || question.answer.selectionIdList.size() == 0)
                    return "第" + (i + 1) + "题还没写";
            }
        }
        return null;
    }

    /**
     * Collects type 5 questions whose chosen ids differ from the selections marked isAnswer: none
     * chosen, a different count, or a correct id not chosen. Example: correct {a, b} and chosen
     * [a, c] have equal counts, but b is missing, so the question is added. Type 6 and all other
     * types are never added.
     */
    public List<Question> getMismatchedQuestions(Topic topic) {
        List<Question> mismatchedQuestions = new ArrayList<>();
        for (Question question : topic.questions) {
            if (question.type == 6) {
                continue;
            } else if (question.type == 5) {
                if (question.answer.selectionIdList == null || question.answer.selectionIdList.size() == 0) {
                    mismatchedQuestions.add(question);
                } else {
                    List<String> answerStrings = new ArrayList<>();
                    for (QuestionSelection selection : question.questionSelections.selections) {
                        if (selection.isAnswer) answerStrings.add(selection.id);
                    }
                    if (answerStrings.size() != question.answer.selectionIdList.size()) {
                        mismatchedQuestions.add(question);
                        continue;
                    }
                    for (String selectionId : answerStrings) {
                        if (!question.answer.selectionIdList.contains(selectionId)) {
                            mismatchedQuestions.add(question);
                            break;
                        }
                    }
                }
            }
        }
        return mismatchedQuestions;
    }

    /**
     * Uses the clamped current topic, so it needs a loaded homework with at least one topic.
     */
    public List<Question> getMismatchedQuestionsInTopic() {
        return getMismatchedQuestions(getCurrentTopic());
    }

    /**
     * Scores type 5 questions that have selections, reading answerSelectionData.selectionIds
     * rather than the selectionIdList that getMismatchedQuestions reads. Returns null with no
     * homework, no topics or no scorable question.
     */
    public Integer getAccuracy() {
        if (homework == null) return null;
        Integer accuracy = null;
        if (null == homework.topics || homework.topics.size() == 0) return accuracy;
        List<Question> questions = new ArrayList<>();
        int questionCount = 0, wrongCount = 0;
        for (Topic t : homework.topics) {
            if (null == t.questions || t.questions.size() == 0) continue;

            for (Question q : t.questions) {
                // Skipped questions count neither as asked nor as wrong.
                if (q == null || 5 != q.type || null == q.questionSelections
                        || null == q.questionSelections.selections
                        || q.questionSelections.selections.size() == 0) continue;
                questionCount++;
                //没有答案，算错。
                if (q.answer.answerSelectionData == null || null == q.answer.answerSelectionData.selectionIds || q.answer.answerSelectionData.selectionIds.size() == 0) {
                    wrongCount++;
                    continue;
                }

                List<String> answerStrings = new ArrayList<>();
                for (QuestionSelection selection : q.questionSelections.selections) {
                    if (selection.isAnswer) answerStrings.add(selection.id);
                }
                //有答案，答案个数不等算错
                if (answerStrings.size() != q.answer.answerSelectionData.selectionIds.size()) {
                    wrongCount++;
                    continue;
                }
                //有答案，答案个数相等，但是选项不等
                for (String selectionId : answerStrings) {
                    if (!q.answer.answerSelectionData.selectionIds.contains(selectionId)) {
                        wrongCount++;
                        break;
                    }
                }
            }

        }
        if (questionCount == 0) return accuracy;
        // The percentage right, truncated: 2 right out of 3 gives 66.
        accuracy = Double.valueOf(((questionCount - wrongCount) / (questionCount * 1.0) * 100)).intValue();
        return accuracy;
    }

    // Common things
    public String getCommentAudioPath() {
        // Matches the path downloadCommentAudio writes to, since both pass the same URL through
        // getLocalPath.
        String url = studentHomework.audioCmtData.mediaUrl;
        return getLocalPath(url);
    }

    public String getRejectAudioPath() {
        // Matches the path downloadRejectAudio writes to; needs studentHomework and its
        // audioRejData.
        String url = studentHomework.audioRejData.mediaUrl;
        return getLocalPath(url);
    }

    // calculate how many questions in this homework
    public int getQuestionCount() {
        // Needs homework.topics non-null; topics with a null list add nothing, so this matches the
        // numbering used by seekToQuestion and getQuestionAt.
        int count = 0;
        if (homework != null) {
            for (Topic topic : homework.topics) {
                if (topic.questions != null) {
                    count += topic.questions.size();
                }
            }
        }
        return count;
    }

    /**
     * Counts questions of every type except 5, the type checked by chosen selections.
     */
    public int getNonSelectionCount() {
        int count = 0;
        if (homework != null) {
            for (Topic topic : homework.topics) {
                if (topic.questions != null) {
                    for (Question question : topic.questions) {
                        if (question.type != 5) {
                            ++count;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Adds up the length of each answer's answerMediaData; questions without an answer or media
     * data add 0.
     */
    public long getAnswerMediaSize() {
        long count = 0;
        if (homework == null || homework.topics == null || homework.topics.size() == 0) return count;
        for (Topic topic : homework.topics) {
            if (topic.questions == null || topic.questions.size() == 0) continue;
            for (Question question : topic.questions) {
                if (question.answer != null && question.answer.answerMediaData != null) {
                    count += question.answer.answerMediaData.length;
                }
            }
        }
        return count;
    }


    /**
     * A topic without questions still takes one slot. Example: topics with 3, 0 and 2 questions
     * give 6 slots but a question count of 5.
     */
    public int getSlotCount() {
        int count = 0;
        if (homework != null) {
            for (Topic topic : homework.topics) {
                if (topic.questions != null && topic.questions.size() > 0) {
                    count += topic.questions.size();
                } else {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * Clamps topicIndex into range and writes it back, which pulls back steps past either end made
     * by nextTopic, previousTopic or nextQuestion. With an empty topic list the clamp leaves -1
     * and get throws IndexOutOfBoundsException.
     */
    public Topic getCurrentTopic() {
        if (homework == null) return null;
        if (topicIndex < 0) topicIndex = 0;
        if (topicIndex > homework.topics.size() - 1) topicIndex = homework.topics.size() - 1;
        return homework.topics.get(topicIndex);
    }

    /**
     * Same clamp as getCurrentTopic, without fetching the topic.
     */
    public Integer getCurrentTopicIndex() {
        if (homework == null) return null;
        if (topicIndex < 0) topicIndex = 0;
        if (topicIndex > homework.topics.size() - 1) topicIndex = homework.topics.size() - 1;
        return topicIndex;
    }

    /**
     * Compares ids with == and keeps looping after a match, so with repeated ids the last index
     * wins; null when nothing matches or no homework is loaded.
     */
    public Integer indexOfTopic(Topic topic) {
        Integer index = null;
        if (homework == null) return index;
        for (int n = 0; n < homework.topics.size(); n++) {
            index = homework.topics.get(n).id == topic.id ? Integer.valueOf(n) : index;
        }
        return index;
    }

    /**
     * The index is not range-checked.
     */
    public Topic getTopicAt(int index) {
        if (homework == null || homework.topics == null || homework.topics.size() == 0) return null;
        return homework.topics.get(index);
    }

    /**
     * Returns the first topic holding a question with the same id, compared with ==.
     */
    public Topic findTopicOf(Question question) {
        if (homework == null) return null;
        for (Topic topic : homework.topics) {
            if (topic.questions != null && topic.questions.size() > 0) {
                for (Question q : topic.questions) {
                    if (q.id == question.id) return topic;
                }
            }
        }
        return null;
    }

    /**
     * The topic is clamped but questionIndex is used as it is, so an out-of-range questionIndex
     * throws.
     */
    public Question getCurrentQuestion() {
        Topic topic = getCurrentTopic();
        if (topic != null && topic.questions != null && topic.questions.size() > 0) {
            return topic.questions.get(questionIndex);
        }
        return null;
    }

    /**
     * Needs a loaded homework. Scans every topic without stopping, so the last matching id wins,
     * and with no match both indices stay unchanged; locateQuestionById stops at the first match
     * instead.
     */
    public void locateQuestion(Question question) {
        List<Topic> topics = homework.topics;
        for (int i = 0; i < topics.size(); ++i) {
            Topic topic = topics.get(i);
            if (topic.questions != null && topic.questions.size() > 0) {
                for (int j = 0; j < topic.questions.size(); ++j) {
                    if (topic.questions.get(j).id == question.id) {
                        topicIndex = i;
                        questionIndex = j;
                    }
                }
            }
        }
    }

    /**
     * Clamps the flat question number into 0..count-1 and walks the running total of earlier topic
     * sizes. Example: with topics of 2, 0 and 3 questions, number 3 passes the first topic (total
     * 2), skips the empty one and returns the second question of the third. With no questions the
     * number clamps to -1 and null is returned.
     */
    public Question getQuestionAt(int questionNumber) {
        Question question = null;
        if (homework == null) return question;
        if (questionNumber < 0) questionNumber = 0;
        if (questionNumber > getQuestionCount() - 1)
            questionNumber = getQuestionCount() - 1;
        // calculate where this question is
        List<Topic> topics = homework.topics;
        int questionCountBefore = 0;
        for (int i = 0; i < topics.size(); ++i) {
            Topic topic = topics.get(i);
            if (topic.questions != null && topic.questions.size() > 0) {
                if (topic.questions.size() + questionCountBefore > questionNumber) {
                    return (topic.questions != null && topic.questions.size() == 0) ? null : topic.questions.get(questionNumber - questionCountBefore);
                } else {
                    questionCountBefore += topic.questions.size();
                }
            }
        }
        return question;
    }

    /**
     * Gives the questions in the same order as the flat numbering of getQuestionAt and
     * seekToQuestion.
     */
    public List<Question> getAllQuestions() {
        List<Question> questions = new ArrayList<>();
        if (homework == null) return questions;
        List<Topic> topics = homework.topics;
        for (int i = 0; i < topics.size(); ++i) {
            Topic topic = topics.get(i);
            if (topic.questions != null && topic.questions.size() > 0) {
                questions.addAll(topic.questions);
            }
        }
        return questions;
    }

    /**
     * Local path for the current question's audioUrl, or null with no current question or no URL.
     */
    public String getCurrentAudioPath() {
        Question q = getCurrentQuestion();
        if (q == null) return null;
        String url = q.audioUrl;
        return getLocalPath(url);
    }

    /**
     * Always the .aac path, whatever the question's answer type.
     */
    public String getCurrentAnswerPath() {
        Topic topic = getCurrentTopic();
        Question question = getCurrentQuestion();
        return question != null ? getAacPath(topic, question) : null;
    }

    public String getCurrentVideoPath() {
        Topic topic = getCurrentTopic();
        Question question = getCurrentQuestion();
        if (question == null) return null;

        return getMp4Path(topic, question);
    }

    /**
     * Built from question.topicId, while the overloads taking a Topic use topic.id. Example:
     * homeworkId 12, topic 3 and question 45 give the record directory plus 12_3_45.wav.
     */
    public String getWavPath(Question question) {
        return AppInfoUtil.getRecordDir() + homeworkId + "_" + question.topicId + "_" + question.id + ".wav";
    }

    /**
     * Same name pattern ending in .aac; getRecordingError, the uploads and deleteAnswerFiles all
     * find a recording by rebuilding this name.
     */
    public String getAacPath(Topic topic, Question question) {
        return AppInfoUtil.getRecordDir() + homeworkId + "_" + topic.id + "_" + question.id + ".aac";
    }

    public String getAacPath(int topicId, int questionId) {
        return AppInfoUtil.getRecordDir() + homeworkId + "_" + topicId + "_" + questionId + ".aac";
    }

    public String getMp4Path(Topic topic, Question question) {
        return AppInfoUtil.getRecordDir() + homeworkId + "_" + topic.id + "_" + question.id + ".mp4";
    }

    public String getMp4Path(int topicId, int questionId) {
        return AppInfoUtil.getRecordDir() + homeworkId + "_" + topicId + "_" + questionId + ".mp4";
    }

    /**
     * Where downloadAll stored the answer's media URL; null without an answer or a URL.
     */
    public String getAnswerMediaPath(Question question) {
        return question.answer != null ? getLocalPath(question.answer.mediaUrl) : null;
    }

    public String getCurrentAnswerMediaPath() {
        Question q = getCurrentQuestion();
        return q != null && q.answer != null ? getLocalPath(q.answer.mediaUrl) : null;
    }


    /**
     * No range check on index. Moving forward starts at the first question and moving back at the
     * last one, but a topic with no questions leaves questionIndex as it was.
     */
    public void setCurrentTopic(int index, boolean scrollForward) {
        topicIndex = index;
        Topic topic = homework.topics.get(topicIndex);
        if (scrollForward) {
            questionIndex = 0;
        } else {
            if (topic.questions != null && topic.questions.size() > 0) {
                questionIndex = topic.questions.size() - 1;
            }
        }
    }

    /**
     * Can step one past the last topic; the next getCurrentTopic pulls it back.
     */
    public void nextTopic() {
        getCurrentTopic(); // clamps topicIndex before the step
        topicIndex += 1;
        questionIndex = 0;
    }

    /**
     * Can reach -1 from the first topic; getCurrentTopic clamps it back to 0 on the next read.
     */
    public void previousTopic() {
        topicIndex -= 1;
        questionIndex = 0;
    }


    public boolean isFirstTopic() {
        return topicIndex == 0;
    }

    /**
     * Compares the raw index, so a value left past the end by nextTopic does not count as the last
     * topic until clamped.
     */
    public boolean isLastTopic() {
        return topicIndex == homework.topics.size() - 1;
    }

    /**
     * Before the last topic the result depends only on whether a later topic has questions, not on
     * the position in the current one: topics of 3 and 0 questions at topic 0, question 0 give
     * true. On the last topic it is true once questionIndex reaches the last question or the topic
     * has none.
     */
    public boolean isLastQuestion() {
        if (topicIndex < homework.topics.size() - 1) {
            for (int i = topicIndex + 1; i < homework.topics.size(); ++i) {
                if (homework.topics.get(i).questions != null && homework.topics.get(i).questions.size() > 0) return false;
            }
            return true;
        } else {
            Topic topic = getCurrentTopic();
            return topic.questions == null || questionIndex >= topic.questions.size() - 1;
        }
    }

    /**
     * Uses the raw indices without clamping.
     */
    public boolean isFirstQuestion() {
        return (topicIndex == 0) && (questionIndex == 0);
    }

    /**
     * At the end of a topic, or in a topic without questions, moves to the first question of the
     * next topic even if that topic is empty; past the last topic the index is pulled back by the
     * next getCurrentTopic.
     */
    public void nextQuestion() {
        Topic topic = getCurrentTopic();
        if (topic.questions == null || questionIndex >= topic.questions.size() - 1) {
            topicIndex += 1;
            questionIndex = 0;
        } else {
            questionIndex += 1;
        }
    }

    /**
     * At the first question of a topic, steps back a topic and lands on its last question. On the
     * very first question the index goes to -1, getCurrentTopic clamps it to 0, and questionIndex
     * becomes the last question of topic 0. An empty previous topic leaves questionIndex at 0.
     */
    public void previousQuestion() {
        if (questionIndex == 0) {
            topicIndex -= 1;
            Topic topic = getCurrentTopic();
            if (topic.questions != null && topic.questions.size() > 0) {
                questionIndex = topic.questions.size() - 1;
            }
        } else {
            questionIndex -= 1;
        }
    }

    // calculate the question's real index in homework.
    public int getAbsoluteQuestionIndex() {
        // Sums the sizes of the topics before the current one and adds questionIndex; topics of 2
        // and 3 questions at topic 1, question 1 give 3. Each earlier topic needs a non-null
        // question list.
        int res = 0;
        if (homework != null) {
            int accumulativeIndex = 0;
            List<Topic> topics = homework.topics;
            for (int i = 0; i < topicIndex; ++i) {
                Topic topic = topics.get(i);
                accumulativeIndex += topic.questions.size();
            }
            res = accumulativeIndex + questionIndex;
        }
        return res;
    }

    // calculate the question's index in the slots.
    public int getSlotIndex() {
        // An earlier topic without questions counts as one slot, matching getSlotCount. Example:
        // topics of 2, 0 and 3 questions at topic 2, question 0 give slot 3 but absolute index 2.
        int res = 0;
        if (homework != null) {
            int accumulativeIndex = 0;
            List<Topic> topics = homework.topics;
            for (int i = 0; i < topicIndex; ++i) {
                if (topics.get(i).questions == null || topics.get(i).questions.size() == 0) {
                    accumulativeIndex += 1;
                } else {
                    accumulativeIndex += topics.get(i).questions.size();
                }
            }
            res = accumulativeIndex + questionIndex;
        }
        return res;
    }


    // seek the currentTopicNumber and currentQuestionNumber to specified questionNumber
    public void seekToQuestion(int seekNumber) {
        // Does nothing without a homework or without questions; otherwise the number is clamped
        // into 0..count-1.
        if (homework == null || getQuestionCount() == 0) {
            return;
        }
        if (seekNumber < 0) seekNumber = 0;
        if (seekNumber > getQuestionCount() - 1) seekNumber = getQuestionCount() - 1;

        // calculate where this question is
        List<Topic> topics = homework.topics;
        int questionCountBefore = 0;
        for (int i = 0; i < topics.size(); ++i) {
            Topic topic = topics.get(i);
            // Empty topics never pass the test and add 0, so they are skipped. Example: topics of
            // 2, 0 and 3 questions and number 3 set topicIndex 2 and questionIndex 1, the same
            // question getQuestionAt(3) returns.
            if (topic.questions != null && topic.questions.size() + questionCountBefore > seekNumber) {
                topicIndex = i;
                questionIndex = seekNumber - questionCountBefore;
                break;
            } else {
                if (topic.questions != null) {
                    questionCountBefore += topic.questions.size();
                }
            }
        }
    }

    /**
     * Stops at the first question with the same id; without a match the indices stay unchanged.
     */
    public void locateQuestionById(Question question) {
        if (homework == null) return;
        List<Topic> topics = homework.topics;
        for (int i = 0; i < topics.size(); ++i) {
            Topic topic = topics.get(i);
            if (topic.questions != null && topic.questions.size() >= 0) {
                for (int j = 0; j < topic.questions.size(); ++j) {
                    if (topic.questions.get(j).id == question.id) {
                        topicIndex = i;
                        questionIndex = j;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Averages machineScore over the questions that have one, multiplies by 100, truncates and
     * integer-divides by 5: scores 0.8 and 0.9 average 0.85, giving 85 and then 17. Returns null
     * when no question has a score. Every question needs a non-null answer.
     */
    public Integer getScorePercent() {
        if (homework == null || homework.topics == null || homework.topics.size() == 0) return null;
        double score = 0;
        int count = 0;
        boolean scored = false;
        for (Topic topic : homework.topics) {
            if (topic.questions == null || topic.questions.size() == 0) continue;
            for (Question question : topic.questions) {
                if (question.answer.machineScore != null) {
                    scored = true;
                    score += question.answer.machineScore;
                    ++count;
                }
            }
        }
        return scored ? Double.valueOf((score / count) * 100).intValue() / 5 : null;
    }


    /**
     * Keeps only the part after the last slash, through File.getName, and puts it in the download
     * directory: a URL ending in /media/a1.mp3 maps to the download directory plus a1.mp3. Null
     * for a null or empty URL.
     */
    public String getLocalPath(String url) {
        if (url == null || url.length() == 0) return null;
        File file = new File(url);
        return AppInfoUtil.getDownloadDir() + file.getName();
    }

    // download steps, demo:audioCmtData.mediaUrl
    private void downloadFile(final RequestManager requestManager, final String url, final boolean force, final LoadCallback callback) {
        // Shares the downloading flag with the batch methods, so it is refused while one is marked
        // as running. It clears errors but leaves progress alone, since this single download is
        // given no slot index.
        if (downloading) {
            if (callback != null) callback.onFinished(false, errors);
            return;
        }
        errors.clear();
        downloading = true;

        requestManager.download(url, getLocalPath(url), force, new CommentDownloadCallback(this, callback));
    }

    /**
     * Stores one task's rate in its slot, then reports the plain mean of all slots: slots 1.0, 0.5
     * and 0 report 0.5. The index must be one handed out for the current lists by downloadAll or
     * uploadAnswers.
     */
    void updateProgress(int index, float rate, LoadCallback callback) {
        progress.set(index, rate);
        if (callback != null) {
            float p = 0;
            for (Float f : progress) p = f + p;
            callback.onProgress(p / progress.size());
        }
    }

    /**
     * Prepares the file synchronously and returns MediaPlayer's duration in milliseconds; on any
     * failure it logs and returns 0. The player is released in every case.
     */
    public int getAudioDuration(String path){
        int duration = 0;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            duration = player.getDuration();
        }catch (Exception e){
            Log.d("HomeworkManager","get duration error:" + e.getMessage());
        }finally {
            player.release();
        }

        return duration;
    }

    /**
     * onProgress gets the mean of all slot rates; onFinished gets the shared errors list, also
     * when a call is refused because the downloading flag is set.
     */
    public interface LoadCallback {
        void onProgress(float rate);

        void onFinished(boolean overallSuccess, List<BaseException> errors);
    }

    /**
     * Deletes .mp4 recordings for the two video-recording homework types and .aac ones for every
     * other type. Paths combine this manager's homeworkId with the given homework's topic and
     * question ids, so they point at files recorded under the current student homework. Missing
     * files are skipped.
     */
    public void deleteAnswerFiles(Homework homework){
        if( null == homework || null == homework.topics || homework.topics.size() == 0) return;

        for(Topic topic : homework.topics){
            if( null == topic.questions || topic.questions.size() == 0) continue;
            for(Question question : topic.questions){
                String path = (homework.type != Homework.TYPE_VIDEO_RECORD_VIDEO && homework.type != Homework.TYPE_IMAGE_RECORD_VIDEO) ? getAacPath(question.topicId, question.id): getMp4Path(question.topicId, question.id);
                File file = new File(path);
                if( null == file) continue;
                if(file.exists()) file.delete();
            }
        }
    }
}
