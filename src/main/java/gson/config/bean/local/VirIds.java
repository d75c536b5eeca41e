/*
 * Pairs a platform id with a virtual id string through plain getters and setters; when unset, they
 * read 0 and null.
 */
package gson.config.bean.local;

// 虚拟广告id及相关属性信息
public class VirIds {

	private int platformId;// 广告平台id
	private String virId;

	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}

	public int getPlatformId() {
		return platformId;
	}

	public void setVirId(String virId) {
		this.virId = virId;
	}

	public String getVirId() {
		return virId;
	}
}
