/*
 * Serves air-quality info per city through a two-level read-through cache: a static in-memory
 * SparseArray in front of a database manager. Reads check memory first, fall back to the database
 * and copy any hit into memory. Writes and deletes go to the database first and change the memory
 * map only if that succeeds. The database manager is created lazily from the application context
 * on the first call that needs it.
 */
package com.dradenix.airnut.data.aqi;

import android.util.SparseArray;

import com.dradenix.airnut.Gl;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.util.log.MojiLog;

/***
 * 空气质量信息cache
 */

public class AqiInfoProvider {
	
	private final static String TAG = AqiInfoProvider.class.getSimpleName();
	private static AqiInfoProvider instance = new AqiInfoProvider();
	/**
	 * Static and shared by every caller, keyed by city id; it lives only as long as the process.
	 */
	private static SparseArray<AqiInfo> mAqiInfoMap = new SparseArray<AqiInfo>();
	private static AqiInfoDBManager mAqiInfoDbManager;

	private AqiInfoProvider() {
	}

	public static AqiInfoProvider getInstance() {
		return instance;
	}
	
	public AqiInfo getAqiInfo(int cityId){
		long startTime = System.currentTimeMillis();
		// A null result is never stored, so a city missing from the database goes to the database
		// again on every call.
		AqiInfo aqiInfo = mAqiInfoMap.get(cityId);
		if(aqiInfo != null){
			return aqiInfo;
		}
		// The same lazy creation appears in getAqiInfo, deleteAqiInfo and saveAqiInfo; whichever
		// runs first builds the manager.
		if(mAqiInfoDbManager == null){
			mAqiInfoDbManager = new AqiInfoDBManager(Gl.getAppContext());
		}
		aqiInfo = mAqiInfoDbManager.getAqiInfo(cityId);
		if(aqiInfo != null){
			mAqiInfoMap.put(cityId, aqiInfo);
			MojiLog.debug(TAG, "getAqiInfo in db: " + cityId + ", time=" + (System.currentTimeMillis() - startTime));
		}else{
			MojiLog.debug(TAG, "getAqiInfo return null: " + cityId + ", time=" + (System.currentTimeMillis() - startTime));
		}
		return aqiInfo;
	}
	
	public boolean deleteAqiInfo(int cityId){
		if(mAqiInfoDbManager == null){
			mAqiInfoDbManager = new AqiInfoDBManager(Gl.getAppContext());
		}
		boolean ret = mAqiInfoDbManager.deleteAqiInfo(cityId);
		// Dropping the memory entry only after a successful delete keeps memory from losing a row
		// the database still holds.
		if(ret){
			mAqiInfoMap.remove(cityId);
		}
		return ret;
	}
	
	public boolean saveAqiInfo(int cityId, AqiInfo aqiInfo){
		if(mAqiInfoDbManager == null){
			mAqiInfoDbManager = new AqiInfoDBManager(Gl.getAppContext());
		}
		boolean ret = mAqiInfoDbManager.saveAqiInfo(cityId, aqiInfo);
		if(ret){
			mAqiInfoMap.put(cityId, aqiInfo);
		}
		return ret;
	}
	
	/**
	 * Updates memory only; the value is not written to the database and is gone once the process
	 * ends.
	 */
	public void saveAqiInfoJustCache(int cityId, AqiInfo aqiInfo){
		mAqiInfoMap.put(cityId, aqiInfo);
	}
}
