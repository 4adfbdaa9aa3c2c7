/*
 * Wraps each student-API endpoint as a method that builds ordered parameters, wraps the callback
 * in a Reply and enqueues an ApiCall or DownloadCall on a shared daemon pool. On the pool, execute
 * or fetchFile does the HTTP exchange. The call then removes itself from the running set and posts
 * a delivery runnable to the main looper, which checks cancellation again before it touches the
 * callback. A reply with code 0 succeeds; any other code becomes a BaseException, and code 401
 * first clears the stored login. cancelRequests sets a volatile flag, disconnects running calls
 * and drops this handler's queued posts, and from then on enqueue ignores new calls.
 */
package com.zalbevia.student.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zalbevia.network.BaseException;
import com.zalbevia.network.BaseResponse;
import com.zalbevia.network.DownloadCallback;
import com.zalbevia.network.ResponseCallback;
import com.zalbevia.network.ResultCallback;
import com.zalbevia.student.R;
import com.zalbevia.student.activity.LoginActivity;
import com.zalbevia.student.response.AliyunOssResponse;
import com.zalbevia.student.response.BookDetailResponse;
import com.zalbevia.student.response.BookListResponse;
import com.zalbevia.student.response.BookTagListResponse;
import com.zalbevia.student.response.CheckinInfoResponse;
import com.zalbevia.student.response.ClassInfoResponse;
import com.zalbevia.student.response.CreditResponse;
import com.zalbevia.student.response.EntityCreateResponse;
import com.zalbevia.student.response.HomepageImageResponse;
import com.zalbevia.student.response.HwDetailResponse;
import com.zalbevia.student.response.HwInfoResponse;
import com.zalbevia.student.response.HwTypeResponse;
import com.zalbevia.student.response.LoginResponse;
import com.zalbevia.student.response.NoticeHomeResponse;
import com.zalbevia.student.response.OrgNoticeListResponse;
import com.zalbevia.student.response.PortraitUploadResponse;
import com.zalbevia.student.response.ShareInfoResponse;
import com.zalbevia.student.response.StudentHwResponse;
import com.zalbevia.student.response.StudentInfoResponse;
import com.zalbevia.student.response.StudentNoticeListResponse;
import com.zalbevia.student.response.TeacherListResponse;
import com.zalbevia.student.response.VersionResponse;
import com.zalbevia.student.response.vo.Answer;
import com.zalbevia.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The request manager: every call to the app's server. One per activity (fragments share their
 * host's). Calls run on a background pool and their results come back on the main thread; after
 * cancelRequests no callback of this instance runs any more.
 */
public class RequestManager {

    private static final String TAG = "RequestManager";

    /**
     * Shown by handleError when no BaseException came with the failure, which is how transport
     * errors, non-200 statuses and parse failures are delivered.
     */
    private static final String NETWORK_ERROR = "网络连接失败，请检查网络";

    /**
     * Static, so every RequestManager shares one pool. The cached pool adds threads on demand and
     * reuses idle ones, and cancelRequests never shuts it down.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new RequestThreadFactory());

    /**
     * The context passed in is kept for resources, toasts, UserManager lookups and starting
     * LoginActivity, so it lives as long as this manager.
     */
    private final Context context;

    /**
     * Handler on the main looper. removeCallbacksAndMessages(null) in cancelRequests clears only
     * what this handler posted, not other posts on the same looper.
     */
    private final Handler mainHandler;

    private final String baseUrl;

    /** Calls started and not yet finished on their thread. */
    private final Set<Cancellable> running = new HashSet<>();

    /**
     * Volatile because pool threads read it through postToMain and isCancelled while the caller's
     * thread writes it. Nothing resets it, so an instance stays dead after cancelRequests.
     */
    private volatile boolean cancelled;

    public RequestManager(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        String url = context.getString(R.string.server_url);
        // A trailing slash is added so "student/..." can be appended and relative download
        // addresses resolve under it: a server_url ending in "/api" becomes "/api/".
        this.baseUrl = url.endsWith("/") ? url : url + "/";
    }

    // ---- account (no session needed) ----

    public void login(String phone, String password, ResponseCallback<LoginResponse> callback) {
        // A session token, if one is stored, is still sent as X-Token, because every ApiCall reads
        // sessionToken when it is built.
        post("login", params("phone", phone, "password", password), LoginResponse.class, callback);
    }

