/*
 * Turns a JSON response string into a ResultObject by parsing the root object, converting it with
 * json2Map and walking its keys. The keys "ret", "msg", "reason", "token" and "total" go to typed
 * fields, and "ret" equal to 0 marks success. A "data" array becomes a list of maps, while a
 * "data" object becomes the data map and may also fill the list from its own nested "data" array.
 * Other keys go into a generic map. A parsing failure is printed and the partly filled
 * ResultObject is still returned, and getInstance hands out one lazily created shared parser.
 */
package com.dradatro.sino_library.framework.Base.callback;

import android.annotation.SuppressLint;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DefaultDataParser extends DataParser<String>
{
    /**
     * 实例
     */
    private static DefaultDataParser sInstance = null;

    /**
     * Root-level key names; each JSON key is compared to them exactly, and a key matching none of
     * them falls through to the generic map.
     */
    private static String Status_KEY = "ret";

    private static String Msg_KEY = "msg";

    private static String Reason_KEY = "reason";

    private static String Token_KEY = "token";

    private static String TotalPageCount_KEY = "total";

    private static String Data_KEY = "data";

    @Override
    public ResultObject parseData( String resultStr )
    {
        ResultObject resultObject = new ResultObject();
        // Stored before parsing so the raw text is kept even when the JSON is malformed.
        resultObject.setResultString( resultStr );

        try
        {
            // 创建解析对象
            // data为主的格式
            JSONObject rootObject = new JSONObject( resultStr );

            Map<String, Object> rootHashMap = json2Map( rootObject );

            int status = -1;
            String desc = "";
            String errorMessage = "";
            String sessionToken = "";
            int totalPage = 0;

            for ( String key : rootHashMap.keySet() )
            {
                if ( Status_KEY.equals( key ) )
                {
                    // For example, "ret":3 gives success false with status and code both 3, and
                    // "ret":0 gives success true; if "ret" is absent, none of these fields are set
                    // here.
                    status = (int) getValueFromMap( rootHashMap, key, 0 );
                    resultObject.setSuccess( false );

                    if ( status == 0 )
                    {
                        resultObject.setSuccess( true );
                    }

                    resultObject.setStatus( status );
                    resultObject.setCode( status );
                }
                else if ( Msg_KEY.equals( key ) )
                {
                    errorMessage = (String) getValueFromMap( rootHashMap, key, "" );

                    resultObject.setErrorMessage( errorMessage );
                }
                else if ( Reason_KEY.equals( key ) )
                {
                    desc = (String) getValueFromMap( rootHashMap, key, "" );
                    resultObject.setDesc( desc );
                }
                else if ( Token_KEY.equals( key ) )
                {
                    sessionToken = (String) getValueFromMap( rootHashMap, key, "" );
                    resultObject.setSessionToken( sessionToken );
                }
                else if ( TotalPageCount_KEY.equals( key ) )
                {
                    totalPage = (int) getValueFromMap( rootHashMap, key, 0 );
                    resultObject.setTotalPage( totalPage );
                }
                else if ( Data_KEY.equals( key ) )
                {
                    Object dataObject = getValueFromMap( rootHashMap, key, "" );

                    // Only a value still typed as JSONArray or JSONObject is handled; a string or
                    // number under "data" is dropped.
                    if ( dataObject instanceof JSONArray )
                    {
                        JSONArray jsonarray = new JSONArray( dataObject.toString() );
                        List<Map<String, Object>> jsonList = json2List( jsonarray );
                        resultObject.addListMap( jsonList );
                    }
                    else if ( dataObject instanceof JSONObject )
                    {
                        JSONObject jsonObject = new JSONObject( dataObject.toString() );
                        Map<String, Object> dataMap = json2Map( jsonObject );
                        resultObject.addDataMap( dataMap );
                        resultObject.setResultObject( dataObject );

                        for ( String childkey : dataMap.keySet() )
                        {
                            if ( Data_KEY.equals( childkey ) )
                            {
                                // In this branch key is also "data", so this reads the same entry
                                // that childkey names.
                                Object childdataObject = getValueFromMap( dataMap, key, "" );
                                // For example, {"data":{"data":[{...}]}} fills the list from the
                                // inner array, but only while the list is still empty.
                                if ( resultObject.getListMap().size() <= 0
                                        && childdataObject instanceof JSONArray )
                                {
                                    JSONArray jsonarray = new JSONArray( childdataObject.toString() );
                                    List<Map<String, Object>> jsonList = json2List( jsonarray );
                                    resultObject.addListMap( jsonList );
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Keys not recognised above are kept as-is, defaulting to null.
                    Object object = getValueFromMap( rootHashMap, key, null );
                    resultObject.put2Map( key, object );
                }
            }
        }
        catch ( Exception e )
        {
            // An exception here, such as malformed JSON or a "ret" that cannot be cast to int,
            // ends the key loop, so fields already set stay and later keys are skipped.
            e.printStackTrace();
        }

        return resultObject;
    }

    /**
     * 获取当前类的实例
     */
    public static DataParser<String> getInstance()
    {
        // Created on the first call and reused by every later call.
        if ( sInstance == null )
        {
            sInstance = new DefaultDataParser();
        }
        return sInstance;
    }
}
