package com.dradatro.sino_library.framework.Base;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.util.LogUtils;
import com.dradatro.sino_library.framework.Base.callback.DefaultDataParser;
import com.dradatro.sino_library.framework.Base.callback.ResultObject;
import com.dradatro.sino_library.framework.Utils.BaseUrlManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * http请求类
 */
public class BaseHttpUtils {

	//默认优先级，如果需要单独设置则可设置该参数
	public  Priority httpPriority;

	/**
	 * 拼接url参数
	 */
	private String getUrlFormat(String url,Map<String, Object> params) throws UnsupportedEncodingException{

		// Appends each entry as "key=value&" after a leading "&", or "?" when the URL has no query
		// string yet. Example: "a?x=1" with {p=2} gives "a?x=1&p=2&", and the trailing "&" is
		// trimmed below. Values are URL-encoded as UTF-8 (a space as "%20"); a null value becomes
		// "null".
		if (params != null&&params.size()>0) {
			url=url+(url.contains("?")?"&":"?");
			Set<String> keys=params.keySet();
			Iterator<String> iterator=keys.iterator();
			while (iterator.hasNext()) {
				String key=iterator.next();
				url=url+key+"="+URLEncoder.encode(String.valueOf(params.get(key)),"UTF-8").replace("+","%20")+"&";
			}

		}

		if(url.endsWith("&")){
			url=url.substring(0,url.length()-1);
		}


		// Spaces left in the URL itself are escaped to "%20".
		url=url.replace(" ", "%20");
		return url;
	}


	/**
	 * 设置请求的url
	 * @param url
	 * @param getMethodParams
	 * @return
	 */
	private String setRequestUrl(String url,Map<String, Object> getMethodParams) throws UnsupportedEncodingException{

		// Any URL starting with "http" (which includes "https") is used as the base as given; only
		// relative paths get the domain prefix. Both get the query parameters.
		if (!url.startsWith("http")) {
			url=BaseUrlManager.Domain+url;
		}
		if (getMethodParams!=null) {
			url=getUrlFormat(url, getMethodParams);
		}
		return url;
	}

