/*
 * Plain holder for one banner: its image, target category id and name, banner id, and whether and
 * in which colors a timer is drawn. Every string field starts as "" and the timer flag as false.
 * Reading a field that was never set therefore gives "" or false, not null.
 */
package ae.obritor;

public class BannerDetail {

	private String bannerImage = "", categoryID = "", bannerId = "",
			timerColor = "", timerShadowColor = "", category_Name = "";
	private boolean isShowTimer = false;

	public String getBannerId() {
		return bannerId;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public String getCategoryName() {
		return category_Name;
	}
	
	/**
	 * The getter keeps the is-prefixed name and pairs with setIsShowTimer.
	 */
	public boolean getIsShowTimer() {
		return isShowTimer;
	}

	public String getTimerColor() {
		return timerColor;
	}

	public String getTimerShadowColor() {
		return timerShadowColor;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}
	
	public void setCategoryName(String categoryName) {
		this.category_Name = categoryName;
	}

	public void setIsShowTimer(boolean isShowTimer) {
		this.isShowTimer = isShowTimer;
	}
	
	public void setTimerColor(String timerColor) {
		this.timerColor = timerColor;
	}

	public void setTimerShadowColor(String timerShadowColor) {
		this.timerShadowColor = timerShadowColor;
	}
}
