/*
 * Stand-in for the app's backend server, written for running and testing the app here: the state
 * (accounts, tokens, SMS and captcha codes, homework, answers, books, notices, uploads), kept in
 * memory and seeded from /server/seed.json, and the work behind every endpoint. Media URLs are kept
 * relative ("media/x.png"); BackendServer makes them absolute for the address the client used.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Store {

    /** A failed call: code 401 = session invalid, anything else a message for the user. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static ApiError error(String message) {
        return new ApiError(1, message);
    }

    // ---- records, shaped like seed.json ----

    /** The student vo as the app reads it. */
    static final class Student {
        int id;
        String alias, name, mobile;
        Byte sex;
        Long birthday;
        String portraitUrl;
        byte status = 1;
        String levelTip, token;
        int credit, score, answerLength, hwMedalCount;
        String level;
        int currentExp, nextLevelExp;
        String scoreDesc;
    }

    static final class Account {
        String password;
        List<Integer> classIds = new ArrayList<>();
        Student student;
        List<Integer> checkinDaysAgo;
        transient Set<Long> checkinDays = new HashSet<>();
        transient Set<Integer> openedBooks = new LinkedHashSet<>();
    }

    static final class ClassRec {
        int id;
        String info, grade, inviteCode;
        List<Integer> teacherIds = new ArrayList<>();
    }

    static final class MediaData {
        String mediaUrl;
        int length;
    }

    /** The StudentHomework vo fields kept per row; topicIds (server only) narrows an exercise. */
    static final class StudentHw {
        int id, homeworkId, studentId;
        Integer classId, teacherId;
        byte status;
        long publishTime, finishTime, judgeTime;
        Long deadlineTime;
        Integer score, fullScore;
        Byte medalType;
        boolean isRejected, isExercise;
        String comment, rejectText;
        MediaData audioCmtData, audioRejData;
        List<Integer> topicIds;
    }

    static final class AnswerRec {
        int studentHomeworkId, questionId;
        String mediaUrl;
        int length;
        Double machineScore;
        String commentUrl;
        List<String> selectionIds;
        JsonArray wordScores;
    }

    /** One (type, mode) a lesson offers, with the homework content it opens. */
    static final class Entry {
        byte type, mode;
        String name, iconUrl;
        int homeworkId;
    }

    static final class LessonRec {
        int id;
        String info;
        List<Entry> entries = new ArrayList<>();
    }

    static final class BookRec {
        int id, tagId;
        byte type;
        String info, coverLandscapeUrl;
        List<LessonRec> lessons = new ArrayList<>();
    }

    static final class Seed {
        JsonObject organization, homepageImage, latestVersion;
        List<JsonObject> teachers, homeworks, bookTags, orgAnnouncements, studentNotices, classNotices;
        List<ClassRec> classes;
        List<Account> accounts;
        List<StudentHw> studentHomeworks;
        List<AnswerRec> answers;
        List<BookRec> books;
        int[] checkinCredits;
        int shareCredit, creditPerAnswer;
        String ossBucket;
        List<String> tips;
    }

    private static final class Sms {
        final String code;
        final boolean register;
        final long sentAt;
        boolean used;

        Sms(String code, boolean register, long sentAt) {
            this.code = code;
            this.register = register;
            this.sentAt = sentAt;
        }
    }

    private static final long SMS_INTERVAL = 60 * 1000L;
    private static final long SMS_VALID = 10 * 60 * 1000L;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Seed seed;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, JsonObject> teachers = new HashMap<>();
    private final Map<Integer, ClassRec> classes = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> homeworks = new HashMap<>();
    private final Map<Integer, JsonObject> questions = new HashMap<>();
    private final Map<Integer, StudentHw> studentHws = new LinkedHashMap<>();
    private final Map<String, AnswerRec> answers = new HashMap<>();
    private final Map<Integer, BookRec> books = new LinkedHashMap<>();
    private final Map<Integer, LessonRec> lessons = new HashMap<>();
    private final Map<Integer, Set<Integer>> readAnnouncements = new HashMap<>();
    private final Set<Integer> shareCredited = new HashSet<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Set<String> issuedKeys = new HashSet<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final long homepageExpireTime;
    private int nextStudentId = 1;
    private int nextStudentHwId = 1;

    private Store(Seed seed) {
        this.seed = seed;
        long today = LocalDate.now().toEpochDay();
        for (Account a : seed.accounts) {
            a.checkinDays = new HashSet<>();
            a.openedBooks = new LinkedHashSet<>();
            if (a.checkinDaysAgo != null) {
                for (int ago : a.checkinDaysAgo) {
                    a.checkinDays.add(today - ago);
                }
            }
            accounts.put(a.student.id, a);
            nextStudentId = Math.max(nextStudentId, a.student.id + 1);
        }
        for (JsonObject t : seed.teachers) {
            teachers.put(t.get("id").getAsInt(), t);
        }
        for (ClassRec c : seed.classes) {
            classes.put(c.id, c);
        }
        for (JsonObject hw : seed.homeworks) {
            homeworks.put(hw.get("id").getAsInt(), hw);
            for (JsonElement t : hw.getAsJsonArray("topics")) {
                JsonObject topic = t.getAsJsonObject();
                if (!topic.has("questions")) {
                    topic.add("questions", new JsonArray());
                }
                for (JsonElement q : topic.getAsJsonArray("questions")) {
                    // the app names recording files after question.topicId: it must be the parent's id
                    q.getAsJsonObject().addProperty("topicId", topic.get("id").getAsInt());
                    questions.put(q.getAsJsonObject().get("id").getAsInt(), q.getAsJsonObject());
                }
            }
        }
        for (StudentHw sh : seed.studentHomeworks) {
            studentHws.put(sh.id, sh);
            nextStudentHwId = Math.max(nextStudentHwId, sh.id + 1);
        }
        for (AnswerRec a : seed.answers) {
            answers.put(a.studentHomeworkId + ":" + a.questionId, a);
        }
        for (BookRec b : seed.books) {
            books.put(b.id, b);
            for (LessonRec l : b.lessons) {
                lessons.put(l.id, l);
            }
        }
        for (JsonObject n : seed.orgAnnouncements) {
            for (JsonElement reader : n.getAsJsonArray("readBy")) {
                readSet(reader.getAsInt()).add(n.get("id").getAsInt());
            }
        }
        JsonElement days = seed.homepageImage.get("expireInDays");
        homepageExpireTime = days == null ? 0 : System.currentTimeMillis() + days.getAsLong() * 24 * 3600 * 1000;
    }

    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/server/seed.json");
        if (in == null) {
            throw new IOException("/server/seed.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(new Gson().fromJson(reader, Seed.class));
        }
    }

    // ---- accounts ----

    synchronized int studentId(String token) {
        Integer id = token == null ? null : tokens.get(token);
        if (id == null) {
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        return id;
    }

    synchronized JsonObject login(String phone, String password) {
        Account a = byPhone(phone);
        if (a == null) {
            throw error("手机号未注册");
        }
        if (!a.password.equals(password)) {
            throw error("密码错误");
        }
        return loginResponse(a);
    }

    private JsonObject loginResponse(Account a) {
        String token = hex(16);
        tokens.put(token, a.student.id);
        JsonObject student = studentJson(a);
        student.addProperty("token", token);
        return obj("student", student, "token", token);
    }

    synchronized String captchaText(String seedValue) {
        return captchas.get(seedValue);
    }

    /** A new random text for the seed, replacing the one shown before. */
    synchronized byte[] captchaImage(String seedValue) {
        String text = Captcha.randomText(random);
        captchas.put(seedValue, text);
        return Captcha.png(text, random);
    }

    synchronized void sendSms(boolean register, String phone, String captchaSeed, String captcha) {
        phone = phone.trim();
        if (!phone.matches("1\\d{10}")) {
            throw error("请输入正确的手机号码");
        }
        String expected = captchas.remove(captchaSeed); // one check per image, right or wrong
        if (expected == null) {
            throw error("图片验证码已失效，请点击图片刷新");
        }
        if (!expected.equalsIgnoreCase(captcha.trim())) {
            throw error("图片验证码错误，请点击图片刷新");
        }
        if (register && byPhone(phone) != null) {
            throw error("手机号已注册");
        }
        if (!register && byPhone(phone) == null) {
            throw error("手机号未注册");
        }
        long now = System.currentTimeMillis();
        Sms last = sms.get(phone);
        if (last != null && now - last.sentAt < SMS_INTERVAL) {
            throw error("短信发送太频繁，请" + ((SMS_INTERVAL - (now - last.sentAt)) / 1000 + 1) + "秒后再试");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone, new Sms(code, register, now));
        System.out.println("[SMS] " + phone + " 验证码 " + code + "（" + (register ? "注册" : "找回密码")
                + "，10分钟内有效）");
    }

    synchronized String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    private void consumeSms(String phone, String code, boolean register) {
        Sms s = sms.get(phone);
        if (s == null || s.used || s.register != register || !s.code.equals(code.trim())) {
            throw error("短信验证码错误");
        }
        if (System.currentTimeMillis() - s.sentAt > SMS_VALID) {
            throw error("短信验证码已过期，请重新获取");
        }
        s.used = true;
    }

    synchronized JsonObject register(String phone, String password, String smsCode) {
        phone = phone.trim();
        if (byPhone(phone) != null) {
            throw error("手机号已注册");
        }
        if (password.isEmpty()) {
            throw error("请输入密码");
        }
        consumeSms(phone, smsCode, true);
        Account a = new Account();
        a.password = password;
        a.student = new Student();
        a.student.id = nextStudentId++;
        a.student.mobile = phone;
        a.student.level = "LV1";
        a.student.nextLevelExp = 100;
        a.student.levelTip = "再获得100经验升到下一级";
        accounts.put(a.student.id, a);
        return loginResponse(a);
    }

    synchronized void resetPassword(String phone, String password, String smsCode) {
        phone = phone.trim();
        Account a = byPhone(phone);
        if (a == null) {
            throw error("手机号未注册");
        }
        if (password.isEmpty()) {
            throw error("请输入密码");
        }
        consumeSms(phone, smsCode, false);
        a.password = password;
        tokens.values().removeAll(Collections.singleton(a.student.id));
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.student.mobile.equals(phone.trim())) {
                return a;
            }
        }
        return null;
    }

    // ---- profile, class, check-in ----

    synchronized JsonObject studentInfo(int sid) {
        Account a = accounts.get(sid);
        List<StudentHw> open = homeworkRows(sid, false, false);
        ClassRec clazz = a.classIds.isEmpty() ? null : classes.get(a.classIds.get(a.classIds.size() - 1));
        JsonObject out = new JsonObject();
        out.add("student", studentJson(a));
        JsonArray list = new JsonArray();
        for (StudentHw sh : open) {
            list.add(studentHwJson(sh));
        }
        out.add("homeworkList", list);
        out.add("organization", seed.organization.deepCopy());
        if (clazz != null) {
            out.add("clazz", clazzJson(clazz));
            out.addProperty("gradeInfo", clazz.grade);
            if (!clazz.teacherIds.isEmpty()) {
                out.add("teacher", teachers.get(clazz.teacherIds.get(0)).deepCopy());
            }
        }
        out.addProperty("hwUnfinishedCount", open.size());
        out.addProperty("hwFinishedCount", homeworkRows(sid, false, true).size());
        out.addProperty("level", a.student.level);
        out.add("tips", gson.toJsonTree(seed.tips));
        out.addProperty("isCheckin", a.checkinDays.contains(LocalDate.now().toEpochDay()));
        out.addProperty("hwMedalCount", medalCount(sid));
        return out;
    }

    synchronized void updateStudentInfo(int sid, String name, String alias, Byte sex, Long birthday) {
        if (sex != null && sex != 0 && sex != 1) {
            throw error("性别参数错误");
        }
        Student s = accounts.get(sid).student;
        s.name = name != null ? name : s.name;
        s.alias = alias != null ? alias : s.alias;
        s.sex = sex != null ? sex : s.sex;
        s.birthday = birthday != null ? birthday : s.birthday;
    }

    synchronized JsonObject uploadPortrait(int sid, Multipart.FilePart file) {
        if (file == null || file.data.length == 0) {
            throw error("请选择图片");
        }
        String name = "portrait_" + sid + "_" + hex(4) + extension(file.filename, ".jpg");
        uploads.put(name, file.data);
        accounts.get(sid).student.portraitUrl = "media/" + name;
        return obj("portraitUrl", "media/" + name);
    }

    synchronized JsonObject joinClass(int sid, String inviteCode) {
        for (ClassRec c : classes.values()) {
            if (c.inviteCode.equalsIgnoreCase(inviteCode.trim())) {
                Account a = accounts.get(sid);
                if (a.classIds.contains(c.id)) {
                    throw error("你已经在这个班级里了");
                }
                a.classIds.add(c.id);
                return obj("clazz", clazzJson(c));
            }
        }
        throw error("班级邀请码不存在");
    }

    synchronized JsonObject teachers(int sid) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (int classId : accounts.get(sid).classIds) {
            ids.addAll(classes.get(classId).teacherIds);
        }
        JsonArray list = new JsonArray();
        for (int id : ids) {
            list.add(teachers.get(id).deepCopy());
        }
        return obj("teachers", list);
    }

    synchronized JsonObject checkinInfo(int sid) {
        Account a = accounts.get(sid);
        LocalDate today = LocalDate.now();
        // The app's week runs Monday to Sunday: weekday 1 is the Sunday that ends it.
        long monday = today.toEpochDay() - (today.getDayOfWeek().getValue() - 1);
        JsonArray list = new JsonArray();
        for (int i = 0; i < 7; i++) {
            list.add(obj("weekday", i + 1, "credit", seed.checkinCredits[i], "isCheckin", a.checkinDays.contains(monday + (i + 6) % 7)));
        }
        return obj("checkinInfoList", list);
    }

    synchronized JsonObject checkIn(int sid) {
        Account a = accounts.get(sid);
        LocalDate today = LocalDate.now();
        if (!a.checkinDays.add(today.toEpochDay())) {
            throw error("今天已经签到过了");
        }
        int credit = seed.checkinCredits[weekday(today) - 1];
        a.student.credit += credit;
        return obj("credit", credit);
    }

    /** 1 = Sunday .. 7 = Saturday. */
    private static int weekday(LocalDate day) {
        return day.getDayOfWeek().getValue() % 7 + 1;
    }

    // ---- homework ----

    synchronized JsonObject homeworkPage(int sid, boolean finished, int pageNo, int pageSize) {
        List<StudentHw> rows = homeworkRows(sid, false, finished);
        JsonArray list = new JsonArray();
        for (StudentHw sh : page(rows, pageNo, pageSize)) {
            list.add(studentHwJson(sh));
        }
        return obj("studentHomeworks", list, "totalCount", rows.size());
    }

    /** The student's assigned homework, or exercises: open ones newest first, or finished ones. */
    private List<StudentHw> homeworkRows(int sid, boolean exercise, final boolean finished) {
        List<StudentHw> rows = new ArrayList<>();
        for (StudentHw sh : studentHws.values()) {
            boolean done = sh.status == 2 || sh.status == 3;
            if (sh.studentId == sid && sh.isExercise == exercise && (finished ? done : sh.status == 1)) {
                rows.add(sh);
            }
        }
        Collections.sort(rows, new Comparator<StudentHw>() {
            @Override
            public int compare(StudentHw a, StudentHw b) {
                return Long.compare(finished ? b.finishTime : b.publishTime, finished ? a.finishTime : a.publishTime);
            }
        });
        return rows;
    }

    /** The student's submitted exercises (works), newest first. */
    synchronized JsonObject exercises(int sid) {
        List<StudentHw> rows = homeworkRows(sid, true, true);
        JsonArray list = new JsonArray();
        for (StudentHw sh : rows) {
            list.add(studentHwJson(sh));
        }
        return obj("studentHomeworks", list, "totalCount", rows.size());
    }

    /** Own homework, or a classmate's finished one of the same homework when ref is own. */
    synchronized JsonObject homeworkInfo(int sid, int studentHomeworkId, int refStudentHomeworkId) {
        StudentHw sh = studentHws.get(studentHomeworkId);
        if (sh == null) {
            throw error("作业不存在");
        }
        StudentHw ref = studentHws.get(refStudentHomeworkId);
        boolean classmate = ref != null && ref.studentId == sid && ref.homeworkId == sh.homeworkId
                && (sh.status == 2 || sh.status == 3);
        if (sh.studentId != sid && !classmate) {
            throw error("没有权限查看这份作业");
        }
        return obj("homework", content(sh), "studentHomework", studentHwJson(sh));
    }

    /** A new open student homework of the homework for the student, published now; its id. */
    synchronized int publish(int homeworkId, int sid) {
        StudentHw sh = new StudentHw();
        sh.id = nextStudentHwId++;
        sh.homeworkId = homeworkId;
        sh.studentId = sid;
        sh.status = 1;
        sh.publishTime = System.currentTimeMillis();
        studentHws.put(sh.id, sh);
        return sh.id;
    }

    synchronized JsonObject createExercise(int sid, Integer bookId, byte hwType, List<Integer> topicIds) {
        if (topicIds.isEmpty()) {
            throw error("创建练习失败");
        }
        for (BookRec b : books.values()) {
            if (bookId != null && b.id != bookId) {
                continue;
            }
            for (LessonRec l : b.lessons) {
                for (Entry e : l.entries) {
                    List<Integer> ids = topicIds(homeworks.get(e.homeworkId));
                    if (e.type == hwType && ids.containsAll(topicIds)) {
                        StudentHw sh = new StudentHw();
                        sh.id = nextStudentHwId++;
                        sh.homeworkId = e.homeworkId;
                        sh.studentId = sid;
                        sh.status = 1;
                        sh.isExercise = true;
                        sh.publishTime = System.currentTimeMillis();
                        sh.topicIds = ids.size() == topicIds.size() ? null : new ArrayList<>(topicIds);
                        studentHws.put(sh.id, sh);
                        return obj("id", sh.id);
                    }
                }
            }
        }
        throw error("创建练习失败");
    }

    /** Stores a recording (file part) or an uploaded object (remoteKey) as the question's answer. */
    synchronized JsonObject uploadAnswer(int sid, int shId, int topicId, int questionId, int durationMs,
            Multipart.FilePart file, String remoteKey, String answerJson, String machineScore, String wordScores) {
        StudentHw sh = openOwn(sid, shId);
        JsonObject question = question(sh, topicId, questionId);
        Double score = null;
        JsonArray words = null;
        try { // machineScore and wordScores (JSON array), as parameters or inside an Answer as JSON
            JsonElement answer = answerJson == null ? null : JsonParser.parseString(answerJson);
            if (answer != null && answer.isJsonObject()) {
                JsonElement s = answer.getAsJsonObject().get("machineScore");
                score = s == null || s.isJsonNull() ? null : Double.valueOf(s.getAsDouble());
                JsonElement w = answer.getAsJsonObject().get("wordScores");
                words = w != null && w.isJsonArray() ? w.getAsJsonArray() : null;
            }
            score = machineScore == null ? score : Double.valueOf(machineScore);
            words = wordScores == null ? words : JsonParser.parseString(wordScores).getAsJsonArray();
        } catch (RuntimeException e) {
            throw error("答案参数错误");
        }
        String url;
        if (file != null && file.data.length > 0) {
            String name = "ans_" + shId + "_" + questionId + "_" + hex(4) + extension(file.filename, ".aac");
            uploads.put(name, file.data);
            url = "media/" + name;
        } else if (remoteKey != null && uploads.containsKey(remoteKey)) {
            url = "media/" + remoteKey;
        } else {
            throw error("答案文件不存在");
        }
        AnswerRec rec = answer(shId, question);
        rec.mediaUrl = url;
        rec.length = Math.max(0, durationMs);
        rec.machineScore = score;
        rec.wordScores = words;
        return obj("mediaUrl", url);
    }

    synchronized void uploadSelectionAnswer(int sid, int shId, int topicId, int questionId, List<String> ids) {
        StudentHw sh = openOwn(sid, shId);
        JsonObject question = question(sh, topicId, questionId);
        Set<String> known = new HashSet<>();
        if (question.has("questionSelections")) {
            for (JsonElement s : question.getAsJsonObject("questionSelections").getAsJsonArray("selections")) {
                known.add(s.getAsJsonObject().get("id").getAsString());
            }
        }
        if (!known.containsAll(ids)) {
            throw error("选项不存在");
        }
        answer(shId, question).selectionIds = new ArrayList<>(ids);
    }

    /**
     * Grades by answers: a recorded question earns a point, a choice question one when the picked set
     * is the right set, and a video answer (answerType 3) covers every question of its topic. Score =
     * points as a percentage; credit = points times creditPerAnswer (0 allowed).
     */
    synchronized JsonObject submitHomework(int sid, int shId) {
        StudentHw sh = openOwn(sid, shId);
        JsonObject hw = content(sh);
        int points = 0;
        int total = 0;
        int answerLength = 0;
        for (JsonElement t : hw.getAsJsonArray("topics")) {
            JsonArray qs = t.getAsJsonObject().getAsJsonArray("questions");
            boolean covered = false;
            for (JsonElement q : qs) {
                AnswerRec rec = answers.get(shId + ":" + q.getAsJsonObject().get("id").getAsInt());
                covered |= rec != null && rec.mediaUrl != null && q.getAsJsonObject().get("answerType").getAsInt() == 3;
            }
            for (JsonElement q : qs) {
                JsonObject question = q.getAsJsonObject();
                AnswerRec rec = answers.get(shId + ":" + question.get("id").getAsInt());
                total++;
                if (question.get("type").getAsInt() == 5) {
                    points += rec != null && rec.selectionIds != null
                            && new HashSet<>(rec.selectionIds).equals(rightSelections(question)) ? 1 : 0;
                } else if (covered || (rec != null && rec.mediaUrl != null)) {
                    points++;
                }
                answerLength += rec == null ? 0 : rec.length;
            }
        }
        int credit = points * seed.creditPerAnswer;
        sh.status = 2;
        sh.isRejected = false;
        sh.finishTime = System.currentTimeMillis();
        sh.score = total == 0 ? 0 : Math.round(100f * points / total);
        sh.fullScore = 100;
        Student s = accounts.get(sid).student;
        s.credit += credit;
        s.score += points;
        s.answerLength += answerLength;
        return obj("credit", credit, "score", sh.score);
    }

    /** Hands a finished work to one of the student's teachers, who then reviews it. */
    synchronized JsonObject sendToTeacher(int sid, int shId, int teacherId) {
        StudentHw sh = own(sid, shId);
        if (sh.status != 2 && sh.status != 3) {
            throw error("作业还没有完成");
        }
        for (int classId : accounts.get(sid).classIds) {
            if (classes.get(classId).teacherIds.contains(teacherId)) {
                sh.teacherId = teacherId;
                return obj();
            }
        }
        throw error("老师不存在");
    }

    /** The share credit, once per finished student homework; 0 afterwards. */
    synchronized JsonObject shareCredit(int sid, int shId) {
        StudentHw sh = own(sid, shId);
        if (sh.status != 2 && sh.status != 3) {
            throw error("作业还没有完成");
        }
        int credit = shareCredited.add(shId) ? seed.shareCredit : 0;
        accounts.get(sid).student.credit += credit;
        return obj("credit", credit);
    }

    synchronized JsonObject shareInfo(int sid, int shId, String base) {
        StudentHw sh = own(sid, shId);
        return obj("url", base + "share/" + sh.id,
                "title", "我完成了作业《" + homeworks.get(sh.homeworkId).get("info").getAsString() + "》",
                "desc", "快来听听" + displayName(accounts.get(sid).student) + "的作业吧！");
    }

    /** The page a shared link opens, or null for an unknown id. */
    synchronized String sharePage(int shId) {
        StudentHw sh = studentHws.get(shId);
        if (sh == null) {
            return null;
        }
        String title = homeworks.get(sh.homeworkId).get("info").getAsString();
        String name = displayName(accounts.get(sh.studentId).student);
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h1>"
                + title + "</h1><p>" + name + (sh.status == 1 ? " 正在完成这份作业。" : " 完成了这份作业。")
                + "</p></body></html>\n";
    }

    private StudentHw own(int sid, int shId) {
        StudentHw sh = studentHws.get(shId);
        if (sh == null || sh.studentId != sid) {
            throw error("作业不存在");
        }
        return sh;
    }

    private StudentHw openOwn(int sid, int shId) {
        StudentHw sh = own(sid, shId);
        if (sh.status != 1) {
            throw error("作业已经提交，不能再修改");
        }
        return sh;
    }

    private JsonObject question(StudentHw sh, int topicId, int questionId) {
        JsonObject q = questions.get(questionId);
        boolean inHomework = topicIds(homeworks.get(sh.homeworkId)).contains(topicId)
                && (sh.topicIds == null || sh.topicIds.contains(topicId));
        if (q == null || q.get("topicId").getAsInt() != topicId || !inHomework) {
            throw error("题目不存在");
        }
        return q;
    }

    private AnswerRec answer(int shId, JsonObject question) {
        String key = shId + ":" + question.get("id").getAsInt();
        AnswerRec rec = answers.get(key);
        if (rec == null) {
            rec = new AnswerRec();
            rec.studentHomeworkId = shId;
            rec.questionId = question.get("id").getAsInt();
            answers.put(key, rec);
        }
        return rec;
    }

    private static Set<String> rightSelections(JsonObject question) {
        Set<String> right = new HashSet<>();
        for (JsonElement s : question.getAsJsonObject("questionSelections").getAsJsonArray("selections")) {
            if (s.getAsJsonObject().get("isAnswer").getAsBoolean()) {
                right.add(s.getAsJsonObject().get("id").getAsString());
            }
        }
        return right;
    }

    /** The homework content of a student homework, narrowed to its topics, with an answer on every question. */
    private JsonObject content(StudentHw sh) {
        JsonObject hw = homeworks.get(sh.homeworkId).deepCopy();
        JsonArray topics = new JsonArray();
        for (JsonElement t : hw.getAsJsonArray("topics")) {
            if (sh.topicIds == null || sh.topicIds.contains(t.getAsJsonObject().get("id").getAsInt())) {
                topics.add(t);
                for (JsonElement q : t.getAsJsonObject().getAsJsonArray("questions")) {
                    AnswerRec rec = answers.get(sh.id + ":" + q.getAsJsonObject().get("id").getAsInt());
                    q.getAsJsonObject().add("answer", answerJson(rec));
                }
            }
        }
        hw.add("topics", topics);
        return hw;
    }

    private JsonObject answerJson(AnswerRec rec) {
        JsonObject a = new JsonObject();
        if (rec == null) {
            return a;
        }
        if (rec.mediaUrl != null) {
            a.addProperty("mediaUrl", rec.mediaUrl);
            a.add("answerMediaData", obj("mediaUrl", rec.mediaUrl, "length", rec.length));
        }
        if (rec.commentUrl != null) {
            a.addProperty("commentUrl", rec.commentUrl);
        }
        if (rec.machineScore != null) {
            a.addProperty("machineScore", rec.machineScore);
        }
        if (rec.wordScores != null) {
            a.add("wordScores", rec.wordScores.deepCopy());
        }
        if (rec.selectionIds != null) {
            a.add("answerSelectionData", obj("selectionIds", rec.selectionIds));
        }
        return a;
    }

    private JsonObject studentHwJson(StudentHw sh) {
        JsonObject o = gson.toJsonTree(sh).getAsJsonObject();
        o.remove("topicIds");
        JsonObject hw = homeworks.get(sh.homeworkId);
        o.add("type", hw.get("type"));
        o.add("coverUrl", hw.get("coverUrl"));
        o.add("title", hw.get("info"));
        o.add("student", studentJson(accounts.get(sh.studentId)));
        if (sh.teacherId != null) {
            o.add("teacher", teachers.get(sh.teacherId).deepCopy());
        }
        if (!sh.isExercise) {
            int published = 0;
            int finished = 0;
            JsonArray briefs = new JsonArray();
            for (StudentHw other : studentHws.values()) {
                if (other.homeworkId != sh.homeworkId || other.isExercise) {
                    continue;
                }
                published++;
                if (other.status == 2 || other.status == 3) {
                    finished++;
                    if (other.id != sh.id) {
                        Student s = accounts.get(other.studentId).student;
                        briefs.add(obj("id", other.id, "name", displayName(s), "portraitUrl", s.portraitUrl,
                                "medalType", other.medalType));
                    }
                }
            }
            o.addProperty("totalPublishCount", published);
            o.addProperty("totalFinishedCount", finished);
            o.add("finishedStudents", briefs);
        }
        return o;
    }

    private JsonObject studentJson(Account a) {
        a.student.hwMedalCount = medalCount(a.student.id);
        JsonObject s = gson.toJsonTree(a.student).getAsJsonObject();
        s.remove("token");
        return s;
    }

    private int medalCount(int sid) {
        int count = 0;
        for (StudentHw sh : studentHws.values()) {
            if (sh.studentId == sid && sh.medalType != null && sh.medalType == 1) {
                count++;
            }
        }
        return count;
    }

    private static String displayName(Student s) {
        return s.name != null && !s.name.isEmpty() ? s.name : s.alias != null ? s.alias : s.mobile;
    }

    private JsonObject clazzJson(ClassRec c) {
        return obj("id", c.id, "info", c.info, "grade", obj("info", c.grade));
    }

    // ---- books ----

    synchronized JsonObject bookTags() {
        JsonArray list = new JsonArray();
        for (JsonObject tag : seed.bookTags) {
            JsonObject o = tag.deepCopy();
            JsonArray tagBooks = new JsonArray();
            StringBuilder ids = new StringBuilder();
            for (BookRec b : booksOf(tag.get("id").getAsInt())) {
                tagBooks.add(bookJson(b));
                ids.append(ids.length() == 0 ? "" : ",").append(b.id);
            }
            o.addProperty("defaultBookIds", ids.toString());
            o.add("books", tagBooks);
            list.add(o);
        }
        return obj("bookTags", list);
    }

    synchronized JsonObject bookList(int tagId, int pageSize, int pageNo) {
        List<BookRec> all = booksOf(tagId);
        JsonArray list = new JsonArray();
        for (BookRec b : page(all, pageNo, pageSize)) {
            list.add(bookJson(b));
        }
        return obj("books", list, "totalCount", all.size());
    }

    synchronized JsonObject bookDetail(int bookId) {
        BookRec b = books.get(bookId);
        if (b == null) {
            throw error("课本不存在");
        }
        return obj("book", bookJson(b));
    }

    synchronized void openBook(int sid, int bookId) {
        if (!books.containsKey(bookId)) {
            throw error("课本不存在");
        }
        accounts.get(sid).openedBooks.add(bookId);
    }

    /** The (type, mode) pairs of a lesson, or of one of its topics (topicId 0 or null = whole lesson). */
    synchronized JsonObject hwTypes(int lessonId, Integer topicId) {
        JsonArray list = new JsonArray();
        for (Entry e : lesson(lessonId).entries) {
            if (topicId == null || topicId == 0 || topicIds(homeworks.get(e.homeworkId)).contains(topicId)) {
                list.add(obj("type", e.type, "mode", e.mode, "name", e.name, "iconUrl", e.iconUrl));
            }
        }
        return obj("hwTypeAndModeList", list);
    }

    /** The homework of (lesson, topic, type, mode) with a checksum of its content. */
    synchronized JsonObject bookHomework(int lessonId, int topicId, byte type, byte mode) {
        for (Entry e : lesson(lessonId).entries) {
            if (e.type != type || e.mode != mode) {
                continue;
            }
            JsonObject hw = homeworks.get(e.homeworkId).deepCopy();
            if (topicId != 0) {
                JsonArray topics = new JsonArray();
                for (JsonElement t : hw.getAsJsonArray("topics")) {
                    if (t.getAsJsonObject().get("id").getAsInt() == topicId) {
                        topics.add(t);
                    }
                }
                if (topics.size() == 0) {
                    break;
                }
                hw.add("topics", topics);
            }
            hw.addProperty("lessonId", lessonId);
            String checksum = sha1(hw.toString()); // of the content: the same for each mode that opens it
            hw.addProperty("mode", mode);
            return obj("homework", hw, "hwChecksum", checksum);
        }
        throw error("暂不支持该题型");
    }

    private LessonRec lesson(int lessonId) {
        LessonRec l = lessons.get(lessonId);
        if (l == null) {
            throw error("课程不存在");
        }
        return l;
    }

    private List<BookRec> booksOf(int tagId) {
        List<BookRec> list = new ArrayList<>();
        for (BookRec b : books.values()) {
            if (b.tagId == tagId) {
                list.add(b);
            }
        }
        return list;
    }

    /** Book → lessons → topics; a lesson's topics are those of the homework it offers, without questions. */
    private JsonObject bookJson(BookRec b) {
        JsonArray lessonList = new JsonArray();
        for (LessonRec l : b.lessons) {
            Map<Integer, JsonObject> topics = new LinkedHashMap<>();
            for (Entry e : l.entries) {
                for (JsonElement t : homeworks.get(e.homeworkId).getAsJsonArray("topics")) {
                    JsonObject topic = t.getAsJsonObject().deepCopy();
                    topic.add("questions", new JsonArray());
                    topic.remove("topicContents");
                    topic.addProperty("lessonId", l.id);
                    if (!topics.containsKey(topic.get("id").getAsInt())) {
                        topics.put(topic.get("id").getAsInt(), topic);
                    }
                }
            }
            lessonList.add(obj("id", l.id, "info", l.info, "topics", topics.values()));
        }
        return obj("id", b.id, "type", b.type, "info", b.info, "coverLandscapeUrl", b.coverLandscapeUrl,
                "lessons", lessonList);
    }

    private static List<Integer> topicIds(JsonObject hw) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement t : hw.getAsJsonArray("topics")) {
            ids.add(t.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    // ---- notices ----

    synchronized JsonObject noticeHome(int sid) {
        List<JsonObject> announcements = sortedByTime(seed.orgAnnouncements);
        List<JsonObject> notices = noticesOf(sid);
        int unreadAnnouncements = 0;
        for (JsonObject n : announcements) {
            unreadAnnouncements += readSet(sid).contains(n.get("id").getAsInt()) ? 0 : 1;
        }
        int unreadNotices = 0;
        for (JsonObject n : notices) {
            unreadNotices += n.get("checked").getAsBoolean() ? 0 : 1;
        }
        JsonObject out = new JsonObject();
        out.addProperty("hasOrganization", true);
        if (!announcements.isEmpty()) {
            out.add("organizationAnnouncement", announcementJson(announcements.get(0)));
        }
        if (!notices.isEmpty()) {
            out.add("studentNotice", notices.get(0).deepCopy());
        }
        out.addProperty("unreadAnnouncementCount", unreadAnnouncements);
        out.addProperty("unreadNoticeCount", unreadNotices);
        JsonArray classList = new JsonArray();
        for (int classId : accounts.get(sid).classIds) {
            classList.add(clazzJson(classes.get(classId)));
        }
        out.add("classList", classList);
        return out;
    }

    /** A page of announcements, newest first; the page's items become read. */
    synchronized JsonObject orgNotices(int sid, int pageNo, int pageSize) {
        List<JsonObject> all = sortedByTime(seed.orgAnnouncements);
        JsonArray list = new JsonArray();
        for (JsonObject n : page(all, pageNo, pageSize)) {
            list.add(announcementJson(n));
            readSet(sid).add(n.get("id").getAsInt());
        }
        return obj("organizationAnnouncements", list, "totalCount", all.size());
    }

    /** A page of the student's notices, newest first, as they were; then they are checked. */
    synchronized JsonObject studentNotices(int sid, int pageNo, int pageSize) {
        List<JsonObject> all = noticesOf(sid);
        JsonArray list = new JsonArray();
        for (JsonObject n : page(all, pageNo, pageSize)) {
            list.add(n.deepCopy());
            n.addProperty("checked", true);
        }
        return obj("studentNotices", list, "totalCount", all.size());
    }

    synchronized JsonObject classNotices(int sid, int classId) {
        if (!accounts.get(sid).classIds.contains(classId)) {
            throw error("你不在这个班级里");
        }
        JsonArray list = new JsonArray();
        for (JsonObject n : sortedByTime(seed.classNotices)) {
            if (n.get("classId").getAsInt() == classId) {
                list.add(n.deepCopy());
            }
        }
        return obj("studentNotices", list, "totalCount", list.size());
    }

    private List<JsonObject> noticesOf(int sid) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : sortedByTime(seed.studentNotices)) {
            if (n.get("studentId").getAsInt() == sid) {
                mine.add(n);
            }
        }
        return mine;
    }

    private static JsonObject announcementJson(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.remove("readBy");
        return o;
    }

    private Set<Integer> readSet(int sid) {
        Set<Integer> set = readAnnouncements.get(sid);
        if (set == null) {
            set = new HashSet<>();
            readAnnouncements.put(sid, set);
        }
        return set;
    }

    private static List<JsonObject> sortedByTime(List<JsonObject> items) {
        List<JsonObject> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
            }
        });
        return sorted;
    }

    // ---- homepage image, storage, media ----

    synchronized JsonObject homepageImage() {
        JsonObject out = new JsonObject();
        out.add("imgUrl", seed.homepageImage.get("imgUrl"));
        out.add("desc", seed.homepageImage.get("desc"));
        if (homepageExpireTime != 0) {
            out.addProperty("expireTime", homepageExpireTime);
        }
        return out;
    }

    /** The latest version of the app: its name, notes and download address. */
    synchronized JsonObject latestVersion() {
        return seed.latestVersion.deepCopy();
    }

    /** Fake STS credentials and a fresh object key, good for one PUT to /oss/bucket/key. */
    synchronized JsonObject requestToken(int sid, String filename) {
        String key = "oss_" + sid + "_" + hex(8) + extension(filename, ".mp4");
        issuedKeys.add(key);
        return obj("accessKeyId", "STS.stand-in." + hex(6), "accessKeySecret", hex(16), "securityToken", hex(24),
                "expiration", System.currentTimeMillis() + 3600 * 1000L, "bucket", seed.ossBucket, "key", key);
    }

    synchronized boolean putObject(String bucket, String key, byte[] data) {
        if (!seed.ossBucket.equals(bucket) || !issuedKeys.remove(key)) {
            return false;
        }
        uploads.put(key, data);
        return true;
    }

    /** An upload, or a placeholder file of stubs/server/media; null when there is none. */
    byte[] media(String name) throws IOException {
        byte[] data = uploads.get(name);
        if (data != null || name.isEmpty() || name.contains("..") || name.contains("/")) {
            return data;
        }
        InputStream in = Store.class.getResourceAsStream("/server/media/" + name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    // ---- helpers ----

    /** A JSON object of key/value pairs; values go through Gson, null ones are left out. */
    private JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                o.add((String) pairs[i], gson.toJsonTree(pairs[i + 1]));
            }
        }
        return o;
    }

    private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        if (pageNo < 1 || pageSize < 1) {
            throw error("分页参数错误");
        }
        long from = (long) (pageNo - 1) * pageSize;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + pageSize));
    }

    /** Random hex of the given number of bytes: tokens, keys, file names. */
    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return hex(data);
    }

    private static String hex(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte b : data) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }

    private static String extension(String filename, String fallback) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).toLowerCase();
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : fallback;
    }

    private static String sha1(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