    public void sendRegisterSmsCode(String phone, String captchaSeed, String captcha, ResponseCallback<BaseResponse> callback) {
        // The seed must match the one used in getCaptchaUrl so the server can check the typed
        // captcha against the image it served.
        post("sendRegisterSmsCode", params("phone", phone, "captchaSeed", captchaSeed, "captcha", captcha),
                BaseResponse.class, callback);
    }

    public void sendPasswordSmsCode(String phone, String captchaSeed, String captcha, ResponseCallback<BaseResponse> callback) {
        // Same parameters as sendRegisterSmsCode, sent to the password-reset endpoint.
        post("sendPasswordSmsCode", params("phone", phone, "captchaSeed", captchaSeed, "captcha", captcha),
                BaseResponse.class, callback);
    }

    public void register(String phone, String password, String smsCode, ResponseCallback<LoginResponse> callback) {
        // Answers with a LoginResponse just as login does.
        post("register", params("phone", phone, "password", password, "smsCode", smsCode), LoginResponse.class, callback);
    }

    public void resetPassword(String phone, String password, String smsCode, ResponseCallback<BaseResponse> callback) {
        // smsCode is the code sent through sendPasswordSmsCode.
        post("resetPassword", params("phone", phone, "password", password, "smsCode", smsCode), BaseResponse.class, callback);
    }

    /**
     * Address of the captcha image for this seed; the SMS requests send the same seed.
     */
    public String getCaptchaUrl(long seed) {
        // The long needs no encoding. Because the address has a query string, ImageLoadTask
        // downloads it again on every display instead of reusing its cached file.
        return baseUrl + "student/captcha?seed=" + seed;
    }

    // ---- student profile, class, check-in ----

    /**
     * Null arguments are left unchanged on the server.
     */
    public void updateStudentInfo(String name, String alias, Byte sex, Long birthday, ResponseCallback<BaseResponse> callback) {
        // "Left unchanged" works by omission: encode skips null values, so the server never
        // receives that field. A non-null sex is sent as decimal text.
        post("updateStudentInfo", params("name", name, "alias", alias, "sex", sex, "birthday", birthday),
                BaseResponse.class, callback);
    }

    public void updateProfile(String name, String alias, Byte sex, Long birthday, ResponseCallback<BaseResponse> callback) {
        // Sends the same request as updateStudentInfo.
        updateStudentInfo(name, alias, sex, birthday, callback);
    }

    public void uploadPortrait(String localPath, ResponseCallback<PortraitUploadResponse> callback) {
        // Multipart with no text fields, only the file part. A path that is not a regular file
        // fails in writeMultipart and reaches onFailure with a null BaseException.
        upload("uploadPortrait", params(), localPath, PortraitUploadResponse.class, new ResponseReply<>(callback));
    }

    public void fetchStudentInfo(ResponseCallback<StudentInfoResponse> callback) {
        get("studentInfo", params(), StudentInfoResponse.class, callback);
    }

    public void loadStudentInfo(ResponseCallback<StudentInfoResponse> callback) {
        // Same request as fetchStudentInfo.
        fetchStudentInfo(callback);
    }

    public void fetchBaseData(ResponseCallback<StudentInfoResponse> callback) {
        get("fetchBaseData", params(), StudentInfoResponse.class, callback);
    }

    public void joinClass(String inviteCode, ResponseCallback<ClassInfoResponse> callback) {
        // POST, so the invite code goes in the form body, not the URL.
        post("joinClass", params("inviteCode", inviteCode), ClassInfoResponse.class, callback);
    }

    public void getCheckinInfo(ResponseCallback<CheckinInfoResponse> callback) {
        get("getCheckinInfo", params(), CheckinInfoResponse.class, callback);
    }

    public void checkIn(ResponseCallback<BaseResponse> callback) {
        post("checkIn", params(), BaseResponse.class, callback);
    }

    // ---- homework ----

    public void getUnfinishedHomeworks(int pageNo, int pageSize, ResponseCallback<StudentHwResponse> callback) {
        get("getUnfinishedHomeworks", params("pageNo", pageNo, "pageSize", pageSize), StudentHwResponse.class, callback);
    }

    /**
     * pageNo and pageSize go in the query string, in that order.
     */
    public void getFinishedHomeworks(int pageNo, int pageSize, ResponseCallback<StudentHwResponse> callback) {
        get("getFinishedHomeworks", params("pageNo", pageNo, "pageSize", pageSize), StudentHwResponse.class, callback);
    }

