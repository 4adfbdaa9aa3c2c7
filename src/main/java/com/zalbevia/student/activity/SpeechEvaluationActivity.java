/*
 * Activity that records spoken answers and scores spoken sentences. It drives a SpeechEvaluator
 * whose events arrive through SpeechEvaluatorListener, and a 100 ms Timer that counts recorded
 * time into recordedMillis. It also records through AudioPlayer, and RecordingFinishTask and
 * RecordingFileCheckTask check the saved file. buildScoreText parses a final result into the
 * current question's Answer, and highlightWords turns that into coloured text. startEvaluating
 * must run before listener events arrive so that evaluationCallback is set.
 */
package com.zalbevia.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.sunflower.FlowerCollector;
import com.zalbevia.speech.result.Result;
import com.zalbevia.speech.result.model.Sentence;
import com.zalbevia.speech.result.model.Word;
import com.zalbevia.speech.result.parser.ResultParser;
import com.zalbevia.student.R;
import com.zalbevia.student.callback.DubCallback;
import com.zalbevia.student.callback.EvaluationCallback;
import com.zalbevia.student.manager.AudioPlayer;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.response.vo.Answer;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.WordScore;
import com.zalbevia.util.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SpeechEvaluationActivity extends BaseActivity {
    static String TAG = SpeechEvaluationActivity.class.getSimpleName();

    /**
     * Maps rejected-result error codes, held as strings, to messages. Codes missing from the map
     * fall back to a generic message.
     */
    private static HashMap<String, String> errorMessages;
    /**
     * Set by startEvaluating and read by SpeechEvaluatorListener and notifyErrorCode, so
     * evaluation must start before any listener event arrives.
     */
    protected EvaluationCallback evaluationCallback;
    protected EvaluatorListener evaluatorListener;
    HomeworkManager homeworkManager;
    AudioPlayer audioManager;
    /**
     * Recorded time in ms. startTimer resets it, RecordingTimerUpdater adds 100 per tick, and
     * RecordingFileCheckTask rejects values under 200.
     */
    double recordedMillis;
    /**
     * Raw text of the last final evaluator result, parsed by buildScoreText.
     */
    String resultString;
    /**
     * Set false after an evaluator error and true again on a final result.
     */
    public boolean resultValid;
    private SpeechEvaluator evaluator;
    private TimerTask progressTask;
    private Timer progressTimer;
    /**
     * Timer period in ms, fixed at 100. RecordingTimerUpdater adds a literal 100 per tick, so the
     * two must change together.
     */
    private final int updateIntervalMs;


    static {
        errorMessages = new HashMap();
        errorMessages.put("0", "\u6b63\u5e38");
        errorMessages.put("28673", "\u4f60\u7684\u58f0\u97f3\u592a\u5c0f\u4e86\uff0c \u8bf7\u5927\u70b9\u58f0\u54df");
        errorMessages.put("28676", "\u4f60\u597d\u50cf\u662f\u8bf4\u9519\u4e86\uff0c\u518d\u6765\u4e00\u6b21\u5427");
        errorMessages.put("28680", "\u5728\u5b89\u9759\u73af\u5883\u4e0b\u5f55\u97f3\uff0c\u6548\u679c\u4f1a\u66f4\u597d");
        errorMessages.put("28690", "\u58f0\u97f3\u592a\u5927\u4e86\uff0c\u6b63\u5e38\u97f3\u91cf\u5c31\u53ef\u4ee5\u4e86");
    }

    public SpeechEvaluationActivity() {
        updateIntervalMs = 100;
        resultValid = true;
        // Created once per activity and passed to every startEvaluating call.
        evaluatorListener = new SpeechEvaluatorListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeworkManager = HomeworkManager.getInstance(this);
        audioManager = AudioPlayer.getInstance(getApplicationContext());
        audioManager.setActivity(this);
        // Created with no init listener. startEvaluating does nothing while this is null, and
        // onDestroy releases and nulls it.
        evaluator = SpeechEvaluator.createEvaluator(this, null);
    }

    @Override
    protected void onResume() {
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the timer stops and the evaluator is destroyed; once it is
        // nulled, startEvaluating does nothing.
        super.onDestroy();
        stopTimer();
        if (evaluator != null) {
            evaluator.destroy();
            evaluator = null;
        }
    }

    /**
     * Stops the timer and starts an AudioPlayer recording to the question's aac path with a limit
     * of 120000. Returns true only when the recording started. A null question returns false
     * without a toast.
     */
    public boolean startRecording(Question question) {
        boolean recordingStarted = false;
        // Stops any earlier progress timer so it no longer adds to recordedMillis.
        stopTimer();
        if (question != null) {
            String fileName = homeworkManager.getAacPath(question.topicId, question.id);
            if (audioManager.startRecording(fileName, 120000)) {
                recordingStarted = true;
            } else {
                showToast("\u5f55\u97f3\u5931\u8d25\uff01\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u5f55\u97f3\u6743\u9650");
            }
        }
        return recordingStarted;
    }

    /**
     * Stops the recording and, for a non-null question, checks the saved file on a new thread. The
     * Handler is made here, so the check and its callback run on the looper of the thread that
     * called this method.
     */
    public void recordAnswer(Question question, DubCallback callback) {
        // The timer stops first so recordedMillis keeps the value the file check compares
        // against.
        stopTimer();
        audioManager.stopRecording();
        if (question != null) {
            String fileName = homeworkManager.getAacPath(question.topicId, question.id);
            new Thread(new RecordingFinishTask(this, new Handler(), new File(fileName), callback, question)).start();
        }
    }

    /**
     * Deletes the question's recording file if present and clears its answer. The question must be
     * non-null, since its fields are read before any check.
     */
    public void deleteRecording(Question question) {
        stopTimer();
        File audioFile = new File(homeworkManager.getAacPath(question.topicId, question.id));
        if (audioFile.exists()) {
            audioFile.delete();
        }
        question.answer = null;
    }

    /**
     * Starts counting recorded time from zero and showing it in timeView, which may be null.
     */
    public void showRecordingTime(TextView timeView) {
        startTimer(timeView);
    }

    /**
     * progressTimer is overwritten without being cancelled, so call stopTimer first or the old
     * timer keeps adding to recordedMillis.
     */
    protected void startTimer(TextView timeView) {
        recordedMillis = 0.0d;
        progressTimer = new Timer();
        progressTask = new RecordingTimerTask(this, new Handler(), timeView);
        // The first tick runs at once, then one runs every 100 ms. Each tick adds 100, so after 1
        // s of recording there have been 11 ticks and recordedMillis is 1100.
        progressTimer.scheduleAtFixedRate(progressTask, 0, updateIntervalMs);
    }

    /**
     * Cancels and drops both the Timer and its task. Calling it twice, or before any start, does
     * nothing extra.
     */
    protected void stopTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * Applies the evaluator parameters, stores this run's callback and starts scoring the sentence
     * with the shared listener. Does nothing while the evaluator is null.
     */
    protected void startEvaluating(String sentence, EvaluationCallback callback) {
        if (evaluator != null) {
            setEvaluatorParams();
            evaluationCallback = callback;
            evaluator.startEvaluating(sentence, null, evaluatorListener);
        }
    }

    /**
     * Stops only an evaluation that is in progress.
     */
    protected void stopEvaluating() {
        if (evaluator.isEvaluating()) {
            evaluator.stopEvaluating();
        }
    }

    /**
     * Parses resultString, creating the question's Answer if needed, and stores the total score
     * and per-word scores on the current question's answer. It then returns the coloured foreign
     * text, or null when resultString is empty.
     */
    protected SpannableStringBuilder buildScoreText() {
        SpannableStringBuilder spannableString = null;
        if (!TextUtils.isEmpty(resultString)) {
            Result result = new ResultParser().parse(resultString);
            // A rejected result shows the mapped or generic message and sets every sentence and
            // counted word score to 0, so the stored answer holds zeros.
            if (result.rejected) {
                String errmsg = errorMessages.get(result.errorCode);
                showToast(errmsg != null ? errmsg : "\u5f55\u97f3\u5931\u8d25\u8bf7\u91cd\u8bd5");
                for (Sentence sentence : result.sentences) {
                    if (sentence != null) {
                        sentence.score = 0.0f;
                        for (Word word : sentence.words) {
                            // Entries whose content is sil, silv or fil are skipped here and in
                            // the storing loop below.
                            if (!(word == null || word.content.equals("sil") || word.content.equals("silv") || word.content.equals("fil"))) {
                                word.score = 0.0f;
                            }
                        }
                    }
                }
            }
            Question question = homeworkManager.getCurrentQuestion();
            if (question.answer == null) {
                question.answer = new Answer();
            }
            question.answer.machineScore = (double) result.totalScore;
            // The list is replaced, not appended to, so a new evaluation drops the earlier word
            // scores.
            question.answer.wordScores = new ArrayList();
            for (Sentence sentence : result.sentences) {
                if (sentence != null) {
                    for (Word word : sentence.words) {
                        if (!(word == null || word.content.equals("sil") || word.content.equals("silv") || word.content.equals("fil"))) {
                            WordScore wordScore = new WordScore();
                            wordScore.word = word.content;
                            wordScore.score = word.score;
                            question.answer.wordScores.add(wordScore);
                        }
                    }
                }
            }
            // The order of wordScores drives the left-to-right matching in highlightWords.
            spannableString = highlightWords(question.foreignText, question.answer.wordScores);
        }
        return spannableString;
    }

    /**
     * Sets the evaluator up for each run: language en_us, category read_sentence, UTF-8 text,
     * vad_bos 5000, vad_eos 1800, speech_timeout -1 and complete results. Audio is saved as wav at
     * the current question's wav path, which SpeechEvaluatorListener later converts to aac.
     */
    protected void setEvaluatorParams() {
        evaluator.setParameter("language", "en_us");
        evaluator.setParameter("category", "read_sentence");
        evaluator.setParameter("text_encoding", "utf-8");
        evaluator.setParameter("vad_bos", "5000");
        evaluator.setParameter("vad_eos", "1800");
        evaluator.setParameter("speech_timeout", "-1");
        evaluator.setParameter("result_level", "complete");
        evaluator.setParameter("audio_format", "wav");
        evaluator.setParameter("ise_audio_path", homeworkManager.getWavPath(homeworkManager.getCurrentQuestion()));
    }

    /**
     * Rebuilds the stop list on every call: 10205, 11401, 11402, 11406, and 11600 through 11608
     * inclusive, 13 codes in all. It stops any running evaluation before calling the callback; for
     * example, 11603 maps to 1 and 20001 to 0.
     */
    void notifyErrorCode(int errorCode) {
        List<Integer> stopList = new ArrayList();
        stopList.add(10205);
        stopList.add(11401);
        stopList.add(11402);
        stopList.add(11406);
        for (int i = 11600; i <= 11608; i++) {
            stopList.add(i);
        }
        stopEvaluating();
        // the callback gets 1 for a listed error code, 0 otherwise
        int listed = stopList.contains(errorCode) ? 1 : 0;
        evaluationCallback.onError(listed);
    }

    /**
     * Rebuilds the sentence with each scored word green at 3.2 or more and red below, copying the
     * text between matches unchanged. Matching uses a lowercased copy, but pieces are cut from the
     * original, so the output keeps its case. For example, "Hi there" scored hi 4 and there 1
     * gives green Hi, a space, then red there.
     */
    public SpannableStringBuilder highlightWords(String sentence, List<WordScore> score) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean firstWord = true;
        int lastIndex = 0;
        String originSentence = sentence.toLowerCase();
        for (WordScore word : score) {
            // A word that is not found is skipped and lastIndex stays put, so its text comes out
            // uncoloured in a later gap or the tail.
            int index = originSentence.indexOf(word.word);
            if (index != -1) {
                if (firstWord) {
                    if (index > 0) {
                        builder.append(sentence.substring(0, index));
                    }
                    firstWord = false;
                } else if (index - lastIndex > 0) {
                    builder.append(sentence.substring(lastIndex, index));
                }
                // For example, a match at index 3 for the word there moves lastIndex to 8.
                lastIndex = index + word.word.length();
                if (word.score >= 3.2d) {
                    builder.append(DisplayUtil.colorText(sentence.substring(index, word.word.length() + index), getResources().getColor(R.color.green_a)));
                } else {
                    builder.append(DisplayUtil.colorText(sentence.substring(index, word.word.length() + index), getResources().getColor(R.color.red_a)));
                }
                // blank out the matched word so the next search skips it
                StringBuilder replace = new StringBuilder();
                // Using as many spaces as the word has characters keeps every later index aligned
                // with the original sentence.
                for (int i = 0; i < word.word.length(); i++) {
                    replace.append(" ");
                }
                originSentence = originSentence.replaceFirst(originSentence.substring(index, word.word.length() + index), replace.toString());
                sentence = sentence.replaceFirst(sentence.substring(index, word.word.length() + index), replace.toString());
            }
        }
        // Any text after the last match is appended uncoloured.
        if (sentence.length() - lastIndex > 0) {
            builder.append(sentence.substring(lastIndex, sentence.length()));
        }
        return builder;
    }
}
