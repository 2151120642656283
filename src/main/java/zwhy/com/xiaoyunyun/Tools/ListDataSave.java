package zwhy.com.xiaoyunyun.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListDataSave {
	
	/**
	 * Each instance reads and writes its own preferences file.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	public ListDataSave(Context mContext, String preferenceName){
		preferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	/**
	 *
	 * save list
	 * @param tag
	 * @param datalist
	 */
	public <T> void setDataList(String tag, List<T> datalist) {
		// A null or empty list is ignored, and the stored value stays as it was.
		if (null == datalist || datalist.size() <= 0)
			return;
		Gson gson = new Gson();
		String strJson = gson.toJson(datalist);
		// Only this tag's previous value is replaced; other keys in this preferences file are kept.
		editor.remove(tag);
		editor.putString(tag, strJson);
		editor.commit();
	}

	/**
	 * get list
	 * @param tag
	 * @return
	 */

	public <T> List<T> getDataList(String tag) {
		List<T> datalist = new ArrayList<T>();
		String strJson = preferences.getString(tag, null);
		// A missing tag returns an empty, modifiable list rather than null.
		if (null == strJson) {
			return datalist;
		}
		Gson gson = new Gson();
		datalist = gson.fromJson(strJson, new TypeToken<List<T> >(){}.getType());
		return datalist;
	}

	/**
	 * clear data
	 */
	public void spclear(){
		if(preferences!=null){
			preferences.edit().clear().commit();
		}
	}
}
