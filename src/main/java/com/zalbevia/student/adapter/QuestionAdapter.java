/*
 * Binds each question of the current topic into a recycled row. Type 5 questions get freshly
 * inflated option views, type 6 questions get record, rerecord and play buttons, and any other
 * type shows only its numbered title. isRevealed combines the showAnswers flag, which clear
 * resets, with the screen's readOnly. toggleSelection changes the question's pick list in place,
 * then redraws the rows and updates the progress title. A take runs from startRecording to
 * stopRecording with recordingQuestion set in between, and onRecordingChecked redraws the rows to
 * match the files.
 */
package com.zalbevia.student.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.activity.SelectActivity;
import com.zalbevia.student.manager.HomeworkManager;
import com.zalbevia.student.manager.ImageLoader;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.QuestionSelection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Questions of the current topic of a mixed exercise. Type 5 rows list the options, lettered A...;
 * a tap picks or unpicks one into question.answer.selectionIdList (one pick when the question has
 * a single right answer). Type 6 rows record an answer. Once answers are shown (showAnswers, or a
 * read-only screen) the right options turn green, wrong picks red, and each row can open its
 * explanation.
 */
public class QuestionAdapter extends ArrayAdapter<Question> {

    final SelectActivity activity;
    final HomeworkManager homeworkManager;
    private final LayoutInflater inflater;
    private final int resource;
    /**
     * Set by showAnswers and reset by clear; isRevealed also treats a read-only screen as
     * revealed.
     */
    private boolean answersShown;
    /** The question being recorded, or null. */
    Question recordingQuestion;

    public QuestionAdapter(SelectActivity activity, int resource, List<Question> objects) {
        super(activity, resource, objects);
        this.activity = activity;
        this.resource = resource;
        this.inflater = LayoutInflater.from(activity);
        this.homeworkManager = HomeworkManager.getInstance();
    }

    /**
     * Reveals the right answers of the rows shown now; clear() hides them again for the next
     * topic.
     */
    public void showAnswers() {
        // Only the flag changes here; rows show the answers on their next bind.
        answersShown = true;
    }

    @Override
    public void clear() {
        // The flag is reset along with the items, so the next topic's questions start with their
        // answers hidden.
        answersShown = false;
        super.clear();
    }

    final boolean isRevealed() {
        // A read-only screen is always revealed, whatever the flag says.
        return answersShown || activity.readOnly;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.item_selectquestion_title);
            holder.optionContainer = (LinearLayout) convertView.findViewById(R.id.item_selectquestion_options);
            holder.recordContainer = convertView.findViewById(R.id.item_selectquestion_record_container);
            holder.recordButton = (TextView) convertView.findViewById(R.id.item_selectquestion_record_btn);
            holder.playButton = (TextView) convertView.findViewById(R.id.item_selectquestion_play_btn);
            holder.rerecordButton = (TextView) convertView.findViewById(R.id.item_selectquestion_rerecord_btn);
            holder.answerButton = (TextView) convertView.findViewById(R.id.item_selectquestion_answer_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Question question = getItem(position);
        // The foreign text comes first, then the native text, then an empty title; the number is
        // 1-based, so row 0 reads "1. " before its text.
        String text = question.foreignText != null ? question.foreignText : (question.nativeText != null ? question.nativeText : "");
        holder.titleText.setText((position + 1) + ". " + text);

        // Options of the row's previous question are removed before new ones are inflated, so a
        // recycled row never mixes two questions.
        holder.optionContainer.removeAllViews();
        if (question.type == 5) {
            holder.optionContainer.setVisibility(View.VISIBLE);
            holder.recordContainer.setVisibility(View.GONE);
            bindOptions(holder.optionContainer, question);
        } else if (question.type == 6) {
            holder.optionContainer.setVisibility(View.GONE);
            holder.recordContainer.setVisibility(View.VISIBLE);
            bindRecording(holder, question);
        } else {
            // Types other than 5 and 6 show only the title.
            holder.optionContainer.setVisibility(View.GONE);
            holder.recordContainer.setVisibility(View.GONE);
        }

        if (isRevealed()) {
            holder.answerButton.setVisibility(View.VISIBLE);
            holder.answerButton.setOnClickListener(new SelectShowAnswerClickListener(this, question));
        } else {
            // The listener is cleared as well as hidden, because the row may be reused for another
            // question.
            holder.answerButton.setVisibility(View.GONE);
            holder.answerButton.setOnClickListener(null);
        }
        return convertView;
    }

