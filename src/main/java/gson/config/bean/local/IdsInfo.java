/*
 * Describes one ad platform source inside a local slot: its platform and group, its priority and
 * chance of being picked, retry and failure limits, request interval, ban time, play limits,
 * close-button settings and any virtual ids. Each field has a plain getter and setter with no
 * checks. groupId starts at 1, reqInter at 0, timesLimit at "0,0,0,0", clsbtnSize at "0,0" and
 * ensure at 0, so an object built without those values gets these defaults rather than nulls.
 */
package gson.config.bean.local;

import java.util.List;

public class IdsInfo {
	//clsbtnPosition( 0点击消失 1 右上角 2 右下角)
	//PlatformId  ：广告平台ID,聚合代码, 即ZGG
	private int platformId;// 广告平台id 
	/**
	 * groupId starts at 1 rather than 0, so entries never given a group all share group 1.
	 */
	private int groupId = 1;// 分组id 
	private int priority; // 设置广告源的优先级  
	private double percent; // 设置广告的概率 
	private String idVals;// 广告平台中的id  
	/**
	 * retryTimes and maxReqFailTimes hold counts as double, so a value set as 3 comes back as 3.0.
	 */
	private double retryTimes; // 失败重试次数  
	private double maxReqFailTimes; // 限制该种广告源最大单日连续请求失败次数  
	private double reqInter = 0;// 请求该广告渠道的间隔时间，单位秒，取值[0,10000]  
	private double banShowTime;// 广告渠道发生填充错误时，停止拉取该广告渠道的时间，单位秒(s)，取值[-1,10000]  
	private String timesLimit = "0,0,0,0";// %d,%d,%d%,d：小时，分钟，秒，日播放总次数，该广告自身单独循环播放间隔时间 日播放总次数与单独循环播放间隔时间均为0时，不做拦截。   
	private int clsbtnPosition;  //5-X号位置，0-不展示，1-右上角，2-右下角  
	private String clsbtnSize = "0,0"; // 关闭按钮宽高，单位像素(px)， 若全为0， 则不修改广告默认大小   
	private int ensure = 0; // 是否支持神盾，1或0(默认0)  
	private List<VirIds> virIds; // 虚拟广告id及相关属性信息  

	public void setPlatformId(int platformId){
		this.platformId=platformId;
	}
	public int getPlatformId(){
		return platformId;
	}
	public void setGroupId(int groupId){
		this.groupId=groupId;
	}
	public int getGroupId(){
		return groupId;
	}        
	public void setPriority(int priority){
		this.priority=priority;
	}
	public int getPriority(){
		return priority;
	}
	public void setPercent(double percent){
		this.percent=percent;
	}
	public double getPercent(){
		return percent;
	}	
	public void setIdVals(String idVals){
		this.idVals = idVals ;
	}	
	public String getIdVals(){
		return idVals;
	}
	public void setReqInter(double reqInter){
		this.reqInter = reqInter ;
	}	
	public double getReqInter(){
		return reqInter;
	}
	public void setBanShowTime(double banShowTime){
		this.banShowTime = banShowTime ;
	}
	public double getBanShowTime(){
		return banShowTime;
	}
	public void setTimesLimit(String timesLimit){
		this.timesLimit = timesLimit ;
	}	
	public String getTimesLimit(){
		return timesLimit;
	}
	public void setClsBtnPosition(int clsbtnPosition){
		this.clsbtnPosition = clsbtnPosition ;
	}
	public int getClsBtnPosition(){
		return clsbtnPosition;
	}
	public void setClsBtnSize(String clsbtnSize){
		this.clsbtnSize = clsbtnSize ;
	}	
	public String getClsBtnSize(){
		return clsbtnSize;
	}
	public void setEnsure(int ensure){
		this.ensure = ensure ;
	}	
	public int getEnsure(){
		return ensure;
	}	
	public void setMaxReqFailTimes(double maxReqFailTimes){
		this.maxReqFailTimes = maxReqFailTimes ;
	}
	public double getMaxReqFailTimes(){
		return maxReqFailTimes;
	}
	public void setRetryTimes(double retryTimes){
		this.retryTimes = retryTimes ;
	}
	public double getRetryTimes(){
		return retryTimes;
	}
	public void setVirIds(List<VirIds> virIds){
		this.virIds = virIds ;
	}
	/**
	 * Returns the stored list itself, or null when none was set.
	 */
	public List<VirIds> getVirIds(){
		return virIds;
	}      
}