    /**
     * The student's submitted exercises (works), newest first.
     */
    public void getExercises(ResponseCallback<StudentHwResponse> callback) {
        get("getExercises", params(), StudentHwResponse.class, callback);
    }

    /**
     * refStudentHomeworkId is the student's own one when studentHomeworkId is a classmate's.
     */
    public void getHomeworkInfo(int studentHomeworkId, int refStudentHomeworkId, ResponseCallback<HwInfoResponse> callback) {
        get("getHomeworkInfo", params("studentHomeworkId", studentHomeworkId, "refStudentHomeworkId", refStudentHomeworkId),
                HwInfoResponse.class, callback);
    }

    public void getStudentHomeworkInfo(int studentHomeworkId, int refStudentHomeworkId, ResponseCallback<HwInfoResponse> callback) {
        // Same request as getHomeworkInfo.
        getHomeworkInfo(studentHomeworkId, refStudentHomeworkId, callback);
    }

    public void getStudentHomeworkCredit(int studentHomeworkId, ResponseCallback<CreditResponse> callback) {
        // Sent as POST even though the name reads like a query.
        post("getStudentHomeworkCredit", params("studentHomeworkId", studentHomeworkId), CreditResponse.class, callback);
    }

    public void shareHomework(int studentHomeworkId, ResponseCallback<ShareInfoResponse> callback) {
        get("shareHomework", params("studentHomeworkId", studentHomeworkId), ShareInfoResponse.class, callback);
    }

    public void getShareInfo(int studentHomeworkId, ResultCallback<ShareInfoResponse> callback) {
        // Built directly instead of through get() because get() accepts only ResponseCallback.
        // ResultReply routes failures to onError.
        enqueue(new ApiCall<>(this, "GET", "getShareInfo", params("studentHomeworkId", studentHomeworkId), null,
                ShareInfoResponse.class, new ResultReply<>(callback)));
    }

    public void getTeachers(ResponseCallback<TeacherListResponse> callback) {
        get("getTeachers", params(), TeacherListResponse.class, callback);
    }

    /**
     * Sends the student's finished homework to one of the class's teachers.
     */
    public void sendHomeworkToTeacher(int studentHomeworkId, int teacherId, ResponseCallback<BaseResponse> callback) {
        // Both ids go as form fields; the server's code decides success or failure.
        post("sendHomeworkToTeacher", params("studentHomeworkId", studentHomeworkId, "teacherId", teacherId),
                BaseResponse.class, callback);
    }

    public void createExercise(Integer bookId, byte hwType, List<Integer> topicIds, ResponseCallback<EntityCreateResponse> callback) {
        // The topic list is comma-joined by valueText, so [3, 7, 9] becomes "3,7,9" and is encoded
        // as "3%2C7%2C9". A null bookId is dropped, and hwType is sent as a decimal number.
        post("createExercise", params("bookId", bookId, "hwType", hwType, "topicIds", topicIds), EntityCreateResponse.class, callback);
    }

    public void createPractice(Integer bookId, byte hwType, List<Integer> topicIds, ResponseCallback<EntityCreateResponse> callback) {
        // Same parameter shape as createExercise, sent to its own endpoint.
        post("createPractice", params("bookId", bookId, "hwType", hwType, "topicIds", topicIds), EntityCreateResponse.class, callback);
    }

    /**
     * Hands the homework in once its answers are uploaded; the credit earned is its score.
     */
    public void submitHomework(int studentHomeworkId, ResponseCallback<CreditResponse> callback) {
        // POST; the CreditResponse carries what the server awards.
        post("submitHomework", params("studentHomeworkId", studentHomeworkId), CreditResponse.class, callback);
    }

    // ---- books ----

    public void getBookTags(ResponseCallback<BookTagListResponse> callback) {
        get("getBookTags", params(), BookTagListResponse.class, callback);
    }

    /**
     * Argument order is tagId, pageSize, pageNo, unlike the notice and homework page methods,
     * which take pageNo first.
     */
    public void getBookList(int tagId, int pageSize, int pageNo, ResponseCallback<BookListResponse> callback) {
        get("getBookList", params("tagId", tagId, "pageSize", pageSize, "pageNo", pageNo), BookListResponse.class, callback);
    }

    /**
     * flag true asks for the book again (re-download).
     */
    public void getBookDetail(int bookId, boolean flag, ResponseCallback<BookDetailResponse> callback) {
        get("getBookDetail", params("bookId", bookId, "flag", flag), BookDetailResponse.class, callback);
    }

