/*
 * Serializable check-in summary holding points, a check-in count and today value, a task list,
 * score and check-in point and score values, fmUid and five theme fields. Only points, checkinCnt,
 * checkinToday and tasklist take part in equals and hashCode. The score, check-in, fmUid and theme
 * fields travel through their accessors but are ignored by both methods, so instances that differ
 * only in those fields compare equal and hash alike.
 */
package com.albetra.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 签到列表
 * 
 *
 */
public class WelfareTaskListEntity implements Serializable {
	private int points;
	private int checkinCnt;
	private int checkinToday;
	/**
	 * The list is held by reference, so equality follows its current elements, including any
	 * changes a caller makes after setTasklist.
	 */
	private List<WelfareTaskEntity> tasklist;
	private int score;
	private int checkinPoints;
	private int checkinScore;
	private int fmUid;
	private int themeAuth;
	private String themeDescp;
	private String themeIcon;
	private int themeId;
	private String themeName;
	private int themeNum;
	
	
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getCheckinPoints() {
		return checkinPoints;
	}
	public void setCheckinPoints(int checkinPoints) {
		this.checkinPoints = checkinPoints;
	}
	public int getCheckinScore() {
		return checkinScore;
	}
	public void setCheckinScore(int checkinScore) {
		this.checkinScore = checkinScore;
	}
	public int getFmUid() {
		return fmUid;
	}
	public void setFmUid(int fmUid) {
		this.fmUid = fmUid;
	}
	public int getThemeAuth() {
		return themeAuth;
	}
	public void setThemeAuth(int themeAuth) {
		this.themeAuth = themeAuth;
	}
	public String getThemeDescp() {
		return themeDescp;
	}
	public void setThemeDescp(String themeDescp) {
		this.themeDescp = themeDescp;
	}
	public String getThemeIcon() {
		return themeIcon;
	}
	public void setThemeIcon(String themeIcon) {
		this.themeIcon = themeIcon;
	}
	public int getThemeId() {
		return themeId;
	}
	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}
	public String getThemeName() {
		return themeName;
	}
	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}
	public int getThemeNum() {
		return themeNum;
	}
	public void setThemeNum(int themeNum) {
		this.themeNum = themeNum;
	}
	public int getCheckinCnt() {
		return checkinCnt;
	}
	public void setCheckinCnt(int checkinCnt) {
		this.checkinCnt = checkinCnt;
	}
	public int getCheckinToday() {
		return checkinToday;
	}
	public void setCheckinToday(int checkinToday) {
		this.checkinToday = checkinToday;
	}
	public int getPoints() {
		return points;
	}
	public void setPoints(int points) {
		this.points = points;
	}
	public List<WelfareTaskEntity> getTasklist() {
		return tasklist;
	}
	public void setTasklist(List<WelfareTaskEntity> tasklist) {
		this.tasklist = tasklist;
	}
	@Override
    public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof WelfareTaskListEntity)) return false;

	    WelfareTaskListEntity entity = (WelfareTaskListEntity) o;

	    // The three int checks come before the comparatively costly list comparison.
	    if (checkinCnt != entity.checkinCnt) return false;
	    if (points != entity.points) return false;
	    if (checkinToday != entity.checkinToday) return false;
	    // The list is compared null-safely: two nulls match, and otherwise List.equals compares
	    // sizes and then elements in order.
	    if (tasklist != null ? !tasklist.equals(entity.tasklist) : entity.tasklist != null) return false;
	    
	    return true;
	}
	 
	@Override
	public int hashCode() {
		// Example: points 1, checkinCnt 0, checkinToday 1 and a null tasklist give 1, then 31,
		// then 962, then 29822.
		int result = points;
		int tmp = result * 31;
		result = tmp + checkinCnt;
		tmp = result * 31;
		result = tmp + checkinToday;
		tmp = result * 31;
	    result = tmp + (tasklist != null ? tasklist.hashCode() : 0);
	    return result;
	}
}