	/**
	 * 请求开始，调用baseHandler，返回加载结果
	 * @param requestId
	 * @param method
	 * @param url
	 * @param reqParams
	 * @param baseHandler
	 */
	private void startHttpUtilsRequest(final int requestId,HttpRequest.HttpMethod method,String url,RequestParams reqParams,final Handler baseHandler ) {
		try {

			HttpUtils http = new HttpUtils();

			// Handler message codes: 2 means started, 4 means progress, and 3 means finished, sent
			// before the result. 0 carries a success result and 1 a failure result, with requestId
			// in arg1 and the ResultObject in obj.
			http.send(method, url, reqParams, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					baseHandler.sendEmptyMessage(2);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					baseHandler.sendEmptyMessage(4);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.e("BaseHttpFrament    请求结果："+responseInfo.result);
					baseHandler.sendEmptyMessage(3);
					ResultObject obj=DefaultDataParser.getInstance().parseData(responseInfo.result);
					obj.setResponseInfo(responseInfo);

					// The parsed object is posted with requestId so the receiver can match the
					// reply to the call that made it.
					baseHandler.obtainMessage(0, requestId, 0, obj).sendToTarget();

				}

				@Override
				public void onFailure(HttpException e, String s) {
					LogUtils.e("BaseHttpFrament    错误："+e.getMessage());
					baseHandler.sendEmptyMessage(3);
					// On failure the error string s is parsed into a ResultObject, and
					// setResponseInfo is not called, unlike on success.
					ResultObject obj=DefaultDataParser.getInstance().parseData(s);
					baseHandler.obtainMessage(1, requestId, 0, obj).sendToTarget();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * post请求，body内以Form表单形式传送参数
	 * @param requestId
	 * @param url
	 * @param param
	 * @param baseHandler
	 */
	public void doPostRequest(final int requestId,String url,Map<String, Object> param,final Handler baseHandler){
		try {

			url=setRequestUrl(url, null);
			RequestParams reqParams = new RequestParams();			//请求参数
			if (httpPriority!=null) {
				reqParams.setPriority(httpPriority);
			}
			if (param != null) {
				LogUtils.e("post请求url："+url);
				Iterator<String> keys = param.keySet().iterator();
				Object obj;
				while (keys.hasNext()) {
					String key=keys.next();
					obj=param.get(key);
					// Strings, numbers and booleans become text body parameters and files become file
					// parts; any other type is skipped. Values are not logged, as they hold passwords.
					if (obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
						reqParams.addBodyParameter(key, obj.toString());
						LogUtils.e("post请求参数    key:"+key);
					}
					if (obj instanceof File) {
						reqParams.addBodyParameter(key, (File)obj);
						LogUtils.e("post请求参数    key:"+key+" value:"+((File)obj).getPath());
					}
				}
			}
			startHttpUtilsRequest(requestId, HttpRequest.HttpMethod.POST, url, reqParams, baseHandler);


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * post请求，指定content-type，body内以Form表单形式传送参数
	 * @param requestId
	 * @param url
	 * @param param
	 * @param type
	 * @param baseHandler
	 */
	public void doPostRequestWithType(final int requestId,String url,Map<String, Object> param,String type,final Handler baseHandler){
		try {

			url=setRequestUrl(url, null);
			RequestParams reqParams = new RequestParams();			//请求参数
			if (httpPriority!=null) {
				reqParams.setPriority(httpPriority);
			}
			// The content type is applied before the body parameters are added. The body is still
			// built as form parameters, as in doPostRequest.
			reqParams.setContentType(type);
			if (param != null) {
				LogUtils.e("post请求url："+url);
				Iterator<String> keys = param.keySet().iterator();
				Object obj;
				while (keys.hasNext()) {
					String key=keys.next();
					obj=param.get(key);
					if (obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
						reqParams.addBodyParameter(key, obj.toString());
						LogUtils.e("post请求参数    key:"+key);
					}
					// The same value filter as doPostRequest applies.
					if (obj instanceof File) {
						reqParams.addBodyParameter(key, (File)obj);
						LogUtils.e("post请求参数    key:"+key+" value:"+((File)obj).getPath());
					}
				}
			}
			startHttpUtilsRequest(requestId, HttpRequest.HttpMethod.POST, url, reqParams, baseHandler);


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * get请求
	 * @param requestId
	 * @param url
	 * @param param
	 * @param baseHandler
	 */
	public void doGetRequest(final int requestId,String url,Map<String, Object> param,final Handler baseHandler){
		try {

			url=setRequestUrl(url, param);

			RequestParams reqParams = new RequestParams();			//请求参数
			if (httpPriority!=null) {
				reqParams.setPriority(httpPriority);
			}
			LogUtils.e("Get请求地址："+url);
			startHttpUtilsRequest(requestId, HttpRequest.HttpMethod.GET, url, reqParams, baseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * delete请求
	 * @param requestId
	 * @param url
	 * @param param
	 * @param baseHandler
	 */
	protected void doDeleteRequest(final int requestId,String url,Map<String, Object> param,final Handler baseHandler){
		try {

			url=setRequestUrl(url, param);
			LogUtils.e("Delete请求地址："+url);
			// DELETE sends no RequestParams, so httpPriority is not applied here, and the
			// parameters travel only in the URL.
			startHttpUtilsRequest(requestId, HttpRequest.HttpMethod.DELETE, url, null, baseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * post请求，body为json字符串
	 * @param requestId
	 * @param url
	 * @param param
	 * @param baseHandler
	 */
	public void doPostJsonRequest(final int requestId,String url,String param,final Handler baseHandler){
		try {

			url=setRequestUrl(url, null);
			RequestParams reqParams = new RequestParams();			//请求参数
			// JSON requests also carry the User-Agent header and, when a token is set, a "token"
			// header. The form-based requests above send neither.
			reqParams.setHeader("content-type", "application/json;charset=UTF-8");
			reqParams.addHeader("User-Agent", "imgfornote");
			if (!TextUtils.isEmpty(BaseUrlManager.baseToken)) {
				reqParams.addHeader("token", BaseUrlManager.baseToken);
			}

			if (httpPriority!=null) {
				reqParams.setPriority(httpPriority);
			}
			// With an empty param, the POST goes out without a body entity.
			if (!TextUtils.isEmpty(param)) {
				StringEntity stringEntity = new StringEntity(param,"utf-8");
				reqParams.setBodyEntity(stringEntity);
			}
			LogUtils.e("post请求url："+url);
			startHttpUtilsRequest(requestId, HttpRequest.HttpMethod.POST, url, reqParams, baseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * put请求，body为json
	 * @param requestId
	 * @param url
	 * @param param
	 * @param baseHandler
	 */
	public void doPutJsonRequest(final int requestId,String url,JSONObject param,final Handler baseHandler){
		try {

			url=setRequestUrl(url, null);
			RequestParams reqParams = new RequestParams();			//请求参数
			reqParams.setHeader("content-type", "application/json;charset=UTF-8");
			reqParams.addHeader("User-Agent", "imgfornote");

			if (!TextUtils.isEmpty(BaseUrlManager.baseToken)) {
				reqParams.addHeader("token", BaseUrlManager.baseToken);
			}
			if (httpPriority!=null) {
				reqParams.setPriority(httpPriority);
			}
			if (param!=null) {
				StringEntity stringEntity = new StringEntity(param.toString(), "utf-8");
				reqParams.setBodyEntity(stringEntity);
			}

			LogUtils.e("put请求url："+url);
			startHttpUtilsRequest(requestId, HttpRequest.HttpMethod.PUT, url, reqParams, baseHandler);


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