    /**
     * Same endpoint as getBookDetail, but it sends typeId instead of flag.
     */
    public void loadBookDetail(int bookId, int typeId, ResponseCallback<BookDetailResponse> callback) {
        get("getBookDetail", params("bookId", bookId, "typeId", typeId), BookDetailResponse.class, callback);
    }

    /**
     * First step of opening a book from a list.
     */
    public void openBook(int bookId, ResponseCallback<BaseResponse> callback) {
        // POST with only the book id.
        post("openBook", params("bookId", bookId), BaseResponse.class, callback);
    }

    /**
     * A null topicId is left out of the query.
     */
    public void getHwTypes(int lessonId, Integer topicId, ResponseCallback<HwTypeResponse> callback) {
        get("getHwTypes", params("lessonId", lessonId, "topicId", topicId), HwTypeResponse.class, callback);
    }

    public void getHomework(int lessonId, int topicId, byte type, byte mode, ResponseCallback<HwDetailResponse> callback) {
        get("getHomework", params("lessonId", lessonId, "topicId", topicId, "type", type, "mode", mode),
                HwDetailResponse.class, callback);
    }

    // ---- files, uploads, storage ----

    /**
     * Saves url at localPath. An existing file is kept unless force is set.
     */
    public void downloadFile(String url, String localPath, boolean force, DownloadCallback callback) {
        // Goes through the same enqueue and cancellation as ApiCall, but the callback gets
        // progress as well as the result.
        enqueue(new DownloadCall(this, url, localPath, force, callback));
    }

    public void download(String url, String localPath, boolean force, DownloadCallback callback) {
        // Same as downloadFile.
        downloadFile(url, localPath, force, callback);
    }

    public void fetchHomepageImage(ResponseCallback<HomepageImageResponse> callback) {
        get("fetchHomepageImage", params(), HomepageImageResponse.class, callback);
    }

    public void checkVersion(ResponseCallback<VersionResponse> callback) {
        get("checkVersion", params(), VersionResponse.class, callback);
    }

    /**
     * Storage ticket (bucket, key and key pair) for uploading the named file.
     */
    public void requestToken(String filename, ResponseCallback<AliyunOssResponse> callback) {
        // Only the last path segment is sent: "/sdcard/rec/a1.mp3" becomes "a1.mp3". A null
        // filename leaves the parameter out.
        String name = filename != null ? new File(filename).getName() : null;
        get("requestToken", params("filename", name), AliyunOssResponse.class, callback);
    }

    /**
     * Sends one recorded answer. With remoteKey set the file is already in storage and only its
     * key goes; otherwise the file at localPath is uploaded. The evaluator's scores of answer go
     * along when present.
     */
    public void uploadAnswer(int studentHomeworkId, int topicId, int questionId, int durationMs, String localPath,
                             String remoteKey, Answer answer, ResponseCallback<BaseResponse> callback) {
        // A null remoteKey is dropped when the request is written, so the server only sees it when
        // the file is already stored.
        Map<String, Object> params = params("studentHomeworkId", studentHomeworkId, "topicId", topicId,
                "questionId", questionId, "durationMs", durationMs, "remoteKey", remoteKey);
        if (answer != null) {
            // Dropped from the request like any other null value.
            params.put("machineScore", answer.machineScore);
            if (answer.wordScores != null) {
                // The word scores travel as one JSON text field, not as separate fields.
                params.put("wordScores", JsonUtil.toJson(answer.wordScores));
            }
        }
        // When remoteKey is set, the file path becomes null, so the multipart body holds only text
        // fields and any localPath is ignored.
        upload("uploadAnswer", params, remoteKey == null ? localPath : null, BaseResponse.class, new ResponseReply<>(callback));
    }

    public void uploadSelectionAnswer(int studentHomeworkId, int topicId, int questionId, List<String> selectionIds,
                                      ResponseCallback<BaseResponse> callback) {
        // The selection ids are comma-joined in the form body.
        post("uploadSelectionAnswer", params("studentHomeworkId", studentHomeworkId, "topicId", topicId,
                "questionId", questionId, "selectionIds", selectionIds), BaseResponse.class, callback);
    }

    // ---- notices ----

    public void fetchNoticeHome(ResponseCallback<NoticeHomeResponse> callback) {
        get("fetchNoticeHome", params(), NoticeHomeResponse.class, callback);
    }

    /**
     * Paged like the homework lists: pageNo first, then pageSize.
     */
    public void getOrgNotices(int pageNo, int pageSize, ResponseCallback<OrgNoticeListResponse> callback) {
        get("getOrgNotices", params("pageNo", pageNo, "pageSize", pageSize), OrgNoticeListResponse.class, callback);
    }

