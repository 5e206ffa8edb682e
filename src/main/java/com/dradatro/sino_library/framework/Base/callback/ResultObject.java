/*
 * Holds one parsed response. The parser fills the flags, code, error text and paging count, stores
 * list rows in listMap, and stores the fields of "data" in dataMap. Callers of onSuccess and
 * onFailure read these back, with typed reads coming from JsonResult.
 */
package com.dradatro.sino_library.framework.Base.callback;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求结果
 */
public class ResultObject<T> extends JsonResult {

    private boolean success;

    private int status;

    private int code;

    /**
     * Starts empty, so onFailure shows the network error text unless a message has been set.
     */
    private String errorMessage = "";

    private String desc;

    private String sessionToken;

    private int totalPage;

    /**
     * Has a setter only in this class.
     */
    private T resultObject;

    private ResponseInfo<String> responseInfo;

    /**
     * Rows of a list response ("data" as an array, or "data.data").
     */
    private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

    /**
     * Fields of "data" when it is an object, plus any root keys the parser does not know.
     */
    private DataMap dataMap = new DataMap();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setResultObject(T resultObject) {
        this.resultObject = resultObject;
    }

    public void setResponseInfo(ResponseInfo<String> responseInfo) {
        this.responseInfo = responseInfo;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Map<String, Object>> getListMap() {
        return listMap;
    }

    public void addListMap(List<Map<String, Object>> list) {
        // Appends, so repeated calls build up rows in order.
        listMap.addAll(list);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public void addDataMap(Map<String, Object> map) {
        // A key that is already present is overwritten by the new value.
        dataMap.putAll(map);
    }

    public void put2Map(String key, Object value) {
        // Stored as given; DataMap.get hands it back as text through String.valueOf.
        dataMap.put(key, value);
    }
}
