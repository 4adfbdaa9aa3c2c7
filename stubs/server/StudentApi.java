/*
 * Stand-in for the app's backend server, written for running and testing the app here: routes
 * /student/<method> calls to the store, reading the parameters as the wire contract names them
 * (query string, form body or multipart parts; lists comma-joined) and checking X-Token.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class StudentApi {

    /** The parameters, files, token and base address of one call. */
    static final class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Multipart.FilePart> files = new HashMap<>();
        String token;
        String base;

        String str(String name) {
            String value = params.get(name);
            if (value == null) {
                throw Store.error("缺少参数 " + name);
            }
            return value;
        }

        String opt(String name) {
            return params.get(name);
        }

        int integer(String name) {
            try {
                return Integer.parseInt(str(name).trim());
            } catch (NumberFormatException e) {
                throw Store.error("参数错误 " + name);
            }
        }

        Integer optInt(String name) {
            return params.containsKey(name) ? Integer.valueOf(integer(name)) : null;
        }

        byte byteValue(String name) {
            return (byte) integer(name);
        }

        Long optLong(String name) {
            try {
                return params.containsKey(name) ? Long.valueOf(str(name).trim()) : null;
            } catch (NumberFormatException e) {
                throw Store.error("参数错误 " + name);
            }
        }

        List<String> list(String name) {
            List<String> items = new ArrayList<>();
            for (String item : str(name).split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
            return items;
        }

        List<Integer> intList(String name) {
            List<Integer> items = new ArrayList<>();
            try {
                for (String item : list(name)) {
                    items.add(Integer.valueOf(item));
                }
            } catch (NumberFormatException e) {
                throw Store.error("参数错误 " + name);
            }
            return items;
        }
    }

    private final Store store;

    StudentApi(Store store) {
        this.store = store;
    }

    /** The payload of a call; throws Store.ApiError for a failure. */
    JsonObject call(String method, Request r) {
        JsonObject none = new JsonObject();
        switch (method) {
            // no token needed
            case "login":
                return store.login(r.str("phone").trim(), r.str("password"));
            case "sendRegisterSmsCode":
            case "sendPasswordSmsCode":
                store.sendSms(method.equals("sendRegisterSmsCode"), r.str("phone"), r.str("captchaSeed"), r.str("captcha"));
                return none;
            case "register":
                return store.register(r.str("phone"), r.str("password"), r.str("smsCode"));
            case "resetPassword":
                store.resetPassword(r.str("phone"), r.str("password"), r.str("smsCode"));
                return none;
            case "fetchHomepageImage":
                return store.homepageImage();
            case "checkVersion":
                return store.latestVersion();
            // account
            case "studentInfo":
            case "fetchStudentInfo":
            case "loadStudentInfo":
            case "fetchBaseData":
                return store.studentInfo(me(r));
            case "updateStudentInfo":
            case "updateProfile":
                int self = me(r);
                Integer sex = r.optInt("sex");
                store.updateStudentInfo(self, r.opt("name"), r.opt("alias"), sex == null ? null : Byte.valueOf(sex.byteValue()),
                        r.optLong("birthday"));
                return none;
            case "uploadPortrait":
                return store.uploadPortrait(me(r), r.files.get("file"));
            case "joinClass":
                return store.joinClass(me(r), r.str("inviteCode"));
            case "getTeachers":
                return store.teachers(me(r));
            case "getCheckinInfo":
                return store.checkinInfo(me(r));
            case "checkIn":
                return store.checkIn(me(r));
            // homework
            case "getUnfinishedHomeworks":
            case "getFinishedHomeworks":
                return store.homeworkPage(me(r), method.equals("getFinishedHomeworks"), r.integer("pageNo"), r.integer("pageSize"));
            case "getExercises":
                return store.exercises(me(r));
            case "getHomeworkInfo":
            case "getStudentHomeworkInfo":
                int viewer = me(r);
                int id = r.integer("studentHomeworkId");
                Integer ref = r.optInt("refStudentHomeworkId");
                return store.homeworkInfo(viewer, id, ref == null ? id : ref);
            case "getStudentHomeworkCredit":
                return store.shareCredit(me(r), r.integer("studentHomeworkId"));
            case "shareHomework":
            case "getShareInfo":
                return store.shareInfo(me(r), r.integer("studentHomeworkId"), r.base);
            case "sendHomeworkToTeacher":
                return store.sendToTeacher(me(r), r.integer("studentHomeworkId"), r.integer("teacherId"));
            case "createExercise":
            case "createPractice":
                return store.createExercise(me(r), r.optInt("bookId"), r.byteValue("hwType"), r.intList("topicIds"));
            case "requestToken":
                return store.requestToken(me(r), r.opt("filename") != null ? r.opt("filename") : r.opt("localFilePath"));
            case "uploadAnswer":
                int owner = me(r);
                Integer duration = r.optInt("durationMs");
                return store.uploadAnswer(owner, r.integer("studentHomeworkId"), r.integer("topicId"), r.integer("questionId"),
                        duration == null ? 0 : duration, r.files.get("file"), r.opt("remoteKey"), r.opt("answer"), r.opt("machineScore"),
                        r.opt("wordScores"));
            case "uploadSelectionAnswer":
                store.uploadSelectionAnswer(me(r), r.integer("studentHomeworkId"), r.integer("topicId"), r.integer("questionId"),
                        r.list("selectionIds"));
                return none;
            case "submitHomework":
                return store.submitHomework(me(r), r.integer("studentHomeworkId"));
            // books
            case "getBookTags":
                me(r);
                return store.bookTags();
            case "getBookList":
                me(r);
                return store.bookList(r.integer("tagId"), r.integer("pageSize"), r.integer("pageNo"));
            case "getBookDetail":
            case "loadBookDetail":
                me(r);
                return store.bookDetail(r.integer("bookId"));
            case "openBook":
                store.openBook(me(r), r.integer("bookId"));
                return none;
            case "getHwTypes":
                me(r);
                return store.hwTypes(r.integer("lessonId"), r.optInt("topicId"));
            case "getHomework":
                me(r);
                return store.bookHomework(r.integer("lessonId"), r.integer("topicId"), r.byteValue("type"), r.byteValue("mode"));
            // notices
            case "fetchNoticeHome":
                return store.noticeHome(me(r));
            case "getOrgNotices":
                return store.orgNotices(me(r), r.integer("pageNo"), r.integer("pageSize"));
            case "getStudentNotices":
                return store.studentNotices(me(r), r.integer("pageNo"), r.integer("pageSize"));
            case "fetchClassNotices":
                return store.classNotices(me(r), r.integer("classId"));
            default:
                throw new Store.ApiError(404, "接口不存在：" + method);
        }
    }

    private int me(Request r) {
        return store.studentId(r.token);
    }
}