    private void bindOptions(LinearLayout container, Question question) {
        // Without selections the option container stays empty.
        if (question.questionSelections == null || question.questionSelections.selections == null) {
            return;
        }
        List<QuestionSelection> selections = question.questionSelections.selections;
        // A null answer or null pick list counts as nothing picked.
        List<String> picked = question.answer != null ? question.answer.selectionIdList : null;
        boolean revealed = isRevealed();
        for (int k = 0; k < selections.size(); k++) {
            QuestionSelection selection = selections.get(k);
            View option = inflater.inflate(R.layout.item_selectoption, container, false);
            TextView letter = (TextView) option.findViewById(R.id.item_selectoption_letter);
            TextView optionText = (TextView) option.findViewById(R.id.item_selectoption_text);
            ImageView image = (ImageView) option.findViewById(R.id.item_selectoption_image);
            ImageView audio = (ImageView) option.findViewById(R.id.item_selectoption_audio);

            // Index 0 is A, as in SelectActivity.showAnswer.
            letter.setText(String.valueOf((char) ('A' + k)));
            optionText.setText(selection.text != null ? selection.text : "");
            if (selection.imageUrl != null && selection.imageUrl.length() > 0) {
                image.setVisibility(View.VISIBLE);
                // The image is loaded from the local path that HomeworkManager gives for the URL,
                // not from the URL itself.
                ImageLoader.getInstance().displayImage(homeworkManager.getLocalPath(selection.imageUrl), image);
            } else {
                image.setVisibility(View.GONE);
            }
            if (selection.audioUrl != null && selection.audioUrl.length() > 0) {
                audio.setVisibility(View.VISIBLE);
                audio.setImageResource(R.drawable.ic_audio_bluebtn);
                audio.setOnClickListener(new SelectOptionAudioClickListener(this, selection, audio));
            } else {
                audio.setVisibility(View.GONE);
            }

            boolean isPicked = picked != null && picked.contains(selection.id);
            option.setSelected(isPicked);
            int color = R.color.black_d;
            // Once revealed, every right option is green whether it was picked or not, a wrong
            // pick is red, and an unpicked wrong option stays black_d.
            if (revealed) {
                if (selection.isAnswer != null && selection.isAnswer) {
                    color = R.color.green_a;
                } else if (isPicked) {
                    color = R.color.red_a;
                }
            }
            letter.setTextColor(getContext().getResources().getColor(color));
            optionText.setTextColor(getContext().getResources().getColor(color));
            // Revealed options get no listener, so picks are frozen; each option view is newly
            // inflated, so no earlier listener is left on it.
            if (!revealed) {
                option.setOnClickListener(new SelectOptionClickListener(this, question, selection));
            }
            container.addView(option);
        }
    }

    private void bindRecording(ViewHolder holder, Question question) {
        boolean editable = !activity.readOnly;
        boolean hasTake = new File(recordingPath(question)).exists();
        holder.recordButton.setText("录音");
        // The record button shows only on an editable row with no take yet, and the rerecord
        // button only once a take file exists; both listeners are set either way.
        holder.recordButton.setVisibility(editable && !hasTake ? View.VISIBLE : View.GONE);
        holder.recordButton.setOnClickListener(new SelectRecordClickListener(this, question, holder.recordButton));
        holder.rerecordButton.setVisibility(editable && hasTake ? View.VISIBLE : View.GONE);
        holder.rerecordButton.setOnClickListener(new SelectRerecordClickListener(this, question));
        // A finished exercise plays the answer the server kept; an open one the local take.
        boolean canPlay = editable ? hasTake : homeworkManager.getAnswerMediaPath(question) != null;
        holder.playButton.setVisibility(canPlay ? View.VISIBLE : View.GONE);
        holder.playButton.setOnClickListener(new SelectPlayRecordingClickListener(this, question));
    }

