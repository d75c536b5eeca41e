/*
 * Describes one ad platform entry within a slot: the platform id, the id on that platform, the
 * request interval, the ban time, the play limits and the close-button settings. Fields are plain
 * values with getter and setter pairs. Only clsbtnSize and ensure start with explicit defaults, so
 * a freshly made object leaves the button size unchanged and has ensure off.
 */
package gson.config.bean;

public class IdsInfo {
	private String idVals ;// 广告平台中的id
	private double reqInter ;//请求该广告渠道的间隔时间，单位秒，取值[0,10000]
	private double banShowTime ;//广告渠道发生填充错误时，停止拉取该广告渠道的时间，单位秒(s)，取值[-1,10000]
	/**
	 * timesLimit is kept as the raw comma-separated String and is null until set; nothing here
	 * splits or checks its parts.
	 */
	private String timesLimit ;// %d,%d,%d,%d,%d：小时，分钟，秒，日播放总次数，该广告自身单独循环播放间隔时间，
	private int clsbtnPosition ;  //5-X号位置，0-不展示，1-右上角，2-右下角
	/**
	 * Held as a "width,height" text pair; with the default "0,0" the ad keeps its own button size.
	 */
	private String clsbtnSize = "0,0"; // 关闭按钮宽高，单位像素(px)， 若全为0， 则不修改广告默认大小
	private int ensure = 0; //是否神盾，1或0(默认0)

	private int platformId;// 广告平台id
	

	
	public void setPlatformId(int platformId){
		this.platformId=platformId;
	}
	public int getPlatformId(){
		return platformId;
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
	/**
	 * @Description : 是否支持神盾，1=开启，0=不开启
	 */
	public void setEnsure(int ensure){
		this.ensure = ensure ;
	}
	
	public int getEnsure(){
		return ensure;
	}	
}
