/*
 * Base for the REST managers. It runs data calls through a TaskHelper that can turn a call away,
 * posts non-null results to the UI thread and keeps a process-wide count of calls that show a
 * progress indicator. Subclasses must fill restAAService and mContext and call init before any
 * exclusiveRun, because init creates mTaskHelper. It also builds Authorization header values from
 * the token saved in shared preferences.
 */
package com.landanex.arcard.remote;

import android.content.Context;
import android.support.annotation.NonNull;

import com.landanex.arcard.data.datasource.DataCallWrapper;
import com.landanex.arcard.data.models.ResultModel;
import com.landanex.arcard.util.AppEventBus;
import com.landanex.arcard.util.PrefUtils;
import com.landanex.arcard.util.SharePreferenceUtils;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.androidannotations.api.UiThreadExecutor;
import org.springframework.web.client.RestTemplate;

public class BaseRestManager implements Restable {
  /**
   * This is static, so the count is shared by every manager; it is raised in beforeExecuting and
   * lowered in completeExecute.
   */
  private static AtomicInteger mProgressTaskCount = new AtomicInteger(0);
  /**
   * Guards the check-then-decrement in completeExecute.
   */
  private static ReentrantLock lock = new ReentrantLock();

  TaskHelper mTaskHelper;
  RestAAService restAAService;
  Context mContext;
  /**
   * AppRestManager.init sends this value in the X-Request-Language header.
   */
  String Lang = "zh-Hans";
  /**
   * Every getAuthorizationHeader call overwrites this value, and clearAccessToken sets it to null.
   */
  String mAccessToken;

  @SuppressWarnings("WeakerAccess") static final String HEADER_KEY_CONTENT_TYPE = "Content-Type";
  @SuppressWarnings("WeakerAccess") static final String HEADER_KEY_ACCEPT = "Accept";
  @SuppressWarnings("WeakerAccess") static final String HEADER_KEY_REQUEST_ID = "X-Request-Id";
  @SuppressWarnings("WeakerAccess")
  static final String HEADER_KEY_REQUEST_LANGUAGE = "X-Request-Language";
  @SuppressWarnings("WeakerAccess")
  static final String HEADER_KEY_REQUEST_DEVICE_ID = "X-Request-DeviceId";
  @SuppressWarnings("WeakerAccess")
  static final String HEADER_KEY_REQUEST_DEVICE = "X-Request-Device";
  static final String HEADER_KEY_AUTHORIZATION = "Authorization";

  private void showProgress() {
    AppEventBus.showProgress();
  }

  private void hideProgress() {
    AppEventBus.hideProgress();
  }

  void init() {
    mTaskHelper = TaskHelper.exclude().rest(this);
  }

  public interface RestApi<T, R> {
    R run(@NonNull DataCallWrapper task, T... params);
  }

  /**
   * callStart is signalled first. If mTaskHelper.run(task) returns true, the API is not called and
   * null comes back, so a null result can mean either a skipped call or an API that returned null.
   * Otherwise the result goes to runOnSuccess, and then mTaskHelper.done(task) is called.
   */
  public <T, R> R exclusiveRun(@NonNull RestApi<T, R> api, @NonNull DataCallWrapper task, T... params) {
    task.callStart();
    R response = null;
    if (mTaskHelper.run(task)) {
      return response;
    }
    response = api.run(task, params);
    runOnSuccess(task, response);
    mTaskHelper.done(task);
    return response;
  }

  <T, R> void exclusiveRun(@NonNull TaskHelper.Api1<T, R> api, T param, @NonNull DataCallWrapper<R> task) {
    task.callStart();
    if (mTaskHelper.run(task)) return;
    R response = api.run(param);
    runOnSuccess(task, response);
    mTaskHelper.done(task);
  }

  public <T, R> void exclusiveRun(@NonNull TaskHelper.Api0<T, R> api, @NonNull DataCallWrapper task) {
    task.callStart();
    if (mTaskHelper.run(task)) return;
    R response = api.run();
    runOnSuccess(task, response);
    mTaskHelper.done(task);
  }

  <T, R> void exclusiveAutoRefreshTokenRun(@NonNull TaskHelper.ApiAutoRefresh1<T, R> api, T param, @NonNull DataCallWrapper<ResultModel<R>> task) {
    task.callStart();
    if (mTaskHelper.run(task)) return;
    ResultModel<R> response = api.run(param);
    runOnSuccess(task, response);
    mTaskHelper.done(task);
  }

  <R> void exclusiveAutoRefreshTokenRun(@NonNull TaskHelper.ApiAutoRefresh0<R> api, @NonNull DataCallWrapper<ResultModel<R>> task) {
    task.callStart();
    if (mTaskHelper.run(task)) return;
    ResultModel<R> response = api.run();
    runOnSuccess(task, response);
    mTaskHelper.done(task);
  }

  <T> void runOnSuccess(@NonNull final DataCallWrapper<T> callback, final T response) {
    // A null response triggers no callback at all. A non-null one is handed to the UI thread
    // executor with a delay of 0.
    if (response != null) {
      UiThreadExecutor.runTask("", () -> callback.onSucceedCallback(response), 0);
    }
  }

  /**
   * Default for the Restable contract; AppRestManager overrides it to return its template and
   * service.
   */
  @Override public RestTemplate getRestTemplate() {
    return null;
  }

  @Override public Object getService() {
    return null;
  }

  @Override public void beforeExecuting(@NonNull DataCallWrapper task) {
    // Each call with needProgress shows the indicator and adds one to the shared count.
    if (task.needProgress) {
      showProgress();
      mProgressTaskCount.incrementAndGet();
    }
  }

  @Override public void completeExecute(@NonNull DataCallWrapper task) {
    if (task.needProgress) {
      // Under the lock, the count is lowered only while it is positive, and hideProgress runs with
      // each decrement. For example, two progress calls raise the count to 2, two completions
      // bring it back to 0, and a third completion changes nothing.
      lock.lock();
      if (mProgressTaskCount.get() > 0) {
        mProgressTaskCount.decrementAndGet();
        hideProgress();
      }
      lock.unlock();
    }
  }

  /**
   * The next getAuthorizationHeader call reloads the token from preferences.
   */
  public void clearAccessToken() {
    mAccessToken = null;
  }

  String getAuthorizationHeader() {
    return getAuthorizationHeader(false);
  }

  String getBaseHeader() {
    return getAuthorizationHeader(true);
  }

  private String getAuthorizationHeader(boolean isBase) {
    // The token is reread from preferences under "token", with "" as the default, on every call.
    mAccessToken = SharePreferenceUtils.getStringValue(mContext,"token","");
    if (isBase) {
      // For example, a stored token "abc" gives "Bearer abc".
      return "Bearer " + mAccessToken;
    } else {
      // Falls back to PrefUtils only when the preference lookup returns null.
      if (mAccessToken == null) {
        mAccessToken = PrefUtils.loadAccessToken(mContext);
      }
      return mAccessToken;
    }
  }
}
