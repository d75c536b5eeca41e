/*
 * Holds the local configuration of one ad slot: its identity and aggregation mode, display
 * switches, timeouts and ban times, and the scheduling values spaceTime, delayTime, dayDelayTime,
 * countDown, priority and reqInterTime. Platform entries come as a list of this package's IdsInfo,
 * and virtual ids as a list of VirIds. Every field is a plain value behind a getter and setter
 * with no validation, so the units and ranges given in the field notes hold only if whoever fills
 * the object keeps them.
 */
package gson.config.bean.local;

import java.util.List;

public class Adzs {
	

	private String zkey;// 广告位代码  
	private String jhId;// 聚合ID  
	private String adzId; // 广告ID,广告ID（与云端控制配置中的adzId对应， 不能重复）   
	/**
	 * An unset jhType stays 0, which is none of the listed modes 1, 2 or 12.
	 */
	private int jhType; // 聚合方式，/1-多路竞价，2-多路同请求， 12-多路竞价和非多路并行(广告填充率优先)  

	private int closeBtn; // 广告是否显示关闭按钮，值为1时，显示；值为0时，不显示。S为开屏和插屏独有的配置
	
	//插屏广告配置
	private int zoneType; // 广告类型： 0-通用开屏，1-vivo开屏，2-小米开屏，3-华为开屏，4-oppo开屏，5-vivo信息流，6-小米信息流，7-华为信息流，8-oppo信息流，16-小米插屏
	private int zoneSize;// 广告尺寸(开屏为x100)，例：300，代表300x100
	private int acceptType; // S/T/L/I/N 返回0时，代表都接单。N（信息流） S（开屏） T（插屏，包括自渲染插屏）只返回1和3 1-可下载，3-跳转 L（横幅）只返回1和2，1-可下载，2-可打开应用市场 I（图文）只返回1，3，4，1-可下载，3-跳转 4-H5  
	/**
	 * The two timeouts are in seconds, but spaceTime, delayTime and reqInterTime are in
	 * milliseconds, so 1.5 here matches 1500 in those fields.
	 */
	private double rotaTimeout;// 轮询的超时时间，单位秒(s)  
	private double reqTimeout;// 广告拉取的超时时间，单位秒(s)  
	private int splaClickSkip;// 0-点击跳过关闭，1-点击屏幕和跳过均关闭，S 开屏的参数  
	private int splaMaxShowTm; // 开屏广告拉取失败后的最长展示时间，单位毫秒ms，取值[500,5000]  
	private double banRefreshTime;// 广告渠道发生广告填充错误时，停止拉取该广告渠道的时间，单位秒(s)，-1代表永久，0代表不进行屏蔽  
	private double banCloseTime;// 广告渠道出现广告填充错误时，停止拉取该广告渠道的时间，单位秒(s)，-1代表永久，0代表不进行屏蔽  
	private int adzVer; // 版本号  
	private List<IdsInfo> idsInfo; // 广告id及相关属性信息  
	private double spaceTime; // 多路并行的间隔时间(毫秒)
	private double delayTime;// 轮询延迟的时长(毫秒)  
	/**
	 * Unlike delayTime, whose note gives milliseconds, dayDelayTime's note names no unit.
	 */
	private double dayDelayTime;// 第一次请求的延迟时间 
	private List<VirIds> virIds; // 虚拟广告id及相关属性信息  
	/**
	 * countDown is in hours, unlike the seconds and milliseconds around it; for example 1.5 means
	 * 90 minutes.
	 */
	private double countDown; // 池缓存live广告定时清理时长，单位小时，0-24小时"  
	private int priority;// 设置封装广告源的优先级 
	private double reqInterTime; // 多路并行且非打乱顺序的情况下，请求全量渠道的广告时的时间间隔（毫秒）

	public void setZkey(String zkey){
		this.zkey=zkey;
	}
	public String getZkey(){
		return zkey;
	}

	public void setAdzId(String adzId){
		this.adzId=adzId;
	}
	public String getAdzId(){
		return adzId;
	}
	public void setJhId(String jhId){
		this.jhId=jhId;
	}
	public String getJhId(){
		return jhId;
	}
	public void setJhType(int jhType){
		this.jhType=jhType;
	}
	public int getJhType(){
		return jhType;
	}
	
	public void setBanRefreshTime(double banRefreshTime){
		this.banRefreshTime = banRefreshTime ;
	}
	
	/**
	 * Boxes the primitive field, so the result is never null and reads 0.0 when unset, which the
	 * field's note gives as no ban.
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
	public void setAdzVer(int adzVer){
		this.adzVer = adzVer ;
	}
	
	public int getAdzVer(){
		return adzVer;
	}
	
	public void setCloseBtn(int closeBtn){
		this.closeBtn=closeBtn;
	}
	public int getCloseBtn(){
		return closeBtn;
	}
	// ########插屏广告的参数################
	public int getZoneType() {
		return zoneType;
	}
	public void setZoneType(int zoneType) {
		this.zoneType = zoneType;
	}
	public int getZoneSize() {
		return zoneSize;
	}
	public void setZoneSize(int zoneSize) {
		this.zoneSize = zoneSize;
	}
	public void setAcceptType(int acceptType){
		this.acceptType=acceptType;
	}
	public int getAcceptType(){
		return acceptType;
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
	// #########开屏广告########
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
//	####封装广告
	public void setIdsInfo(List<IdsInfo> idsInfo){
		this.idsInfo = idsInfo ;
	}
	
	/**
	 * Returns the same list instance passed to setIdsInfo, or null if none was set, so list
	 * changes made through it affect this object.
	 */
	public List<IdsInfo> getIdsInfo(){
		return idsInfo;
	}
	
	public void setSpaceTime(double spaceTime){
		this.spaceTime=spaceTime;
	}
	public double getSpaceTime(){
		return spaceTime;
	}
	public void setDelayTime(double delayTime){
		this.delayTime=delayTime;
	}
	public double getDelayTime(){
		return delayTime;
	}
	public void setDayDelayTime(double dayDelayTime){
		this.dayDelayTime=dayDelayTime;
	}
	public double getDayDelayTime(){
		return dayDelayTime;
	}

	public void setVirIds(List<VirIds> virIds){
		this.virIds = virIds ;
	}
	
	/**
	 * Same sharing rule as getIdsInfo: the stored list itself, or null.
	 */
	public List<VirIds> getVirIds(){
		return virIds;
	}

	public double getCountDown() {
		return countDown;
	}
	public void setCountDown(double countDown) {
		this.countDown = countDown;
	}
	public void setPriority(int priority){
		this.priority=priority;
	}
	public int getPriority(){
		return priority;
	}
	public void setReqInterTime(double reqInterTime){
		this.reqInterTime=reqInterTime;
	}
	public double getReqInterTime(){
		return reqInterTime;
	}
}
