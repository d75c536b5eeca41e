/*
 * Holds one ad slot's settings as plain fields, each with a getter and setter and no logic of its
 * own. Nothing is checked or converted on the way in, so stated ranges such as [500,5000] ms for
 * splaMaxShowTm hold only if whoever fills the object keeps them. The idsInfo list carries one
 * IdsInfo per platform entry, and adzId sits beside the id values that come back from the backend.
 */
package gson.config.bean;

import java.util.List;

public class AdzBaseBean {
	
	private String appId;
	private String code;
	private int closeBtn; // 广告是否显示关闭按钮，值为1时，显示；值为0时，不显示。
	private int splaClickSkip;// 0-点击跳过关闭，1-点击屏幕和跳过均关闭
	private int splaMaxShowTm; // 开屏广告拉取失败后的最长展示时间，单位毫秒ms，取值[500,5000]
	/**
	 * reqTimeout is in seconds while splaMaxShowTm is in milliseconds, so convert before comparing
	 * them; for example 3.0 here equals 3000 there.
	 */
	private double reqTimeout;// 广告拉取的超时时间，单位秒(s)
	private int zoneSize;// 广告尺寸(开屏为×100)
	private int zoneType; // 广告类型： 0-通用开屏，1-vivo开屏，2-小米开屏，3-华为开屏，4-oppo开屏，5-vivo信息流，6-小米信息流，7-华为信息流，8-oppo信息流，16-小米独立插屏
	private int acceptType; //@@0-全部，1-可下载，2-可打开应用市场，3-跳转，4-H5
	private String msg;// 广告状态信息
	/**
	 * setIdsInfo stores the given list without copying it, and getIdsInfo returns that same list.
	 * Changes made through the getter therefore show up in this object, and the value stays null
	 * until it is set.
	 */
	private List<IdsInfo> idsInfo; // 广告id及相关属性信息
	private double rotaTimeout;// 轮询的超时时间，单位秒(s)
	private double banRefreshTime;// 广告渠道发生广告填充错误时，停止拉取该广告渠道的时间，单位秒(s)，-1代表永久，0代表不进行屏蔽
	private double banCloseTime;// 广告渠道出现广告填充错误时，停止拉取该广告渠道的时间，单位秒(s)，-1代表永久，0代表不进行屏蔽
	private int adzVer; // 版本号
	private String adzId;//用于替换后台返回的id
	
	public void setAppId(String appId){
		this.appId = appId ;
	}
	
	public String getAppId(){
		return appId;
	}
	
	public void setCode(String code){
		this.code = code ;
	}
	
	public String getCode(){
		return code;
	}
	
	public int getZoneSize() {
		return zoneSize;
	}

	public void setZoneSize(int zoneSize) {
		this.zoneSize = zoneSize;
	}

	public void setMsg(String msg){
		this.msg = msg ;
	}
	
	public String getMsg(){
		return msg;
	}
	public void setZoneType(int zoneType){
		this.zoneType = zoneType ;
	}
	
	public int getZoneType(){
		return zoneType;
	}
	/**
	 * @Description : 设置广告的下载类型
	 */
	public void setAcceptType(int acceptType){
		// No check is made against the listed values 0 to 4; an object never given a value keeps
		// 0, the all-types case.
		this.acceptType = acceptType;
	}
	
	public int getAcceptType(){
		return this.acceptType;
	}
	
	public void setRotaTimeout(double rotaTimeout){
		this.rotaTimeout = rotaTimeout ;
	}
	
	public double getRotaTimeout(){
		return rotaTimeout;
	}
	
	public void setReqTimeout(double reqTimeout){
		this.reqTimeout = reqTimeout;
	}
	public double getReqTimeout(){
		return reqTimeout;
	}
	
	public void setBanRefreshTime(double banRefreshTime){
		this.banRefreshTime = banRefreshTime ;
	}
	
	/**
	 * Returns the primitive field boxed as a Double, so the result is never null; a field left
	 * unset reads 0.0, which by the field's own rule means no ban.
	 */
	public Double getBanRefreshTime(){
		return banRefreshTime;
	}
	
	public void setBanCloseTime(double banCloseTime){
		this.banCloseTime = banCloseTime ;
	}
	
	/**
	 * Same boxing as getBanRefreshTime: the result is never null and is 0.0 when unset.
	 */
	public Double getBanCloseTime(){
		return banCloseTime;
	}
	

	public void setCloseBtn(int closeBtn){
		this.closeBtn = closeBtn ;
	}
	
	public int getCloseBtn(){
		return closeBtn;
	}
	public void setSplaClickSkip(int splaClickSkip){
		this.splaClickSkip = splaClickSkip ;
	}
	
	public int getSplaClickSkip(){
		return splaClickSkip;
	}
	public void setSplaMaxShowTm(int splaMaxShowTm){
		this.splaMaxShowTm = splaMaxShowTm ;
	}
	
	public int getSplaMaxShowTm(){
		return splaMaxShowTm;
	}
	public void setAdzVer(int adzVer){
		this.adzVer = adzVer ;
	}
	
	public int getAdzVer(){
		return adzVer;
	}
	public void setIdsInfo(List<IdsInfo> idsInfo){
		this.idsInfo = idsInfo ;
	}
	
	public List<IdsInfo> getIdsInfo(){
		return idsInfo;
	}
	

	public String getAdzId() {
		return adzId;
	}

	public void setAdzId(String adzId) {
		this.adzId = adzId;
	}
}
