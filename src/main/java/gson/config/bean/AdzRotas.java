/*
 * Pairs an ad id, and the version number of the response that produced it, with the list of
 * RotaDtls entries for that id, through plain getters and setters.
 */
package gson.config.bean;

import java.util.List;

public class AdzRotas {

	private String adzId ;// 广告id
	private int adzVer ;//本次请求返回数据的版本号
	private List<RotaDtls> rotaDtls; //轮播对象列表

	public void setAdzId(String adzId){
		this.adzId = adzId ;
	}
	public String getAdzId(){
		return adzId;
	}
	public void setAdzVer(int adzVer){
		this.adzVer = adzVer ;
	}
	public int getAdzVer(){
		return adzVer;
	}
	public void setRotaDtls(List<RotaDtls> rotaDtls){
		this.rotaDtls = rotaDtls ;
	}
	public List<RotaDtls> getRotaDtls(){
		return rotaDtls;
	}

}
