/*
 * Event posted on the data EventBus when a fetch ends. The varargs constructor marks success,
 * stores the data and has no caller. The other constructor marks failure, keeps the caller and the
 * error model, and leaves data null. setApiParams attaches request arguments after construction.
 */
package com.landanex.arcard.data.datasource;

import com.landanex.arcard.data.models.ResultModel;

/**
 *  获取数据完成后，通过EventBus发送的通知事件
 */
public class DataNotifyEvent {

	public enum ApiEventType {
		API_NONE,
		GET_CODE
	}

	private Object mCaller;
	private ApiEventType mType;
	private boolean mResult;
	private Object[] mData;
	private ResultModel mErrorData;
	private Object[] mApiParams;

	public DataNotifyEvent(ApiEventType type, Object... data) {
		this.mType = type;
		this.mResult = true;
		this.mData = data;
		this.mErrorData = null;
	}

	public DataNotifyEvent(Object caller, ApiEventType type, ResultModel errorData) {
		this.mCaller = caller;
		this.mType = type;
		this.mResult = false;
		this.mData = null;
		this.mErrorData = errorData;
	}

	public boolean isSucceed() {
		return mResult;
	}

	public Object[] getData() {
		return mData;
	}

	public ApiEventType getType() {
		return mType;
	}

	public ResultModel getErrorData() {
		return mErrorData;
	}

	public void setApiParams(Object... apiParams) {
		this.mApiParams = apiParams;
	}

	public Object[] getApiParams() {
		return this.mApiParams;
	}

	/**
	 * Compares by identity, so it always returns false for success events, since they have no
	 * caller.
	 */
	public boolean isSameCaller(Object obj){
		return mCaller != null && obj == mCaller;
	}

}
