package com.landanex.arcard.remote;

import com.landanex.arcard.data.datasource.DataCallWrapper;
import com.landanex.arcard.data.models.ResultModel;

import java.util.HashSet;
import java.util.Set;

import org.springframework.web.client.RestTemplate;

/**
 * Runs REST calls one at a time per caller and api: a call whose twin (same caller, same
 * identifier) is still running is skipped. It also tells the Restable when a call starts and
 * ends, and remembers the call running on the current thread (read by AppRestInterceptor).
 */
public class TaskHelper {
    private static final ThreadLocal<DataCallWrapper> CURRENT = new ThreadLocal<>();

    private final Set<String> mRunning = new HashSet<>();
    private Restable mRestable;

    public interface Api0<T, R> {
        R run();
    }

    public interface Api1<T, R> {
        R run(T param);
    }

    public interface ApiAutoRefresh0<R> {
        ResultModel<R> run();
    }

    public interface ApiAutoRefresh1<T, R> {
        ResultModel<R> run(T param);
    }

    public static TaskHelper exclude() {
        return new TaskHelper();
    }

    public TaskHelper rest(Restable restable) {
        mRestable = restable;
        return this;
    }

    /**
     * @return true when the same call is already running, so this one must be skipped.
     */
    public boolean run(DataCallWrapper task) {
        synchronized (mRunning) {
            if (!mRunning.add(key(task))) {
                return true;
            }
        }
        CURRENT.set(task);
        if (mRestable != null) {
            mRestable.beforeExecuting(task);
        }
        return false;
    }

    public void done(DataCallWrapper task) {
        synchronized (mRunning) {
            mRunning.remove(key(task));
        }
        CURRENT.remove();
        if (mRestable != null) {
            mRestable.completeExecute(task);
        }
    }

    /**
     * The call running on this thread, or null.
     */
    public static DataCallWrapper currentTask() {
        return CURRENT.get();
    }

    private static String key(DataCallWrapper task) {
        return task.identifier + "@" + System.identityHashCode(task.getCaller());
    }

    /**
     * A RestTemplate with the converters, interceptors and error handler of the one it replaces.
     */
    public static class CallbackRestTemplate extends RestTemplate {
        public CallbackRestTemplate(RestTemplate restTemplate) {
            super();
            setMessageConverters(restTemplate.getMessageConverters());
            setInterceptors(restTemplate.getInterceptors());
            setErrorHandler(restTemplate.getErrorHandler());
        }
    }
}
