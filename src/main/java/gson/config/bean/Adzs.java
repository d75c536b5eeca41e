/*
 * Carries the slot-level fields of one ad placement: its ids, the aggregation mode, the refresh
 * time, the zone type and zkey. Each field is set and read through a plain accessor with no
 * checks, so each int field is 0 and each String is null until it is assigned.
 */
package gson.config.bean;

public class Adzs {
	
	private String adzId; // 广告ID
	private String jhId; // 聚合ID
	private int jhType; // 聚合方式
	private int refreshTime; // 广告刷新时间
	private int zoneType; // 广告类型： 0-通用开屏，1-vivo开屏，2-小米开屏，3-华为开屏，4-oppo开屏，5-vivo信息流，6-小米信息流，7-华为信息流，8-oppo信息流，16-小米独立插屏
	private String zkey; //定位代码： 前为开屏定位码，后面是开屏的固定代码
	
	public void setZkey(String zkey){
		this.zkey = zkey;
	}
	public String getZkey(){
		return zkey;
	}
	public int getZoneType() {
		return zoneType;
	}
	public void setZoneType(int zoneType) {
		this.zoneType = zoneType;
	}
	public void setJhId(String jhId){
		this.jhId = jhId ;
	}
	/**
	 * @Description : 获取聚合Id
	 */
	public String getJhId(){
		return jhId;
	}		

	public void setJhType(int jhType){
		this.jhType = jhType ;
	}
	/**
	 * @Description : 获取聚合方式
	 */
	public int getJhType(){
		return jhType;
	}
	   
	public void setRefreshTime(int refreshTime){
		this.refreshTime = refreshTime ;
	}
	/**
	 * @Description : 获取广告刷新时间
	 */
	public int getRefreshTime(){
		return refreshTime;
	}
	
	public String getAdzId() {
		return adzId;
	}
	public void setAdzId(String adzId) {
		this.adzId = adzId;
	}

}
