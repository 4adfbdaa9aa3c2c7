/*
 * Keeps two pieces of shared state besides the rows: the selected question and whether audio is
 * playing. Each setter stores its value and calls notifyDataSetChanged, so every visible row
 * rebinds. getView compares each row's question id with the selected one to choose the text colour
 * and the sound icon. positionOf maps a question back to its row.
 */
package com.zalbevia.student.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.student.R;
import com.zalbevia.student.response.vo.Question;

import java.util.List;

/**
 * Sentences of a text-reading homework, one row each: foreign and native text and a sound
 * button. The selected sentence is drawn in blue_b, and its sound button animates while its audio
 * plays. A sound button posts PlayQuestionEvent with its question, which the screen plays.
 */
public class TextReadAdapter extends ArrayAdapter<Question> {

    private final LayoutInflater inflater;
    private final int resource;
    /**
     * Compared by id, not by reference, so a different object with the same id still selects its
     * row. Null means no row is selected.
     */
    private Question selectedQuestion;
    /**
     * Only the selected row animates while this is true. onAudioStart and onAudioEnd flip it.
     */
    private boolean playing;

    public TextReadAdapter(Context context, int resource, List<Question> objects) {
        super(context, resource, objects);
        this.resource = resource;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Redraws so the selected row switches to the animated icon.
     */
    public void onAudioStart() {
        playing = true;
        notifyDataSetChanged();
    }

    /**
     * Redraws so the selected row goes back to the static icon.
     */
    public void onAudioEnd() {
        playing = false;
        notifyDataSetChanged();
    }

    /**
     * List position of the question (matched by id), or 0 when it is not listed.
     */
    public int positionOf(Question question) {
        // Example: with rows of ids 5, 7 and 9, id 7 gives 1 and id 4 gives 0. A question that is
        // not listed gets the same answer as the first row.
        if (question == null) return 0;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).id == question.id) return i;
        }
        return 0;
    }

    public void highlight(Question question) {
        setSelectedQuestion(question);
    }

    public void setSelectedQuestion(Question question) {
        selectedQuestion = question;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.foreignText = (TextView) convertView.findViewById(R.id.item_textread_foreign);
            holder.nativeText = (TextView) convertView.findViewById(R.id.item_textread_native);
            holder.audioImage = (ImageView) convertView.findViewById(R.id.item_textread_audio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Question question = getItem(position);
        boolean selected = selectedQuestion != null && selectedQuestion.id == question.id;
        holder.foreignText.setText(question.foreignText != null ? question.foreignText : "");
        // Every row sets its colour, so a recycled row loses a previous selection's blue.
        holder.foreignText.setTextColor(getContext().getResources().getColor(selected ? R.color.blue_b : R.color.black_d));
        if (question.nativeText != null && question.nativeText.length() > 0) {
            holder.nativeText.setVisibility(View.VISIBLE);
            holder.nativeText.setText(question.nativeText);
        } else {
            holder.nativeText.setVisibility(View.GONE);
        }
        if (question.audioUrl != null) {
            holder.audioImage.setVisibility(View.VISIBLE);
            if (selected && playing) {
                // The drawable is cast to AnimationDrawable, so this resource has to load as one
                // or the cast throws.
                holder.audioImage.setImageResource(R.drawable.btn_voice_play_anim);
                ((AnimationDrawable) holder.audioImage.getDrawable()).start();
            } else {
                holder.audioImage.setImageResource(R.drawable.btn_voice);
            }
            // A new listener is set on each bind, so a recycled row never plays the question it
            // showed before.
            holder.audioImage.setOnClickListener(new TextReadAudioClickListener(question));
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout. Removing the
            // listener stops a recycled row from playing an old question.
            holder.audioImage.setVisibility(View.INVISIBLE);
            holder.audioImage.setOnClickListener(null);
        }
        return convertView;
    }

    private final class ViewHolder {
        public TextView foreignText;
        public TextView nativeText;
        public ImageView audioImage;
    }
}
