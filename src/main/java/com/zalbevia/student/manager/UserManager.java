package com.zalbevia.student.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalbevia.student.event.EventMessages;
import com.zalbevia.student.response.HomepageImageResponse;
import com.zalbevia.student.response.LoginResponse;
import com.zalbevia.student.response.StudentInfoResponse;
import com.zalbevia.util.JsonUtil;

/**
 * The session store: the login (student and token), the student's info and the cached homepage
 * image, kept in preferences as JSON so they survive a restart.
 */
public class UserManager {

    private static final String PREFS = "user_session";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_STUDENT_INFO = "student_info";
    private static final String KEY_HOMEPAGE_IMAGE = "homepage_image";

    private static UserManager instance;

    private final SharedPreferences prefs;

    private LoginResponse loginResponse;
    private StudentInfoResponse studentInfo;
    private HomepageImageResponse homepageImage;

    /**
     * Created once, with the application context.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static UserManager getInstance() {
        return instance;
    }

    private UserManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        loginResponse = read(KEY_LOGIN, LoginResponse.class);
        studentInfo = read(KEY_STUDENT_INFO, StudentInfoResponse.class);
        homepageImage = read(KEY_HOMEPAGE_IMAGE, HomepageImageResponse.class);
    }

    public synchronized LoginResponse getLoginResponse() {
        return loginResponse;
    }

    /**
     * null signs out, and the student info goes with it.
     */
    public synchronized void setLoginResponse(LoginResponse response) {
        loginResponse = response;
        write(KEY_LOGIN, response);
        if (response == null) {
            studentInfo = null;
            write(KEY_STUDENT_INFO, null);
        }
    }

    /**
     * The token of the stored login, or null when signed out.
     */
    public synchronized String getToken() {
        return loginResponse != null && loginResponse.student != null ? loginResponse.student.token : null;
    }

    public synchronized boolean isLoggedIn() {
        return loginResponse != null;
    }

    public synchronized StudentInfoResponse getStudentInfo() {
        return studentInfo;
    }

    public synchronized void saveStudentInfo(StudentInfoResponse info) {
        studentInfo = info;
        write(KEY_STUDENT_INFO, info);
        // The Me tab and the profile redraw from the saved info; null tells them that loading failed.
        EventMessages.StudentInfoUpdateEvent event = new EventMessages.StudentInfoUpdateEvent();
        event.setData(info);
        BusManager.getInstance().post(event);
    }

    public synchronized HomepageImageResponse getHomepageImage() {
        return homepageImage;
    }

    /**
     * null clears the cached image.
     */
    public synchronized void setHomepageImage(HomepageImageResponse image) {
        homepageImage = image;
        write(KEY_HOMEPAGE_IMAGE, image);
    }

    private <T> T read(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        if (json == null) return null;
        try {
            return JsonUtil.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    private void write(String key, Object value) {
        if (value == null) {
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().putString(key, JsonUtil.toJson(value)).commit();
        }
    }
}
