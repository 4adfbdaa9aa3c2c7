/*
 * One homework as assigned to a student. It holds a status code (published, finished, judged,
 * give-up or deleted), score and medal, and publish, finish, judge and deadline times. It also
 * carries teacher comment and rejection data, class-wide publish and finish counts, and briefs of
 * students who finished.
 */
package com.zalbevia.student.response.vo;

import java.util.List;

public class StudentHomework {
    public static final byte STATUS_PUBLISHED = 1;
    public static final byte STATUS_FINISHED = 2;
    public static final byte STATUS_JUDGED = 3;
    public static final byte STATUS_DELETED = -1;
    public static final byte STATUS_GIVEUP = 4;

    public static final byte MEDAL_TYPE_GOOD = 1;

    public int     id;
    public int     homeworkId;
    /**
     * score, fullScore, medalType, deadlineTime and teacherId are boxed and may be null, while the
     * other times are primitive longs that default to 0.
     */
    public Integer score;
    public Integer fullScore;
    public Byte    medalType;
    public int     studentId;
    public long    finishTime;
    public long    judgeTime;
    public long    publishTime;
    public Long deadlineTime;
    public byte    type;
    public byte    status;
    public boolean isRejected;
    public String  comment;
    public String  rejectText;
    public MediaData audioCmtData;
    public MediaData audioRejData;
    public String  coverUrl;
    public String  title;
    public Student student;
    public Teacher teacher;
    public Integer teacherId;
    public Integer totalPublishCount;  //全班发布作业总人数
    public int     totalFinishedCount; //全班完成作业总人数
    public Integer classId;
    public boolean isExercise;
    public List<StudentHomeworkBrief> finishedStudents;
}
