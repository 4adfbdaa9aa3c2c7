/*
 * Network response bundling the student with their homework list, organization, class and teacher,
 * plus homework counts, level, tips, check-in flag, grade info and medal count.
 */
package com.zalbevia.student.response;

import com.zalbevia.network.BaseResponse;
import com.zalbevia.student.response.vo.Clazz;
import com.zalbevia.student.response.vo.Organization;
import com.zalbevia.student.response.vo.Student;
import com.zalbevia.student.response.vo.StudentHomework;
import com.zalbevia.student.response.vo.Teacher;

import java.util.List;

public class StudentInfoResponse extends BaseResponse {

    public Student student;
    public List<StudentHomework> homeworkList;
    public Organization organization;
    public Clazz clazz;
    public Teacher teacher;
    /**
     * These counts are primitive ints, so they hold 0 rather than null when never set.
     */
    public int hwUnfinishedCount;
    public int hwFinishedCount;
    public String level;
    public List<String> tips;
    public boolean isCheckin;
    public String gradeInfo;
    public int hwMedalCount;
}
