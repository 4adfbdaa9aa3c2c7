package com.zalbevia.student.event;

import com.zalbevia.student.bus.event.BaseEvent;
import com.zalbevia.student.response.vo.Question;
import com.zalbevia.student.response.vo.Student;
import com.zalbevia.student.response.vo.Video;

/**
 * The events posted on the app's bus. Those that also exist in bus.event extend that class, so a
 * post reaches the handlers of both (the bus delivers to handlers of superclasses too).
 */
public class EventMessages {

    /** Some media started playing; the payload, if any, tells which. */
    public static class AudioStartEvent extends com.zalbevia.student.bus.event.AudioStartEvent {
    }

    /** Audio playback ended. */
    public static class AudioEndEvent extends com.zalbevia.student.bus.event.AudioEndEvent {
    }

    /** Asks the screen to play a question's audio (a Question payload, if any). */
    public static class PlayQuestionEvent extends BaseEvent {
    }

    /** Dub playback ended. */
    public static class PlayEndEvent extends BaseEvent {
    }

    /** The user moved the video seek bar (a Long payload, ms). */
    public static class SeekEvent extends BaseEvent {

        public Long getValue() {
            return (Long) getData();
        }
    }

    /** A click-read area was touched. */
    public static class MediaClickEvent extends BaseEvent {

        public MediaClickEvent setQuestion(Question question) {
            setData(question);
            return this;
        }

        public Question getQuestion() {
            return (Question) getData();
        }
    }

    /** Position and play state of a video (a Video payload). */
    public static class VideoStateEvent extends com.zalbevia.student.bus.event.VideoStateEvent {

        public void setVideo(Video video) {
            setData(video);
        }
    }

    /** Current position of the playing video (a Long payload, ms). */
    public static class VideoPositionEvent extends com.zalbevia.student.bus.event.VideoPositionEvent {
    }

    /** Background playback started. */
    public static class PlaybackStartEvent extends com.zalbevia.student.bus.event.PlaybackStartEvent {
    }

    /** Background playback stopped. */
    public static class PlaybackStopEvent extends com.zalbevia.student.bus.event.PlaybackStopEvent {
    }

    /** Background playback was toggled; the notification follows the player. */
    public static class PlaybackUpdateEvent extends BaseEvent {
    }

    /** Question data changed. */
    public static class RefreshEvent extends BaseEvent {
    }

    /** The homework lists need reloading. */
    public static class HwRefreshEvent extends BaseEvent {
    }

    /** The student joined a class; the student info is fetched again. */
    public static class ClassJoinedEvent extends BaseEvent {
    }

    /** A homework was published (push). */
    public static class HomeworkPublishEvent extends BaseEvent {
    }

    /** The organization published an announcement (push). */
    public static class OrgAnnouncementEvent extends BaseEvent {
    }

    /** A teacher reminded the student of a homework (push). */
    public static class HomeworkRemindEvent extends BaseEvent {
    }

    /** Student info was loaded (a StudentInfoResponse payload; null when loading failed). */
    public static class StudentInfoUpdateEvent extends BaseEvent {
    }

    /** The student was edited locally (a Student payload). */
    public static class UpdateStudentInfoEvent extends BaseEvent {

        public UpdateStudentInfoEvent setStudent(Student student) {
            setData(student);
            return this;
        }
    }

    /** A message to show in the title (the payload's text). */
    public static class MessageEvent extends BaseEvent {
    }

    /** Count of unread notices (an Integer payload). */
    public static class UnreadCountEvent extends BaseEvent {
    }

    /** The messenger reports a completed share; its credit is fetched. */
    public static class ShareSuccessEvent extends BaseEvent {
    }
}