    /**
     * Same file that SelectActivity.startRecording records to.
     */
    final String recordingPath(Question question) {
        // The take file is keyed by topic id and question id, so each question keeps its own file.
        return homeworkManager.getAacPath(question.topicId, question.id);
    }

    /**
     * A pick of a single-answer question replaces the earlier one; otherwise picks toggle.
     */
    final void toggleSelection(Question question, QuestionSelection selection) {
        // A read-only screen ignores picks, even if an option listener is still attached.
        if (activity.readOnly) {
            return;
        }
        if (question.answer.selectionIdList == null) {
            question.answer.selectionIdList = new ArrayList<>();
        }
        List<String> picked = question.answer.selectionIdList;
        // With picks [a] on a question that has one right answer, tapping b clears the list and
        // gives [b], and tapping b again gives []. With two right answers, tapping b gives [a, b].
        if (picked.contains(selection.id)) {
            picked.remove(selection.id);
        } else {
            // A question with no right answer counted also takes only one pick.
            if (countRightAnswers(question) <= 1) {
                picked.clear();
            }
            picked.add(selection.id);
        }
        // The redraw recolours the options and the progress title recounts the answers.
        notifyDataSetChanged();
        activity.updateProgressTitle();
    }

    private int countRightAnswers(Question question) {
        int count = 0;
        // Counts every option whose isAnswer is true; a null isAnswer counts as false.
        for (QuestionSelection s : question.questionSelections.selections) {
            if (s.isAnswer != null && s.isAnswer) count++;
        }
        return count;
    }

    /**
     * Starts a take and shows the stop mask over the list; the mask's button ends it.
     */
    final void startRecording(Question question, TextView timeView) {
        // A second start while a take is running, or any start on a read-only screen, is ignored.
        if (recordingQuestion != null || activity.readOnly) {
            return;
        }
        // State changes only when the screen reports that recording began; if it fails, no mask or
        // timer appears.
        if (activity.startRecording(question)) {
            recordingQuestion = question;
            activity.showRecordingTime(timeView);
            activity.maskView.setVisibility(View.VISIBLE);
            activity.maskView.bringToFront();
            activity.maskView.setClickable(true);
            // rec_mic is treated as an AnimationDrawable and started here; stopRecording swaps in
            // mic_0 to end the animation.
            activity.stopRecordImage.setImageResource(R.drawable.rec_mic);
            ((AnimationDrawable) activity.stopRecordImage.getDrawable()).start();
            activity.stopRecordContainer.setOnClickListener(new SelectStopRecordClickListener(this));
        }
    }

    /**
     * Stops the take; the file check then reports to SelectRecordCallback.
     */
    final void stopRecording() {
        if (recordingQuestion == null) {
            return;
        }
        // The field is cleared before the answer is recorded, so a second stop does nothing and a
        // new take can start.
        Question question = recordingQuestion;
        recordingQuestion = null;
        activity.stopRecordImage.setImageResource(R.drawable.mic_0);
        activity.maskView.setVisibility(View.GONE);
        activity.recordAnswer(question, new SelectRecordCallback(this));
    }

    /**
     * After a take was kept or dropped: rows and the submit state follow the files.
     */
    final void onRecordingChecked() {
        // Rows are redrawn so the record, rerecord and play buttons follow whether a take file now
        // exists.
        notifyDataSetChanged();
        activity.updateProgressTitle();
    }

    private final class ViewHolder {
        public TextView titleText;
        public LinearLayout optionContainer;
        public View recordContainer;
        public TextView recordButton;
        public TextView playButton;
        public TextView rerecordButton;
        public TextView answerButton;
    }
}