    /**
     * Same paging parameters, different endpoint and response type.
     */
    public void getStudentNotices(int pageNo, int pageSize, ResponseCallback<StudentNoticeListResponse> callback) {
        get("getStudentNotices", params("pageNo", pageNo, "pageSize", pageSize), StudentNoticeListResponse.class, callback);
    }

    /**
     * The notices of one class, newest first.
     */
    public void fetchClassNotices(int classId, ResponseCallback<StudentNoticeListResponse> callback) {
        get("fetchClassNotices", params("classId", classId), StudentNoticeListResponse.class, callback);
    }

    // ---- lifecycle and errors ----

    /**
     * Drops every call in flight; no callback of this instance runs afterwards.
     */
    public void cancelRequests() {
        // Set first, so an enqueue or postToMain running at the same time on another thread sees
        // it and does nothing.
        cancelled = true;
        List<Cancellable> calls;
        synchronized (running) {
            // The set is copied under the lock and the calls are cancelled outside it.
            // Disconnecting can take time, and a call finishing meanwhile needs the same lock in
            // finished.
            calls = new ArrayList<>(running);
            running.clear();
        }
        for (Cancellable call : calls) {
            call.cancel();
        }
        // Removes deliveries already posted but not yet run. Deliveries posted after this still
        // check the cancelled flags and return.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Tells the user what failed: the server's message, or a network hint when there is none.
     * Either argument may be null.
     */
    public void handleError(BaseException e, Throwable t) {
        // A stack trace is logged only for a throwable. Server-side refusals arrive with a
        // BaseException and a null throwable.
        if (t != null) {
            Log.w(TAG, "request failed", t);
        }
        String message = e != null ? e.getMessage() : null;
        // A BaseException with an empty message gets the generic retry text. A null e, meaning a
        // transport-level failure, gets NETWORK_ERROR.
        if (message == null || message.length() == 0) {
            message = e != null ? "请求失败，请稍后重试" : NETWORK_ERROR;
        }
        Context app = context.getApplicationContext();
        // Uses the application context so the toast does not hold the activity, and falls back to
        // the given context when that returns null.
        Toast.makeText(app != null ? app : context, message, Toast.LENGTH_SHORT).show();
    }

    /** Register, password and SMS screens: the server's message (bad captcha, code, phone). */
    public void handleAccountError(BaseException e, Throwable t) {
        // Handled exactly like handleError.
        handleError(e, t);
    }

    /** Login failure: the user stays on the login screen and sees why. */
    public void showError(BaseException e, Throwable t) {
        // Handled exactly like handleError.
        handleError(e, t);
    }

    public void reportError(BaseException e, Throwable t) {
        // Handled exactly like handleError.
        handleError(e, t);
    }

    public void onError(BaseException e, Throwable t) {
        // Handled exactly like handleError.
        handleError(e, t);
    }

    // ---- plumbing ----

    private <T extends BaseResponse> void get(String endpoint, Map<String, Object> params, Class<T> type,
                                              ResponseCallback<? super T> callback) {
        // For GET, execute puts the encoded parameters in the URL's query string.
        enqueue(new ApiCall<>(this, "GET", endpoint, params, null, type, new ResponseReply<>(callback)));
    }

    private <T extends BaseResponse> void post(String endpoint, Map<String, Object> params, Class<T> type,
                                               ResponseCallback<? super T> callback) {
        // For POST without multipart, the same encoded string becomes a form-urlencoded body.
        enqueue(new ApiCall<>(this, "POST", endpoint, params, null, type, new ResponseReply<>(callback)));
    }

    private <T extends BaseResponse> void upload(String endpoint, Map<String, Object> params, String filePath,
                                                 Class<T> type, Reply<? super T> reply) {
        ApiCall<T> call = new ApiCall<>(this, "POST", endpoint, params, filePath, type, reply);
        // A plain field set before enqueue. Handing the call to the executor makes the write
        // visible to the pool thread that reads it.
        call.multipart = true;
        enqueue(call);
    }

    private void enqueue(Cancellable call) {
        // After cancellation the call is dropped silently, so its callback never runs.
        if (cancelled) {
            return;
        }
        synchronized (running) {
            // Added before execute, so a call that finishes quickly cannot remove itself before it
            // has been added.
            running.add(call);
        }
        EXECUTOR.execute(call);
    }

    final void finished(Cancellable call) {
        // Called from pool threads when a call ends, whether it succeeded or failed.
        synchronized (running) {
            running.remove(call);
        }
    }

    final boolean isCancelled() {
        return cancelled;
    }

    final void postToMain(Runnable r) {
        // The check and the post are not atomic; each delivery checks again on the main thread,
        // which covers a cancel in between.
        if (!cancelled) {
            mainHandler.post(r);
        }
    }

    /**
     * Session of the stored login, sent as X-Token; null when nobody is logged in.
     */
    private String sessionToken() {
        // Called from the ApiCall constructor, so it runs on the thread that starts the request.
        return UserManager.getInstance(context.getApplicationContext()).getToken();
    }

    /**
     * The server no longer accepts the session: forget the login and open the login screen (once,
     * however many calls got the answer).
     */
    final void onSessionInvalid() {
        UserManager users = UserManager.getInstance(context.getApplicationContext());
        // Only the first 401 delivery finds a login: it clears the login and opens the login
        // screen. Later deliveries on the main thread see no login and skip.
        if (users.isLoggedIn()) {
            users.setLoginResponse(null);
            LoginActivity.start(context);
        }
    }

    final <T extends BaseResponse> T execute(ApiCall<T> call) throws IOException {
        // Null values are already skipped here, so GET query strings and POST bodies both leave
        // them out.
        String query = encode(call.params);
        String url = baseUrl + "student/" + call.endpoint;
        if ("GET".equals(call.method) && query.length() > 0) {
            url += "?" + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Stored so cancel() on another thread can disconnect it, which aborts a blocked connect
        // or read.
        call.connection = conn;
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(call.method);
            conn.setRequestProperty("Accept", "application/json");
            // This is the token captured when the call was built, not the one stored now.
            if (call.token != null) {
                conn.setRequestProperty("X-Token", call.token);
            }
            // Multipart takes precedence over the form-body branch; upload always uses POST.
            if (call.multipart) {
                writeMultipart(conn, call.params, call.filePath);
            } else if ("POST".equals(call.method)) {
                byte[] body = query.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Sends a Content-Length and streams the body without HttpURLConnection buffering
                // it.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // For GET this is the point where the request is actually sent.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 becomes an IOException, which the delivery passes on
                // as a failure with a null BaseException.
                throw new IOException("HTTP " + status + " from " + call.endpoint);
            }
            String text = new String(readAll(conn.getInputStream()), "UTF-8");
            // Refusals at the application level come back as 200 with a nonzero code;
            // ResponseDelivery turns those into BaseExceptions.
            T response = JsonUtil.fromJson(text, call.type);
            if (response == null) {
                throw new IOException("empty answer from " + call.endpoint);
            }
            return response;
        } finally {
            // Disconnects on success and on every failure path.
            conn.disconnect();
        }
    }

    /**
     * Runs on the pool: saves the file, reporting progress on the main thread.
     */
    final File fetchFile(DownloadCall call) throws IOException {
        if (call.localPath == null || call.url == null) {
            // Thrown inside the pool task, so it reaches onDownloadFailed like any network error.
            throw new FileNotFoundException("no address or local path for " + call.url);
        }
        File file = new File(call.localPath);
        // Without force, an existing file counts as done and nothing is fetched. The delivery
        // still reports 1f and then the file.
        if (!call.force && file.exists()) {
            return file;
        }
        // Made absolute so a relative path still has a parent directory to create.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Resolved against baseUrl: an absolute address replaces it, and "files/a.mp3" becomes
        // baseUrl + "files/a.mp3".
        HttpURLConnection conn = (HttpURLConnection) new URL(new URL(baseUrl), call.url).openConnection();
        call.connection = conn;
        // Data goes to a ".part" file, so the target only appears once the download is complete.
        File part = new File(call.localPath + ".part");
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + call.url);
            }
            // -1 when the server sends no length. No progress is posted then until the delivery's
            // final 1f.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked on each chunk. cancel() also disconnects, which usually makes read
                    // throw first.
                    if (call.cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // For example, 1,000,000 bytes done of 4,000,000 gives 25, posted as
                        // 0.25f. Further chunks within the same whole percent post nothing.
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            postToMain(new ProgressDelivery(this, call, percent / 100f));
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // With force set, the old file is deleted first, because File.renameTo onto an
            // existing file depends on the platform.
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot replace " + file);
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            return file;
        } finally {
            conn.disconnect();
            // Any failure leaves no ".part" file behind. After a successful rename the part file
            // no longer exists, so nothing is deleted.
            if (part.exists()) {
                part.delete();
            }
        }
    }

    private static void writeMultipart(HttpURLConnection conn, Map<String, Object> params, String filePath) throws IOException {
        File file = null;
        if (filePath != null) {
            file = new File(filePath);
            // A missing path or a directory fails before the connection's output stream is opened.
            if (!file.isFile()) {
                throw new FileNotFoundException(filePath);
            }
        }
        // The boundary changes with each request because it is built from System.nanoTime.
        String boundary = "----zalbevia" + System.nanoTime();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Chunked mode, so the file size need not be known and the body is not buffered in memory.
        conn.setChunkedStreamingMode(8192);
        OutputStream out = conn.getOutputStream();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String value = valueText(entry.getValue());
                // Null values are skipped, matching encode.
                if (value == null) {
                    continue;
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                out.write(value.getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            if (file != null) {
                // Quotes are removed from the file name so the quoted filename in the header stays
                // well-formed.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + file.getName().replace("\"", "") + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary ends with "--", which ends the multipart body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * The stream is closed even when a read fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Name/value pairs in order; null values are left out when sent. */
    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Reads key/value pairs; an odd trailing key is ignored, so ("a", 1, "b") gives {a=1}. A
        // non-String key throws ClassCastException. LinkedHashMap keeps the order of the
        // arguments.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String encode(Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String value = valueText(entry.getValue());
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Both key and value are URL-encoded as UTF-8, so a space becomes "+" and a comma
            // becomes "%2C".
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    /** Lists are comma-joined, everything else in its decimal/plain text form. */
    private static String valueText(Object value) {
        if (value == null) {
            return null;
        }
        // An empty list gives "", not null, so it is still sent, for example as "topicIds=".
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder();
            for (Object item : (List<?>) value) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(item);
            }
            return sb.toString();
        }
        // Booleans become "true" or "false", and Byte, Integer and Long values become decimal
        // text.
        return String.valueOf(value);
    }

    /** A call running on the pool that cancelRequests can stop. */
    abstract static class Cancellable implements Runnable {

        /**
         * Written by cancel() on the caller's thread and read on both pool and main threads.
         */
        volatile boolean cancelled;

        /**
         * Null until execute or fetchFile opens it. A cancel before then only sets the flag, which
         * run checks first.
         */
        volatile HttpURLConnection connection;

        void cancel() {
            cancelled = true;
            // Read once into a local variable so the null check and the disconnect use the same
            // connection.
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Where a call's outcome goes, whatever the callback's interface. */
    interface Reply<T> {

        /**
         * Runs on the main thread through a delivery.
         */
        void success(T response);

        /**
         * e is set for refusals from the server, t for exceptions; the other argument is null.
         */
        void failure(BaseException e, Throwable t);
    }

    static final class ResponseReply<T extends BaseResponse> implements Reply<T> {

        /**
         * Accepts a callback for any supertype of T, so one callback can serve several response
         * types.
         */
        final ResponseCallback<? super T> callback;

        ResponseReply(ResponseCallback<? super T> callback) {
            this.callback = callback;
        }

        @Override
        public void success(T response) {
            // Passes the response on unchanged to onSuccess.
            callback.onSuccess(response);
        }

        @Override
        public void failure(BaseException e, Throwable t) {
            // Passes both arguments unchanged to onFailure.
            callback.onFailure(e, t);
        }
    }

    static final class ResultReply<T> implements Reply<T> {

        final ResultCallback<T> callback;

        ResultReply(ResultCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void success(T response) {
            // Passes the response on unchanged to onSuccess.
            callback.onSuccess(response);
        }

        @Override
        public void failure(BaseException e, Throwable t) {
            // ResultCallback's failure method is onError rather than onFailure.
            callback.onError(e, t);
        }
    }

    /** One request to the server; runs on the pool. */
    static final class ApiCall<T extends BaseResponse> extends Cancellable {

        final RequestManager owner;
        final String method;
        final String endpoint;
        final Map<String, Object> params;
        final String filePath;
        final Class<T> type;
        final Reply<? super T> reply;
        /** Read when the call is made, on the caller's thread. */
        final String token;
        /**
         * Not final: upload sets it after construction.
         */
        boolean multipart;

        ApiCall(RequestManager owner, String method, String endpoint, Map<String, Object> params, String filePath,
                Class<T> type, Reply<? super T> reply) {
            this.owner = owner;
            this.method = method;
            this.endpoint = endpoint;
            this.params = params;
            this.filePath = filePath;
            this.type = type;
            this.reply = reply;
            // Captured here, on the caller's thread, not when the pool runs the call.
            this.token = owner.sessionToken();
        }

        @Override
        public void run() {
            // A call cancelled before a pool thread picks it up never connects. It also skips
            // finished, since cancelRequests has already cleared the running set.
            if (cancelled) {
                return;
            }
            T response = null;
            Throwable error = null;
            try {
                response = owner.execute(this);
            } catch (Throwable t) {
                error = t;
            }
            // Removed from the running set before posting. A cancel in between is caught by the
            // flag checks.
            owner.finished(this);
            if (!cancelled) {
                owner.postToMain(new ResponseDelivery<>(this, response, error));
            }
        }
    }

    /** Hands a call's outcome to its callback on the main thread. */
    static final class ResponseDelivery<T extends BaseResponse> implements Runnable {

        final ApiCall<T> call;
        final T response;
        final Throwable error;

        ResponseDelivery(ApiCall<T> call, T response, Throwable error) {
            this.call = call;
            this.response = response;
            this.error = error;
        }

        @Override
        public void run() {
            // Checked again on the main thread, because cancellation may come after the delivery
            // was posted.
            if (call.cancelled || call.owner.isCancelled()) {
                return;
            }
            if (error != null) {
                Log.w(TAG, call.endpoint + " failed", error);
                // A null BaseException here makes handleError show NETWORK_ERROR.
                call.reply.failure(null, error);
            } else if (response.code == 0) {
                call.reply.success(response);
            } else {
                // Code 401 clears the login and opens the login screen before the caller's failure
                // handler runs.
                if (response.code == 401) {
                    call.owner.onSessionInvalid();
                }
                // Uses the server's code and message for the failure.
                call.reply.failure(new BaseException(response.code, response.message), null);
            }
        }
    }

    /** One file download; runs on the pool. */
    static final class DownloadCall extends Cancellable {

        final RequestManager owner;
        final String url;
        final String localPath;
        final boolean force;
        final DownloadCallback callback;

        DownloadCall(RequestManager owner, String url, String localPath, boolean force, DownloadCallback callback) {
            this.owner = owner;
            this.url = url;
            this.localPath = localPath;
            this.force = force;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Same pattern as ApiCall.run: skip if cancelled early, catch everything, unregister,
            // then post.
            if (cancelled) {
                return;
            }
            File file = null;
            Throwable error = null;
            try {
                file = owner.fetchFile(this);
            } catch (Throwable t) {
                error = t;
            }
            owner.finished(this);
            if (!cancelled) {
                // The file is null when error is set.
                owner.postToMain(new DownloadDelivery(this, file, error));
            }
        }
    }

    /**
     * Carries one progress value from the pool thread to the callback on the main thread.
     */
    static final class ProgressDelivery implements Runnable {

        final RequestManager owner;
        final DownloadCall call;
        final float progress;

        ProgressDelivery(RequestManager owner, DownloadCall call, float progress) {
            this.owner = owner;
            this.call = call;
            this.progress = progress;
        }

        @Override
        public void run() {
            // Both flags are checked, so progress for a cancelled download never reaches the
            // callback.
            if (!call.cancelled && !owner.isCancelled()) {
                call.callback.onDownloadProgress(progress);
            }
        }
    }

    static final class DownloadDelivery implements Runnable {

        final DownloadCall call;
        final File file;
        final Throwable error;

        DownloadDelivery(DownloadCall call, File file, Throwable error) {
            this.call = call;
            this.file = file;
            this.error = error;
        }

        @Override
        public void run() {
            if (call.cancelled || call.owner.isCancelled()) {
                return;
            }
            // On failure there is no BaseException; the throwable explains the error.
            if (error != null) {
                Log.w(TAG, "download failed: " + call.url, error);
                call.callback.onDownloadFailed(null, error);
            } else {
                // 1f is reported before the file, so progress completes even when the length was
                // unknown or the file already existed.
                call.callback.onDownloadProgress(1f);
                call.callback.onFileDownloaded(file);
            }
        }
    }

    /** Daemon threads, so pending requests never keep the process alive. */
    static final class RequestThreadFactory implements ThreadFactory {

        /**
         * Numbers the threads for naming only.
         */
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named request-1, request-2 and so on, in order of creation.
            Thread thread = new Thread(r, "request-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
